/*
 * Shows one record and its follow-ups in a RecyclerView: position 0 binds the toplist entry, and
 * each later position binds bottomlist entry position-1, whose "type" value makes it an opinion,
 * approval or reply row. Binding parses the entry's "file" JSON string into picture lists and
 * voice download requests, hands the downloads to CallServer, and sets up nested horizontal
 * adapters. Voice download listeners turn each finished file into a Record with a rounded-up
 * length, then rebuild or refresh the row's clip adapter. Reply rows can approve a reply through a
 * confirmed POST or hand its id to a ClickBack.
 */
package com.mirito.forbuild.main.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialog;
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
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.CameraActivity;
import com.mirito.forbuild.main.model.ImgVideo;
import com.mirito.forbuild.main.model.Record;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.FileUtils;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.PhotoIntent;
import com.mirito.forbuild.main.util.SharePrefManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most row state lives in adapter fields, not in the holders. Each bind method resets the fields
 * it uses and then refills them. Download listeners either read a field when they finish (top row,
 * reply video) or keep the list and holder that were current when their request was queued
 * (opinion, approval and reply voice clips).
 */
public class HomeAdapter extends RecyclerView.Adapter{
    /**
     * Set each time onCreateViewHolder makes a top holder; binding works on the holder passed to
     * onBindViewHolder instead.
     */
    private TopViewHolder topViewHolder;
    /**
     * Assigned by the TopViewHolder constructor, so it is the video image of the most recently
     * created top holder; setTop attaches its click handler to this view.
     */
    private ImageView video_pic;
    private NewImageAdapter tupianAdapter;
    private ClickBack clickBack;
    private OverBack overBack;
    private SVoiceLeftAdapter sleftadapter;
    private YVoiceLeftAdapter yVoiceLeftAdapter;
    /**
     * Assigned by every BottomReplyViewHolder constructor, so it points at the video image of the
     * latest reply holder created, which need not be the one being bound; setBottomReply sets the
     * click handler on it.
     */
    private ImageView bottom_image;
    private RVoiceLeftAdapter rvoiceadapter;
    private BImageAdapter bImageAdapter;
    private VoiceLeftAdapter leftAdapter;
    private LookReplyAdapter mAdapter;

    /**
     * Folder that every voice download is written to, under the root from FileUtils. The file name
     * comes from each clip's "file_name", so clips with the same name in different rows share one
     * file path.
     */
    private static final String APP_PATH_ROOT = FileUtils.getRootPath().getAbsolutePath() + File.separator + "epm";

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; 0 is used for
     * bottom entries whose type matches none of them.
     */
    private int TYPE_TOP = 1;
    private int TYPE_BOTTOM = 2;
    private int TYPE_BOTTOM_R = 3;
    private int TYPE_BOTTOM_Y = 4;
    /**
     * Both lists are kept by reference, so getItemCount and the bind methods see later changes the
     * caller makes to them once the adapter is notified.
     */
    private List<Map<String, Object>> toplist;
    private List<Map<String, Object>> bottomlist;
    private Context mContext;
    /**
     * Picture entries of the top row. setTop clears and refills this list on each bind, and the
     * top picture adapter and its click handler are given it.
     */
    private ArrayList<ImgVideo> tupian_list = new ArrayList<>();
    /**
     * Voice records of the top row; setTop clears it and downloadVoiceListener_top appends to it
     * as each clip finishes.
     */
    ArrayList<Record> mRecords_top = new ArrayList<>();

    private BottomViewHolder bottomViewHolder;
    private BottomYViewHolder bottomYViewHolder;
    private BottomReplyViewHolder bottomReplyViewHolder;
    private List<DownloadRequest> mDownloadRequests_top = new ArrayList<>();
    /**
     * Voice download requests that setTop builds from the top entry's "voice" array and that
     * downloadRecordTop queues.
     */
    private List<DownloadRequest> mDownloadRecord_top = new ArrayList<>();
    /**
     * Local path of the finished top video download. It stays null until downloadListener
     * finishes, and while it is null a click on the top video image queues download() instead of
     * opening a player.
     */
    private String download_videopath = null;
    /**
     * One map per user in the top entry's "user" JSON array, with keys status, title_name, name,
     * user_avatar and id; it feeds LookReplyAdapter and decides the reply button label.
     */
    private List<Map<String, Object>> zhenggailist = new ArrayList<>();
    /**
     * Voice records of the opinion, reply and approval rows. Each bind replaces the field with a
     * new list, and the listener factories take the list current at queue time, so clips of an
     * earlier row keep going to that row's list.
     */
    ArrayList<Record> mRecords_bottom_s;
    ArrayList<Record> mRecords_bottom_r;
    ArrayList<Record> mRecords_bottom_y;
    /**
     * Request lists rebuilt per bind: opinion voices here, then reply videos, reply voices and
     * approval voices below. Each list is cleared at the start of its bind, before the new
     * requests are added.
     */
    private List<DownloadRequest> mDownloadRecord_bottom = new ArrayList<>();
    /**
     * Category string from the caller. "全部" allows the top row's reply button, and "安全" or "质量"
     * allow the approve and reject controls on reply rows; both also need the matching stored role
     * and showButton.
     */
    private String value;
    private List<DownloadRequest> mDownloadRequests_bottom_video = new ArrayList<>();
    private List<DownloadRequest> mDownloadRecord_bottom_voice = new ArrayList<>();
    /**
     * Path of the finished reply video download, one value shared by all reply rows; the reply
     * video image opens it once it is set.
     */
    private String videopath_bottom;
    private List<DownloadRequest> mDownloadRecord_bottom_yuan = new ArrayList<>();
    private ArrayList<ImgVideo> tupianb_list;
    /**
     * Switch from the caller that must be true for the top reply button and the reply approve and
     * reject controls to appear.
     */
    private boolean showButton;

    /**
     * Receives the reply_id of a reply row when its bt_no button, or its bohui_layout labelled 驳回,
     * is clicked.
     */
    public interface ClickBack {
        void clickback(String id);
    }
    /**
     * Called after the server answers an approval with code "200".
     */
    public interface OverBack {
        void overback();
    }
    /**
     * Only stores its arguments; nothing is copied or parsed here, since all parsing happens while
     * binding.
     */
    public HomeAdapter(Context context, List<Map<String, Object>> toplist, List<Map<String, Object>> bottomlist, String value,boolean showButton) {
        mContext = context;
        this.toplist = toplist;
        this.bottomlist = bottomlist;
        this.value=value;
        this.showButton=showButton;
    }

    @Override
    public int getItemViewType(int position) {

        // position 0 is the top item; the rest map onto bottomlist
        if (position == 0) {
            return TYPE_TOP;
        } else {
            // The entry at position-1 decides the type: "opinion" gives TYPE_BOTTOM, "approval"
            // gives TYPE_BOTTOM_Y and "reply" gives TYPE_BOTTOM_R. For example, with bottomlist
            // [opinion, reply], position 2 reads index 1 and returns TYPE_BOTTOM_R (3).
            // String.valueOf turns a missing "type" into "null", which matches none of them.
            if (bottomlist.size() > 0 && String.valueOf(bottomlist.get(position - 1).get("type")).equals("opinion")) {
                return TYPE_BOTTOM;
            } else if (bottomlist.size() > 0 && String.valueOf(bottomlist.get(position - 1).get("type")).equals("approval")) {
                return TYPE_BOTTOM_Y;
            } else if (bottomlist.size() > 0 && String.valueOf(bottomlist.get(position - 1).get("type")).equals("reply")) {
                return TYPE_BOTTOM_R;
            } else {
                // Any other type value, including a missing one, ends up here as 0.
                return 0;
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_TOP) {
            // Inflating with a null parent means the root view's layout_ attributes from the XML
            // are not applied to the row.
            View inflate = LayoutInflater.from(mContext).inflate
                    (R.layout.home_top_item, null);
            // Each branch also records the new holder in a field, but RecyclerView binds the
            // holder that is returned.
            topViewHolder = new TopViewHolder(inflate);
            return topViewHolder;
        } else if (viewType == TYPE_BOTTOM) {
            View inflate = LayoutInflater.from(mContext).inflate
                    (R.layout.home_bottom_item, null);
            bottomViewHolder = new BottomViewHolder(inflate);
            return bottomViewHolder;
        } else if (viewType == TYPE_BOTTOM_Y) {
            View inflate = LayoutInflater.from(mContext).inflate
                    (R.layout.home_bottom_y_item, null);
            bottomYViewHolder = new BottomYViewHolder(inflate);
            return bottomYViewHolder;
        } else if (viewType == TYPE_BOTTOM_R) {
            View inflate = LayoutInflater.from(mContext).inflate
                    (R.layout.home_bottom_reply_item, null);
            bottomReplyViewHolder = new BottomReplyViewHolder(inflate);
            return bottomReplyViewHolder;
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Log.d("",position+"");
        Log.d("","aaa");
        // Dispatch goes by holder class, and each branch runs only when its source list is
        // non-empty; with an empty toplist the top holder is not bound at all.
        if(holder instanceof  TopViewHolder && toplist.size()!=0){
            setTop((TopViewHolder)holder,position);
        }else if(holder instanceof  BottomViewHolder && bottomlist.size()!=0){
            setBottom((BottomViewHolder)holder,position);
        }else if(holder instanceof  BottomYViewHolder && bottomlist.size()!=0){
            setBottomY((BottomYViewHolder)holder,position);
        }else if(holder instanceof  BottomReplyViewHolder && bottomlist.size()!=0){
            setBottomReply((BottomReplyViewHolder)holder,position);
        }
    }

    /**
     * Binds an approval row: the header text, the approval text, and the row's voice clips, which
     * are downloaded and listed in huifu_file_recyclerview as they finish.
     */
    private void setBottomY(BottomYViewHolder holder, int position) {
        bottomYViewHolder=holder;
        // A new list per bind, so the listeners that downloadRecordBottomY creates for this row
        // keep appending to this list even after another approval row is bound.
        mRecords_bottom_y=new ArrayList<>();
        // Clearing leaves only the current row's requests, so downloadRecordBottomY queues just
        // this row's clips.
        mDownloadRecord_bottom_yuan.clear();

        // Every value is cast from Object to String, so a non-String value under any of these keys
        // throws ClassCastException.
        String file=(String) bottomlist.get(position-1).get("file");
        String status=(String) bottomlist.get(position-1).get("status");
        String title_name=(String) bottomlist.get(position-1).get("title_name");
        String user_name=(String) bottomlist.get(position-1).get("user_name");
        String user_avatar=(String) bottomlist.get(position-1).get("user_avatar");
        String body=(String) bottomlist.get(position-1).get("next_body");
        Log.d("", (String) bottomlist.get(position-1).get("type"));
        Log.d("", bottomlist + "");
        String reply_id=(String) bottomlist.get(position-1).get("reply_id");
        String create_time=(String) bottomlist.get(position-1).get("create_time");
        String nature=(String) bottomlist.get(position-1).get("nature");
        // The header reads 来自 + title_name + ":" + user_name, and create_time goes into
        // bt_safe_type; a null name shows as "null" through string concatenation.
        bottomYViewHolder.text_from.setText("来自"+title_name+":"+user_name);
        bottomYViewHolder.text_type.setText("整改要求");
        bottomYViewHolder.bt_safe_type.setText(create_time);
        try {
            // A "file" value that is null or not a JSON object throws JSONException here, and the
            // catch below leaves the voice list of this row unset.
            JSONObject jsonObject = new JSONObject(file);
            // "nature" is shown when it is non-empty; otherwise the entry's "next_body" is shown.
            // setBottom, by contrast, shows "nature" with no fallback.
            if(!TextUtils.isEmpty(nature)){
                bottomYViewHolder.text_yijian.setText(nature);
            }else{
                bottomYViewHolder.text_yijian.setText(body);
            }
            // getString throws when "voice" is missing, and the JSONArray constructor throws when
            // its text is not an array; either way the catch ends the bind.
            String voice = jsonObject.getString("voice");
            JSONArray jsonArray_voice = new JSONArray(voice);
            for (int j = 0; j < jsonArray_voice.length(); j++) {
                JSONObject obj_voice = jsonArray_voice.getJSONObject(j);
                String file_title_path = obj_voice.getString("file_path");
                String name = obj_voice.getString("file_name");
                // Each clip becomes a download into APP_PATH_ROOT under its "file_name"; a clip
                // lacking "file_path" or "file_name" throws and stops the loop.
                DownloadRequest voice_request = NoHttp.createDownloadRequest(file_title_path, APP_PATH_ROOT, name, true, true);
                mDownloadRecord_bottom_yuan.add(voice_request);
            }

            // When there are clips, the row's adapter is attached only once a download finishes.
            // When there are none, an adapter over the empty list is attached right away,
            // replacing whatever a recycled holder showed before.
            if (jsonArray_voice.length() > 0) {
                downloadRecordBottomY();
            } else {
                mRecords_bottom_y.clear();

                setVoiceDataBottomY(bottomYViewHolder, mRecords_bottom_y);
            }
            Log.d("", mRecords_bottom_s + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues every request of the current approval row with its list index as the what code. Each
     * call to downloadVoiceListener_bottom_y creates a new listener tied to the row's list and
     * holder as they are at this moment.
     */
    private void downloadRecordBottomY() {
        for (int i = 0; i < mDownloadRecord_bottom_yuan.size(); i++) {
            DownloadRequest request = mDownloadRecord_bottom_yuan.get(i);
            CallServer.getDownloadInstance().add(
                    i,
                    request,
                    downloadVoiceListener_bottom_y(mRecords_bottom_y, bottomYViewHolder));
        }
    }

    /**
     * Binds a reply row. It shows the approve and reject controls according to roles and
     * next_status and wires their clicks, then fills the reply text, avatar, picture list and
     * voice clips from the entry's "file" JSON.
     */
    private void setBottomReply(BottomReplyViewHolder holder, int position) {
        bottomReplyViewHolder=holder;
        // Resets the per-row lists before parsing. tupianb_list and mRecords_bottom_r are replaced
        // by new lists, so adapters and listeners of earlier rows keep their own.
        mDownloadRequests_bottom_video.clear();
        mDownloadRecord_bottom_voice.clear();
        tupianb_list=new ArrayList<>();
        mRecords_bottom_r=new ArrayList<>();
        Log.d("", position+"");
        String file=(String) bottomlist.get(position-1).get("file");
        String next_status=(String) bottomlist.get(position-1).get("next_status");
        String title_name=(String) bottomlist.get(position-1).get("title_name");
        String user_name=(String) bottomlist.get(position-1).get("user_name");
        String user_avatar=(String) bottomlist.get(position-1).get("user_avatar");
        String body=(String) bottomlist.get(position-1).get("next_body");
        Log.d("", (String) bottomlist.get(position-1).get("type"));
        Log.d("", bottomlist + "");
        String reply_id=(String) bottomlist.get(position-1).get("reply_id");
        Log.d("", reply_id);
        String create_time=(String) bottomlist.get(position-1).get("create_time");
        String nature=(String) bottomlist.get(position-1).get("nature");
        // The controls can appear only when value is "安全" or "质量"; any other value hides both
        // layouts below.
        if(value.equals("安全")||value.equals("质量")){
            // The stored roles string is parsed as a JSON object and only its keys are checked.
            // When it is null or empty, this branch sets neither layout, so both keep the
            // visibility from the holder's previous bind.
            if(SharePrefManager.instance().getRoles()!=null&&!SharePrefManager.instance().getRoles().equals("")){
                try {
                    JSONObject jsonobject=new JSONObject(SharePrefManager.instance().getRoles());
                    Log.d("",jsonobject+"");
                    // This needs the "审批检查" role key and showButton. next_status then picks the
                    // layout: "0" shows the approve and reject buttons, "2" shows the 已驳回 label,
                    // and "1", null or any other value hides both.
                    if(jsonobject.has("审批检查")&&showButton){
                        if(next_status!=null&&next_status.equals("2")){
                            holder.if_show_layout.setVisibility(View.GONE);
                            holder.bohui_layout.setVisibility(View.VISIBLE);
                            holder.bohui_text.setText("已驳回");
                        }else if(next_status!=null&&next_status.equals("1")){
                            holder.if_show_layout.setVisibility(View.GONE);
                            holder.bohui_layout.setVisibility(View.GONE);
                            // The label is set to 驳回 even though the layout is hidden; it is the
                            // only text that lets a bohui_layout click reach the callback.
                            holder.bohui_text.setText("驳回");
                        }else if(next_status!=null&&next_status.equals("0")){
                            holder.if_show_layout.setVisibility(View.VISIBLE);
                            holder.bohui_layout.setVisibility(View.GONE);
                        }else{
                            holder.if_show_layout.setVisibility(View.GONE);
                            holder.bohui_layout.setVisibility(View.GONE);
                        }
                    }else{
                        holder.if_show_layout.setVisibility(View.GONE);
                        holder.bohui_layout.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else{
            holder.if_show_layout.setVisibility(View.GONE);
            holder.bohui_layout.setVisibility(View.GONE);
        }
        holder.text_from.setText("来自"+title_name+":"+user_name);
        holder.text_type.setText("整改回复");
        holder.bt_safe_type.setText(create_time);

        // Approval goes through a confirmation dialog first; the POST is sent only from the
        // dialog's positive button.
        holder.bt_over.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowDialog(reply_id);
            }
        });
        // Forwards reply_id only when the label reads 驳回, so a row labelled 已驳回 ignores clicks.
        holder.bohui_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(holder.bohui_text.getText().equals("驳回")){
                    if(clickBack!=null){
                        clickBack.clickback(reply_id);
                    }
                }
            }
        });
        // Hands reply_id to the ClickBack; nothing happens if no callback was registered.
        holder.bt_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickBack!=null){
                    clickBack.clickback(reply_id);
                }
            }
        });
        // The reply section is made visible only after "file" parses, so a bad "file" value leaves
        // the header and click handlers bound but the reply block as the holder last had it.
        try {
            JSONObject jsonObject = new JSONObject(file);
                holder.show_huifu_layout.setVisibility(View.VISIBLE);
                // Glide loads the avatar asynchronously into the holder's image view.
                Glide.with(mContext).load(user_avatar).into(holder.user_pic);
                // The reply body, taken from the entry's "next_body", goes into both text_info and
                // text_shuoming.
                holder.text_info.setText(body);
                holder.user_name.setText(user_name);
                holder.text_time.setText(create_time);
                holder.text_shuoming.setText(body);
            // Each "img" element must carry "file_path" and "file_name", or getString throws and
            // the rest of the bind is skipped.
            String img = jsonObject.getString("img");
            JSONArray jsonArray = new JSONArray(img);
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject obj = jsonArray.getJSONObject(i);
                String file_path = obj.getString("file_path");
                String name = obj.getString("file_name");
                // An element that has "img_path" is stored with img_path as its picture and
                // file_path as its path. Without it, file_path is the picture and the path is
                // empty. In both cases the element is added to the list the photo viewer receives.
                boolean isImgVideo = obj.has("img_path");
                ImgVideo imgVideo=new ImgVideo();
                if(isImgVideo){
                    imgVideo.setPicurl(obj.getString("img_path"));
                    imgVideo.setPath(file_path);
                    tupianb_list.add(imgVideo);
                }else{
                    imgVideo.setPicurl(file_path);
                    imgVideo.setPath("");
                    tupianb_list.add(imgVideo);
                }
            }

            // Pictures are bound before the voice array is parsed, so a bad "voice" value still
            // leaves the pictures shown.
            setBottomPic(holder, tupianb_list);
            String voice = jsonObject.getString("voice");
            JSONArray jsonArray_voice = new JSONArray(voice);
            for (int j = 0; j < jsonArray_voice.length(); j++) {
                JSONObject obj_voice = jsonArray_voice.getJSONObject(j);
                String file_title_path = obj_voice.getString("file_path");
                String name = obj_voice.getString("file_name");
                DownloadRequest voice_request = NoHttp.createDownloadRequest(file_title_path, APP_PATH_ROOT, name, true, true);
                mDownloadRecord_bottom_voice.add(voice_request);
            }

            // Same choice as the approval row: queue downloads when there are clips, otherwise
            // attach an adapter over the empty list at once.
            if (jsonArray_voice.length() > 0) {
                downloadRecordBottomR();
            } else {
                mRecords_bottom_r.clear();

                setVoiceDataBottomR(bottomReplyViewHolder, mRecords_bottom_r);
            }
            // The handler goes on bottom_image, the video image of the latest reply holder
            // created. It opens videopath_bottom once a video has finished downloading, and
            // otherwise calls downloadBottom.
            bottom_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videopath_bottom != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The file is shared as a FileProvider content URI, and the read grant
                        // below lets the receiving player open it.
                        Uri data = FileProvider.getUriForFile(mContext, "com.epm.fileprovider", new File(videopath_bottom));
                        intent.setDataAndType(data, "video/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        try {
                            mContext.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(mContext, "你的手机没有预览视频程序", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        downloadBottom();
                    }
                }
            });
                // The video block is hidden on every reply bind whose "file" value parses.
                holder.show_video_layout.setVisibility(View.GONE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation before approving. Cancel only dismisses the dialog; confirm dismisses
     * it and then calls Over with the same reply_id.
     */
    private void ShowDialog(String reply_id) {
        final EasyAlertDialog alertDialog=new EasyAlertDialog(mContext);
        alertDialog.setMessage("是否将该整改设置为通过？");
        alertDialog.setMessageTextSize(18f);
        alertDialog.addNegativeButton("取消",-99999999, -1e8f, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.addPositiveButton("确定",-99999999, -1e8f, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Over(reply_id);
            }
        });
        alertDialog.show();
    }

    /**
     * Posts the approval for reply_id to the stored server address, with the stored token in the
     * query and code "1". The "code" in the response picks the toast: "200" also calls overBack,
     * "418" reports 已审批, and anything else reports failure.
     */
    private void Over(String reply_id) {
        final Request<String> request = NoHttp.createStringRequest(
                SharePrefManager.instance().getIp() + "/api/inspect/approval?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        request.add("id", reply_id);
        request.add("code", "1");
        // mContext is cast to Activity here, so approval works only when the adapter was built
        // with an Activity context.
        CallServer.getRequestInstance().add(
                (Activity) mContext,
                0,
                request,
                new HttpListener<String>() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        String result = response.get();
                        Log.d("", result);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(result);
                            String code = jsonObject.getString("code");
                            // A body that is not valid JSON or lacks "code" throws into the catch
                            // below and shows no toast at all.
                            if (code.equals("200")) {
                                Toast.makeText(mContext, "提交成功", Toast.LENGTH_SHORT).show();
                                if(overBack!=null){
                                    overBack.overback();
                                }
                            } else if(code.equals("418")){
                                Toast.makeText(mContext,"已审批",Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(mContext, "提交失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                        // A failed request always shows the failure toast; the response body is
                        // only logged.
                        String result = response.get();
                        Log.d("", "" + result);
                        Toast.makeText(mContext, "提交失败", Toast.LENGTH_SHORT).show();
                    }
                },
                false,
                true
        );
    }

    /**
     * Binds an opinion row: the header text, the "nature" text and the row's voice clips in
     * jijian_file_recyclerview, using the same download flow as the approval row.
     */
    private void setBottom(BottomViewHolder holder, int position) {
        bottomViewHolder=holder;
        mDownloadRecord_bottom.clear();
        Log.d("", position+"");
        mRecords_bottom_s=new ArrayList<>();
        // Unlike the approval and reply rows, this row reads its body from "body", not
        // "next_body".
        String file=(String) bottomlist.get(position-1).get("file");
        String status=(String) bottomlist.get(position-1).get("status");
        String title_name=(String) bottomlist.get(position-1).get("title_name");
        String user_name=(String) bottomlist.get(position-1).get("user_name");
        String user_avatar=(String) bottomlist.get(position-1).get("user_avatar");
        String body=(String) bottomlist.get(position-1).get("body");
        Log.d("", (String) bottomlist.get(position-1).get("type"));
        Log.d("", bottomlist + "");
        String reply_id=(String) bottomlist.get(position-1).get("reply_id");
        String create_time=(String) bottomlist.get(position-1).get("create_time");
        String nature=(String) bottomlist.get(position-1).get("nature");
        holder.text_from.setText("来自"+title_name+":"+user_name);
        holder.text_type.setText("整改要求");
        holder.bt_safe_type.setText(create_time);
        try {
            JSONObject jsonObject = new JSONObject(file);
            holder.shangji_layout.setVisibility(View.VISIBLE);
            // Shows "nature" as is, even when it is empty or null; there is no fallback to the
            // body here.
            holder.text_yijian.setText(nature);
            String voice = jsonObject.getString("voice");
            JSONArray jsonArray_voice = new JSONArray(voice);
            for (int j = 0; j < jsonArray_voice.length(); j++) {
                JSONObject obj_voice = jsonArray_voice.getJSONObject(j);
                String file_title_path = obj_voice.getString("file_path");
                String name = obj_voice.getString("file_name");
                DownloadRequest voice_request = NoHttp.createDownloadRequest(file_title_path, APP_PATH_ROOT, name, true, true);
                mDownloadRecord_bottom.add(voice_request);
            }

            // Clips are queued for download, or an adapter over the empty list is attached at
            // once.
            if (jsonArray_voice.length() > 0) {
                downloadRecordBottom();
            } else {
                mRecords_bottom_s.clear();
                setVoiceDataBottomS(bottomViewHolder, mRecords_bottom_s);
            }
            Log.d("", mRecords_bottom_s + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues every reply video request with downloadListener_bottom_video, whose finish stores the
     * path in videopath_bottom for the next click. mDownloadRequests_bottom_video is cleared on
     * each reply bind.
     */
    private void downloadBottom() {
        for (int i = 0; i < mDownloadRequests_bottom_video.size(); i++) {
            DownloadRequest request = mDownloadRequests_bottom_video.get(i);
            CallServer.getDownloadInstance().add(
                    i,
                    request,
                    downloadListener_bottom_video);
        }
    }

    /**
     * A new adapter is created on every call, over the row's clips.
     */
    private void setVoiceDataBottomR(BottomReplyViewHolder holder, ArrayList<Record> records) {
        rvoiceadapter = new RVoiceLeftAdapter(records, mContext);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, OrientationHelper.HORIZONTAL, false);
        holder.voice_recy.setLayoutManager(layoutManager);
        holder.voice_recy.setAdapter(rvoiceadapter);
    }

    /**
     * Queues the current reply row's voice requests; each request gets its own listener holding
     * this row's record list and holder.
     */
    private void downloadRecordBottomR() {
        for (int i = 0; i < mDownloadRecord_bottom_voice.size(); i++) {
            DownloadRequest request = mDownloadRecord_bottom_voice.get(i);
            CallServer.getDownloadInstance().add(
                    i,
                    request,
                    downloadVoiceListener_bottom_r(mRecords_bottom_r, bottomReplyViewHolder));
        }
    }

    /**
     * Attaches a picture adapter over the reply's list. The click handler captures that same list,
     * so tapping a picture in an earlier row opens that row's pictures at the tapped position.
     */
    private void setBottomPic(BottomReplyViewHolder holder, final ArrayList<ImgVideo> tupianb_list) {
        bImageAdapter = new BImageAdapter(tupianb_list, mContext);
        Log.d("", tupianb_list + "");
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, OrientationHelper.HORIZONTAL, false);
        holder.pic_recy.setLayoutManager(layoutManager);
        holder.pic_recy.setAdapter(bImageAdapter);
        bImageAdapter.setOnItemClickListener(new BImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                PhotoIntent photoIntent = new PhotoIntent(mContext);
                photoIntent.setCurrentItem(position);
                photoIntent.setPhotoPaths(tupianb_list);
                mContext.startActivity(photoIntent);
            }
        });
    }

    /**
     * A new adapter is created on every call, over the row's clips.
     */
    private void setVoiceDataBottomS(BottomViewHolder holder, ArrayList<Record> records) {
        sleftadapter = new SVoiceLeftAdapter(records, mContext);
        Log.d("", records + "");
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, OrientationHelper.HORIZONTAL, false);
        holder.jijian_file_recyclerview.setLayoutManager(layoutManager);
        holder.jijian_file_recyclerview.setAdapter(sleftadapter);
    }

    /**
     * Queues the opinion row's voice requests, each with a listener tied to the current
     * mRecords_bottom_s and bottomViewHolder.
     */
    private void downloadRecordBottom() {
        for (int i = 0; i < mDownloadRecord_bottom.size(); i++) {
            DownloadRequest request = mDownloadRecord_bottom.get(i);
            CallServer.getDownloadInstance().add(
                    i,
                    request,
                    downloadVoiceListener_bottom(mRecords_bottom_s, bottomViewHolder));
        }
    }

    /**
     * Binds the top record: title, deadline, creator, body, pictures, voice clips, the list of
     * replying users and the reply button. The shared top lists are cleared first so that a rebind
     * does not append to the previous bind's data.
     */
    private void setTop(TopViewHolder holder, final int position) {
        mDownloadRequests_top.clear();
        mDownloadRecord_top.clear();
        tupian_list.clear();
        mRecords_top.clear();
        zhenggailist.clear();
        // Every key is read from toplist at the given position, which is always 0 because only
        // position 0 gets a top holder.
        String file=(String) toplist.get(position).get("file");
        String status=(String) toplist.get(position).get("status");
        String user=(String) toplist.get(position).get("user");
        String title=(String) toplist.get(position).get("title");
        String time=(String) toplist.get(position).get("time");
        holder.text_type.setText(title);
        // The deadline is shown after the 截止回复日期: label; a missing "time" shows "null".
        holder.end_time.setText("截止回复日期:"+time);
        String body=(String) toplist.get(position).get("body");
        String create_user_name=(String) toplist.get(position).get("create_user_name");
        String create_user_title=(String) toplist.get(position).get("create_user_title");
        holder.text_from.setText("来自"+create_user_title+":"+create_user_name);
        // Only a null body hides the text block; an empty string still shows it.
        if (body != null) {
            holder.if_show_wenzi.setVisibility(View.VISIBLE);
        } else {
            holder.if_show_wenzi.setVisibility(View.GONE);
        }
        holder.text_info.setText(body);

        try {
            // "file" must be a JSON object with "img", "voice" and "file" keys. A missing key
            // throws before any list is bound, and nothing after that point is set.
            JSONObject jsonObject = new JSONObject(file);
            String img = jsonObject.getString("img");

            String voice = jsonObject.getString("voice");

            String filedata = jsonObject.getString("file");
             // "user" is a separate JSON array string of replying users. Each element needs all
             // five keys, or the parse stops here and no picture, voice or user list is bound.
             JSONArray jsonArray3=new JSONArray(user);
            for(int i=0;i<jsonArray3.length();i++){
                JSONObject object5=jsonArray3.getJSONObject(i);
                String user_name=object5.getString("user_name");
                String user_id=object5.getString("user_id");
                String user_avatar=object5.getString("user_avatar");
                String reply_status=object5.getString("reply_status");
                String user_title=object5.getString("user_title");
                Map<String,Object> map=new HashMap<>();
                map.put("status",reply_status);
                map.put("title_name",user_title);
                map.put("name",user_name);
                map.put("user_avatar",user_avatar);
                map.put("id",user_id);
                zhenggailist.add(map);
            }
            // Hidden by default. It is shown only when the roles contain "创建回复", value is "全部" and
            // showButton is set, so empty roles also keep it hidden.
            holder.reply.setVisibility(View.GONE);
            if(SharePrefManager.instance().getRoles()!=null&&!SharePrefManager.instance().getRoles().equals("")){
                JSONObject roleobject=new JSONObject(SharePrefManager.instance().getRoles());
                if(roleobject.has("创建回复")){
                    if(value!=null&&value.equals("全部")&&showButton){
                        holder.reply.setVisibility(View.VISIBLE);
                        if(zhenggailist!=null&&zhenggailist.size()>0){
                            // The logged-in user's own entry decides the label: "1" shows 已通过,
                            // "0" shows 待审核, and anything else shows 回复. A user entry without
                            // "status" would throw here.
                            Map<String,Object> own=zhenggailist.get(0);
                            // If no entry's id equals the stored user id, the first entry decides
                            // the label; if several match, the last one does.
                            for(Map<String,Object> entry:zhenggailist){
                                if(SharePrefManager.instance().getId().equals(entry.get("id"))){
                                    own=entry;
                                }
                            }
                            if(own.get("status").equals("1")){
                                holder.reply.setText("已通过");
                            }else if(own.get("status").equals("0")){
                                holder.reply.setText("待审核");
                            }else{
                                holder.reply.setText("回复");
                            }
                        }
                    }else{
                        holder.reply.setVisibility(View.GONE);
                    }
                }
            }
            // Only the 回复 label opens CameraActivity, so 已通过 and 待审核 leave the button inert.
            // FLAG_ACTIVITY_NEW_TASK lets the start work from a non-Activity context.
            holder.reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(String.valueOf(holder.reply.getText()).equals("回复")){
                        Intent intent1=new Intent(mContext,CameraActivity.class);
                        intent1.putExtra("text","回复");
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent1);
                    }
                }
            });
            // Same picture rule as the reply rows: when "img_path" is present, it supplies the
            // picture and file_path supplies the path.
            JSONArray jsonArray = new JSONArray(img);
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject obj = jsonArray.getJSONObject(i);
                String file_path = obj.getString("file_path");
                String name = obj.getString("file_name");
                boolean isImgVideo = obj.has("img_path");
                ImgVideo imgVideo=new ImgVideo();
                if(isImgVideo){
                    imgVideo.setPicurl(obj.getString("img_path"));
                    imgVideo.setPath(file_path);
                    tupian_list.add(imgVideo);
                }else{
                    imgVideo.setPicurl(file_path);
                    imgVideo.setPath("");
                    tupian_list.add(imgVideo);
                }
            }

                // Voice elements need "file_path" and "file_name"; each becomes a download into
                // APP_PATH_ROOT.
                JSONArray jsonArray_voice = new JSONArray(voice);
            for (int j = 0; j < jsonArray_voice.length(); j++) {
                JSONObject obj_voice = jsonArray_voice.getJSONObject(j);
                String file_title_path = obj_voice.getString("file_path");
                String name = obj_voice.getString("file_name");
                DownloadRequest voice_request = NoHttp.createDownloadRequest(file_title_path, APP_PATH_ROOT, name, true, true);
                mDownloadRecord_top.add(voice_request);
            }
            // Section visibility follows the counts: pictures and voices show only when their
            // arrays are non-empty, and the video section is always hidden.
            if (jsonArray.length() > 0) {
                holder.if_show_pic.setVisibility(View.VISIBLE);
            } else {
                holder.if_show_pic.setVisibility(View.GONE);
            }
            if (jsonArray_voice.length() > 0) {
                holder.if_show_voice.setVisibility(View.VISIBLE);
            } else {
                holder.if_show_voice.setVisibility(View.GONE);
            }
            holder.if_show_video.setVisibility(View.GONE);
            setTopPic(holder, tupian_list);
            // Downloads are queued before setVoiceDataTop creates leftAdapter, and
            // downloadVoiceListener_top calls leftAdapter when a clip finishes, so leftAdapter
            // must exist by the time the first clip completes.
            downloadRecordTop();
            setVoiceDataTop(holder);
            setZhengGaiAdapter(holder);
            // The handler goes on video_pic, the image of the latest top holder created. It opens
            // download_videopath, or calls download() when no video has finished yet.
            video_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (download_videopath != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri data = FileProvider.getUriForFile(mContext, "com.epm.fileprovider", new File(download_videopath));
                        intent.setDataAndType(data, "video/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        try {
                            mContext.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(mContext, "你的手机没有预览视频程序", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        download();
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists every replying user from zhenggailist vertically in the SwipeMenuRecyclerView.
     */
    private void setZhengGaiAdapter(TopViewHolder holder) {
        mAdapter=new LookReplyAdapter(zhenggailist,mContext);
        LinearLayoutManager layoutManager=new LinearLayoutManager(mContext);
        holder.zhenggai_recyclerview.setLayoutManager(layoutManager);
        holder.zhenggai_recyclerview.setAdapter(mAdapter);
    }

    /**
     * leftAdapter is built over mRecords_top; downloadVoiceListener_top keeps appending to that
     * list and then notifies leftAdapter.
     */
    private void setVoiceDataTop(TopViewHolder holder) {
        leftAdapter = new VoiceLeftAdapter(mRecords_top, mContext);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, OrientationHelper.HORIZONTAL, false);
        holder.voice_recy.setLayoutManager(layoutManager);
        holder.voice_recy.setAdapter(leftAdapter);
    }

    /**
     * Queues the top voice requests with one shared listener. Unlike the bottom rows, that
     * listener reads the mRecords_top and leftAdapter fields at the moment a clip finishes.
     */
    private void downloadRecordTop() {
        for (int i = 0; i < mDownloadRecord_top.size(); i++) {
            DownloadRequest request = mDownloadRecord_top.get(i);
            CallServer.getDownloadInstance().add(
                    i,
                    request,
                    downloadVoiceListener_top);
        }
    }

    /**
     * Queues the top video requests with downloadListener, which stores download_videopath when a
     * download finishes.
     */
    private void download() {
        for (int i = 0; i < mDownloadRequests_top.size(); i++) {
            DownloadRequest request = mDownloadRequests_top.get(i);
            CallServer.getDownloadInstance().add(
                    i,
                    request,
                    downloadListener);
        }
    }

    /**
     * A new adapter is created on every call, over the row's clips.
     */
    private void setVoiceDataBottomY(BottomYViewHolder holder, ArrayList<Record> records) {
        yVoiceLeftAdapter = new YVoiceLeftAdapter(records, mContext);
        Log.d("", records + "");
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, OrientationHelper.HORIZONTAL, false);
        holder.huifu_file_recyclerview.setLayoutManager(layoutManager);
        holder.huifu_file_recyclerview.setAdapter(yVoiceLeftAdapter);
    }

    /**
     * Returns a frame of the video at videoPath, or null when the source cannot be read or no
     * frame is found. The finally block releases the retriever whether or not a frame was
     * returned.
     */
    public Bitmap getVideoThumbnail(String videoPath) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(videoPath);
            Bitmap frameAtTime = media.getFrameAtTime();
            return frameAtTime;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                media.release();
            } catch (RuntimeException | IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Same pattern as setBottomPic, for the top row: the click handler captures the list passed
     * in, which is the tupian_list field.
     */
    private void setTopPic(TopViewHolder holder, final ArrayList<ImgVideo> tupian_list) {
        tupianAdapter = new NewImageAdapter( mContext,tupian_list);
        Log.d("", tupian_list + "");
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, OrientationHelper.HORIZONTAL, false);
        holder.pic_recy.setLayoutManager(layoutManager);
        holder.pic_recy.setAdapter(tupianAdapter);
        tupianAdapter.setOnItemClickListener(new NewImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                PhotoIntent photoIntent = new PhotoIntent(mContext);
                photoIntent.setCurrentItem(position);
                photoIntent.setPhotoPaths(tupian_list);
                mContext.startActivity(photoIntent);
            }
        });
    }

    /**
     * One top row plus one row per bottom entry. For example, a toplist of 1 and a bottomlist of 3
     * give 4 rows, and positions 1 to 3 read bottomlist indexes 0 to 2.
     */
    @Override
    public int getItemCount() {
        return toplist.size()+bottomlist.size();
    }

    /**
     * Listener for the top video download; its finish is what lets a later click on the top video
     * image open the file.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadError(int what, Exception exception) {
            Logger.e(exception);
            // download_error is used as a format with one argument. That argument is the reason
            // string of the first error class that matches; errors that match none use
            // download_error_un.
            String message = mContext.getString(R.string.download_error);
            if (exception instanceof ServerError) {
                message = String.format(Locale.getDefault(),
                        message,
                        mContext.getString(R.string.download_error_server));
            } else if (exception instanceof NetworkError) {
                message = String.format(Locale.getDefault(),
                        message,
                        mContext.getString(R.string.download_error_network));
            } else if (exception instanceof StorageReadWriteError) {
                message = String.format(Locale.getDefault(),
                        message,
                        mContext.getString(R.string.download_error_storage));
            } else if (exception instanceof StorageSpaceNotEnoughError) {
                message = String.format(Locale.getDefault(),
                        message,
                        mContext.getString(R.string.download_error_space));
            } else if (exception instanceof TimeoutError) {
                message = String.format(Locale.getDefault(),
                        message,
                        mContext.getString(R.string.download_error_timeout));
            } else if (exception instanceof UnKnownHostError) {
                message = String.format(Locale.getDefault(),
                        message,
                        mContext.getString(R.string.download_error_un_know_host));
            } else if (exception instanceof URLError) {
                message = String.format(Locale.getDefault(),
                        message,
                        mContext.getString(R.string.download_error_url));
            } else {
                message = String.format(Locale.getDefault(),
                        message,
                        mContext.getString(R.string.download_error_un));
            }
            Toast.makeText(mContext, "" + message, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
            // Toasts once the download starts, telling the user to wait.
            Toast.makeText(mContext, "正在下载请稍候", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onProgress(int what, int progress, long fileCount, long speed) {

        }

        @Override
        public void onFinish(int what, String filePath) {
            Log.d("", filePath);
            // From now on the top video click opens this file instead of queuing the download
            // again.
            download_videopath = (filePath);
        }

        @Override
        public void onCancel(int what) {

        }
    };
    /**
     * Shared listener for every top voice clip. It reads mRecords_top and leftAdapter at finish
     * time, so a clip that finishes after a rebind lands in the list the new bind cleared and
     * refilled.
     */
    private DownloadListener downloadVoiceListener_top = new DownloadListener() {
        @Override
        public void onDownloadError(int what, Exception exception) {
            Logger.e(exception);
            String message = mContext.getString(R.string.download_error);
            if (exception instanceof ServerError) {
                message = String.format(Locale.getDefault(),
                        message,
                        mContext.getString(R.string.download_error_server));
            } else if (exception instanceof NetworkError) {
                message = String.format(Locale.getDefault(),
                        message,
                        mContext.getString(R.string.download_error_network));
            } else if (exception instanceof StorageReadWriteError) {
                message = String.format(Locale.getDefault(),
                        message,
                        mContext.getString(R.string.download_error_storage));
            } else if (exception instanceof StorageSpaceNotEnoughError) {
                message = String.format(Locale.getDefault(),
                        message,
                        mContext.getString(R.string.download_error_space));
            } else if (exception instanceof TimeoutError) {
                message = String.format(Locale.getDefault(),
                        message,
                        mContext.getString(R.string.download_error_timeout));
            } else if (exception instanceof UnKnownHostError) {
                message = String.format(Locale.getDefault(),
                        message,
                        mContext.getString(R.string.download_error_un_know_host));
            } else if (exception instanceof URLError) {
                message = String.format(Locale.getDefault(),
                        message,
                        mContext.getString(R.string.download_error_url));
            } else {
                message = String.format(Locale.getDefault(),
                        message,
                        mContext.getString(R.string.download_error_un));
            }
            Toast.makeText(mContext, "" + message, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
        }

        @Override
        public void onProgress(int what, int progress, long fileCount, long speed) {

        }

        @Override
        public void onFinish(int what, String filePath) {
            Log.d("", filePath);
            // The clip's length is read by preparing a MediaPlayer on the file; a failure is
            // printed, and the length is still read from the player.
            MediaPlayer player = new MediaPlayer();
            try {
                player.setDataSource(filePath);
                player.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Milliseconds become seconds rounded up: 2300 ms gives 2.3 and then 3. A result of 0
            // or less is stored as 1 second, so every record shows at least 1.
            double t = player.getDuration() / 1000.0;
            Log.d("ACETEST", "### duration: " + t);
            int duration = (int) Math.ceil(t);
            //计算时长
            player.release();
            Record record=new Record();
            record.setPath(filePath);
            record.setSecond(duration<=0?1:duration);
            record.setPlayed(false);
            // Appends to the list leftAdapter was built over and notifies it, so the new clip
            // shows.
            mRecords_top.add(record);
            leftAdapter.notifyDataSetChanged();
        }

        @Override
        public void onCancel(int what) {

        }
    };


    /**
     * Listener for reply video downloads. Its finish sets videopath_bottom, which the reply video
     * click then opens for whichever reply row it is on.
     */
    private DownloadListener downloadListener_bottom_video = new DownloadListener() {
        @Override
        public void onDownloadError(int what, Exception exception) {
            Logger.e(exception);
            String message = mContext.getString(R.string.download_error);
            if (exception instanceof ServerError) {
                message = String.format(Locale.getDefault(),
                        message,
                        mContext.getString(R.string.download_error_server));
            } else if (exception instanceof NetworkError) {
                message = String.format(Locale.getDefault(),
                        message,
                        mContext.getString(R.string.download_error_network));
            } else if (exception instanceof StorageReadWriteError) {
                message = String.format(Locale.getDefault(),
                        message,
                        mContext.getString(R.string.download_error_storage));
            } else if (exception instanceof StorageSpaceNotEnoughError) {
                message = String.format(Locale.getDefault(),
                        message,
                        mContext.getString(R.string.download_error_space));
            } else if (exception instanceof TimeoutError) {
                message = String.format(Locale.getDefault(),
                        message,
                        mContext.getString(R.string.download_error_timeout));
            } else if (exception instanceof UnKnownHostError) {
                message = String.format(Locale.getDefault(),
                        message,
                        mContext.getString(R.string.download_error_un_know_host));
            } else if (exception instanceof URLError) {
                message = String.format(Locale.getDefault(),
                        message,
                        mContext.getString(R.string.download_error_url));
            } else {
                message = String.format(Locale.getDefault(),
                        message,
                        mContext.getString(R.string.download_error_un));
            }
            Toast.makeText(mContext, "" + message, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
            Toast.makeText(mContext, "正在下载请稍候", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onProgress(int what, int progress, long fileCount, long speed) {

        }

        @Override
        public void onFinish(int what, String filePath) {
            Log.d("", filePath);
            videopath_bottom = (filePath);
        }

        @Override
        public void onCancel(int what) {

        }
    };
    /**
     * Builds a new listener for each queued reply clip, holding the given list and holder; its
     * error reporting matches the other listeners.
     */
    private DownloadListener downloadVoiceListener_bottom_r(final ArrayList<Record> records, final BottomReplyViewHolder holder) {
        return new DownloadListener() {
            @Override
            public void onDownloadError(int what, Exception exception) {
                Logger.e(exception);
                String message = mContext.getString(R.string.download_error);
                if (exception instanceof ServerError) {
                    message = String.format(Locale.getDefault(),
                            message,
                            mContext.getString(R.string.download_error_server));
                } else if (exception instanceof NetworkError) {
                    message = String.format(Locale.getDefault(),
                            message,
                            mContext.getString(R.string.download_error_network));
                } else if (exception instanceof StorageReadWriteError) {
                    message = String.format(Locale.getDefault(),
                            message,
                            mContext.getString(R.string.download_error_storage));
                } else if (exception instanceof StorageSpaceNotEnoughError) {
                    message = String.format(Locale.getDefault(),
                            message,
                            mContext.getString(R.string.download_error_space));
                } else if (exception instanceof TimeoutError) {
                    message = String.format(Locale.getDefault(),
                            message,
                            mContext.getString(R.string.download_error_timeout));
                } else if (exception instanceof UnKnownHostError) {
                    message = String.format(Locale.getDefault(),
                            message,
                            mContext.getString(R.string.download_error_un_know_host));
                } else if (exception instanceof URLError) {
                    message = String.format(Locale.getDefault(),
                            message,
                            mContext.getString(R.string.download_error_url));
                } else {
                    message = String.format(Locale.getDefault(),
                            message,
                            mContext.getString(R.string.download_error_un));
                }
                Toast.makeText(mContext, "" + message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
            }

            @Override
            public void onProgress(int what, int progress, long fileCount, long speed) {

            }

            @Override
            public void onFinish(int what, String filePath) {
                Log.d("", filePath);
                MediaPlayer player = new MediaPlayer();
                try {
                    player.setDataSource(filePath);
                    player.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Same length rule as the top clips: the ceiling of milliseconds / 1000, and at
                // least 1 second.
                double t = player.getDuration() / 1000.0;
                Log.d("ACETEST", "### duration: " + t);
                int duration = (int) Math.ceil(t);
                //计算时长
                player.release();
                Record record=new Record();
                record.setPath(filePath);
                record.setSecond(duration<=0?1:duration);
                record.setPlayed(false);
                records.add(record);
                // This appends to the list and rebuilds the adapter on the holder of the row that
                // queued the clip, so a later bind of another reply row does not take it.
                setVoiceDataBottomR(holder, records);
                // setVoiceDataBottomR has just replaced rvoiceadapter, so this notifies the
                // adapter now attached to this holder.
                rvoiceadapter.notifyDataSetChanged();
            }

            @Override
            public void onCancel(int what) {

            }
        };
    }
    /**
     * This listener handles voice clips for an approval row. Records are appended to the row's
     * records.
     */
    private DownloadListener downloadVoiceListener_bottom_y(final ArrayList<Record> records, final BottomYViewHolder holder) {
        return new DownloadListener() {
            @Override
            public void onDownloadError(int what, Exception exception) {
                Logger.e(exception);
                String message = mContext.getString(R.string.download_error);
                if (exception instanceof ServerError) {
                    message = String.format(Locale.getDefault(),
                            message,
                            mContext.getString(R.string.download_error_server));
                } else if (exception instanceof NetworkError) {
                    message = String.format(Locale.getDefault(),
                            message,
                            mContext.getString(R.string.download_error_network));
                } else if (exception instanceof StorageReadWriteError) {
                    message = String.format(Locale.getDefault(),
                            message,
                            mContext.getString(R.string.download_error_storage));
                } else if (exception instanceof StorageSpaceNotEnoughError) {
                    message = String.format(Locale.getDefault(),
                            message,
                            mContext.getString(R.string.download_error_space));
                } else if (exception instanceof TimeoutError) {
                    message = String.format(Locale.getDefault(),
                            message,
                            mContext.getString(R.string.download_error_timeout));
                } else if (exception instanceof UnKnownHostError) {
                    message = String.format(Locale.getDefault(),
                            message,
                            mContext.getString(R.string.download_error_un_know_host));
                } else if (exception instanceof URLError) {
                    message = String.format(Locale.getDefault(),
                            message,
                            mContext.getString(R.string.download_error_url));
                } else {
                    message = String.format(Locale.getDefault(),
                            message,
                            mContext.getString(R.string.download_error_un));
                }
                Toast.makeText(mContext, "" + message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
            }

            @Override
            public void onProgress(int what, int progress, long fileCount, long speed) {

            }

            @Override
            public void onFinish(int what, String filePath) {
                Log.d("", filePath);
                MediaPlayer player = new MediaPlayer();
                try {
                    player.setDataSource(filePath);
                    player.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Same length rule: 1500 ms gives 2 seconds, and 0 ms is stored as 1.
                double t = player.getDuration() / 1000.0;
                Log.d("ACETEST", "### duration: " + t);
                int duration = (int) Math.ceil(t);
                //计算时长
                player.release();
                Record record=new Record();
                record.setPath(filePath);
                record.setSecond(duration<=0?1:duration);
                record.setPlayed(false);
                records.add(record);
                Log.d("",records+"");
                // records and holder are the row's that queued the clip. A new adapter is built over
                // the same list on every finished clip, so the list can grow one clip at a time.
                setVoiceDataBottomY(holder, records);
                // setVoiceDataBottomY has just reassigned yVoiceLeftAdapter, so this notifies that
                // new adapter.
                yVoiceLeftAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancel(int what) {

            }
        };
    }
    /**
     * This listener handles voice clips for an opinion row. Records are appended to the row's
     * records.
     */
    private DownloadListener downloadVoiceListener_bottom(final ArrayList<Record> records, final BottomViewHolder holder) {
        return new DownloadListener() {
            @Override
            public void onDownloadError(int what, Exception exception) {
                Logger.e(exception);
                String message = mContext.getString(R.string.download_error);
                if (exception instanceof ServerError) {
                    message = String.format(Locale.getDefault(),
                            message,
                            mContext.getString(R.string.download_error_server));
                } else if (exception instanceof NetworkError) {
                    message = String.format(Locale.getDefault(),
                            message,
                            mContext.getString(R.string.download_error_network));
                } else if (exception instanceof StorageReadWriteError) {
                    message = String.format(Locale.getDefault(),
                            message,
                            mContext.getString(R.string.download_error_storage));
                } else if (exception instanceof StorageSpaceNotEnoughError) {
                    message = String.format(Locale.getDefault(),
                            message,
                            mContext.getString(R.string.download_error_space));
                } else if (exception instanceof TimeoutError) {
                    message = String.format(Locale.getDefault(),
                            message,
                            mContext.getString(R.string.download_error_timeout));
                } else if (exception instanceof UnKnownHostError) {
                    message = String.format(Locale.getDefault(),
                            message,
                            mContext.getString(R.string.download_error_un_know_host));
                } else if (exception instanceof URLError) {
                    message = String.format(Locale.getDefault(),
                            message,
                            mContext.getString(R.string.download_error_url));
                } else {
                    message = String.format(Locale.getDefault(),
                            message,
                            mContext.getString(R.string.download_error_un));
                }
                Toast.makeText(mContext, "" + message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
            }

            @Override
            public void onProgress(int what, int progress, long fileCount, long speed) {

            }

            @Override
            public void onFinish(int what, String filePath) {
                Log.d("", filePath);
                MediaPlayer player = new MediaPlayer();
                try {
                    player.setDataSource(filePath);
                    player.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Same length rule as the other voice listeners, with at least 1 second per
                // record.
                double t = player.getDuration() / 1000.0;
                Log.d("ACETEST", "### duration: " + t);
                int duration = (int) Math.ceil(t);
                //计算时长
                player.release();
                Record record=new Record();
                record.setPath(filePath);
                record.setSecond(duration<=0?1:duration);
                record.setPlayed(false);
                records.add(record);
                Log.d("",records+"");
                // records and holder are the row's that queued the clip. A fresh SVoiceLeftAdapter
                // is attached on each finished clip.
                setVoiceDataBottomS(holder, records);
                // setVoiceDataBottomS has just replaced sleftadapter, so the notify reaches the
                // adapter attached to this row's holder.
                sleftadapter.notifyDataSetChanged();
            }

            @Override
            public void onCancel(int what) {

            }
        };
    }

    /**
     * Holder for reply rows. Its constructor also writes the adapter's bottom_image field, so
     * creating a holder changes which view the next reply bind wires for video clicks.
     */
    public class BottomReplyViewHolder extends RecyclerView.ViewHolder {
        private TextView text_info;
        private LinearLayout bohui_layout;
        private Button bt_no;
        private TextView bohui_text;
        private View video_line_view;
        private TextView text_from;
        private TextView text_type;
        private TextView bt_safe_type;
        private TextView text_shuoming;
        private TextView text_time;
        private TextView user_name;
        private ImageView user_pic;
        private LinearLayout show_huifu_layout;
        private RecyclerView pic_recy;
        private RelativeLayout show_video_layout;
        private RecyclerView voice_recy;
        private LinearLayout if_show_layout;
        private Button bt_over;
        public BottomReplyViewHolder(View inflate) {
            super(inflate);
            bohui_layout=inflate.findViewById(R.id.bohui_layout);
            bohui_text=inflate.findViewById(R.id.text_bohui);
            video_line_view = inflate.findViewById(R.id.video_line_view);
            show_huifu_layout=inflate.findViewById(R.id.show_huifu_layout);
            user_pic=inflate.findViewById(R.id.user_pic);
            user_name=inflate.findViewById(R.id.user_name);
            text_shuoming=inflate.findViewById(R.id.text_shuoming);
            text_time=inflate.findViewById(R.id.text_time);
            pic_recy = inflate.findViewById(R.id.pic_recy);
            show_video_layout=inflate.findViewById(R.id.show_video_layout);
            voice_recy=inflate.findViewById(R.id.voice_recy);
            if_show_layout=inflate.findViewById(R.id.if_show_layout);
            bt_over=inflate.findViewById(R.id.bt_over);
            bt_no=inflate.findViewById(R.id.bt_no);
            bottom_image=inflate.findViewById(R.id.video_pic);
            text_from=inflate.findViewById(R.id.text_from);
            text_type=inflate.findViewById(R.id.text_type);
            bt_safe_type=inflate.findViewById(R.id.bt_safe_type);
            text_info=inflate.findViewById(R.id.text_info);
        }
    }

    /**
     * Holder for approval rows, with its views looked up from home_bottom_y_item.
     */
    public class BottomYViewHolder extends RecyclerView.ViewHolder {
        private TextView text_from;
        private TextView text_type;
        private TextView bt_safe_type;
        private TextView text_yijian;
        private RecyclerView huifu_file_recyclerview;
        private LinearLayout shangji_layout;
        public BottomYViewHolder(View inflate) {
            super(inflate);
            shangji_layout=inflate.findViewById(R.id.shangji_layout);
            text_yijian=inflate.findViewById(R.id.text_yijian);
            huifu_file_recyclerview=inflate.findViewById(R.id.huifu_file_recyclerview);
            text_from=inflate.findViewById(R.id.text_from);
            text_type=inflate.findViewById(R.id.text_type);
            bt_safe_type=inflate.findViewById(R.id.bt_safe_type);
        }
    }

    /**
     * Holder for opinion rows; setBottom makes its shangji_layout visible when "file" parses.
     */
    public class BottomViewHolder extends RecyclerView.ViewHolder {
        private TextView text_from;
        private TextView text_type;
        private TextView bt_safe_type;
        private TextView text_yijian;
        private RecyclerView jijian_file_recyclerview;
        private LinearLayout shangji_layout;
        public BottomViewHolder(View inflate) {
            super(inflate);
            shangji_layout=inflate.findViewById(R.id.shangji_layout);
            text_yijian=inflate.findViewById(R.id.text_yijian);
            jijian_file_recyclerview=inflate.findViewById(R.id.jijian_file_recyclerview);
            text_from=inflate.findViewById(R.id.text_from);
            text_type=inflate.findViewById(R.id.text_type);
            bt_safe_type=inflate.findViewById(R.id.bt_safe_type);
        }
    }

    /**
     * Holder for the top row. Its constructor also sets the adapter's video_pic field, which
     * setTop wires for video clicks.
     */
    public class TopViewHolder extends RecyclerView.ViewHolder {
        private TextView text_info;
        private RecyclerView voice_recy;
        private LinearLayout if_show_wenzi;
        private LinearLayout if_show_voice;
        private LinearLayout if_show_video;
        private SwipeMenuRecyclerView zhenggai_recyclerview;
        private Button reply;
        private TextView end_time;
        private View video_line_view;
        private TextView text_from;
        private TextView text_type;
        private TextView bt_safe_type;
        private LinearLayout if_show_pic;
        private RecyclerView pic_recy;
        public TopViewHolder(View inflate) {
            super(inflate);
            video_line_view = inflate.findViewById(R.id.video_line_view);
            text_from=inflate.findViewById(R.id.text_from);
            text_type=inflate.findViewById(R.id.text_type);
            bt_safe_type=inflate.findViewById(R.id.bt_safe_type);
            if_show_pic=inflate.findViewById(R.id.if_show_pic);
            pic_recy=inflate.findViewById(R.id.pic_recy);
            if_show_video=inflate.findViewById(R.id.if_show_video);
            video_pic=inflate.findViewById(R.id.video_pic);
            if_show_wenzi=inflate.findViewById(R.id.if_show_wenzi);
            text_info=inflate.findViewById(R.id.text_info);
            if_show_voice=inflate.findViewById(R.id.if_show_voice);
            voice_recy=inflate.findViewById(R.id.voice_recy);
            zhenggai_recyclerview=inflate.findViewById(R.id.zhenggai_recyclerview);
            // The reply button is the layout's no_over view.
            reply=inflate.findViewById(R.id.no_over);
            end_time=inflate.findViewById(R.id.end_time);
        }
    }
    /**
     * Registers the receiver of reject clicks; it may stay null, and then those clicks do nothing.
     */
    public void setClickBack(ClickBack clickBack){
        this.clickBack=clickBack;
    }
    /**
     * Registers the callback run after a "200" approval response; if it stays null, an approval
     * shows only the toast.
     */
    public void setOverBack(OverBack overBack){
        this.overBack=overBack;
    }
}
