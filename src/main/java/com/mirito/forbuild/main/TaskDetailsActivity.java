/*
 * Shows one task's details as a paged list fetched by POST from the task show endpoint, with a
 * grid of action buttons built from the first row's global buttons. onCreate reads the launching
 * Intent for the id, the optional page and remainder extras and the show extra, binds the views,
 * then setData clears taskModels and loads one page. Its callback turns each JSON entry into a
 * TaskModel with images, voices, replies and two button lists, then builds the list adapter and
 * the button grid. Scrolling to the bottom calls setUpData, which appends the next page to the
 * same taskModels and notifies the adapter. Button taps open another screen, show a toast, or post
 * to the button's url; a successful post, result code 8 for request 1, and the adapter's refresh
 * callback all rerun setData from scratch.
 */
package com.mirito.forbuild.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.ButtonShowAdapter;
import com.mirito.forbuild.main.adapter.TaskDetailsAdapter;
import com.mirito.forbuild.main.model.ButtonShow;
import com.mirito.forbuild.main.model.ImgVideo;
import com.mirito.forbuild.main.model.TaskModel;
import com.mirito.forbuild.main.model.TaskReply;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.SharePrefManager;
import com.mirito.forbuild.main.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskDetailsActivity extends BaseActivity implements View.OnClickListener, ButtonShowAdapter.ButtonLayoutClick, TaskDetailsAdapter.ResultBack {
    /**
     * Task id read from the "id" extra and sent as the "id" body parameter on every page request.
     */
    private String id;
    private SwipeMenuRecyclerView mRecyclerview;
    private ImageView image_back;
    private TextView toolbar_title;
    /**
     * The one list both loaders write to: setData clears it, setUpData only appends to it, and
     * index 0 is the row whose global buttons drive the button grid.
     */
    private ArrayList<TaskModel> taskModels;
    private TaskDetailsAdapter taskDetailsAdapter;
    private RecyclerView click_recyclerview;
    /**
     * Page last requested. setData resets it to the "page" extra or to 1, and setUpData increments
     * it before each next-page request.
     */
    private int page = 1;
    /**
     * True only when the Intent carries both "page" and "remainder"; it picks the starting page,
     * is passed into TaskDetailsAdapter, and turns on the scroll to remainder after a load.
     */
    private boolean is_daichuli = false;
    /**
     * Adapter position that setAdapter scrolls to after each full load when is_daichuli is set.
     */
    private int remainder;
    /**
     * Set when the Intent has a "show" extra, whatever its value; it makes setData add is_look=2
     * to the request body.
     */
    private boolean is_look_button =false;
    /**
     * Page count from meta.pagination.total_pages of the latest parsed response; it stays 0 until
     * a response has been parsed, and the scroll listener and setUpData both read it.
     */
    private int total_pages;
    /**
     * Grid adapter, recreated each time setShowView finds buttons on row 0.
     */
    private ButtonShowAdapter buttonShowAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_details);
        greyStyle();
        // Order matters: getBundle must run before setData because setData reads id and both
        // flags, and initView must run before setData because it creates taskModels, which setData
        // clears first.
        getBundle();
        initView();
        setClickListener();
        setData();
    }

    private void setClickListener() {
        image_back.setOnClickListener(this);
    }

    private void getBundle() {
        Intent intent = getIntent();
        id = intent.getStringExtra("id");

        // Both extras must be present; with only one of them is_daichuli stays false and page
        // keeps its default of 1.
        if (intent.hasExtra("page") && intent.hasExtra("remainder")) {
            page = intent.getIntExtra("page", 1);
            remainder = intent.getIntExtra("remainder", 0);
            is_daichuli = true;
        }else{
            is_daichuli = false;
        }
        // Only the presence of the key is checked, so any value, including false, sets the flag.
        if (intent.hasExtra("show")){
            is_look_button = true;
        }else{
            is_look_button = false;
        }

    }

    private void setData() {
        // Clearing and notifying the current adapter first keeps the list from showing old rows
        // while the new request runs; on the first call taskDetailsAdapter is still null, so only
        // the clear happens.
        taskModels.clear();
        if (taskDetailsAdapter !=null){
            taskDetailsAdapter.notifyDataSetChanged();
        }
        // The token travels as a query parameter on the URL, while id, page and is_look are added
        // as POST body parameters.
        Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/task/show2?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        request.add("id", id);
        // With is_daichuli the page is reread from the Intent on every call, so each reload
        // returns to the opening page: opened with page 3, every refresh asks for page 3 again and
        // setUpData then goes on from 4.
        if (is_daichuli) {
            page = getIntent().getIntExtra("page", 1);
            request.add("page", page);
        } else {
            page = 1;
            request.add("page", 1);
        }
         if (is_look_button){
            request.add("is_look","2");
        }
        // onFailed has no body, so when the request fails the list stays in the cleared state from
        // the start of this method.
        CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String data = response.get();
                Log.d("", data);
                try {
                    // The response holds a data array of tasks and meta.pagination.total_pages;
                    // each nested value is read with getString and parsed again. Any missing key
                    // or wrong type throws JSONException, which ends the whole parse, so
                    // setAdapter and setShowView are skipped and only rows added before the
                    // exception remain in taskModels.
                    JSONObject jsonObject1 = new JSONObject(data);
                    String data1 = jsonObject1.getString("data");
                    String meta = jsonObject1.getString("meta");
                    JSONObject jsonObject = new JSONObject(meta);
                    String pagination = jsonObject.getString("pagination");
                    JSONObject jsonObject2 = new JSONObject(pagination);
                    // Stored before the rows are parsed, so the scroll listener and setUpData see
                    // the new page count even if a later row fails to parse.
                    total_pages = jsonObject2.getInt("total_pages");
                    JSONArray jsonArray = new JSONArray(data1);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject3 = jsonArray.getJSONObject(i);
                        String title = jsonObject3.getString("title");
                        String body = jsonObject3.getString("body");
                        String file = jsonObject3.getString("file");
                        String user = jsonObject3.getString("user");
                        String main_id = jsonObject3.getString("main_id");
                        String end_time = jsonObject3.getString("end_time");
                        String status_name = jsonObject3.getString("status_name");
                        String create_user_title = jsonObject3.getString("create_user_title");
                        String create_user_name = jsonObject3.getString("create_user_name");
                        String body_key = jsonObject3.getString("body_key");
                        String global_button = jsonObject3.getString("global_button");
                        String scope_button = jsonObject3.getString("scope_button");
                        // This local id shadows the activity's id field inside the loop; the
                        // TaskModel gets the entry's own id, while the field keeps the id of the
                        // requested task.
                        String id = jsonObject3.getString("id");
                        String son = jsonObject3.getString("son");
                        TaskModel taskModel1 = new TaskModel();
                        taskModel1.setSon(son);
                        taskModel1.setTitle(title);
                        taskModel1.setBody(body);
                        taskModel1.setId(id);
                        taskModel1.setMain_id(main_id);
                        taskModel1.setEnd_time(end_time);
                        taskModel1.setCreate_user_name(create_user_name);
                        taskModel1.setCreate_user_title(create_user_title);
                        taskModel1.setStatus_name(status_name);
                        taskModel1.setBody_key(body_key);
                        // file is an object with img and voice arrays; each image entry becomes an
                        // ImgVideo whose picurl is its file_path and whose local path is an empty
                        // string.
                        JSONObject jsonObject4 = new JSONObject(file);
                        String img = jsonObject4.getString("img");
                        String voice = jsonObject4.getString("voice");
                        JSONArray jsonArray1 = new JSONArray(img);
                        JSONArray jsonArray2 = new JSONArray(voice);
                        ArrayList<ImgVideo> pics = new ArrayList<>();
                        for (int j = 0; j < jsonArray1.length(); j++) {
                            JSONObject jsonObject5 = jsonArray1.getJSONObject(j);
                            String file_path = jsonObject5.getString("file_path");
                            ImgVideo imgVideo = new ImgVideo();
                            imgVideo.setPicurl(file_path);
                            imgVideo.setPath("");
                            pics.add(imgVideo);
                        }
                        // voices and voice_names are filled in step, so index k of one list
                        // belongs with index k of the other.
                        ArrayList<String> voices = new ArrayList<>();
                        ArrayList<String> voice_names = new ArrayList<>();
                        for (int m = 0; m < jsonArray2.length(); m++) {
                            JSONObject jsonObject6 = jsonArray2.getJSONObject(m);
                            String file_path = jsonObject6.getString("file_path");
                            String file_name = jsonObject6.getString("file_name");
                            voices.add(file_path);
                            voice_names.add(file_name);
                        }
                        // Each user entry becomes a TaskReply, with status taken from that user's
                        // status_name and title from user_title.
                        JSONArray jsonArray3 = new JSONArray(user);
                        ArrayList<TaskReply> taskReplies = new ArrayList<>();
                        for (int n = 0; n < jsonArray3.length(); n++) {
                            JSONObject jsonObject7 = jsonArray3.getJSONObject(n);
                            String user_name = jsonObject7.getString("user_name");
                            String status = jsonObject7.getString("status_name");
                            String user_avatar = jsonObject7.getString("user_avatar");
                            String user_id = jsonObject7.getString("user_id");
                            String title2 = jsonObject7.getString("user_title");
                            TaskReply taskReply = new TaskReply();
                            taskReply.setPic_url(user_avatar);
                            taskReply.setStatus(status);
                            taskReply.setTitle(title2);
                            taskReply.setUser_id(user_id);
                            taskReply.setUser_name(user_name);
                            taskReplies.add(taskReply);
                        }
                        // global_button entries become buttonShows, which feed the grid for row 0;
                        // is_click, is_look and is_jump are read as ints and later compared with 0
                        // and 1 in buttonLayoutClick.
                        JSONArray jsonArray4 = new JSONArray(global_button);
                        ArrayList<ButtonShow> buttonShows = new ArrayList<>();
                        for (int in = 0; in < jsonArray4.length(); in++) {
                            JSONObject jsonObject8 = jsonArray4.getJSONObject(in);
                            String title4 = jsonObject8.getString("title");
                            String url = jsonObject8.getString("url");
                            int is_click = jsonObject8.getInt("is_click");
                            int is_look = jsonObject8.getInt("is_look");
                            int is_jump = jsonObject8.getInt("is_jump");
                            String look_data = jsonObject8.getString("look_data");
                            ButtonShow button = new ButtonShow();
                            button.setIs_jump(is_jump);
                            button.setLook_data(look_data);
                            button.setIs_click(is_click);
                            button.setUrl(url);
                            button.setTitle(title4);
                            button.setIs_look(is_look);
                            buttonShows.add(button);
                        }
                        // scope_button entries are parsed the same way and stored separately as
                        // task_buttonShows.
                        JSONArray jsonArray5 = new JSONArray(scope_button);
                        ArrayList<ButtonShow> buttonShows1 = new ArrayList<>();
                        for (int in = 0; in < jsonArray5.length(); in++) {
                            JSONObject jsonObject8 = jsonArray5.getJSONObject(in);
                            String title4 = jsonObject8.getString("title");
                            String url = jsonObject8.getString("url");
                            int is_click = jsonObject8.getInt("is_click");
                            int is_look = jsonObject8.getInt("is_look");

                            int is_jump = jsonObject8.getInt("is_jump");
                            String look_data = jsonObject8.getString("look_data");
                            ButtonShow button = new ButtonShow();
                            button.setIs_jump(is_jump);
                            button.setLook_data(look_data);
                            button.setIs_click(is_click);
                            button.setUrl(url);
                            button.setTitle(title4);
                            button.setIs_look(is_look);
                            buttonShows1.add(button);
                        }
                        taskModel1.setButtonShows(buttonShows);
                        taskModel1.setTask_buttonShows(buttonShows1);
                        taskModel1.setVoice_names(voice_names);
                        taskModel1.setVoices(voices);
                        taskModel1.setPics(pics);
                        taskModel1.setTaskReplies(taskReplies);
                        taskModels.add(taskModel1);

                    }
                    // The adapter is rebuilt rather than notified on every full load, which also
                    // reapplies the scroll to remainder; setShowView then rebuilds the grid from
                    // the new row 0.
                    setAdapter();
                    setShowView();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, true);
    }

    private void setShowView() {
        // With no rows, the grid keeps whatever visibility and adapter it had before.
        if (taskModels == null || taskModels.size() <= 0)
            return;
        // Only row 0's global buttons decide the grid; with no buttons the grid view is hidden.
        if (taskModels.get(0).getButtonShows() == null || taskModels.get(0).getButtonShows().size() <= 0) {
            click_recyclerview.setVisibility(View.GONE);

        } else {
            // The grid's buttons act on the task of row 0, so its hidden buttons post that id.
            buttonShowAdapter = new ButtonShowAdapter(taskModels.get(0).getButtonShows(), this, taskModels.get(0).getId());
            buttonShowAdapter.setButtonLayoutClick(this);
            // Column count equals the button count up to 3: two buttons give two columns, five
            // buttons give three columns over two rows.
            if (taskModels.get(0).getButtonShows().size() == 1) {
                click_recyclerview.setLayoutManager(new GridLayoutManager(this, 1));
            } else if (taskModels.get(0).getButtonShows().size() == 2) {
                click_recyclerview.setLayoutManager(new GridLayoutManager(this, 2));
            } else {
                click_recyclerview.setLayoutManager(new GridLayoutManager(this, 3));
            }
            click_recyclerview.setItemAnimator(new DefaultItemAnimator());
            click_recyclerview.setAdapter(buttonShowAdapter);
            click_recyclerview.setVisibility(View.VISIBLE);

        }
    }

    private void setAdapter() {
        taskDetailsAdapter = new TaskDetailsAdapter(taskModels, this, is_daichuli);
        // A staggered grid with a single vertical span lays rows out as a plain vertical list.
        mRecyclerview.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerview.setAdapter(taskDetailsAdapter);
        // The ResultBack listener lets the adapter call refresh() on this activity, which reloads
        // through setData.
        taskDetailsAdapter.setResultBack(this);
        if (is_daichuli) {
            // remainder is a position inside the freshly loaded page, since taskModels was cleared
            // before this load.
            mRecyclerview.scrollToPosition(remainder);
        }
    }

    private void initView() {
        click_recyclerview = (RecyclerView) findViewById(R.id.click_view);
        image_back = (ImageView) findViewById(R.id.image_back);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        mRecyclerview = (SwipeMenuRecyclerView) findViewById(R.id.task_recyclerview);
        // Fixed size tells the RecyclerView that data changes do not alter its own size, so it can
        // skip relayout of the view itself.
        mRecyclerview.setHasFixedSize(true);
        mRecyclerview.addOnScrollListener(mOnScrollListener);
        toolbar_title.setText("任务详情");
        // taskModels is created here, before setData ever runs, so it is never null when the
        // loaders use it.
        taskModels = new ArrayList<>();
    }


    // Loads the next page once the list can no longer scroll down
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // canScrollVertically(1) returning false means the bottom has been reached; a
            // total_pages of 1 means there is nothing more to fetch. Before any response
            // total_pages is 0, so this check passes but setUpData's guard stops it, since page 1
            // < 0 is false.
            if (!recyclerView.canScrollVertically(1) && total_pages != 1) {
                setUpData();
            }
        }
    };

    private void setUpData() {
        // Guards against fetching past the end: with total_pages 3 and page 1, reaching the bottom
        // requests page 2, then page 3, then stops because 3 < 3 is false. page is advanced before
        // the request is sent.
        if (page < total_pages) {
            page++;
            Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/task/show2?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
            request.add("page", page);
            request.add("id", id);
            Log.d("", id);
            CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    String data = response.get();
                    Log.d("", data);
                    try {
                        JSONObject jsonObject1 = new JSONObject(data);
                        String data1 = jsonObject1.getString("data");
                        String meta = jsonObject1.getString("meta");
                        JSONObject jsonObject = new JSONObject(meta);
                        String pagination = jsonObject.getString("pagination");
                        JSONObject jsonObject2 = new JSONObject(pagination);
                        // total_pages is refreshed from every page response, so a changed page
                        // count moves the point where paging stops.
                        total_pages = jsonObject2.getInt("total_pages");
                        JSONArray jsonArray = new JSONArray(data1);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject3 = jsonArray.getJSONObject(i);
                            String title = jsonObject3.getString("title");
                            String body = jsonObject3.getString("body");
                            String file = jsonObject3.getString("file");
                            String user = jsonObject3.getString("user");
                            String main_id = jsonObject3.getString("main_id");
                            String end_time = jsonObject3.getString("end_time");
                            String status_name = jsonObject3.getString("status_name");
                            String create_user_title = jsonObject3.getString("create_user_title");
                            String create_user_name = jsonObject3.getString("create_user_name");
                            String body_key = jsonObject3.getString("body_key");
                            String global_button = jsonObject3.getString("global_button");
                            String scope_button = jsonObject3.getString("scope_button");
                            // As in setData, this local id shadows the field; the field still
                            // holds the requested task id for the next page request.
                            String id = jsonObject3.getString("id");
                            String son = jsonObject3.getString("son");
                            TaskModel taskModel = new TaskModel();
                            taskModel.setSon(son);
                            taskModel.setTitle(title);
                            taskModel.setBody(body);
                            taskModel.setId(id);
                            taskModel.setMain_id(main_id);
                            taskModel.setCreate_user_name(create_user_name);
                            taskModel.setCreate_user_title(create_user_title);
                            taskModel.setEnd_time(end_time);
                            taskModel.setStatus_name(status_name);
                            taskModel.setBody_key(body_key);
                            JSONObject jsonObject4 = new JSONObject(file);
                            String img = jsonObject4.getString("img");
                            String voice = jsonObject4.getString("voice");
                            JSONArray jsonArray1 = new JSONArray(img);
                            JSONArray jsonArray2 = new JSONArray(voice);
                            ArrayList<ImgVideo> pics = new ArrayList<>();
                            for (int j = 0; j < jsonArray1.length(); j++) {
                                JSONObject jsonObject5 = jsonArray1.getJSONObject(j);
                                String file_path = jsonObject5.getString("file_path");
                                ImgVideo imgVideo = new ImgVideo();
                                imgVideo.setPicurl(file_path);
                                imgVideo.setPath("");
                                pics.add(imgVideo);
                            }
                            ArrayList<String> voices = new ArrayList<>();
                            ArrayList<String> voice_names = new ArrayList<>();
                            for (int m = 0; m < jsonArray2.length(); m++) {
                                JSONObject jsonObject6 = jsonArray2.getJSONObject(m);
                                String file_path = jsonObject6.getString("file_path");
                                String file_name = jsonObject6.getString("file_name");
                                voices.add(file_path);
                                voice_names.add(file_name);
                            }
                            JSONArray jsonArray3 = new JSONArray(user);
                            ArrayList<TaskReply> taskReplies = new ArrayList<>();
                            for (int n = 0; n < jsonArray3.length(); n++) {
                                JSONObject jsonObject7 = jsonArray3.getJSONObject(n);
                                String user_name = jsonObject7.getString("user_name");
                                String status = jsonObject7.getString("status_name");
                                String user_avatar = jsonObject7.getString("user_avatar");
                                String user_id = jsonObject7.getString("user_id");
                                String title2 = jsonObject7.getString("user_title");
                                TaskReply taskReply = new TaskReply();
                                taskReply.setPic_url(user_avatar);
                                taskReply.setStatus(status);
                                taskReply.setTitle(title2);
                                taskReply.setUser_id(user_id);
                                taskReply.setUser_name(user_name);
                                taskReplies.add(taskReply);
                            }
                            JSONArray jsonArray4 = new JSONArray(global_button);
                            ArrayList<ButtonShow> buttonShows = new ArrayList<>();
                            for (int in = 0; in < jsonArray4.length(); in++) {
                                JSONObject jsonObject8 = jsonArray4.getJSONObject(in);
                                String title4 = jsonObject8.getString("title");
                                String url = jsonObject8.getString("url");
                                int is_click = jsonObject8.getInt("is_click");
                                int is_look = jsonObject8.getInt("is_look");
                                int is_jump = jsonObject8.getInt("is_jump");
                                String look_data = jsonObject8.getString("look_data");
                                ButtonShow button = new ButtonShow();
                                button.setIs_jump(is_jump);
                                button.setLook_data(look_data);
                                button.setIs_click(is_click);
                                button.setUrl(url);
                                button.setTitle(title4);
                                button.setIs_look(is_look);
                                buttonShows.add(button);
                            }
                            JSONArray jsonArray5 = new JSONArray(scope_button);
                            ArrayList<ButtonShow> buttonShows1 = new ArrayList<>();
                            for (int in = 0; in < jsonArray5.length(); in++) {
                                JSONObject jsonObject8 = jsonArray5.getJSONObject(in);
                                String title4 = jsonObject8.getString("title");
                                String url = jsonObject8.getString("url");
                                int is_click = jsonObject8.getInt("is_click");
                                int is_look = jsonObject8.getInt("is_look");
                                int is_jump = jsonObject8.getInt("is_jump");
                                String look_data = jsonObject8.getString("look_data");
                                ButtonShow button = new ButtonShow();
                                button.setIs_jump(is_jump);
                                button.setLook_data(look_data);
                                button.setIs_click(is_click);
                                button.setUrl(url);
                                button.setTitle(title4);
                                button.setIs_look(is_look);
                                buttonShows1.add(button);
                            }
                            taskModel.setButtonShows(buttonShows);
                            taskModel.setTask_buttonShows(buttonShows1);
                            taskModel.setVoice_names(voice_names);
                            taskModel.setVoices(voices);
                            taskModel.setPics(pics);
                            taskModel.setTaskReplies(taskReplies);
                            taskModels.add(taskModel);

                        }
                        // Notifying the whole data set redraws every row, including those already
                        // shown from earlier pages.
                        taskDetailsAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailed(int what, Response<String> response) {

                }
            }, false, true);

        }

    }

    @Override
    public void onClick(View v) {
        // The back image is the only view registered with this listener.
        if (v.getId() == R.id.image_back) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one used to open AddFileUrlActivity in buttonLayoutClick; result
        // code 8 from it reloads the list from the start through setData.
        if (requestCode == 1 && resultCode == 8) {
            setData();
        }
    }

    @Override
    public void buttonLayoutClick(View view, int position) {
        // position indexes row 0's global buttons, the same list the grid adapter was built from.
        if (taskModels.get(0).getButtonShows().size() <= 0) {
            return;
        }
        String url = taskModels.get(0).getButtonShows().get(position).getUrl();
        String title = taskModels.get(0).getButtonShows().get(position).getTitle();
        int is_click = taskModels.get(0).getButtonShows().get(position).getIs_click();
        int is_look = taskModels.get(0).getButtonShows().get(position).getIs_look();
        int is_jump = taskModels.get(0).getButtonShows().get(position).getIs_jump();
        String buttonTitle = taskModels.get(0).getButtonShows().get(position).getTitle();
        taskModels.get(0).getMain_id();
        // This id is row 0's own task id, taken from the model, not the activity's id field.
        String id = taskModels.get(0).getId();
        String look_data = taskModels.get(0).getButtonShows().get(position).getLook_data();
        // First matching case wins: click, jump and look all 1 opens a screen; click 0 with look 1
        // shows look_data as a toast; click 1 with jump 0 posts to the button url; click 0 with
        // look 0 posts through ReadData. Any other mix, such as click 1, jump 1, look 0, does
        // nothing.
        if (is_click == 1 && is_jump == 1 && is_look == 1) {
            // The button whose title equals this literal opens DisintegrateTaskActivity with the
            // whole row-0 TaskModel as the "data" extra, which requires TaskModel to be
            // Serializable or Parcelable for putExtra to accept it.
            if (buttonTitle != null && buttonTitle.equals("分解任务")) {
                Intent intent = new Intent(this, DisintegrateTaskActivity.class);
                intent.putExtra("data", taskModels.get(0));
                intent.putExtra("id", id);
                startActivity(intent);
            } else {
                // Any other jumping button opens AddFileUrlActivity with its url and title, for
                // result with request code 1, so that screen's result code 8 reloads this one.
                Intent intent = new Intent(this, AddFileUrlActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("text", title);
                intent.putExtra("id", id);
                startActivityForResult(intent, 1);
            }
        } else if (is_click == 0 && is_look == 1) {
            ToastUtil.toast(this, look_data);
        }  else if (is_click == 1 && is_jump == 0) {
            // postData reloads the list after a success code, unlike ReadData, which only logs.
            postData(id, url, title);
        }else if(is_click == 0 && is_look == 0){
            ReadData(id,url);
        }
    }

    private void ReadData(String id, String url) {
        // The token is appended straight after the server-supplied url with no separator added
        // here, so any query parameter name for it must come from url itself.
        Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp()+"/"+url + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        request.add("id",id);
        // The response is only logged; the list is not reloaded and no toast is shown.
        CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String body = response.get();
                Log.d("",body);
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        },false,false);
    }

    private void postData(String id, String url, String title) {
        // Built the same way as in ReadData: host, a slash, the button url, then the raw token.
        Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp()+"/"+url + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        request.add("id", id);
        // A title containing this literal adds a fixed body text parameter; other titles send only
        // the id.
        if (title.contains("催促")) {
            request.add("body", "请尽快完成任务");
        }
        CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String data = response.get();
                Log.d("", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String code = jsonObject.getString("code");
                    // code is compared as a string; getString turns a numeric 200 into "200", so
                    // both a number and a string in the JSON match. Success shows a toast and
                    // reloads through setData.
                    if (code.equals("200")) {
                        ToastUtil.toast(TaskDetailsActivity.this, "操作成功");
                        setData();
                    } else {
                        // Any other code shows a failure toast and leaves the list as it is.
                        ToastUtil.toast(TaskDetailsActivity.this, "操作失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, false);
    }

    @Override
    public void refresh() {
        setData();
    }

    private int dp2px(Context context, float dpValue) {
        // Rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 plus 0.5 = 28.0, which the
        // cast turns into 28.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
