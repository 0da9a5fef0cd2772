/*
 * Shows a list of task records in a RecyclerView with two row layouts: when is_daichuli is false,
 * position 0 uses the top layout and every other position uses the else layout; when it is true,
 * every row uses the else layout. Each bind fills the text fields, then sets up nested
 * RecyclerViews for pictures, replies and, in else rows, action buttons and sub-tasks parsed from
 * the JSON string returned by getSon(). Voice clips are queued on CallServer's download queue;
 * each finished file is timed with MediaPlayer, wrapped in a Record, and the row's voice grid is
 * rebuilt around the growing list. A tap on an else-row button starts an activity, shows a toast,
 * or posts to a URL built from SharePrefManager, and ResultBack is told to refresh after a post
 * succeeds.
 */
package com.mirito.forbuild.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.ServerError;
import com.yanzhenjie.nohttp.error.StorageReadWriteError;
import com.yanzhenjie.nohttp.error.StorageSpaceNotEnoughError;
import com.yanzhenjie.nohttp.error.TimeoutError;
import com.yanzhenjie.nohttp.error.URLError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.AddFileUrlActivity;
import com.mirito.forbuild.main.DisintegrateTaskActivity;
import com.mirito.forbuild.main.model.ButtonShow;
import com.mirito.forbuild.main.model.ImgVideo;
import com.mirito.forbuild.main.model.Record;
import com.mirito.forbuild.main.model.TaskModel;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.FileUtils;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.PhotoIntent;
import com.mirito.forbuild.main.util.SharePrefManager;
import com.mirito.forbuild.main.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the raw RecyclerView.Adapter, so holders come back untyped and onBindViewHolder casts
 * them to one of the two inner holder classes.
 */
public class TaskDetailsAdapter extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * Indexed directly by adapter position in every bind and click handler; the constructor keeps
     * the caller's reference, and getItemCount reports its size.
     */
    private ArrayList<TaskModel> lists;
    /**
     * View type codes returned by getItemViewType; onCreateViewHolder treats any value other than
     * TYPE_TOP as the else layout.
     */
    private int TYPE_TOP = 1;
    private int TYPE_ELSE = 2;

    /**
     * Set each time a top holder is created; downloadVoiceListener writes finished clips into
     * whichever holder this field holds when a download ends.
     */
    private TaskDetailsMainViewHolder taskDetailsMainViewHolder;
    private TaskReplyAdapter taskReplyAdapter;
    private NewImageAdapter imageAdapter;
    private VoiceNCAdapter voiceNCAdapter;
    private TaskReplyAdapter taskReplyAdapter2;
    private NewImageAdapter imageAdapter2;
    private VoiceNCAdapter voiceNCAdapter2;
    /**
     * Records of the top row, replaced on each top bind and appended to by downloadVoiceListener
     * as files finish.
     */
    ArrayList<Record> mRecords;
    /**
     * Replaced on each else bind; the listener built for that bind keeps its own reference, so a
     * later bind does not redirect earlier downloads.
     */
    ArrayList<Record> mRecords2;
    /**
     * Download requests of the top row; setTypeMain clears it before queueing, so a rebind queues
     * only the current row's clips.
     */
    private List<DownloadRequest> mDownloadRecord = new ArrayList<>();
    private List<DownloadRequest> mDownloadRecorde;
    /**
     * Reassigned on every non-top bind. Voice downloads report to the holder of their own row.
     */
    private TaskDetailsViewHolder taskDetailsViewHolder;
    /**
     * When true, getItemViewType never returns TYPE_TOP, so position 0 gets the else layout like
     * every other row.
     */
    private boolean is_daichuli=false;
    /**
     * Optional; postData checks it for null before calling refresh.
     */
    private ResultBack resultBack;

    public void setResultBack(ResultBack resultBack) {
        this.resultBack = resultBack;
    }

    /**
     * mContext is cast to Activity in ReadData and postData and used to start activities, so it
     * must be an Activity for button taps to work.
     */
    public TaskDetailsAdapter(ArrayList<TaskModel> lists, Context mContext,boolean is_daichuli) {
        this.lists = lists;
        this.mContext = mContext;
        this.is_daichuli=is_daichuli;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with is_daichuli false, positions 0, 1, 2 map to TYPE_TOP, TYPE_ELSE,
        // TYPE_ELSE; with it true all three map to TYPE_ELSE.
        if (position==0&&!is_daichuli){
            return TYPE_TOP;
        }else {
            return TYPE_ELSE;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_TOP){
            // Inflated with a null parent, so the layout_ attributes of the root element are not
            // resolved against the RecyclerView.
            View view = LayoutInflater.from(mContext).inflate(R.layout.task_type_top, null, false);
            taskDetailsMainViewHolder = new TaskDetailsMainViewHolder(view);
            return taskDetailsMainViewHolder;
        }else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.task_type_else, null, false);
            taskDetailsViewHolder = new TaskDetailsViewHolder(view);
            return taskDetailsViewHolder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class rather than on the view type, so a holder always gets
        // the setup method that matches its own fields.
        if (holder instanceof TaskDetailsMainViewHolder){
            TaskDetailsMainViewHolder taskDetailsMainViewHolder1 = (TaskDetailsMainViewHolder) holder;
            setTypeMain(taskDetailsMainViewHolder1,position);
        }else {
            TaskDetailsViewHolder taskDetailsViewHolder1 = (TaskDetailsViewHolder) holder;
            setTypeElse(taskDetailsViewHolder1,position);
        }
    }

    private ButtonShowAdapter buttonShowAdapter;
    /**
     * Builds one else row: text first, then voice downloads, pictures, replies, buttons, and
     * finally the nested sub-task list parsed from JSON.
     */
    private void setTypeElse(TaskDetailsViewHolder taskDetailsViewHolder, final int position) {
        Log.d("", position + "");
        this.taskDetailsViewHolder = taskDetailsViewHolder;
        // Fresh lists for each bind. The row's voice grid starts empty (a recycled holder shows no
        // clips of another row) and its downloads fill only this list and this holder.
        mDownloadRecorde = new ArrayList<>();
        mRecords2 = new ArrayList<>();
        setVoiceData2(taskDetailsViewHolder, mRecords2);
        // Joins the creator's title and name with a full-width space after a fixed prefix.
        taskDetailsViewHolder.text_from.setText("来自：" + lists.get(position).getCreate_user_title() + "　" + lists.get(position).getCreate_user_name());
        taskDetailsViewHolder.text_info.setText(lists.get(position).getBody());
        taskDetailsViewHolder.type_title.setText(lists.get(position).getBody_key());
        taskDetailsViewHolder.title.setText(lists.get(position).getTitle());
        // getEnd_time() must not return null here, because isEmpty() is called on it directly; an
        // empty string hides the deadline line.
        if (lists.get(position).getEnd_time().isEmpty()) {
            taskDetailsViewHolder.end_time.setVisibility(View.GONE);
        } else {
            taskDetailsViewHolder.end_time.setVisibility(View.VISIBLE);
            taskDetailsViewHolder.end_time.setText("计划完成期限：" + lists.get(position).getEnd_time());
        }
        if (lists.get(position).getVoices() != null && lists.get(position).getVoices().size() > 0) {
            // Voices and voice names are read as parallel lists by the same index, so
            // getVoice_names() must have at least as many entries as getVoices().
            for (int i = 0; i < lists.get(position).getVoices().size(); i++) {
                String voiceName = lists.get(position).getVoice_names().get(i);
                // Example: a name of "rec/a1.amr" becomes "a1.amr"; a name of "" or ".." yields
                // null, and because the name itself is not null the clip is skipped; a null name
                // passes on with a null file name.
                String fileName = voiceFileName(voiceName);
                if (voiceName != null && fileName == null) {
                    continue;
                }
                // The file is saved under FileUtils.APP_PATH_ROOT with the name derived above, and
                // the request is only collected here, not yet queued.
                DownloadRequest downloadRequest = NoHttp.createDownloadRequest(lists.get(position).getVoices().get(i), FileUtils.APP_PATH_ROOT, fileName, true, true);
                mDownloadRecorde.add(downloadRequest);
            }
            // The grid is made visible before any file arrives; it shows the empty list set up at
            // the start of the bind until downloads finish.
            taskDetailsViewHolder.voice_view.setVisibility(View.VISIBLE);
            downloadRecord2(taskDetailsViewHolder, mRecords2, position);
        } else {
            taskDetailsViewHolder.voice_view.setVisibility(View.GONE);
        }
        // Pictures, replies and buttons are set per bind, each building a new adapter for this
        // row.
        setPicAdapter2(taskDetailsViewHolder,position);
        setMemberAdapter2(taskDetailsViewHolder,position);
        setButtonShow(taskDetailsViewHolder,position);


        // The sub-task string must be a JSON array; a parse failure anywhere below lands in the
        // catch and hides the nested list.
        String son = lists.get(position).getSon();
        ArrayList<TaskModel> taskModels = new ArrayList<>();
        taskModels.clear();
        try {
            JSONArray jsonArray = new JSONArray(son);
            // An empty array hides the nested list instead of attaching an empty adapter.
            if (jsonArray.length()>0){
                taskDetailsViewHolder.son_recyclerview.setVisibility(View.VISIBLE);
                for (int i = 0; i < jsonArray.length(); i++) {
                    TaskModel taskModel = new TaskModel();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // getString throws JSONException when any of these keys is missing.
                    String title = jsonObject.getString("title");
                    String body = jsonObject.getString("body");
                    String create_user_title = jsonObject.getString("create_user_title");
                    String create_user_name = jsonObject.getString("create_user_name");
                    String body_key = jsonObject.getString("body_key");
                    String file = jsonObject.getString("file");
                    // "file" is parsed again as its own object, and "img" and "voice" as arrays of
                    // their string form. A missing key throws JSONException, which stops parsing
                    // of all sub-tasks and hides son_recyclerview.
                    JSONObject jsonObject2 = new JSONObject(file);
                    String img = jsonObject2.getString("img");
                    String voice = jsonObject2.getString("voice");
                    //图片数组操作
                    JSONArray jsonArray1 = new JSONArray(img);
                    //语音数组操作
                    JSONArray jsonArray2 = new JSONArray(voice);
                    ArrayList<ImgVideo> imgVideos = new ArrayList<>();
                    // Each picture entry becomes an ImgVideo holding its file_path as the picture
                    // URL and an empty local path.
                    for (int j = 0; j < jsonArray1.length(); j++) {
                        JSONObject jsonObject1 = jsonArray1.getJSONObject(j);
                        String file_path = jsonObject1.getString("file_path");
                        ImgVideo imgVideo = new ImgVideo();
                        imgVideo.setPicurl(file_path);
                        imgVideo.setPath("");
                        imgVideos.add(imgVideo);
                    }

                    ArrayList<String> voices = new ArrayList<>();
                    ArrayList<String> voice_names = new ArrayList<>();

                    // Voice path and name go into two lists at the same index, matching the
                    // parallel reads done when a row is bound.
                    for (int j = 0; j < jsonArray2.length(); j++) {
                        JSONObject jsonObject1 = jsonArray2.getJSONObject(j);
                        String file_path = jsonObject1.getString("file_path");
                        String file_name = jsonObject1.getString("file_name");
                        voices.add(file_path);
                        voice_names.add(file_name);
                    }
                    taskModel.setBody_key(body_key);
                    taskModel.setTitle(title);
                    taskModel.setBody(body);
                    taskModel.setCreate_user_name(create_user_name);
                    taskModel.setCreate_user_title(create_user_title);
                    taskModel.setPics(imgVideos);
                    taskModel.setVoices(voices);
                    taskModel.setVoice_names(voice_names);

                    taskModels.add(taskModel);
                }
                // The adapter is attached only after every sub-task parsed; one bad entry leaves
                // no partial list.
                setSonAdapter(taskModels,taskDetailsViewHolder);
            }else {
                taskDetailsViewHolder.son_recyclerview.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            taskDetailsViewHolder.son_recyclerview.setVisibility(View.GONE);
        }
    }

    /**
     * A one-span vertical staggered grid lays the sub-tasks out as a single column; a new adapter
     * replaces the old one on each bind.
     */
    private void setSonAdapter(ArrayList<TaskModel> taskModels, TaskDetailsViewHolder taskDetailsViewHolder) {
        TaskDetailsSonAdapter taskDetailsSonAdapter = new TaskDetailsSonAdapter(taskModels, mContext);
        taskDetailsViewHolder.son_recyclerview.setLayoutManager(new StaggeredGridLayoutManager(1,  StaggeredGridLayoutManager.VERTICAL));
        taskDetailsViewHolder.son_recyclerview.setAdapter(taskDetailsSonAdapter);

    }


    private void setButtonShow(TaskDetailsViewHolder taskDetailsViewHolder,int position) {
        Log.d("",position+"");
        // The task id is handed to the button adapter together with the row's button models.
        buttonShowAdapter = new ButtonShowAdapter(lists.get(position).getTask_buttonShows(), mContext, lists.get(position).getId());
        //按钮数量决定列数
        if (lists.get(position).getTask_buttonShows().size() > 0) {
            if (lists.get(position).getTask_buttonShows().size() == 1) {
                taskDetailsViewHolder.click_view.setLayoutManager(new GridLayoutManager(mContext, 1));

            } else if (lists.get(position).getTask_buttonShows().size() == 2) {
                taskDetailsViewHolder.click_view.setLayoutManager(new GridLayoutManager(mContext, 2));
            } else {
                taskDetailsViewHolder.click_view.setLayoutManager(new GridLayoutManager(mContext, 3));
            }

        }
        taskDetailsViewHolder.click_view.setItemAnimator(new DefaultItemAnimator());
        // Taps on these buttons reach TaskDetailsViewHolder.onItemClick, which the holder
        // registered on click_view when it was built.
        taskDetailsViewHolder.click_view.setAdapter(buttonShowAdapter);
    }


    /**
     * 底部关联人列表适配器
     * @param taskDetailsViewHolder
     * @param position
     */
    private void setMemberAdapter2(TaskDetailsViewHolder taskDetailsViewHolder,int position) {
        // The reply list and its header text_fa are shown together or hidden together.
        if (lists.get(position).getTaskReplies() != null && lists.get(position).getTaskReplies().size() > 0) {
            taskDetailsViewHolder.text_fa.setVisibility(View.VISIBLE);
            taskReplyAdapter2 = new TaskReplyAdapter(lists.get(position).getTaskReplies(), mContext);
            taskDetailsViewHolder.info_recy.setLayoutManager(new LinearLayoutManager(mContext));
            taskDetailsViewHolder.info_recy.setAdapter(taskReplyAdapter2);
            // Called right after setAdapter on a fresh adapter, so the list draws from the current
            // replies.
            taskReplyAdapter2.notifyDataSetChanged();
            taskDetailsViewHolder.info_view.setVisibility(View.VISIBLE);
        } else {
            taskDetailsViewHolder.info_view.setVisibility(View.GONE);
            taskDetailsViewHolder.text_fa.setVisibility(View.GONE);
        }
    }


    /**
     * 问题图片的适配器
     * @param taskDetailsViewHolder
     * @param pos
     */
    private void setPicAdapter2(TaskDetailsViewHolder taskDetailsViewHolder,final int pos) {
        // pic_view and pic_recy are both toggled so the picture block fully collapses when the row
        // has no pictures.
        if (lists.get(pos).getPics() != null && lists.get(pos).getPics().size() > 0) {
            taskDetailsViewHolder.pic_recy.setVisibility(View.VISIBLE);
            taskDetailsViewHolder.pic_view.setVisibility(View.VISIBLE);
            imageAdapter2 = new NewImageAdapter(mContext, lists.get(pos).getPics());
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            taskDetailsViewHolder.pic_recy.setLayoutManager(linearLayoutManager);
            taskDetailsViewHolder.pic_recy.setAdapter(imageAdapter2);
            // pos is captured as final, so a tap opens the viewer on the pictures of the row bound
            // here, starting at the tapped index.
            imageAdapter2.setOnItemClickListener(new NewImageAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    PhotoIntent intent = new PhotoIntent(mContext);
                    intent.setCurrentItem(position);
                    intent.setPhotoPaths(lists.get(pos).getPics());
                    mContext.startActivity(intent);
                }
            });
        } else {
            taskDetailsViewHolder.pic_view.setVisibility(View.GONE);
            taskDetailsViewHolder.pic_recy.setVisibility(View.GONE);
        }
    }

    /**
     * 问题音频的下载
     */
    private void downloadRecord2(TaskDetailsViewHolder holder, ArrayList<Record> records, int position) {
        DownloadListener listener = downloadVoiceListener2(holder, records, position);
        for (int i = 0; i < mDownloadRecorde.size(); i++) {
            // what 区分下载
            CallServer.getDownloadInstance().add(i,mDownloadRecorde.get(i), listener);
        }
    }


    /**
     * 顶部主要信息展示的视图初始化
     * @param taskDetailsMainViewHolder
     * @param pos
     */
    private void setTypeMain(TaskDetailsMainViewHolder taskDetailsMainViewHolder, int pos) {
        // Cleared and not replaced, so downloadRecord always queues from the same list object.
        mDownloadRecord.clear();
        mRecords = new ArrayList<>();
        taskDetailsMainViewHolder.title.setText(lists.get(pos).getTitle());
        // Only the top layout has text_type, which shows the task's status name.
        taskDetailsMainViewHolder.text_type.setText(lists.get(pos).getStatus_name());
        taskDetailsMainViewHolder.text_from.setText("来自：" + lists.get(pos).getCreate_user_title() + "　" + lists.get(pos).getCreate_user_name());
        taskDetailsMainViewHolder.text_info.setText(lists.get(pos).getBody());
        taskDetailsMainViewHolder.type_title.setText(lists.get(pos).getBody_key());

        if (lists.get(pos).getEnd_time().isEmpty()) {
            taskDetailsMainViewHolder.end_time.setVisibility(View.GONE);
        } else {
            taskDetailsMainViewHolder.end_time.setVisibility(View.VISIBLE);
            taskDetailsMainViewHolder.end_time.setText("计划完成期限：" + lists.get(pos).getEnd_time());
        }
        if (lists.get(pos).getVoices() != null && lists.get(pos).getVoices().size() > 0) {
            for (int i = 0; i < lists.get(pos).getVoices().size(); i++) {
                // Same parallel-list read and file-name rule as in else rows: an unusable name
                // skips the clip.
                String voiceName = lists.get(pos).getVoice_names().get(i);
                String fileName = voiceFileName(voiceName);
                if (voiceName != null && fileName == null) {
                    continue;
                }
                DownloadRequest downloadRequest = NoHttp.createDownloadRequest(lists.get(pos).getVoices().get(i), FileUtils.APP_PATH_ROOT, fileName, true, true);
                mDownloadRecord.add(downloadRequest);
            }
            taskDetailsMainViewHolder.voice_view.setVisibility(View.VISIBLE);
            // Queued after the loop so every collected request goes out in one pass.
            downloadRecord(taskDetailsMainViewHolder);
        } else {
            taskDetailsMainViewHolder.voice_view.setVisibility(View.GONE);
        }
        setPicAdapter(taskDetailsMainViewHolder,pos);
        setMemberAdapter(taskDetailsMainViewHolder,pos);
    }

    /**
     * 关联人适配器
     *
     * @param taskDetailsMainViewHolder
     * @param pos
     */
    private void setMemberAdapter(TaskDetailsMainViewHolder taskDetailsMainViewHolder, int pos) {
        if (lists.get(pos).getTaskReplies() != null && lists.get(pos).getTaskReplies().size() > 0) {
            // Same show or hide rule as the else-row version, with text_fa toggled alongside
            // info_view.
            taskReplyAdapter = new TaskReplyAdapter(lists.get(pos).getTaskReplies(), mContext);
            taskDetailsMainViewHolder.info_recy.setLayoutManager(new LinearLayoutManager(mContext));
            taskDetailsMainViewHolder.info_recy.setAdapter(taskReplyAdapter);
            taskReplyAdapter.notifyDataSetChanged();
            taskDetailsMainViewHolder.info_view.setVisibility(View.VISIBLE);
            taskDetailsMainViewHolder.text_fa.setVisibility(View.VISIBLE);
        } else {
            taskDetailsMainViewHolder.info_view.setVisibility(View.GONE);
            taskDetailsMainViewHolder.text_fa.setVisibility(View.GONE);
        }
    }


    /**
     * 问题音频的下载
     */
    private void downloadRecord(TaskDetailsMainViewHolder taskDetailsMainViewHolder) {
        // Every top-row request uses downloadVoiceListener, which appends to mRecords and redraws
        // the holder held in taskDetailsMainViewHolder.
        for (int i = 0; i < mDownloadRecord.size(); i++) {
            // what 区分下载
            CallServer.getDownloadInstance().add(i,mDownloadRecord.get(i), downloadVoiceListener);
        }
    }

    /**
     * 问题图片的适配器
     *
     * @param taskDetailsMainViewHolder
     * @param pos
     */
    private void setPicAdapter(TaskDetailsMainViewHolder taskDetailsMainViewHolder, final int pos) {
        if (lists.get(pos).getPics() != null && lists.get(pos).getPics().size() > 0) {
            taskDetailsMainViewHolder.pic_view.setVisibility(View.VISIBLE);
            // Same picture setup as else rows; the click handler uses the final pos to open the
            // viewer on this row's pictures.
            imageAdapter = new NewImageAdapter(mContext, lists.get(pos).getPics());
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            taskDetailsMainViewHolder.pic_recy.setLayoutManager(linearLayoutManager);
            taskDetailsMainViewHolder.pic_recy.setAdapter(imageAdapter);
            taskDetailsMainViewHolder.pic_recy.setVisibility(View.VISIBLE);
            imageAdapter.setOnItemClickListener(new NewImageAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    PhotoIntent intent = new PhotoIntent(mContext);
                    intent.setCurrentItem(position);
                    intent.setPhotoPaths(lists.get(pos).getPics());
                    mContext.startActivity(intent);
                }
            });
        } else {
            taskDetailsMainViewHolder.pic_view.setVisibility(View.GONE);
            taskDetailsMainViewHolder.pic_recy.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // One row per entry in lists; the top row, when present, is the first entry, not an extra
        // one.
        return lists.size();
    }

    /**
     * Returns the last path segment of name, or null when name is null or that segment is empty,
     * "." or "..". Example: "a/b/c.amr" gives "c.amr", "x/." gives null, "" gives null.
     */
    static String voiceFileName(String name) {
        if (name == null) {
            return null;
        }
        String fileName = new File(name).getName();
        if (fileName.isEmpty() || fileName.equals(".") || fileName.equals("..")) {
            return null;
        }
        return fileName;
    }


    private void ReadData(String id, final int pos, String url1) {
        // The URL is the stored IP, a slash, url1, then the token appended with no separator. The
        // cast to Activity throws if the adapter was built with another kind of Context.
        Request<String> stringRequest = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/" + url1 + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        stringRequest.add("id", id);
        CallServer.getRequestInstance().add((Activity) mContext, 0, stringRequest, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String result = response.get();
                Log.d("", result);
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, false);
    }

    private void postData(String id, final int pos, String url1) {
        // Same URL scheme as ReadData, plus a fixed body text sent along with the task id.
        Request<String> stringRequest = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/" + url1 + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        stringRequest.add("id", id);
        stringRequest.add("body", "请尽快完成任务");
        CallServer.getRequestInstance().add((Activity) mContext, 0, stringRequest, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String result = response.get();
                Log.d("", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Success requires a "code" field equal to "200"; any other code does nothing,
                    // and a missing field or non-JSON body ends in the catch with no message
                    // shown.
                    if (jsonObject.getString("code").equals("200")) {
                        ToastUtil.toast(mContext, "操作成功");
                        // The refresh callback runs only after the success toast, and only if one
                        // was registered.
                        if (resultBack != null) {
                            resultBack.refresh();
                        }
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


    /**
     * Holder for else rows; it is also the click listener for its own button grid, so it resolves
     * taps using its current adapter position.
     */
    public class TaskDetailsViewHolder extends RecyclerView.ViewHolder implements SwipeItemClickListener {


        private TextView title;
        private TextView text_from;
        private TextView text_info;
        private TextView text_fa;
        private TextView type_title;
        private TextView end_time;
        private RecyclerView pic_recy;
        private RecyclerView voice_recy;
        private RecyclerView info_recy;
        private View pic_view;
        private View voice_view;
        private View info_view;
        private SwipeMenuRecyclerView click_view;
        private SwipeMenuRecyclerView son_recyclerview;

        public TaskDetailsViewHolder(View itemView) {
            super(itemView);
            // At construction the holder is not bound yet, so getAdapterPosition() returns
            // RecyclerView.NO_POSITION and the tag holds that value rather than a row index.
            itemView.setTag(getAdapterPosition());
            title = (TextView) itemView.findViewById(R.id.title);
            text_from = (TextView) itemView.findViewById(R.id.text_from);
            text_info = (TextView) itemView.findViewById(R.id.text_info);
            text_fa = (TextView) itemView.findViewById(R.id.text_fa);
            type_title = (TextView) itemView.findViewById(R.id.type_title);
            end_time = (TextView) itemView.findViewById(R.id.end_time);
            pic_recy = (RecyclerView) itemView.findViewById(R.id.pic_recy);
            click_view = (SwipeMenuRecyclerView) itemView.findViewById(R.id.click_view);
            son_recyclerview = (SwipeMenuRecyclerView) itemView.findViewById(R.id.son_recyclerview);
            // Registered once per holder; the listener reads the row from getAdapterPosition at
            // tap time, so it follows rebinding.
            click_view.setSwipeItemClickListener(this);

            voice_recy = (RecyclerView) itemView.findViewById(R.id.voice_recy);
            info_recy = (RecyclerView) itemView.findViewById(R.id.info_recy);
            pic_view = (View) itemView.findViewById(R.id.pic_view);
            voice_view = (View) itemView.findViewById(R.id.voice_view);
            info_view = (View) itemView.findViewById(R.id.info_view);
        }




        @Override
        public void onItemClick(View itemView, int position) {
            if (lists.get(getAdapterPosition()).getTask_buttonShows().size() > 0) {
                String click_url = lists.get(getAdapterPosition()).getTask_buttonShows().get(position).getUrl();//点击url
                String title = lists.get(getAdapterPosition()).getTask_buttonShows().get(position).getTitle();//按钮名称
                int is_click = lists.get(getAdapterPosition()).getTask_buttonShows().get(position).getIs_click();//点击按钮
                int is_look = lists.get(getAdapterPosition()).getTask_buttonShows().get(position).getIs_look();//是查看操作还是其他
                int is_jump = lists.get(getAdapterPosition()).getTask_buttonShows().get(position).getIs_jump();//是跳转页面还是弹窗
                String look_data = lists.get(getAdapterPosition()).getTask_buttonShows().get(position).getLook_data();//查看需要弹的

                String id = lists.get(getAdapterPosition()).getId();//编号id
                // Example: is_click 1, is_jump 1, is_look 1 opens a page; is_click 0, is_look 1
                // shows look_data; is_click 1, is_jump 0 posts; is_click 0, is_look 0 reads;
                // is_click 1, is_jump 1, is_look 0 matches no branch and does nothing.
                if (is_click == 1 && is_jump == 1 && is_look == 1) {
                    //跳转
                    if (title!=null&&(title.equals("分解任务"))){

                        // Passes the model at index 0 of lists as "data" whichever row was tapped,
                        // plus the tapped row's id.
                        Intent intent = new Intent(mContext, DisintegrateTaskActivity.class);
                        intent.putExtra("data", lists.get(0));
                        intent.putExtra("id", id);
                        mContext.startActivity(intent);
                    }else {
                        // Other page buttons open AddFileUrlActivity with the button's URL, its
                        // title and the row id.
                        Intent intent = new Intent(mContext, AddFileUrlActivity.class);
                        intent.putExtra("url", click_url);
                        intent.putExtra("text", title);
                        intent.putExtra("id", id);
                        mContext.startActivity(intent);
                    }
                } else if (is_click == 0 && is_look == 1) {
                    //提示信息
                    ToastUtil.toast(mContext, look_data);
                } else if (is_click == 1 && is_jump == 0) {
                    //post请求 执行操作
                    postData(id, position, click_url);
                } else if (is_click == 0 && is_look == 0) {
                    //单纯地看
                    ReadData(id, position, click_url);
                }
            }
        }
    }

    /**
     * Holder for the top row; it has no click handling and adds text_type and show_leibie to the
     * else-row fields.
     */
    public class TaskDetailsMainViewHolder extends RecyclerView.ViewHolder {


        private TextView title;
        private TextView text_type;
        private TextView text_from;
        private TextView text_info;
        private TextView text_fa;
        private TextView type_title;
        private TextView end_time;
        private RecyclerView pic_recy;
        private RecyclerView voice_recy;
        private RecyclerView info_recy;
        private View pic_view;
        private View voice_view;
        private View info_view;
        private LinearLayout show_leibie;

        public TaskDetailsMainViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            text_type = (TextView) itemView.findViewById(R.id.text_type);
            text_from = (TextView) itemView.findViewById(R.id.text_from);
            text_info = (TextView) itemView.findViewById(R.id.text_info);
            text_fa = (TextView) itemView.findViewById(R.id.text_fa);
            type_title = (TextView) itemView.findViewById(R.id.type_title);
            end_time = (TextView) itemView.findViewById(R.id.end_time);
            pic_recy = (RecyclerView) itemView.findViewById(R.id.pic_recy);
            voice_recy = (RecyclerView) itemView.findViewById(R.id.voice_recy);
            info_recy = (RecyclerView) itemView.findViewById(R.id.info_recy);
            pic_view = (View) itemView.findViewById(R.id.pic_view);
            voice_view = (View) itemView.findViewById(R.id.voice_view);
            info_view = (View) itemView.findViewById(R.id.info_view);
            show_leibie = (LinearLayout) itemView.findViewById(R.id.show_leibie);
        }
    }

    /**
     * Shared by every top-row download; it reports into mRecords and the holder field, not into a
     * holder captured at queue time.
     */
    private DownloadListener downloadVoiceListener = new DownloadListener() {
        @Override
        public void onDownloadError(int what, Exception exception) {
            Logger.e(exception);
            String message = mContext.getString(R.string.download_error);
            String reason;
            if (exception instanceof ServerError) {
                reason = mContext.getString(R.string.download_error_server);
            } else if (exception instanceof NetworkError) {
                reason = mContext.getString(R.string.download_error_network);
            } else if (exception instanceof StorageReadWriteError) {
                reason = mContext.getString(R.string.download_error_storage);
            } else if (exception instanceof StorageSpaceNotEnoughError) {
                reason = mContext.getString(R.string.download_error_space);
            } else if (exception instanceof TimeoutError) {
                reason = mContext.getString(R.string.download_error_timeout);
            } else if (exception instanceof UnKnownHostError) {
                reason = mContext.getString(R.string.download_error_un_know_host);
            } else if (exception instanceof URLError) {
                reason = mContext.getString(R.string.download_error_url);
            } else {
                reason = mContext.getString(R.string.download_error_un);
            }
            // reason is passed as the format argument of the download_error string, formatted in
            // the default locale.
            String content = String.format(Locale.getDefault(), message, reason);
            Toast.makeText(mContext, "" + content, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onStart(int what, boolean isResume, long beforeLength, Headers headers, long allCount) {
        }

        @Override
        public void onProgress(int what, int progress, long fileCount, long speed) {
        }

        @Override
        public void onFinish(int what, String filePath) {
            Log.d("", filePath);
            // prepare() runs synchronously so the duration can be read right away; a failure is
            // only logged and the duration is still read afterwards.
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(filePath);
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Milliseconds are rounded up to whole seconds: 2300 ms gives 2.3 and then 3.
            double duration = mediaPlayer.getDuration() / 1000.0;
            Log.d("ACETEST", "### duration: " + duration);
            int time = (int) Math.ceil(duration);
            mediaPlayer.release();

            Record record = new Record();
            record.setPath(filePath);
            // A duration of zero or less, such as from a file that failed to prepare, is stored as
            // 1 second.
            if (time <= 0) {
                time = 1;
            }
            record.setSecond(time);
            record.setPlayed(false);
            // Records are appended in the order downloads finish, which need not match the request
            // order, and the grid is then rebuilt over the whole list.
            mRecords.add(record);
            setVoiceData(taskDetailsMainViewHolder);
        }

        @Override
        public void onCancel(int what) {
        }
    };


    /**
     * A listener for one non-top row's downloads. Same error mapping as downloadVoiceListener; only
     * the success path differs.
     */
    private DownloadListener downloadVoiceListener2(final TaskDetailsViewHolder holder, final ArrayList<Record> records,
                                                    final int position) {
        // All inputs are final and captured, so each else bind gets a listener tied to its own
        // holder, list and position.
        return new DownloadListener() {
        @Override
        public void onDownloadError(int what, Exception exception) {
            Logger.e(exception);
            String message = mContext.getString(R.string.download_error);
            String reason;
            if (exception instanceof ServerError) {
                reason = mContext.getString(R.string.download_error_server);
            } else if (exception instanceof NetworkError) {
                reason = mContext.getString(R.string.download_error_network);
            } else if (exception instanceof StorageReadWriteError) {
                reason = mContext.getString(R.string.download_error_storage);
            } else if (exception instanceof StorageSpaceNotEnoughError) {
                reason = mContext.getString(R.string.download_error_space);
            } else if (exception instanceof TimeoutError) {
                reason = mContext.getString(R.string.download_error_timeout);
            } else if (exception instanceof UnKnownHostError) {
                reason = mContext.getString(R.string.download_error_un_know_host);
            } else if (exception instanceof URLError) {
                reason = mContext.getString(R.string.download_error_url);
            } else {
                reason = mContext.getString(R.string.download_error_un);
            }
            String content = String.format(Locale.getDefault(), message, reason);
            Toast.makeText(mContext, "" + content, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onStart(int what, boolean isResume, long beforeLength, Headers headers, long allCount) {
        }

        @Override
        public void onProgress(int what, int progress, long fileCount, long speed) {
        }

        // Same as the top-row listener, but each record goes into the list of the row it was made
        // for, shown in that row's holder while the holder still shows that row.
        @Override
        public void onFinish(int what, String filePath) {
            Log.d("", filePath);
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(filePath);
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            double duration = mediaPlayer.getDuration() / 1000.0;
            Log.d("ACETEST", "### duration: " + duration);
            int time = (int) Math.ceil(duration);
            mediaPlayer.release();

            Record record = new Record();
            record.setPath(filePath);
            if (time <= 0) {
                time = 1;
            }
            record.setSecond(time);
            record.setPlayed(false);
            records.add(record);
            // If the holder was rebound to another row in the meantime, for example row 3's holder
            // now showing row 9, the record is kept in the old list but that holder's grid is left
            // alone.
            if (holder.getAdapterPosition() == position) {
                setVoiceData2(holder, records);
            }
        }

        @Override
        public void onCancel(int what) {
        }
        };
    }

    /**
     * A new adapter is built over the row's records on every finished download. Auto-measure lets the
     * three-column grid size itself to its records inside the row.
     */
    private void setVoiceData2(TaskDetailsViewHolder taskDetailsViewHolder1, ArrayList<Record> records) {
        voiceNCAdapter2 = new VoiceNCAdapter(records, mContext, 0);
        GridLayoutManager linearLayoutManager4 = new GridLayoutManager(mContext, 3);
        linearLayoutManager4.setAutoMeasureEnabled(true);
        taskDetailsViewHolder1.voice_recy.setLayoutManager(linearLayoutManager4);
        taskDetailsViewHolder1.voice_recy.setAdapter(voiceNCAdapter2);
    }

    /**
     * Wraps the mRecords field itself, so the grid always shows every record the top-row listener
     * has added since the last top bind.
     */
    private void setVoiceData(TaskDetailsMainViewHolder taskDetailsMainViewHolder) {
        voiceNCAdapter = new VoiceNCAdapter(mRecords, mContext, 0);
        GridLayoutManager linearLayoutManager3 = new GridLayoutManager(mContext, 3);
        linearLayoutManager3.setAutoMeasureEnabled(true);
        taskDetailsMainViewHolder.voice_recy.setLayoutManager(linearLayoutManager3);
        taskDetailsMainViewHolder.voice_recy.setAdapter(voiceNCAdapter);
    }


    /**
     * Implemented by the owner of the adapter and registered through setResultBack; postData calls
     * it after a response whose code is "200".
     */
    public interface ResultBack {
        void refresh();
    }
}
