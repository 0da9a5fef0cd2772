/*
 * Shows feedback rows from a list of maps: "type" picks an opinion or reply layout, and "file"
 * holds a JSON object whose voice, img and video arrays name the row's media. Each bind queues
 * voice and video downloads, then downloadRecord and download submit them under numbers from the
 * shared mNextWhat counter, recording in mRecordTargets or mVideoTargets where each result
 * belongs. The NoHttp listeners look the number up: a voice clip is timed and appended to its
 * row's Record list, and a video's frame is set on the row's thumbnail. Names that would resolve
 * outside the epm folder are skipped before a request is built.
 */
package com.mirito.forbuild.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.ServerError;
import com.yanzhenjie.nohttp.error.StorageReadWriteError;
import com.yanzhenjie.nohttp.error.StorageSpaceNotEnoughError;
import com.yanzhenjie.nohttp.error.TimeoutError;
import com.yanzhenjie.nohttp.error.URLError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.model.Record;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.FileUtils;
import com.mirito.forbuild.main.util.PhotoPreviewIntent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each bind starts downloads, so a row scrolled back into view submits its files again under new
 * numbers.
 */
public class HomepagerRecycleAdapter extends RecyclerView.Adapter<HomepagerRecycleAdapter.MaxViewHolder> {
    private Context context;
    private List<Map<String, Object>> list;
    private ArrayList<String> tupian_list = new ArrayList<>();
    private ImageAdapter tupianAdapter;
    private VoiceLeftAdapter leftAdapter;
    /**
     * Voice requests gathered by the current bind; downloadRecord submits all of them and then
     * empties the list, so one row's requests are never resubmitted by the next bind.
     */
    private List<DownloadRequest> mDownloadRecord;
    /**
     * Receives every finished voice clip from any row, including clips that have no target row.
     */
    ArrayList<Record> mRecords;
    /**
     * Video requests gathered by the current bind, drained by download() in the same way.
     */
    private List<DownloadRequest> mDownloadRequests;
    /**
     * Folder every request writes into; isInsideAppPath resolves file names against it.
     */
    private static final String APP_PATH_ROOT = FileUtils.getRootPath().getAbsolutePath() + File.separator + "epm";
    /**
     * Thumbnail view of the reply row being bound; download() maps each queued video to whatever
     * view this holds when it runs.
     */
    private ImageView video_pic;
    private String  download_videopath = null;
    /**
     * Destination for the voice requests submitted by the next downloadRecord call: a new list for
     * each opinion row, null for reply rows.
     */
    private ArrayList<Record> mBindRecords;
    /**
     * Request number to destination Record list; filled on submit and emptied entry by entry in
     * the voice onFinish.
     */
    private final Map<Integer, ArrayList<Record>> mRecordTargets = new HashMap<>();
    /**
     * Keyed by list identity, not content: two rows with empty lists would otherwise be equal
     * keys, and a list's content hash changes once records are added, so lookups after onFinish
     * would miss.
     */
    private final Map<ArrayList<Record>, VoiceLeftAdapter> mRecordAdapters = new IdentityHashMap<>();
    /**
     * Request number to the thumbnail view that the finished video should fill.
     */
    private final Map<Integer, ImageView> mVideoTargets = new HashMap<>();
    /**
     * One counter for both voice and video requests, so a number never names two pending requests.
     */
    private int mNextWhat = 0;

    @Override
    public HomepagerRecycleAdapter.MaxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d("","aaaa");
        // Inflating with a null parent means the layout_ attributes on the root of huifu are not
        // applied.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.huifu,null);
        HomepagerRecycleAdapter.MaxViewHolder vh = new HomepagerRecycleAdapter.MaxViewHolder(view);
        return vh;

    }

    public HomepagerRecycleAdapter(Context context, List<Map<String, Object>> list) {
        this.context = context;
        this.list = list;

        //下载录音的include
        mDownloadRecord = new ArrayList<DownloadRequest>();
        mDownloadRecord.clear();
        //下载录音列表
        mRecords = new ArrayList<>();
        mRecords.clear();
        //下载视频的include
        mDownloadRequests = new ArrayList<DownloadRequest>();
        mDownloadRequests.clear();
    }

    @Override
    public void onBindViewHolder(HomepagerRecycleAdapter.MaxViewHolder holder, int position) {

        // A missing "file" key becomes the text "null", which does not parse as an object and ends
        // the bind in the catch below.
        String get_huifu_message_file = String.valueOf(list.get(position).get("file"));
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(get_huifu_message_file);
            if (list.size() > 0) {
                holder.show_all_layout.setVisibility(View.VISIBLE);
                String type = String.valueOf(list.get(position).get("type"));
                Log.d("",type);
                // Any other type leaves both sections' visibility as the recycled view had it and
                // fills nothing below.
                if (type.equals("reply")) {
                    holder.shangji_layout.setVisibility(View.GONE);
                    holder.show_huifu_layout.setVisibility(View.VISIBLE);
                }else if (type.equals("opinion")){
                    holder.shangji_layout.setVisibility(View.VISIBLE);
                    holder.show_huifu_layout.setVisibility(View.GONE);
                }
                //如果是意见反馈
                if (type.equals("opinion")) {
                    // getString throws when "voice" is absent, so an opinion row needs that key
                    // even when it has no clips.
                    String get_opinion_voice = jsonObject.getString("voice");
                    JSONArray opinion_jsonArray = new JSONArray(get_opinion_voice);
                    for (int j = 0; j < opinion_jsonArray.length(); j++) {//循环取出文件数组中存储的值
                        JSONObject mJsonObject = opinion_jsonArray.getJSONObject(j);
                        String file_path = mJsonObject.getString("file_path");
                        String file_name = mJsonObject.getString("file_name");
                        // Names that fail the path check are skipped, so the row just gets fewer
                        // clips.
                        if (!isInsideAppPath(file_name)) {
                            continue;
                        }
                        //下载录音
                        DownloadRequest recordRequest = NoHttp.createDownloadRequest(file_path, APP_PATH_ROOT, file_name, true, true);
                        mDownloadRecord.add(recordRequest);
                    }
                    // Must be assigned before downloadRecord(), which records this list as the
                    // destination of every queued request; a new list per bind keeps rows from
                    // sharing records.
                    mBindRecords = new ArrayList<>();
                    downloadRecord();
                    Log.d("",""+opinion_jsonArray.length());

                    // Visibility follows the array length, so a row whose names all fail the check
                    // still shows an empty strip.
                    if (opinion_jsonArray.length() > 0){
                        holder.jijian_file_recyclerview.setVisibility(View.VISIBLE);
                    }else {
                        holder.jijian_file_recyclerview.setVisibility(View.GONE);
                    }

                    Log.d("",""+mRecords.size());
                    // mBindRecords is this row's own list. downloadVoiceListener.onFinish adds each
                    // of this row's records to it after the download finishes.
                    leftAdapter = new VoiceLeftAdapter(mBindRecords,context);
                    // Registering the pair lets onFinish, which only knows the list, find the
                    // adapter to refresh.
                    mRecordAdapters.put(mBindRecords, leftAdapter);
                    LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,false);
                    holder.jijian_file_recyclerview.setLayoutManager(linearLayoutManager3);
                    holder.jijian_file_recyclerview.setAdapter(leftAdapter);

                    String get_nature = (String) (list.get(position).get("nature"));
                    holder.text_yijian.setText(get_nature);
                }else  if (type.equals("reply")) {
                    String get_user_avater = (String) (list.get(position).get("user_avatar"));
                    Glide.with(context).load(get_user_avater).into(holder.user_pic);

                    String get_user_name = (String) (list.get(position).get("user_name"));
                    holder.user_name.setText(get_user_name);

                    String get_body = (String) (list.get(position).get("body"));
                    holder.text_shuoming.setText(get_body);
                    String get_create_time = (String) (list.get(position).get("create_time"));
                    holder.text_time.setText(get_create_time);

                    // Declared final and local so the click listener below keeps exactly this
                    // row's images.
                    final ArrayList<String> tupian_list = new ArrayList<>();
                    // img, voice and video must all be present: getString throws on the first
                    // missing key, and views after that point stay as the recycled holder left
                    // them.
                    String get_images = jsonObject.getString("img");
                    JSONArray imagesArray = new JSONArray(get_images);
                    for (int j = 0; j < imagesArray.length(); j++) {//循环取出文件数组中存储的值
                        JSONObject mJsonObject = imagesArray.getJSONObject(j);
                        String file_path1 = mJsonObject.getString("file_path");
                        String file_name1 = mJsonObject.getString("file_name");
                        // Image paths are passed to Glide as they are. They are never written to
                        // disk, so no name check applies. tupian_list here holds only this row's
                        // images.
                        tupian_list.add(file_path1);
                    }

                    String get_voice = jsonObject.getString("voice");
                    String get_video = jsonObject.getString("video");
                    JSONArray voiceArray = new JSONArray(get_voice);
                    for (int j = 0; j < voiceArray.length(); j++) {//循环取出文件数组中存储的值
                        JSONObject mJsonObject = voiceArray.getJSONObject(j);
                        String file_path2 = mJsonObject.getString("file_path");
                        String file_name2 = mJsonObject.getString("file_name");
                        if (!isInsideAppPath(file_name2)) {
                            continue;
                        }
                        //下载录音
                        DownloadRequest recordRequest = NoHttp.createDownloadRequest(file_path2, APP_PATH_ROOT, file_name2, true, true);
                        mDownloadRecord.add(recordRequest);
                    }
                    // A reply row has no voice list of its own: its clips are submitted now with no
                    // target, so the next opinion row does not pick them up as its own.
                    mBindRecords = null;
                    downloadRecord();

                    JSONArray videoArray = new JSONArray(get_video);
                    for (int j = 0; j < videoArray.length(); j++) {//循环取出文件数组中存储的值
                        JSONObject mJsonObject = videoArray.getJSONObject(j);
                        String file_path3 = mJsonObject.getString("file_path");
                        String file_name3 = mJsonObject.getString("file_name");
                        if (!isInsideAppPath(file_name3)) {
                            continue;
                        }
                        //下载视频
                        DownloadRequest recordRequest = NoHttp.createDownloadRequest(file_path3, APP_PATH_ROOT, file_name3, true, true);
                        mDownloadRequests.add(recordRequest);
                    }
                    // Visibility follows the array length, including entries skipped by the name
                    // check.
                    if (videoArray.length() > 0){
                        holder.show_video_layout.setVisibility(View.VISIBLE);
                    }else {
                        holder.show_video_layout.setVisibility(View.GONE);
                    }
                    // Must run before download(), which maps each queued video to this view; with
                    // two videos both numbers map here and the frame of whichever finishes last
                    // stays.
                    video_pic = (ImageView) holder.itemView.findViewById(R.id.video_pic);
                    download();
                    Log.d("",""+tupian_list.size());
                    tupianAdapter = new ImageAdapter(tupian_list,context);
                    Log.d("",""+tupian_list);
                    LinearLayoutManager linearLayoutManager_tupian = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,false);
                    holder.pic_recy.setLayoutManager(linearLayoutManager_tupian);
                    // The click position is the index within this row's image strip and becomes
                    // the preview's starting item over the full list.
                    tupianAdapter.setOnItemClickListener(new ImageAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            PhotoPreviewIntent intent = new PhotoPreviewIntent(context);
                            intent.setCurrentItem(position);
                            intent.setPhotoPaths(tupian_list);
                            context.startActivity(intent);
                        }
                    });
                    holder.pic_recy.setAdapter(tupianAdapter);
                    tupianAdapter.notifyDataSetChanged();
                }
            }else {
                holder.show_all_layout.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts a name only if it resolves to a path strictly inside the epm folder; null or empty
     * names and names whose canonical path cannot be computed are rejected. Example: "a.amr"
     * becomes ".../epm/a.amr" and passes, while "../a.amr" resolves to the parent folder and
     * fails.
     */
    private static boolean isInsideAppPath(String fileName) {
        if (fileName == null || fileName.isEmpty()) {
            return false;
        }
        try {
            // The trailing separator stops a sibling such as "epm2" from passing as a prefix
            // match, and makes "." fail because it resolves to the folder itself.
            String base = new File(APP_PATH_ROOT).getCanonicalPath() + File.separator;
            String target = new File(APP_PATH_ROOT, fileName).getCanonicalPath();
            return target.startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Submits each queued video under a fresh number mapped to video_pic. Example: with mNextWhat
     * at 4 and two queued videos, numbers 4 and 5 both point to the current video_pic and the
     * counter ends at 6.
     */
    private void download() {
        // what 区分下载
        for (int i = 0;i<mDownloadRequests.size();i++){
            // "what" is unique per submitted request and selects the thumbnail view for it. The
            // list is cleared after submitting, so each request is submitted once.
            mVideoTargets.put(mNextWhat, video_pic);
            CallServer.getDownloadInstance().add(mNextWhat++, mDownloadRequests.get(i), downloadListener);
        }
        mDownloadRequests.clear();
    }

    /**
     * Works like download() for voice requests, but records mBindRecords as each number's
     * destination; when mBindRecords is null, finished clips reach only mRecords.
     */
    private void downloadRecord() {
            // what 区分下载
        for (int i = 0;i<mDownloadRecord.size();i++){
            // The same numbering is used as in download(); here "what" selects the row's record
            // list.
            mRecordTargets.put(mNextWhat, mBindRecords);
            CallServer.getDownloadInstance().add(mNextWhat++, mDownloadRecord.get(i), downloadVoiceListener);
        }
        mDownloadRecord.clear();
    }

     // 录音监听
     private DownloadListener downloadVoiceListener = new DownloadListener() {
            @Override
            public void onDownloadError(int what, Exception exception) {
                Logger.e(exception);
                String message = context.getString(R.string.download_error);
                String errorMsg;
                // Checks run in order, and the first matching error class picks the reason;
                // anything unmatched gets the generic text.
                if (exception instanceof ServerError)
                    errorMsg = context.getString(R.string.download_error_server);
                else if (exception instanceof NetworkError)
                    errorMsg = context.getString(R.string.download_error_network);
                else if (exception instanceof StorageReadWriteError)
                    errorMsg = context.getString(R.string.download_error_storage);
                else if (exception instanceof StorageSpaceNotEnoughError)
                    errorMsg = context.getString(R.string.download_error_space);
                else if (exception instanceof TimeoutError)
                    errorMsg = context.getString(R.string.download_error_timeout);
                else if (exception instanceof UnKnownHostError)
                    errorMsg = context.getString(R.string.download_error_un_know_host);
                else if (exception instanceof URLError)
                    errorMsg = context.getString(R.string.download_error_url);
                else
                    errorMsg = context.getString(R.string.download_error_un);

                // download_error is used as a format string, with the chosen reason as its
                // argument.
                message = String.format(Locale.getDefault(), message, errorMsg);
                Toast.makeText(context, message + "", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
            }

            @Override
            public void onProgress(int what, int progress, long fileCount, long speed) {
            }

            // For each finished clip, reads its length with a MediaPlayer, builds a Record, and
            // adds it to mRecords and to the list registered under this number.
            @Override
            public void onFinish(int what, String filePath) {
                Log.d("",filePath);
                MediaPlayer mediaPlayer = new MediaPlayer();
                try {
                    // Errors from setDataSource or prepare are only printed; the duration is still
                    // read afterward.
                    mediaPlayer.setDataSource(filePath);
                    mediaPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Milliseconds become seconds and are rounded up: 2300 ms gives 2.3 and then 3,
                // while 2000 ms stays 2.
                double duration = mediaPlayer.getDuration() / 1000.0;
                Log.d("ACETEST", "### duration: " + duration);
                //做取整操作
                int duration1 = (int) Math.ceil(duration);

                mediaPlayer.release();

                Record record = new Record();
                record.setPath(filePath);
                // A result of zero or less is shown as 1 second.
                record.setSecond(duration1 > 0 ? duration1 : 1);
                record.setPlayed(false);
                mRecords.add(record);
                // remove makes each number deliver at most once.
                ArrayList<Record> target = mRecordTargets.remove(what);
                if (target != null) {
                    target.add(record);
                    // A missing adapter only skips the refresh; the record is still in the list.
                    VoiceLeftAdapter targetAdapter = mRecordAdapters.get(target);
                    if (targetAdapter != null) {
                        targetAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onCancel(int what) {
            }
        };
     // 视频监听
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadError(int what, Exception exception) {
            Logger.e(exception);
            String message = context.getString(R.string.download_error);
            String errorMsg;
            if (exception instanceof ServerError)
                errorMsg = context.getString(R.string.download_error_server);
            else if (exception instanceof NetworkError)
                errorMsg = context.getString(R.string.download_error_network);
            else if (exception instanceof StorageReadWriteError)
                errorMsg = context.getString(R.string.download_error_storage);
            else if (exception instanceof StorageSpaceNotEnoughError)
                errorMsg = context.getString(R.string.download_error_space);
            else if (exception instanceof TimeoutError)
                errorMsg = context.getString(R.string.download_error_timeout);
            else if (exception instanceof UnKnownHostError)
                errorMsg = context.getString(R.string.download_error_un_know_host);
            else if (exception instanceof URLError)
                errorMsg = context.getString(R.string.download_error_url);
            else
                errorMsg = context.getString(R.string.download_error_un);

            message = String.format(Locale.getDefault(), message, errorMsg);
            Toast.makeText(context, message + "", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
            // Shows a short toast each time a video download starts.
            Toast.makeText(context, "正在下载请稍候", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onProgress(int what, int progress, long fileCount, long speed) {
        }

        @Override
        public void onFinish(int what, String filePath) {
            Log.d("",filePath);
            // Keeps the path of the most recently finished video, whichever row it belongs to.
            download_videopath = filePath;
            Bitmap bm = getVideoThumbnail(filePath);
            // The thumbnail goes to the view recorded for this request when it was submitted. A
            // null bitmap clears the image.
            ImageView target = mVideoTargets.remove(what);
            if (target != null) {
                target.setImageBitmap(bm);
            }
        }

        @Override
        public void onCancel(int what) {
        }
    };


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up every view of the huifu layout once per holder, so binding only sets content and
     * visibility.
     */
    public class MaxViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout shangji_layout;
        private TextView text_yijian;
        private RecyclerView jijian_file_recyclerview;
        private LinearLayout show_huifu_layout;
        private TextView pic_size;
        private ImageView user_pic;
        private TextView user_name;
        private TextView text_time;
        private TextView text_shuoming;
        private RecyclerView pic_recy;
        private RelativeLayout show_video_layout;
        private RecyclerView voice_recy;
        private Button bt_over;
        private Button bt_no;
        private LinearLayout show_all_layout;

        public MaxViewHolder(View itemView) {
            super(itemView);
            shangji_layout = (LinearLayout) itemView.findViewById(R.id.shangji_layout);
            text_yijian = (TextView) itemView.findViewById(R.id.text_yijian);
            jijian_file_recyclerview = (RecyclerView) itemView.findViewById(R.id.jijian_file_recyclerview);
            show_huifu_layout = (LinearLayout) itemView.findViewById(R.id.show_huifu_layout);
            pic_size = (TextView) itemView.findViewById(R.id.pic_size);
            user_pic = (ImageView) itemView.findViewById(R.id.user_pic);
            user_name = (TextView) itemView.findViewById(R.id.user_name);
            text_time = (TextView) itemView.findViewById(R.id.text_time);
            text_shuoming = (TextView) itemView.findViewById(R.id.text_shuoming);
            pic_recy = (RecyclerView) itemView.findViewById(R.id.pic_recy);
            show_video_layout = (RelativeLayout) itemView.findViewById(R.id.show_video_layout);
            // The holder declares no video_pic, so this writes the adapter's field;
            // onBindViewHolder reassigns it before each download().
            video_pic = (ImageView) itemView.findViewById(R.id.video_pic);
            voice_recy = (RecyclerView) itemView.findViewById(R.id.voice_recy);
            bt_over = (Button) itemView.findViewById(R.id.bt_over);
            bt_no = (Button) itemView.findViewById(R.id.bt_no);
            show_all_layout = (LinearLayout) itemView.findViewById(R.id.show_all_layout);
        }
    }

    /**
     * 获取视频第一帧
     */
    public Bitmap getVideoThumbnail(String videoPath) {
        // Returns a frame from the video at the given path, or null when setDataSource or frame
        // extraction throws; the retriever is released in every case, and release failures are
        // only printed.
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            bitmap = retriever.getFrameAtTime();
        }
        catch(IllegalArgumentException e) {
            e.printStackTrace();
        }
        catch (RuntimeException e) {
            e.printStackTrace();
        }
        finally {
            try {
                retriever.release();
            }
            catch (RuntimeException | IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

}
