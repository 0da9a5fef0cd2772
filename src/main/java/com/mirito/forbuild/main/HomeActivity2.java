/*
 * Shows one inspect item and its follow-up entries. onCreate reads the item id from the intent,
 * builds the views and lists, then posts the id to the server's inspect endpoint. The success
 * callback parses the item into a single toplist map and each reply, opinion or approval entry
 * (approval only with a non-empty nature) into a bottomlist map, collecting image references into
 * ImgVideo lists and queueing voice-clip downloads. Two download listeners measure each finished
 * clip with MediaPlayer, append a Record, and rebuild the matching map. The parse and the
 * listeners share the activity's fields and lists, so initView must run before getData, and a map
 * must already be in its list before its clips are queued.
 */
package com.mirito.forbuild.main;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.avchat.AVChatSoundPlayer;
import com.mirito.forbuild.main.model.ImgVideo;
import com.mirito.forbuild.main.model.InspectId;
import com.mirito.forbuild.main.model.Record;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.FileUtils;
import com.mirito.forbuild.main.util.HttpListener;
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

public class HomeActivity2 extends BaseActivity {
    /**
     * Scalar fields of the inspect item. The getData parse fills them, and the top listener
     * overwrites them again with the values read back from toplist entry 0.
     */
    private String status;
    private String body;
    private String time;
    private String id;
    private String demo_name;
    private String file;
    private String user;
    private String colour;
    private String is_ok;
    private SwipeMenuRecyclerView mRecyclerview;

    private String bundleid;
    private ImageView imageback;
    /**
     * Scalar fields of the follow-up entry currently being parsed. The bottom listener later
     * overwrites them with the values of whichever bottomlist entry finished a download.
     */
    private String next_status;
    private String title_name;
    private String user_name;
    private String user_avatar;
    private String next_body;
    private String type;
    private String reply_id;
    private String create_time;
    private String nature;
    private String next_file;

    private String create_user_name;
    private String create_user_title;
    /**
     * Holds exactly one map per successful response, built in getData and replaced in place by the
     * top listener. The bottom list holds one map per accepted follow-up entry, in response order.
     */
    private List<Map<String, Object>> toplist;
    private List<Map<String, Object>> bottomlist;
    private TextView text_content;
    //图谱
    private ArrayList<ImgVideo> top_pic_video_list;
    //指令的给图谱列表
    private ArrayList<ImgVideo> url_list;
    private int page;
    private int total_pages;
    private InspectId inspectId;
    private int pos;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The order matters. getBundle supplies bundleid for the request, and initView creates the
        // lists that getData clears and fills, so calling getData first would hit null lists.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);
        getBundle();
        initView();
        getData();
    }

    private void getData() {
        // Both lists must already exist, which initView guarantees. toplist and bottomlist are not
        // cleared here, so a second call would append to them.
        url_list.clear();
        top_pic_video_list.clear();
        // The token travels in the query string while the item id is sent as the POST parameter
        // "id". The response arrives in the listener below with what set to 0.
        Request<String> stringRequest = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/inspect/show5?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        stringRequest.add("id", bundleid);
        CallServer.getRequestInstance().add(this, 0, stringRequest, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String result = response.get();
                JSONObject jsonObject = null;
                try {
                    // A JSONException anywhere in this block abandons the rest of the parse. Lists
                    // filled so far stay as they are, downloads already queued keep running, and
                    // setAdapter is not reached.
                    jsonObject = new JSONObject(result);
                    //主体
                    String inspect = jsonObject.getString("inspect");
                    JSONObject inspectObject = new JSONObject(inspect);
                    status = inspectObject.getString("status");
                    body = inspectObject.getString("body");
                    time = inspectObject.getString("time");
                    id = inspectObject.getString("id");
                    demo_name = inspectObject.getString("demo_name");
                    // The raw JSON text of the file block is kept as is in the field and in the
                    // map; its img and voice arrays are parsed separately just below.
                    file = inspectObject.getString("file");
                    colour = inspectObject.getString("colour");
                    user = inspectObject.getString("user");
                    is_ok = inspectObject.getString("is_ok");
                    create_user_name = inspectObject.getString("create_user_name");
                    create_user_title = inspectObject.getString("create_user_title");
                    inspectId.setInspectid(id);
                    JSONObject top_file = new JSONObject(file);
                    String top_img = top_file.getString("img");
                    JSONArray top_imgarr = new JSONArray(top_img);
                    for (int a = 0; a < top_imgarr.length(); a++) {
                        JSONObject top_img_object = top_imgarr.getJSONObject(a);
                        String file_path = top_img_object.getString("file_path");
                        String file_name = top_img_object.getString("file_name");
                        // When the inspect item has img_path, every image gets that same value as
                        // its picture URL and keeps its own file_path as path. Otherwise file_path
                        // becomes the picture URL and path is left empty.
                        boolean has_img_path = inspectObject.has("img_path");
                        ImgVideo topimgVideo = new ImgVideo();
                        if (has_img_path) {
                            topimgVideo.setPicurl(inspectObject.getString("img_path"));
                            topimgVideo.setPath(file_path);
                            top_pic_video_list.add(topimgVideo);
                        } else {
                            topimgVideo.setPicurl(file_path);
                            topimgVideo.setPath("");
                            top_pic_video_list.add(topimgVideo);
                        }
                    }
                    String top_voice = top_file.getString("voice");
                    JSONArray top_voice_arr = new JSONArray(top_voice);
                    for (int a = 0; a < top_voice_arr.length(); a++) {
                        JSONObject top_voice_object = top_voice_arr.getJSONObject(a);
                        String file_path = top_voice_object.getString("file_path");
                        // Only the last path segment is used, so each clip is saved directly under
                        // APP_PATH_ROOT. For example, "voice/a.amr" and "../a.amr" both become
                        // "a.amr", and entries with no usable name are skipped.
                        String file_name = localFileName(top_voice_object.getString("file_name"));
                        if (file_name == null) {
                            continue;
                        }
                        DownloadRequest downloadRequest = NoHttp.createDownloadRequest(file_path, APP_PATH_ROOT, file_name, true, true);
                        top_record_download.add(downloadRequest);
                    }
                    // The loop body runs exactly once, so each successful response adds one map to
                    // toplist.
                    for (int i = 0; i < 1; i++) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("status", status);
                        map.put("body", body);
                        map.put("time", time);
                        map.put("id", id);
                        map.put("demo_name", demo_name);
                        map.put("file", file);
                        map.put("user", user);
                        map.put("colour", colour);
                        map.put("is_ok", is_ok);

                        map.put("create_user_name", create_user_name);
                        map.put("create_user_title", create_user_title);

                        // This puts the records_top_list object itself into the map rather than a
                        // snapshot. Records appended later by the top listener are therefore
                        // visible here even before the map is rebuilt.
                        map.put("topvoicelist", records_top_list);
                        map.put("top_pic_video_list", top_pic_video_list);

                        toplist.add(map);
                    }
                    // Queued only after the toplist map exists, because the top listener's
                    // onFinish reads toplist.get(0).
                    if (top_voice_arr.length() > 0) {
                        downloadTopVoice();
                    }
                    // "arr" is a page object: its "data" array holds the follow-up entries and
                    // "last_page" gives the page count.
                    String arr = jsonObject.getString("arr");
                    JSONObject object = new JSONObject(arr);
                    String data = object.getString("data");
                    total_pages = object.getInt("last_page");
                    JSONArray array = new JSONArray(data);
                    for (int i = 0; i < array.length(); i++) {
                        pos = i;
                        // A fresh list for each entry, so every reply map keeps its own images.
                        // Reusing one list would make all reply maps share, and later clear, the
                        // same images.
                        url_list = new ArrayList<>();
                        JSONObject jsonObject1 = array.getJSONObject(i);
                        next_status = jsonObject1.getString("status");
                        title_name = jsonObject1.getString("title_name");
                        user_name = jsonObject1.getString("user_name");
                        user_avatar = jsonObject1.getString("user_avatar");
                        next_body = jsonObject1.getString("body");
                        type = jsonObject1.getString("type");
                        reply_id = jsonObject1.getString("reply_id");
                        create_time = jsonObject1.getString("create_time");
                        nature = jsonObject1.getString("nature");
                        next_file = jsonObject1.getString("file");
                        JSONObject file_object = new JSONObject(next_file);
                        String img = file_object.getString("img");
                        JSONArray imgarr = new JSONArray(img);
                        String voice = file_object.getString("voice");
                        JSONArray voice_arr = new JSONArray(voice);
                        for (int a = 0; a < imgarr.length(); a++) {
                            JSONObject imgObject = imgarr.getJSONObject(a);
                            String file_path = imgObject.getString("file_path");
                            String file_name = imgObject.getString("file_name");
                            // This checks the inspect item, not the entry, for img_path, so entry
                            // images follow the same picture-URL rule as the item's images.
                            boolean has_img_path = inspectObject.has("img_path");
                            ImgVideo imgVideo = new ImgVideo();
                            if (has_img_path) {
                                imgVideo.setPicurl(inspectObject.getString("img_path"));
                                imgVideo.setPath(file_path);
                                url_list.add(imgVideo);
                            } else {
                                imgVideo.setPicurl(file_path);
                                imgVideo.setPath("");
                                url_list.add(imgVideo);
                            }
                        }
                        // Voice requests build up in bottom_record_download until a branch below
                        // queues them. Requests from an entry whose type matches no branch, or an
                        // approval with empty nature, stay in the list and are queued with the
                        // next accepted entry, under that entry's index.
                        for (int a = 0; a < voice_arr.length(); a++) {
                            JSONObject jsonObject2 = voice_arr.getJSONObject(a);
                            String file_path = jsonObject2.getString("file_path");
                            String file_name = localFileName(jsonObject2.getString("file_name"));
                            if (file_name == null) {
                                continue;
                            }
                            DownloadRequest downloadRequest = NoHttp.createDownloadRequest(file_path, APP_PATH_ROOT, file_name, true, true);
                            bottom_record_download.add(downloadRequest);
                        }
                        // Only reply maps carry url_list. Opinion maps and approval maps carry the
                        // same text fields without images, and an approval is added only when
                        // TextUtils.isEmpty(nature) is false, that is, when nature is neither null
                        // nor empty.
                        if (type.equals("reply")) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("next_status", next_status);
                            map.put("title_name", title_name);
                            map.put("user_name", user_name);
                            map.put("user_avatar", user_avatar);
                            map.put("next_body", next_body);
                            map.put("type", type);
                            map.put("reply_id", reply_id);
                            map.put("create_time", create_time);
                            map.put("nature", nature);
                            map.put("file", next_file);
                            map.put("url_list", url_list);
                            bottomlist.add(map);
                            // Queued after bottomlist.add, so bottomlist.size() - 1 in
                            // downloadBottomVoice is this entry's index. The check counts raw
                            // voice items, so it can fire even when every name was rejected and
                            // the pending list is empty.
                            if (voice_arr.length() > 0) {
                                downloadBottomVoice();
                            }
                        } else if (type.equals("opinion")) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("next_status", next_status);
                            map.put("title_name", title_name);
                            map.put("user_name", user_name);
                            map.put("user_avatar", user_avatar);
                            map.put("next_body", next_body);
                            map.put("type", type);
                            map.put("reply_id", reply_id);
                            map.put("create_time", create_time);
                            map.put("nature", nature);
                            map.put("file", next_file);
                            bottomlist.add(map);
                            if (voice_arr.length() > 0) {
                                downloadBottomVoice();
                            }
                        } else if (type.equals("approval")) {
                            if (!TextUtils.isEmpty(nature)) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("next_status", next_status);
                                map.put("title_name", title_name);
                                map.put("user_name", user_name);
                                map.put("user_avatar", user_avatar);
                                map.put("next_body", next_body);
                                map.put("type", type);
                                map.put("reply_id", reply_id);
                                map.put("create_time", create_time);
                                map.put("nature", nature);
                                map.put("file", next_file);
                                bottomlist.add(map);
                                if (voice_arr.length() > 0) {
                                    downloadBottomVoice();
                                }
                            }
                        }
                    }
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

    /**
     * Collects the what value of every finished download from both listeners, top and bottom
     * together. The size checks in onFinish compare its length against the two Record lists.
     */
    private List<Integer> records_sign;

    /**
     * Reduces a server-supplied name to its final path segment with File.getName. It returns null
     * for a null name, an empty result, "." or "..", and callers skip null.
     */
    private static String localFileName(String name) {
        if (name == null) {
            return null;
        }
        String base = new File(name).getName();
        if (base.isEmpty() || ".".equals(base) || "..".equals(base)) {
            return null;
        }
        return base;
    }

    /**
     * Queues every request collected so far in bottom_record_download, using the index of the
     * latest bottomlist entry as "what", then empties the list so no request is queued twice.
     */
    private void downloadBottomVoice() {
        for (int i = 0; i < bottom_record_download.size(); i++) {
            // what is the entry's position in bottomlist. For example, when the third accepted
            // entry is added, size is 3 and what is 2, which is exactly the index the bottom
            // listener's onFinish reads with bottomlist.get(what).
            CallServer.getDownloadInstance().add(bottomlist.size() - 1, bottom_record_download.get(i), downloadVoiceListener_bottom);
        }
        bottom_record_download.clear();
    }

    /**
     * Queues each collected top request with its position in top_record_download as what. The list
     * is not cleared here, so calling this twice would queue the same requests again.
     */
    private void downloadTopVoice() {
        for (int i = 0; i < top_record_download.size(); i++) {
            CallServer.getDownloadInstance().add(i, top_record_download.get(i), downloadVoiceListener_top);
        }
    }



    /**
     * Handles the inspect item's clips. Each finished file becomes a Record in records_top_list,
     * and the single toplist map is then rebuilt.
     */
    private DownloadListener downloadVoiceListener_top = new DownloadListener() {
        @Override
        public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {

        }

        @Override
        public void onProgress(int what, int progress, long fileCount, long speed) {

        }

        @Override
        public void onFinish(int what, String filePath) {
            Log.d("", "" + what);
            Log.d("", filePath);
            // Adds one entry per finish. Together with the single Record added below, this keeps
            // records_sign's length equal to the two Record lists combined.
            records_sign.add(what);
            //保存文件成功，获取它的时长
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(filePath);
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The duration is in milliseconds and is rounded up to whole seconds. For example,
            // 2300 ms gives 2.3 and then 3, and 400 ms gives 0.4 and then 1.
            double duration = mediaPlayer.getDuration() / 1000.0;
            Log.d("ACETEST", "### duration: " + duration);
            int vTime = (int) Math.ceil(duration);
            // Released once the duration has been read, since the player is needed for nothing
            // else.
            mediaPlayer.release();
            Record record = new Record();
            record.setPath(filePath);
            // A clip never shows less than one second. A zero or negative duration, such as one
            // read after a failed prepare, becomes 1.
            if (vTime <= 0) {
                vTime = 1;
            }
            record.setSecond(vTime);
            record.setPlayed(false);
            records_top_list.add(record);
            // records_sign grows by one on each finish, and records_top_list or records_bottom_list
            // with it. When the sizes match, the single toplist entry is rebuilt from its own stored
            // values plus the current record list.
            if (records_sign.size() == records_top_list.size() + records_bottom_list.size()) {
                for (int i = 0; i < 1; i++) {
                    // String.valueOf turns these stored strings back into the same text. The
                    // values were put there by getData with getString, which throws rather than
                    // returning null.
                    status = String.valueOf(toplist.get(i).get("status"));
                    body = String.valueOf(toplist.get(i).get("body"));
                    time = String.valueOf(toplist.get(i).get("time"));
                    id = String.valueOf(toplist.get(i).get("id"));
                    demo_name = String.valueOf(toplist.get(i).get("demo_name"));
                    file = String.valueOf(toplist.get(i).get("file"));
                    user = String.valueOf(toplist.get(i).get("user"));
                    colour = String.valueOf(toplist.get(i).get("colour"));
                    is_ok = String.valueOf(toplist.get(i).get("is_ok"));
                    create_user_name = String.valueOf(toplist.get(i).get("create_user_name"));
                    create_user_title = String.valueOf(toplist.get(i).get("create_user_title"));
                    // This is the same list object getData stored, so reassigning the field leaves
                    // it unchanged.
                    top_pic_video_list = (ArrayList<ImgVideo>) toplist.get(i).get("top_pic_video_list");
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("status", status);
                    map.put("body", body);
                    map.put("time", time);
                    map.put("id", id);
                    map.put("demo_name", demo_name);
                    map.put("file", file);
                    map.put("user", user);
                    map.put("colour", colour);
                    map.put("is_ok", is_ok);

                    map.put("create_user_name", create_user_name);
                    map.put("create_user_title", create_user_title);

                    map.put("topvoicelist", records_top_list);
                    map.put("top_pic_video_list", top_pic_video_list);

                    // The entry is replaced by a new map with the same keys. It still points to
                    // records_top_list, which now includes the new Record.
                    toplist.set(i, map);
                }
            }
        }

        @Override
        public void onCancel(int what) {

        }

        // Shows a short toast naming the kind of download failure, after logging the exception
        // through NoHttp's Logger.
        @Override
        public void onDownloadError(int what, Exception exception) {
            Logger.e(exception);
            String message = getString(R.string.download_error);
            String errorString = "";
            // The first matching instanceof decides the text, so the order of these checks sets
            // which message wins when an exception matches more than one.
            if (exception instanceof ServerError) {
                errorString = getString(R.string.download_error_server);
            } else if (exception instanceof NetworkError) {
                errorString = getString(R.string.download_error_network);
            } else if (exception instanceof StorageReadWriteError) {
                errorString = getString(R.string.download_error_storage);
            } else if (exception instanceof StorageSpaceNotEnoughError) {
                errorString = getString(R.string.download_error_space);
            } else if (exception instanceof TimeoutError) {
                errorString = getString(R.string.download_error_timeout);
            } else if (exception instanceof UnKnownHostError) {
                errorString = getString(R.string.download_error_un_know_host);
            } else if (exception instanceof URLError) {
                errorString = getString(R.string.download_error_url);
            } else {
                errorString = getString(R.string.download_error_un);
            }
            // The download_error string is used as a format pattern, with the specific reason as
            // its argument. Java's String.format ignores the argument if the pattern has no
            // placeholder.
            message = String.format(Locale.getDefault(), message, errorString);
            Toast.makeText(HomeActivity2.this, "" + message, Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Handles the follow-up entries' clips. The what value is the bottomlist index chosen in
     * downloadBottomVoice, and each finish rebuilds that entry's map.
     */
    private DownloadListener downloadVoiceListener_bottom = new DownloadListener() {
        @Override
        public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {

        }

        @Override
        public void onProgress(int what, int progress, long fileCount, long speed) {

        }

        @Override
        public void onFinish(int what, String filePath) {
            Log.d("", "" + what);
            Log.d("", filePath);
            // Both listeners add to records_sign on each finish, so its count stays in step with
            // the two Record lists combined.
            records_sign.add(what);
            //保存文件成功，获取它的时长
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
            int vTime = (int) Math.ceil(duration);
            mediaPlayer.release();
            Record record = new Record();
            record.setPath(filePath);
            if (vTime <= 0) {
                vTime = 1;
            }
            record.setSecond(vTime);
            record.setPlayed(false);
            // All follow-up clips go into this one shared list. Records are not grouped by entry,
            // and the list is not placed into any bottomlist map here.
            records_bottom_list.add(record);
            if (records_sign.size() == records_top_list.size() + records_bottom_list.size()) {
                for (int i = 0; i < 1; i++) {
                    // Relies on what being a valid index. This holds because what was
                    // bottomlist.size() - 1 when the download was queued, and bottomlist only
                    // grows afterwards.
                    next_status = String.valueOf(bottomlist.get(what).get("next_status"));
                    title_name = String.valueOf(bottomlist.get(what).get("title_name"));
                    user_name = String.valueOf(bottomlist.get(what).get("user_name"));
                    user_avatar = String.valueOf(bottomlist.get(what).get("user_avatar"));
                    next_body = String.valueOf(bottomlist.get(what).get("next_body"));
                    type = String.valueOf(bottomlist.get(what).get("type"));
                    reply_id = String.valueOf(bottomlist.get(what).get("reply_id"));
                    create_time = String.valueOf(bottomlist.get(what).get("create_time"));
                    nature = String.valueOf(bottomlist.get(what).get("nature"));
                    next_file = String.valueOf(bottomlist.get(what).get("file"));
                    // Copying the existing map keeps keys that are not re-put below, such as
                    // url_list on reply entries. The re-put string values equal the ones already
                    // stored.
                    Map<String, Object> map = new HashMap<String, Object>(bottomlist.get(what));
                    map.put("next_status", next_status);
                    map.put("title_name", title_name);
                    map.put("user_name", user_name);
                    map.put("user_avatar", user_avatar);
                    map.put("next_body", next_body);
                    map.put("type", type);
                    map.put("reply_id", reply_id);
                    map.put("create_time", create_time);
                    map.put("nature", nature);
                    map.put("file", next_file);
                    // Replaces the entry at the same index, so the entry's position in bottomlist,
                    // and the what values of its other queued clips, stay valid.
                    bottomlist.set(what, map);
                }
            }
        }

        @Override
        public void onCancel(int what) {

        }

        @Override
        public void onDownloadError(int what, Exception exception) {
            Logger.e(exception);
            String message = getString(R.string.download_error);
            String errorString = "";
            if (exception instanceof ServerError) {
                errorString = getString(R.string.download_error_server);
            } else if (exception instanceof NetworkError) {
                errorString = getString(R.string.download_error_network);
            } else if (exception instanceof StorageReadWriteError) {
                errorString = getString(R.string.download_error_storage);
            } else if (exception instanceof StorageSpaceNotEnoughError) {
                errorString = getString(R.string.download_error_space);
            } else if (exception instanceof TimeoutError) {
                errorString = getString(R.string.download_error_timeout);
            } else if (exception instanceof UnKnownHostError) {
                errorString = getString(R.string.download_error_un_know_host);
            } else if (exception instanceof URLError) {
                errorString = getString(R.string.download_error_url);
            } else {
                errorString = getString(R.string.download_error_un);
            }
            message = String.format(Locale.getDefault(), message, errorString);
            Toast.makeText(HomeActivity2.this, "" + message, Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Pending top clip requests. downloadTopVoice queues them with their own positions as what.
     */
    private List<DownloadRequest> top_record_download;
    /**
     * Pending follow-up clip requests. downloadBottomVoice empties this list after each queueing
     * pass.
     */
    private List<DownloadRequest> bottom_record_download;
    /**
     * Records for the inspect item's clips. The toplist map holds a reference to this list, so it
     * grows as downloads finish.
     */
    private List<Record> records_top_list;
    /** The reply, opinion and approval entries' clips, kept apart from the inspect item's. */
    private List<Record> records_bottom_list;
    /**
     * Folder that all voice clips are downloaded into, computed once when the class loads from
     * FileUtils' root path plus "epm".
     */
    private static final String APP_PATH_ROOT = FileUtils.getRootPath().getAbsolutePath() + File.separator + "epm";

    /**
     * Looks up the views, wires the back button to close the screen, and creates every list and
     * helper object that getData and the download listeners use. It must run before getData.
     */
    private void initView() {
        imageback = (ImageView) findViewById(R.id.image_back);
        mRecyclerview = (SwipeMenuRecyclerView) findViewById(R.id.home_recyclerview);
        text_content = (TextView) findViewById(R.id.text_content);
        imageback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toplist = new ArrayList<>();
        bottomlist = new ArrayList<>();
        inspectId = new InspectId();
        top_record_download = new ArrayList<>();
        records_top_list = new ArrayList<>();
        records_bottom_list = new ArrayList<>();
        records_sign = new ArrayList<>();
        top_pic_video_list = new ArrayList<>();
        bottomlist = new ArrayList<>();
        url_list = new ArrayList<>();
        bottom_record_download = new ArrayList<>();

    }

    private void setAdapter() {
    }

    private void getBundle() {

        // bundleid is null when the intent carries no "id" extra, and getData sends whatever value
        // this returns.
        bundleid = getIntent().getStringExtra("id");
        // Any sound still playing from AVChatSoundPlayer's shared instance is stopped when this
        // screen opens.
        AVChatSoundPlayer.instance().stop();
    }
}
