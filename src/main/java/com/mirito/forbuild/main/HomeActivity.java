/*
 * Shows one inspection record as a header plus a paged list of reply, opinion and approval
 * entries, all fetched from the server's show5 endpoint into a single-column RecyclerView.
 * onCreate reads the intent extras, builds the views and the two row lists, parses the stored role
 * JSON and then loads page 1, after which setAdapter wraps the lists in a HomeAdapter and may add
 * a refuse footer button. Reaching the bottom of the list calls setUpData, which fetches later
 * pages and appends them, using the shared page and total_pages fields as paging state. The
 * adapter callback and the footer both open RefuseActivity with request code 3. When that activity
 * returns result code 2, getNewData clears the lists, resets paging and rebuilds the adapter
 * through setNewAdapter.
 */
package com.mirito.forbuild.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.HomeAdapter;
import com.mirito.forbuild.main.avchat.AVChatSoundPlayer;
import com.mirito.forbuild.main.manager.MediaManager;
import com.mirito.forbuild.main.model.InspectId;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.JumpUtil;
import com.mirito.forbuild.main.util.RecyclerViewSpacesItemDecoration;
import com.mirito.forbuild.main.util.SharePrefManager;
import com.mirito.forbuild.main.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both HomeAdapter callbacks so that each newly built adapter can report a row click
 * (clickback) and an over action (overback) back to this activity.
 */
public class HomeActivity extends BaseActivity implements HomeAdapter.ClickBack, HomeAdapter.OverBack {


    /**
     * Single list that holds every row; the header, the entries and any footer button all live
     * inside it.
     */
    private SwipeMenuRecyclerView mRecyclerview;
    /**
     * Replaced with a fresh instance after each full load. setUpData, getNewData and getOverData
     * call notifyDataSetChanged on it, so a full load must already have built it.
     */
    private HomeAdapter mAdapter;
    private ImageView imageback;

    /**
     * Copied from the response's last_page. It stays 0 until the first load, so setUpData returns
     * at once before then: page 1 < 0 is false.
     */
    private int total_pages;
    /**
     * 1-based number of the last page whose rows are in bottomlist. initView sets it to 1 because
     * getData loads the first page without a page parameter.
     */
    private int page;
    /**
     * Inspection id taken from the intent's "id" extra. Every show5 request sends it, and the
     * loaders' local variables of the same name never overwrite it.
     */
    private String id = "";
    /**
     * Intent "content" extra; initView uses it only to pick the title text.
     */
    private String type;




    /**
     * Receives the id that the server returns for the inspection on each full load.
     */
    private InspectId inspectId;


    private TextView text_content;
    /**
     * Role JSON read from SharePrefManager in initView. setAdapter checks it for the "更改审批" key
     * before it offers the footer button. It stays null if the stored roles are empty or fail to
     * parse.
     */
    private JSONObject jsonObject;
    /**
     * Intent "text" extra, passed through unchanged to every HomeAdapter.
     */
    private String value;


    /**
     * Holds at most one map, built from the response's "inspect" object. setAdapter reads index 0
     * from it, so it must be filled before that call.
     */
    private List<Map<String, Object>> toplist;
    /**
     * Entry rows in response order. Full loads replace its contents and setUpData appends to it.
     * The adapter is handed this list itself, so changes show up after notifyDataSetChanged.
     */
    private List<Map<String, Object>> bottomlist;

    /**
     * Footer inflated by setAdapter. setNewAdapter keeps this reference so it can hide the footer
     * later.
     */
    private View view;
    private Button no_over;
    /**
     * Defaults to true and is overridden only when the intent carries a "look" extra. Both this
     * flag and the server flags must allow the footer, and it is also handed to the adapter.
     */
    private boolean showButton = true;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order matters: getBundle must run before initView because initView reads type, and
        // initView must run before getData because getData clears the lists that initView creates.
        setContentView(R.layout.home_activity);
        getBundle();
        initView();
        getData();
    }

    /**
     * 数据的请求和解析
     */
    private void getData() {

        // Empties both lists so the response rebuilds the header and entries from scratch.
        toplist.clear();
        bottomlist.clear();


        // POST to the server address stored in SharePrefManager, with the token in the query
        // string. It sends no page parameter, and the rest of the activity treats this response as
        // page 1.
        final Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/inspect/show5?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        request.add("id", id);

        // The response arrives in onSucceed or onFailed. Nothing is drawn until onSucceed has
        // parsed the whole body.
        CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String content = response.get();
                try {
                    // This local variable hides the jsonObject field, so the loop below reassigns
                    // only the local and the role JSON that setAdapter checks stays intact.
                    JSONObject jsonObject = new JSONObject(content);
                    // "inspect" is read as a string and parsed again as an object. getString
                    // throws JSONException when a key is absent, which drops straight to the catch
                    // block and skips setAdapter.
                    String first = jsonObject.getString("inspect");
                    JSONObject inspect = new JSONObject(first);
                    String status = inspect.getString("status");
                    String body = inspect.getString("body");
                    String time = inspect.getString("time");
                    // This local variable hides the id field, so the id sent in later requests
                    // stays the one from the intent.
                    String id = inspect.getString("id");
                    String demo_name = inspect.getString("demo_name");
                    String file = inspect.getString("file");
                    String colour = inspect.getString("colour");
                    String user = inspect.getString("user");
                    String is_ok = inspect.getString("is_ok");
                    String create_user_name = inspect.getString("create_user_name");
                    String create_user_title = inspect.getString("create_user_title");
                    String title = inspect.getString("title");
                    String is_reject = inspect.getString("is_reject");

                    inspectId.setInspectid(id);

                    // Header map. setAdapter reads its "is_ok", "is_reject" and "id" values for
                    // the footer checks and for the refuse request.
                    Map<String, Object> toplistmap = new HashMap<>();
                    toplistmap.put("title", title);
                    toplistmap.put("status", status);
                    toplistmap.put("body", body);
                    toplistmap.put("time", time);
                    toplistmap.put("id", id);
                    toplistmap.put("demo_name", demo_name);
                    toplistmap.put("file", file);
                    toplistmap.put("colour", colour);
                    toplistmap.put("user", user);
                    toplistmap.put("is_ok", is_ok);
                    toplistmap.put("create_user_name", create_user_name);
                    toplistmap.put("create_user_title", create_user_title);
                    toplistmap.put("is_reject", is_reject);
                    toplist.add(toplistmap);


                    // "arr" holds the page of entries under "data", and the page count under
                    // "last_page". For example, last_page 3 lets the scroll listener request pages
                    // 2 and 3.
                    String second = jsonObject.getString("arr");
                    JSONObject arr = new JSONObject(second);
                    String data = arr.getString("data");
                    total_pages = arr.getInt("last_page");


                    JSONArray array = new JSONArray(data);
                    // Keeps an entry only if its type is "reply" or "opinion", or if it is
                    // "approval" with a non-empty nature. Any other type, or an approval with
                    // empty nature, is skipped. All three branches store the same eleven keys.
                    for (int i = 0; i < array.length(); i++) {
                        jsonObject = array.getJSONObject(i);
                        String next_status = jsonObject.getString("status");
                        String title_name = jsonObject.getString("title_name");
                        String user_name = jsonObject.getString("user_name");
                        String user_avatar = jsonObject.getString("user_avatar");
                        String next_body = jsonObject.getString("body");
                        String type = jsonObject.getString("type");
                        String reply_id = jsonObject.getString("reply_id");
                        String create_time = jsonObject.getString("create_time");
                        String nature = jsonObject.getString("nature");
                        String files = jsonObject.getString("file");
                        String is_approval = jsonObject.getString("is_approval");

                        if (type.equals("reply")) {

                            Map<String, Object> bottomlistmap = new HashMap<>();
                            bottomlistmap.put("next_status", next_status);
                            bottomlistmap.put("title_name", title_name);
                            bottomlistmap.put("user_name", user_name);
                            bottomlistmap.put("user_avatar", user_avatar);
                            bottomlistmap.put("next_body", next_body);
                            bottomlistmap.put("type", type);
                            bottomlistmap.put("reply_id", reply_id);
                            bottomlistmap.put("create_time", create_time);
                            bottomlistmap.put("nature", nature);
                            bottomlistmap.put("file", files);
                            bottomlistmap.put("is_approval", is_approval);
                            bottomlist.add(bottomlistmap);
                        } else if (type.equals("opinion")) {
                            //意见列表
                            Map<String, Object> bottomlistmap = new HashMap<>();
                            bottomlistmap.put("next_status", next_status);
                            bottomlistmap.put("title_name", title_name);
                            bottomlistmap.put("user_name", user_name);
                            bottomlistmap.put("user_avatar", user_avatar);
                            bottomlistmap.put("next_body", next_body);
                            bottomlistmap.put("type", type);
                            bottomlistmap.put("reply_id", reply_id);
                            bottomlistmap.put("create_time", create_time);
                            bottomlistmap.put("nature", nature);
                            bottomlistmap.put("file", files);
                            bottomlistmap.put("is_approval", is_approval);
                            bottomlist.add(bottomlistmap);

                        } else if (type.equals("approval") && !TextUtils.isEmpty(nature)) {
                            //流程列表
                            Map<String, Object> bottomlistmap = new HashMap<>();
                            bottomlistmap.put("next_status", next_status);
                            bottomlistmap.put("title_name", title_name);
                            bottomlistmap.put("user_name", user_name);
                            bottomlistmap.put("user_avatar", user_avatar);
                            bottomlistmap.put("next_body", next_body);
                            bottomlistmap.put("type", type);
                            bottomlistmap.put("reply_id", reply_id);
                            bottomlistmap.put("create_time", create_time);
                            bottomlistmap.put("nature", nature);
                            bottomlistmap.put("file", files);
                            bottomlistmap.put("is_approval", is_approval);
                            bottomlist.add(bottomlistmap);

                        }
                    }

                    // Runs only after every entry has parsed, so a malformed response leaves the
                    // screen without an adapter.
                    setAdapter();


                } catch (JSONException e) {
                    // When parsing fails partway, toplist and some entries may already be filled,
                    // but no adapter shows them.
                    e.printStackTrace();
                }
            }

            // A failed request changes nothing, so the lists stay empty and no adapter is set.
            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, true);
    }

    /**
     * 设置适配器
     */
    private void setAdapter() {
        // Each call builds a new adapter over the same lists and registers both callbacks on it.
        mAdapter = new HomeAdapter(HomeActivity.this, toplist, bottomlist, value, showButton);
        mAdapter.setClickBack(this);
        mAdapter.setOverBack(this);
        // Once a footer has been added, the count is above zero, and this branch rebuilds the list
        // without adding a second footer.
        if (mRecyclerview.getFooterItemCount() > 0) {
            // A staggered grid with span count 1 and vertical orientation lays rows out as one
            // vertical column.
            mRecyclerview.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
            // Removing the listener before adding it keeps one registration, so repeated calls do
            // not fire setUpData twice per scroll event.
            mRecyclerview.removeOnScrollListener(mOnScrollListener);
            mRecyclerview.addOnScrollListener(mOnScrollListener);
            // The spacing decoration is configured only by the "bottom_decoration" key, which the
            // decoration class interprets.
            HashMap<String, Integer> spaces = new HashMap<>();
            spaces.put("bottom_decoration", 24);
            // A reload keeps the spacing added by the first load.
            if (mRecyclerview.getItemDecorationCount() == 0)
                mRecyclerview.addItemDecoration(new RecyclerViewSpacesItemDecoration(spaces));
            mRecyclerview.setAdapter(mAdapter);
        } else {
            //滑动监听
            mRecyclerview.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
            mRecyclerview.removeOnScrollListener(mOnScrollListener);
            mRecyclerview.addOnScrollListener(mOnScrollListener);

            HashMap<String, Integer> spaces = new HashMap<>();
            spaces.put("bottom_decoration", 24);
            // A reload keeps the spacing added by the first load.
            if (mRecyclerview.getItemDecorationCount() == 0)
                mRecyclerview.addItemDecoration(new RecyclerViewSpacesItemDecoration(spaces));

            // The footer appears only when every check passes. The role JSON has the "更改审批" key,
            // is_ok is "1", is_reject is "1" and showButton is true. For example, is_ok "1" with
            // is_reject "0" shows no button. String.valueOf turns a missing value into "null",
            // which never matches "1".
            if (jsonObject != null && jsonObject.has("更改审批")) {
                //判断权限
                if (String.valueOf(toplist.get(0).get("is_ok")).equals("1")) {
                    //判断审批人
                    if (String.valueOf(toplist.get(0).get("is_reject")).equals("1") && showButton) {
                        //关闭按钮状态
                        view = LayoutInflater.from(this).inflate(R.layout.home_bottomview, mRecyclerview, false);
                        // The footer's only active control opens the refuse screen.
                        no_over = (Button) view.findViewById(R.id.no_over);
                        no_over.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(HomeActivity.this, RefuseActivity.class);
                                // Sends the id that the server returned in the header, not the id
                                // field. Request code 3 routes the result to onActivityResult.
                                intent.putExtra("id", String.valueOf(toplist.get(0).get("id")));
                                startActivityForResult(intent, 3);

                            }
                        });
                        // Added before setAdapter below, so the footer belongs to the list from
                        // its first layout.
                        mRecyclerview.addFooterView(view);
                    }
                }
            }
            mRecyclerview.setAdapter(mAdapter);
        }
    }

    /**
     * 显示弹窗
     */
    private void Dialog() {

        // Confirmation dialog. Cancel only closes it, and confirm calls Send.
        AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
        builder.setTitle("提示");
        builder.setMessage("是否将该整改设置为不通过？");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //发送请求
                Send();
            }
        });
        builder.show();

    }

    /**
     * 发送请求
     */
    private void Send() {
        // Posts status "2" with the token in the query string. The dialog's confirm button is what
        // reaches this.
        final Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/inspect/updateApproval?token=" + SharePrefManager.instance().getTOKEN());
        request.add("status", "2");
        CallServer.getRequestInstance().add(HomeActivity.this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String content = response.get();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String code = jsonObject.getString("code");
                    // Maps the response "code" to a toast: 200 means success, 417 and 404 have
                    // their own messages, and any other code gets the generic failure text.
                    if (code.equals("200")) {
                        ToastUtils.showShort(HomeActivity.this, "操作成功");
                    } else if (code.equals("417")) {
                        ToastUtils.showShort(HomeActivity.this, "该检查未通过");
                    } else if (code.equals("404")) {
                        ToastUtils.showShort(HomeActivity.this, "没有权限");
                    } else {
                        ToastUtils.showShort(HomeActivity.this, "操作失败");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // A failed request shows no toast.
            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, true);
    }

    /**
     * 滑动监听
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView1, int dx, int dy) {
            // canScrollVertically(1) is false once the list cannot move further down, meaning the
            // last row is on screen.
            if (!recyclerView1.canScrollVertically(1)) {
                //如果没有数据，则不刷新
                if (total_pages == 1) {
                    // A single-page result has nothing more to load.
                    return;
                }

                //上拉加载,调用上拉加载数据的方法
                setUpData();
            }
        }
    };


    /**
     * 上拉加载数据
     */
    private void setUpData() {
        // Moves page forward before the request is sent. For example, with total_pages 3 and page
        // 1, page becomes 2 and page 2 is requested. At page 3 it returns and sends nothing.
        if (page < total_pages) {
            page++;
        } else { //否则，是最后一页数据，不刷新
            return;
        }


        final Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/inspect/show5?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        // Unlike the first load, this request names the page it wants.
        request.add("page", page);
        request.add("id", id);

        CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String content = response.get();
                // Marks where this page's rows begin so that the catch block can remove exactly
                // those rows.
                int start = bottomlist.size();
                try {
                    JSONObject jsonObject = new JSONObject(content);


                    String second = jsonObject.getString("arr");
                    JSONObject arr = new JSONObject(second);
                    String data = arr.getString("data");
                    // Updates the page count from each response, so later scroll checks use the
                    // latest value.
                    total_pages = arr.getInt("last_page");


                    // The header is not reparsed here; this page only adds entries, using the same
                    // type filter as the first load.
                    JSONArray array = new JSONArray(data);
                    for (int i = 0; i < array.length(); i++) {
                        jsonObject = array.getJSONObject(i);
                        String next_status = jsonObject.getString("status");
                        String title_name = jsonObject.getString("title_name");
                        String user_name = jsonObject.getString("user_name");
                        String user_avatar = jsonObject.getString("user_avatar");
                        String next_body = jsonObject.getString("body");
                        String type = jsonObject.getString("type");
                        String reply_id = jsonObject.getString("reply_id");
                        String create_time = jsonObject.getString("create_time");
                        String nature = jsonObject.getString("nature");
                        String files = jsonObject.getString("file");
                        String is_approval = jsonObject.getString("is_approval");

                        if (type.equals("reply")) {

                            Map<String, Object> bottomlistmap = new HashMap<>();
                            bottomlistmap.put("next_status", next_status);
                            bottomlistmap.put("title_name", title_name);
                            bottomlistmap.put("user_name", user_name);
                            bottomlistmap.put("user_avatar", user_avatar);
                            bottomlistmap.put("next_body", next_body);
                            bottomlistmap.put("type", type);
                            bottomlistmap.put("reply_id", reply_id);
                            bottomlistmap.put("create_time", create_time);
                            bottomlistmap.put("nature", nature);
                            bottomlistmap.put("file", files);
                            bottomlistmap.put("is_approval", is_approval);
                            bottomlist.add(bottomlistmap);
                        } else if (type.equals("opinion")) {
                            //意见列表
                            Map<String, Object> bottomlistmap = new HashMap<>();
                            bottomlistmap.put("next_status", next_status);
                            bottomlistmap.put("title_name", title_name);
                            bottomlistmap.put("user_name", user_name);
                            bottomlistmap.put("user_avatar", user_avatar);
                            bottomlistmap.put("next_body", next_body);
                            bottomlistmap.put("type", type);
                            bottomlistmap.put("reply_id", reply_id);
                            bottomlistmap.put("create_time", create_time);
                            bottomlistmap.put("nature", nature);
                            bottomlistmap.put("file", files);
                            bottomlistmap.put("is_approval", is_approval);
                            bottomlist.add(bottomlistmap);

                        } else if (type.equals("approval") && !TextUtils.isEmpty(nature)) {
                            //流程列表
                            Map<String, Object> bottomlistmap = new HashMap<>();
                            bottomlistmap.put("next_status", next_status);
                            bottomlistmap.put("title_name", title_name);
                            bottomlistmap.put("user_name", user_name);
                            bottomlistmap.put("user_avatar", user_avatar);
                            bottomlistmap.put("next_body", next_body);
                            bottomlistmap.put("type", type);
                            bottomlistmap.put("reply_id", reply_id);
                            bottomlistmap.put("create_time", create_time);
                            bottomlistmap.put("nature", nature);
                            bottomlistmap.put("file", files);
                            bottomlistmap.put("is_approval", is_approval);
                            bottomlist.add(bottomlistmap);

                        }
                    }

                    // Refreshes the existing adapter, which already holds bottomlist, instead of
                    // building a new one.
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // Drops the rows this page added before the error, so a retry does not
                    // repeat them.
                    bottomlist.subList(start, bottomlist.size()).clear();
                    e.printStackTrace();
                    // Steps page back so the next scroll to the bottom asks for the same page
                    // again.
                    page--;

                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // A failed request also undoes the increment, so that page is requested again on
                // the next scroll to the bottom.
                page--;

            }
        }, false, false);
    }

    /**
     * 接受传过来的值
     */
    private void getBundle() {
        // getStringExtra returns null for an absent extra. A null type gives the default title in
        // initView.
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        type = intent.getStringExtra("content");
        value = intent.getStringExtra("text");
        // getBooleanExtra falls back to false, so showButton keeps true only when "look" is
        // absent.
        if (intent.hasExtra("look")) {
            showButton = intent.getBooleanExtra("look", false);
        }

        // Stops any sound that the AVChatSoundPlayer singleton is playing as this screen opens.
        AVChatSoundPlayer.instance().stop();

    }

    private void initView() {
        // Finds the views, creates the lists, parses the role JSON and sets the title. getData
        // depends on all of this having run first.
        mRecyclerview = (SwipeMenuRecyclerView) findViewById(R.id.home_recyclerview);
        imageback = (ImageView) findViewById(R.id.image_back);
        text_content = (TextView) findViewById(R.id.text_content);

        imageback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //顶部传来的id值
        inspectId = new InspectId();

        // These lists are created once here and reused by every load and every adapter.
        toplist = new ArrayList<>();
        bottomlist = new ArrayList<>();


        // Parses only non-empty role strings. A parse error is printed and leaves jsonObject null,
        // which hides the footer.
        if (SharePrefManager.instance().getRoles() != null && !SharePrefManager.instance().getRoles().equals("")) {
            try {
                jsonObject = new JSONObject(SharePrefManager.instance().getRoles());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Title text by type: empty gives "整改", "1", "2" and "3" give fixed labels, and any other
        // value is shown as it is.
        if (TextUtils.isEmpty(type)) {
            text_content.setText("整改");
        } else if (type.equals("1")) {
            text_content.setText("待审核");
        } else if (type.equals("2")) {
            text_content.setText("未整改");
        } else if (type.equals("3")) {
            text_content.setText("已整改");
        } else {
            text_content.setText(type);
        }
        // The first load counts as page 1, so the first scroll-triggered request asks for page 2.
        page = 1;
    }

    @Override
    protected void onPause() {
        // Runs on every pause, releasing whatever MediaManager is holding.
        MediaManager.release();
        super.onPause();
    }

    @Override
    public void clickback(String id) {
        // Same route as the footer button: it opens RefuseActivity for the clicked id with request
        // code 3.
        Intent intent = new Intent(HomeActivity.this, RefuseActivity.class);
        intent.putExtra("id", id);
        startActivityForResult(intent, 3);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 3 with result code 2 triggers a reload. Any other result leaves the
        // current data on screen.
        if (requestCode == 3 && resultCode == 2) {
            getNewData();
        }

    }

    private void getNewData() {
        //整理新数据
        toplist.clear();
        bottomlist.clear();
        // Clears the rows and the list's child views before the reload. The old adapter is told to
        // redraw so the emptied lists show at once.
        mRecyclerview.removeAllViews();
        mAdapter.notifyDataSetChanged();

        final Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/inspect/show5?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        request.add("id", id);

        CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String content = response.get();
                Log.d("", content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String first = jsonObject.getString("inspect");
                    JSONObject inspect = new JSONObject(first);
                    String status = inspect.getString("status");
                    String body = inspect.getString("body");
                    String time = inspect.getString("time");
                    String id = inspect.getString("id");
                    String demo_name = inspect.getString("demo_name");
                    String file = inspect.getString("file");
                    String colour = inspect.getString("colour");
                    String user = inspect.getString("user");
                    String is_ok = inspect.getString("is_ok");
                    String create_user_name = inspect.getString("create_user_name");
                    String create_user_title = inspect.getString("create_user_title");
                    String title = inspect.getString("title");
                    String is_reject = inspect.getString("is_reject");

                    inspectId.setInspectid(id);

                    Map<String, Object> toplistmap = new HashMap<>();
                    toplistmap.put("title", title);
                    toplistmap.put("status", status);
                    toplistmap.put("body", body);
                    toplistmap.put("time", time);
                    toplistmap.put("id", id);
                    toplistmap.put("demo_name", demo_name);
                    toplistmap.put("file", file);
                    toplistmap.put("colour", colour);
                    toplistmap.put("user", user);
                    toplistmap.put("is_ok", is_ok);
                    toplistmap.put("create_user_name", create_user_name);
                    toplistmap.put("create_user_title", create_user_title);
                    toplistmap.put("is_reject", is_reject);
                    toplist.add(toplistmap);


                    String second = jsonObject.getString("arr");
                    JSONObject arr = new JSONObject(second);
                    String data = arr.getString("data");
                    // total_pages is refreshed from the new response, and page goes back to 1 to
                    // match the reload.
                    total_pages = arr.getInt("last_page");
                    page = 1;


                    JSONArray array = new JSONArray(data);
                    for (int i = 0; i < array.length(); i++) {
                        // As in getData, this reassigns the local jsonObject, not the role JSON
                        // field.
                        jsonObject = array.getJSONObject(i);
                        String next_status = jsonObject.getString("status");
                        String title_name = jsonObject.getString("title_name");
                        String user_name = jsonObject.getString("user_name");
                        String user_avatar = jsonObject.getString("user_avatar");
                        String next_body = jsonObject.getString("body");
                        String type = jsonObject.getString("type");
                        String reply_id = jsonObject.getString("reply_id");
                        String create_time = jsonObject.getString("create_time");
                        String nature = jsonObject.getString("nature");
                        String files = jsonObject.getString("file");
                        String is_approval = jsonObject.getString("is_approval");

                        if (type.equals("reply")) {

                            Map<String, Object> bottomlistmap = new HashMap<>();
                            bottomlistmap.put("next_status", next_status);
                            bottomlistmap.put("title_name", title_name);
                            bottomlistmap.put("user_name", user_name);
                            bottomlistmap.put("user_avatar", user_avatar);
                            bottomlistmap.put("next_body", next_body);
                            bottomlistmap.put("type", type);
                            bottomlistmap.put("reply_id", reply_id);
                            bottomlistmap.put("create_time", create_time);
                            bottomlistmap.put("nature", nature);
                            bottomlistmap.put("file", files);
                            bottomlistmap.put("is_approval", is_approval);
                            bottomlist.add(bottomlistmap);
                        } else if (type.equals("opinion")) {
                            //意见列表
                            Map<String, Object> bottomlistmap = new HashMap<>();
                            bottomlistmap.put("next_status", next_status);
                            bottomlistmap.put("title_name", title_name);
                            bottomlistmap.put("user_name", user_name);
                            bottomlistmap.put("user_avatar", user_avatar);
                            bottomlistmap.put("next_body", next_body);
                            bottomlistmap.put("type", type);
                            bottomlistmap.put("reply_id", reply_id);
                            bottomlistmap.put("create_time", create_time);
                            bottomlistmap.put("nature", nature);
                            bottomlistmap.put("file", files);
                            bottomlistmap.put("is_approval", is_approval);
                            bottomlist.add(bottomlistmap);

                        } else if (type.equals("approval") && !TextUtils.isEmpty(nature)) {
                            //流程列表
                            Map<String, Object> bottomlistmap = new HashMap<>();
                            bottomlistmap.put("next_status", next_status);
                            bottomlistmap.put("title_name", title_name);
                            bottomlistmap.put("user_name", user_name);
                            bottomlistmap.put("user_avatar", user_avatar);
                            bottomlistmap.put("next_body", next_body);
                            bottomlistmap.put("type", type);
                            bottomlistmap.put("reply_id", reply_id);
                            bottomlistmap.put("create_time", create_time);
                            bottomlistmap.put("nature", nature);
                            bottomlistmap.put("file", files);
                            bottomlistmap.put("is_approval", is_approval);
                            bottomlist.add(bottomlistmap);

                        }
                    }

                    //初始化适配器
                    setNewAdapter();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, true);
    }

    /**
     * 重新设置新的适配器
     */
    private void setNewAdapter() {
        // Same setup as setAdapter, but it never inflates the footer.
        mAdapter = new HomeAdapter(HomeActivity.this, toplist, bottomlist, value, showButton);
        mAdapter.setClickBack(this);
        mAdapter.setOverBack(this);
        if (mRecyclerview.getFooterItemCount() > 0) {
            mRecyclerview.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
            mRecyclerview.removeOnScrollListener(mOnScrollListener);
            mRecyclerview.addOnScrollListener(mOnScrollListener);
            HashMap<String, Integer> spaces = new HashMap<>();
            spaces.put("bottom_decoration", 24);
            // A reload keeps the spacing added by the first load.
            if (mRecyclerview.getItemDecorationCount() == 0)
                mRecyclerview.addItemDecoration(new RecyclerViewSpacesItemDecoration(spaces));
            // If a footer was added by the first load, it is hidden after the refuse screen
            // returns, so the button is not offered again.
            if (view != null)
                view.setVisibility(View.GONE);
            mRecyclerview.setAdapter(mAdapter);
        } else {
            //滑动监听
            mRecyclerview.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
            mRecyclerview.removeOnScrollListener(mOnScrollListener);
            mRecyclerview.addOnScrollListener(mOnScrollListener);

            HashMap<String, Integer> spaces = new HashMap<>();
            spaces.put("bottom_decoration", 24);
            // A reload keeps the spacing added by the first load.
            if (mRecyclerview.getItemDecorationCount() == 0)
                mRecyclerview.addItemDecoration(new RecyclerViewSpacesItemDecoration(spaces));

            // Here the permission checks lead to no action, so on this path only the adapter is
            // set. The footer can come only from setAdapter.
            if (jsonObject != null && jsonObject.has("更改审批")) {
                //判断权限
                if (String.valueOf(toplist.get(0).get("is_ok")).equals("1")) {
                }
            }
            mRecyclerview.setAdapter(mAdapter);
        }

    }


    @Override
    public void overback() {
        // Hands the over action to JumpUtil, which receives this activity as its argument.
        JumpUtil.JumpActivity(this);


    }

    private void getOverData() {

        // Reloads page 1 like getData, but it first tells the current adapter that the lists are
        // now empty, so mAdapter must already exist.
        toplist.clear();
        bottomlist.clear();

        mAdapter.notifyDataSetChanged();

        final Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/inspect/show5?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        request.add("id", id);

        CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String content = response.get();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String first = jsonObject.getString("inspect");
                    JSONObject inspect = new JSONObject(first);
                    String status = inspect.getString("status");
                    String body = inspect.getString("body");
                    String time = inspect.getString("time");
                    String id = inspect.getString("id");
                    String demo_name = inspect.getString("demo_name");
                    String file = inspect.getString("file");
                    String colour = inspect.getString("colour");
                    String user = inspect.getString("user");
                    String is_ok = inspect.getString("is_ok");
                    String create_user_name = inspect.getString("create_user_name");
                    String create_user_title = inspect.getString("create_user_title");
                    String title = inspect.getString("title");
                    String is_reject = inspect.getString("is_reject");

                    inspectId.setInspectid(id);

                    Map<String, Object> toplistmap = new HashMap<>();
                    toplistmap.put("title", title);
                    toplistmap.put("status", status);
                    toplistmap.put("body", body);
                    toplistmap.put("time", time);
                    toplistmap.put("id", id);
                    toplistmap.put("demo_name", demo_name);
                    toplistmap.put("file", file);
                    toplistmap.put("colour", colour);
                    toplistmap.put("user", user);
                    toplistmap.put("is_ok", is_ok);
                    toplistmap.put("create_user_name", create_user_name);
                    toplistmap.put("create_user_title", create_user_title);
                    toplistmap.put("is_reject", is_reject);
                    toplist.add(toplistmap);


                    String second = jsonObject.getString("arr");
                    JSONObject arr = new JSONObject(second);
                    String data = arr.getString("data");
                    // total_pages is refreshed but page is not reset, so later scroll loads
                    // continue from the page reached before.
                    total_pages = arr.getInt("last_page");


                    JSONArray array = new JSONArray(data);
                    for (int i = 0; i < array.length(); i++) {
                        jsonObject = array.getJSONObject(i);
                        String next_status = jsonObject.getString("status");
                        String title_name = jsonObject.getString("title_name");
                        String user_name = jsonObject.getString("user_name");
                        String user_avatar = jsonObject.getString("user_avatar");
                        String next_body = jsonObject.getString("body");
                        String type = jsonObject.getString("type");
                        String reply_id = jsonObject.getString("reply_id");
                        String create_time = jsonObject.getString("create_time");
                        String nature = jsonObject.getString("nature");
                        String files = jsonObject.getString("file");
                        String is_approval = jsonObject.getString("is_approval");

                        if (type.equals("reply")) {

                            Map<String, Object> bottomlistmap = new HashMap<>();
                            bottomlistmap.put("next_status", next_status);
                            bottomlistmap.put("title_name", title_name);
                            bottomlistmap.put("user_name", user_name);
                            bottomlistmap.put("user_avatar", user_avatar);
                            bottomlistmap.put("next_body", next_body);
                            bottomlistmap.put("type", type);
                            bottomlistmap.put("reply_id", reply_id);
                            bottomlistmap.put("create_time", create_time);
                            bottomlistmap.put("nature", nature);
                            bottomlistmap.put("file", files);
                            bottomlistmap.put("is_approval", is_approval);
                            bottomlist.add(bottomlistmap);
                        } else if (type.equals("opinion")) {
                            //意见列表
                            Map<String, Object> bottomlistmap = new HashMap<>();
                            bottomlistmap.put("next_status", next_status);
                            bottomlistmap.put("title_name", title_name);
                            bottomlistmap.put("user_name", user_name);
                            bottomlistmap.put("user_avatar", user_avatar);
                            bottomlistmap.put("next_body", next_body);
                            bottomlistmap.put("type", type);
                            bottomlistmap.put("reply_id", reply_id);
                            bottomlistmap.put("create_time", create_time);
                            bottomlistmap.put("nature", nature);
                            bottomlistmap.put("file", files);
                            bottomlistmap.put("is_approval", is_approval);
                            bottomlist.add(bottomlistmap);

                        } else if (type.equals("approval") && !TextUtils.isEmpty(nature)) {
                            //流程列表
                            Map<String, Object> bottomlistmap = new HashMap<>();
                            bottomlistmap.put("next_status", next_status);
                            bottomlistmap.put("title_name", title_name);
                            bottomlistmap.put("user_name", user_name);
                            bottomlistmap.put("user_avatar", user_avatar);
                            bottomlistmap.put("next_body", next_body);
                            bottomlistmap.put("type", type);
                            bottomlistmap.put("reply_id", reply_id);
                            bottomlistmap.put("create_time", create_time);
                            bottomlistmap.put("nature", nature);
                            bottomlistmap.put("file", files);
                            bottomlistmap.put("is_approval", is_approval);
                            bottomlist.add(bottomlistmap);

                        }
                    }

                    // Goes through setAdapter. If the footer already exists, the first branch
                    // leaves it as it is and only swaps in the new adapter.
                    setAdapter();


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, true);

    }

    @Override
    public void onBackPressed() {
        // Uses the default back behaviour, which finishes the activity like the back image does.
        super.onBackPressed();
    }
}
