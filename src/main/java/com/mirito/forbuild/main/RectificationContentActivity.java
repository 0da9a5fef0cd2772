/*
 * Shows one inspection record, fetched from the server by an id passed to the activity, as text, a
 * deadline, a status, images, voice clips and videos. onCreate reads the id, builds the views and
 * the buttons for the stored user level, then getData posts the id and fills the screen from the
 * JSON reply. Image URLs go straight into tupian_list. Voice files download at once and are added
 * to mRecords as they finish. Videos download only when the thumbnail is tapped, and a downloaded
 * video then plays on the next tap. The reject button sends an optional reason to the approval
 * endpoint.
 */
package com.mirito.forbuild.main;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.mirito.forbuild.main.adapter.ImageAdapter;
import com.mirito.forbuild.main.adapter.VoiceLeftAdapter;
import com.mirito.forbuild.main.avchat.AVChatSoundPlayer;
import com.mirito.forbuild.main.model.InspectId;
import com.mirito.forbuild.main.model.Record;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.FileUtils;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.OnItemClickListener;
import com.mirito.forbuild.main.util.PhotoPreviewIntent;
import com.mirito.forbuild.main.util.SharePrefManager;
import com.mirito.forbuild.main.util.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own header and action button clicks, and handles taps on the image list, where a tap
 * opens a photo preview at that position.
 */
public class RectificationContentActivity extends BaseActivity implements View.OnClickListener, SwipeItemClickListener {
    private ImageView imageback, video_pic;
    private TextView jizhi_text, change_text,reply_text,reply;
    private TextView text_info, pic_size;
    private SwipeMenuRecyclerView voice_recy, pic_recy;
    /**
     * Video download requests built from the response; download() queues them again on each tap
     * until a video path exists.
     */
    private List<DownloadRequest> mDownloadRequests;
    private LinearLayout if_show_video, if_show_pic, if_show_voice, show_layout, show_wenzi_layout;
    private Button look, buguo;
    private Button reply_bt, bt_safe_type;
    private TextView video_size, voice_size;
    private String id;
    private TextView text_content;
    private ImageAdapter tupianAdapter;
    /**
     * Image URLs exactly as given in file_path, shared by the image adapter and the preview intent
     * so that adapter positions match list indexes.
     */
    ArrayList<String> tupian_list;
    /**
     * Voice records are appended as their downloads finish, so they follow completion order, not
     * the order the server listed them in.
     */
    ArrayList<Record> mRecords;
    private VoiceLeftAdapter leftAdapter;
    /**
     * Voice download requests, each queued once by downloadRecord right after parsing.
     */
    private List<DownloadRequest> mDownloadRecord;
    private InspectId inspectid;
    private static final String ROOT_PATH = Environment.getExternalStorageDirectory().getPath() + "/";
    /**
     * Target directory for every voice and video download, and the base that isInsideAppDir checks
     * file names against; it is computed once when the class loads.
     */
    private static final String APP_PATH_ROOT = FileUtils.getRootPath().getAbsolutePath() + File.separator + "epm";
    /**
     * Stays null until a video download finishes; the video_pic click tests it to choose between
     * playing and downloading.
     */
    private String download_videopath = null;
    /**
     * Video downloads queued by download() that have not yet finished or failed.
     */
    private int mVideoDownloadsRunning = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rectification_content_activity);
        // The order matters: getBundle sets id before getData sends it, and initView creates the
        // lists before getData's callback fills them.
        getBundle();
        initView();
        initListener();
        getData();
    }

    private void getBundle() {
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        Log.d("", id);
        // Stops any sound AVChatSoundPlayer is playing as soon as this screen opens.
        AVChatSoundPlayer.instance().stop();
    }

    private void getData() {
        // Creates the download directory before any voice or video request targets it.
        FileUtils.initDirectory(APP_PATH_ROOT);
        // The token travels in the query string, while the id is sent as a POST form field.
        Request<String> request = NoHttp.createStringRequest(
                SharePrefManager.instance().getIp() + "/api/inspect/show?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        request.add("id", id);
        CallServer.getRequestInstance().add(RectificationContentActivity.this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                // The reply must be a JSON object holding status, body, time and file; a missing
                // key throws JSONException and jumps to the catch below.
                String result = response.get();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    String body = jsonObject.getString("body");
                    String time = jsonObject.getString("time");
                    String file = jsonObject.getString("file");

                    // file holds JSON text with img, voice and video keys, and each of those is
                    // again JSON array text, which is parsed on its own below.
                    JSONObject jsonObject1 = new JSONObject(file);
                    String img = jsonObject1.getString("img");
                    String voice = jsonObject1.getString("voice");
                    String video = jsonObject1.getString("video");
                    jizhi_text.setText("截止时间：" + time);
                    bt_safe_type.setText(status);
                    text_info.setText(body);
                    // Hides the text section when body is empty, so no empty box is shown.
                    if (TextUtils.isEmpty(body)) {
                        show_wenzi_layout.setVisibility(View.GONE);
                    } else {
                        show_wenzi_layout.setVisibility(View.VISIBLE);
                    }
                    JSONArray jsonArray = new JSONArray(img);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                        String file_path = jsonObject2.getString("file_path");
                        String file_name = jsonObject2.getString("file_name");
                        // Only file_path is kept; the adapter and the preview load these paths as
                        // they are.
                        tupian_list.add(file_path);
                    }

                    JSONArray jsonArray1 = new JSONArray(voice);
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        JSONObject object = jsonArray1.getJSONObject(i);
                        String file_path = object.getString("file_path");
                        String file_name = object.getString("file_name");
                        // Entries whose name would land outside APP_PATH_ROOT, such as "../x.amr",
                        // are skipped. They still count toward voice_size below, because that
                        // count uses the raw array length.
                        if (!isInsideAppDir(file_name)) {
                            continue;
                        }
                        // Saves into APP_PATH_ROOT under the server's file_name, which has just
                        // passed the directory check.
                        DownloadRequest request1 = NoHttp.createDownloadRequest(file_path, APP_PATH_ROOT, file_name, true, true);
                        mDownloadRecord.add(request1);
                    }
                    JSONArray jsonArray3 = new JSONArray(video);
                    for (int i = 0; i < jsonArray3.length(); i++) {
                        JSONObject object = jsonArray3.getJSONObject(i);
                        String file_path = object.getString("file_path");
                        String file_name = object.getString("file_name");
                        if (!isInsideAppDir(file_name)) {
                            continue;
                        }
                        DownloadRequest request1 = NoHttp.createDownloadRequest(file_path, APP_PATH_ROOT, file_name, true, true);
                        // Video requests are only stored here; download() starts them when the
                        // user taps the thumbnail.
                        mDownloadRequests.add(request1);
                    }
                    // Counts come from the unfiltered arrays; for example, 3 image entries give
                    // the label "3张".
                    if (jsonArray.length() > 0) {
                        if_show_pic.setVisibility(View.VISIBLE);
                        pic_size.setText(jsonArray.length() + "张");
                    } else {
                        if_show_pic.setVisibility(View.GONE);
                    }

                    if (jsonArray3.length() > 0) {
                        video_size.setText(jsonArray3.length() + "个");
                        if_show_video.setVisibility(View.VISIBLE);
                    } else {
                        if_show_video.setVisibility(View.GONE);
                    }

                    if (jsonArray1.length() > 0) {
                        voice_size.setText(jsonArray1.length() + "条");
                        if_show_voice.setVisibility(View.VISIBLE);
                    } else {
                        if_show_voice.setVisibility(View.GONE);
                    }
                    // downloadVoiceListener.onFinish calls leftAdapter.notifyDataSetChanged, so
                    // setVoiceData must create that adapter before any voice download finishes;
                    // here it runs in the same callback right after the downloads are queued.
                    downloadRecord();
                    setData();
                    setVoiceData();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShort(RectificationContentActivity.this, "数据解析失败");
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, true);
    }

    /**
     * Resolves both APP_PATH_ROOT and the joined path to canonical form, which removes ".." and
     * links, and accepts only a target strictly below the base. With base /x/epm, "a.mp4" gives
     * /x/epm/a.mp4 and passes, while "../a.mp4" gives /x/a.mp4 and fails. An IOException also
     * means rejection.
     */
    private static boolean isInsideAppDir(String fileName) {
        try {
            File base = new File(APP_PATH_ROOT).getCanonicalFile();
            File target = new File(base, fileName).getCanonicalFile();
            // The added separator keeps a sibling such as /x/epm2 from matching the /x/epm prefix,
            // and it rejects a name that resolves to the base itself, such as ".".
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * mRecords is usually still empty here; the adapter wraps that same list, so records appended
     * later show up after notifyDataSetChanged.
     */
    private void setVoiceData() {
        leftAdapter = new VoiceLeftAdapter(mRecords, RectificationContentActivity.this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        voice_recy.setLayoutManager(linearLayoutManager);
        voice_recy.setAdapter(leftAdapter);
    }

    /**
     * Each voice request is queued with its index as the what code, and all of them share
     * downloadVoiceListener.
     */
    private void downloadRecord() {
        for (int i = 0; i < mDownloadRecord.size(); i++) {
            CallServer.getDownloadInstance().add(i, mDownloadRecord.get(i), downloadVoiceListener);
        }
    }

    /**
     * Runs after the image loop, so the adapter starts with the full URL list. Taps reach
     * onItemClick through the listener registered here.
     */
    private void setData() {
        tupianAdapter = new ImageAdapter(tupian_list, this.getApplicationContext());
        Log.d("", "" + tupian_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        pic_recy.setLayoutManager(linearLayoutManager);
        pic_recy.setSwipeItemClickListener(this);
        pic_recy.setAdapter(tupianAdapter);
    }

    /**
     * The position indexes tupian_list directly, because the adapter was built on that same list.
     */
    @Override
    public void onItemClick(View view, int position) {
        PhotoPreviewIntent intent = new PhotoPreviewIntent(this.getApplicationContext());
        intent.setCurrentItem(position);
        intent.setPhotoPaths(tupian_list);
        this.startActivity(intent);
    }

    /**
     * While any video from the last batch is still pending, taps do nothing. For example, with 2
     * videos the first tap sets the counter to 2 and a second tap returns early. Each finish,
     * error or cancel lowers the counter, and at 0 a tap queues the whole batch again.
     */
    private void download() {
        if (mVideoDownloadsRunning > 0) {
            return;
        }
        // The counter is set before queuing, so every callback decrements from the full batch
        // size.
        mVideoDownloadsRunning = mDownloadRequests.size();
        for (int i = 0; i < mDownloadRequests.size(); i++) {
            CallServer.getDownloadInstance().add(i, mDownloadRequests.get(i), downloadListener);
        }
    }

    private void initListener() {
        imageback.setOnClickListener(this);
        reply.setOnClickListener(this);
        video_pic.setOnClickListener(this);
        reply_bt.setOnClickListener(this);
        look.setOnClickListener(this);
        buguo.setOnClickListener(this);
    }

    /**
     * Looks up every view, applies the level-based button setup, and creates the four lists that
     * getData and the download listeners fill.
     */
    private void initView() {
        imageback = (ImageView) findViewById(R.id.image_back);
        text_content = (TextView) findViewById(R.id.text_content);
        reply = (TextView) findViewById(R.id.reply);
        reply_bt = (Button) findViewById(R.id.change_bt);
        jizhi_text = (TextView) findViewById(R.id.jizhi_text);
        bt_safe_type = (Button) findViewById(R.id.bt_safe_type);
        change_text = (TextView) findViewById(R.id.change_text);
        pic_size = (TextView) findViewById(R.id.pic_size);
        pic_recy = (SwipeMenuRecyclerView) findViewById(R.id.pic_recy);
        text_info = (TextView) findViewById(R.id.text_info);
        video_size = (TextView) findViewById(R.id.video_size);
        voice_size = (TextView) findViewById(R.id.voice_size);
        voice_recy = (SwipeMenuRecyclerView) findViewById(R.id.voice_recy);
        video_pic = (ImageView) findViewById(R.id.video_pic);
        show_wenzi_layout = (LinearLayout) findViewById(R.id.if_show_wenzi);
        if_show_pic = (LinearLayout) findViewById(R.id.if_show_pic);
        if_show_voice = (LinearLayout) findViewById(R.id.if_show_voice);
        if_show_video = (LinearLayout) findViewById(R.id.if_show_video);
        show_layout = (LinearLayout) findViewById(R.id.show_layout);
        look = (Button) findViewById(R.id.look);
        buguo = (Button) findViewById(R.id.buguo);
        reply_text = (TextView) findViewById(R.id.reply_text);
        // Level "1" shows the reply button with a recolored background and hides the look/reject
        // row. Any other level hides the reply button and shows that row.
        if (SharePrefManager.instance().getLevel().equals("1")) {
            reply_bt.setText("回复");
            // The cast needs the button's background in the layout to be a shape drawable;
            // setColor then changes that drawable's fill color.
            GradientDrawable grad = (GradientDrawable) reply_bt.getBackground();
            grad.setColor(Color.parseColor("#FF3B5998"));
            show_layout.setVisibility(View.GONE);
        } else {
            reply_bt.setVisibility(View.GONE);
            show_layout.setVisibility(View.VISIBLE);
            GradientDrawable grad = (GradientDrawable) look.getBackground();
            grad.setColor(Color.parseColor("#FF3B5998"));
            GradientDrawable grad1 = (GradientDrawable) buguo.getBackground();
            grad1.setColor(Color.parseColor("#cccccc"));
        }

        // The lists are created here, before getData queues its request, so the response callback
        // always finds them.
        mRecords = new ArrayList<>();
        mDownloadRequests = new ArrayList<>();
        mDownloadRecord = new ArrayList<>();
        tupian_list = new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            // clear() runs before setInspectid so that only this record's id is held. The intent
            // carries no extra, so the id travels through InspectId.
            case R.id.change_bt:
                inspectid = new InspectId();
                InspectId.clear();
                inspectid.setInspectid(id);
                Log.d("", "" + InspectId.getInspectid());
                startActivity(new Intent(this, PhotoInfoActivity.class));
                break;
            // Level "2" opens the reply view with the id as an extra, level "1" takes the same
            // path as change_bt, and any other level does nothing.
            case R.id.reply:
                if (SharePrefManager.instance().getLevel().equals("2")) {
                    Intent intent = new Intent(this, LookReplyActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);

                } else if (SharePrefManager.instance().getLevel().equals("1")) {
                    inspectid = new InspectId();
                    InspectId.clear();
                    inspectid.setInspectid(id);
                    Log.d("", "" + InspectId.getInspectid());
                    startActivity(new Intent(this, PhotoInfoActivity.class));

                }
                break;
            case R.id.video_pic:
                // Once a video has finished downloading, a tap plays it. Before that, a tap starts
                // the batch, or is ignored by download() while the batch is still pending.
                if (download_videopath != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // A file:// Uri is refused from Android 7 on (targetSdk 25), so share it
                    // through the app's FileProvider, as OpenFile does.
                    Uri uri = FileProvider.getUriForFile(this, "com.epm.fileprovider", new File(download_videopath));
                    intent.setDataAndType(uri, "video/*");
                    // Lets the receiving player read the content Uri that FileProvider created.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), "你的手机没有预览视频程序", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    download();
                }
                break;
            // Opens the reply view for this record, passing the id as an extra.
            case R.id.look:
                Intent intent = new Intent(this, LookReplyActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
                break;
            case R.id.buguo:
                Dialog();
                break;
        }
    }

    /**
     * The layout is inflated with no parent because the AlertDialog provides one. The positive
     * button passes the reason, which may be empty as the hint allows, to Result, and the negative
     * button only closes the dialog.
     */
    private void Dialog() {
        View textEntryView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.edit_dialog, null);
        final EditText editText = (EditText) textEntryView.findViewById(R.id.edit_text);
        editText.setHint("拒绝理由可为空");
        AlertDialog.Builder ad1 = new AlertDialog.Builder(this).setView(textEntryView).setTitle("请输入拒绝理由");
        ad1.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                String text = editText.getText().toString();
                Result(text);
                dialog.dismiss();
            }
        });
        ad1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });
        ad1.create().show();
    }

    /**
     * Posts the id and the reason as evaluate to the approval endpoint; the token is in the query
     * string, as in getData.
     */
    private void Result(String text) {
        Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/inspect/updateApproval?token="
                + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        request.add("id", id);
        request.add("evaluate", text);
        CallServer.getRequestInstance().add(RectificationContentActivity.this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String result = response.get();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The code is read as a string. "403" and "417" show a message and keep the
                    // screen open, "200" confirms and closes it, and any other code gives no
                    // feedback.
                    String code = jsonObject.getString("code");
                    switch (code) {
                        case "403":
                            ToastUtils.showShort(RectificationContentActivity.this, "该检查处于整改中");
                            break;
                        case "417":
                            ToastUtils.showShort(RectificationContentActivity.this, "未通过后台审核");
                            break;
                        case "200":
                            ToastUtils.showShort(RectificationContentActivity.this, "提交成功");
                            // Closes the screen after a successful submit, which returns to the
                            // previous screen.
                            finish();
                            break;
                    }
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
     * Opens the same photo preview as onItemClick and starts it from the activity.
     */
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            PhotoPreviewIntent intent = new PhotoPreviewIntent(RectificationContentActivity.this.getApplicationContext());
            intent.setCurrentItem(position);
            intent.setPhotoPaths(tupian_list);
            RectificationContentActivity.this.startActivity(intent);
        }
    };
    /**
     * Shared by every voice download; only onFinish and onDownloadError do anything.
     */
    private DownloadListener downloadVoiceListener = new DownloadListener() {
        @Override
        public void onStart(int what, boolean isResume, long beforeLength, Headers headers, long allCount) {
        }

        @Override
        public void onProgress(int what, int progress, long fileCount, long speed) {

        }

        @Override
        public void onFinish(int what, String filePath) {
            Log.d("", filePath);
            // The file is prepared in a MediaPlayer only to read its length. If setDataSource or
            // prepare throws, the error is logged and getDuration is still called.
            MediaPlayer mp = new MediaPlayer();
            try {
                mp.setDataSource(filePath);
                mp.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            int duration = mp.getDuration();
            // Milliseconds are rounded up to whole seconds; for example, 2300 ms gives 2.3 and
            // then 3. A result of 0 or less is stored as 1.
            double second = (duration / 1000.0);
            Log.d("ACETEST", "### duration: " + second);
            int duration2 = (int) Math.ceil(second);
            // Releases the player's native resources once the duration has been read.
            mp.release();
            Record record = new Record();
            record.setPath(filePath);
            record.setSecond(duration2 > 0 ? duration2 : 1);
            record.setPlayed(false);
            mRecords.add(record);
            // Refreshes the voice list so the new clip appears.
            leftAdapter.notifyDataSetChanged();
        }

        @Override
        public void onDownloadError(int what, Exception exception) {
            Logger.e(exception);
            // download_error is a format string with one placeholder. The first matching exception
            // type supplies the reason, and any other type gets download_error_un.
            String format = getString(R.string.download_error);
            if (exception instanceof ServerError) {
                format = String.format(Locale.getDefault(), format, getString(R.string.download_error_server));
            } else if (exception instanceof NetworkError) {
                format = String.format(Locale.getDefault(), format, getString(R.string.download_error_network));
            } else if (exception instanceof StorageReadWriteError) {
                format = String.format(Locale.getDefault(), format, getString(R.string.download_error_storage));
            } else if (exception instanceof StorageSpaceNotEnoughError) {
                format = String.format(Locale.getDefault(), format, getString(R.string.download_error_space));
            } else if (exception instanceof TimeoutError) {
                format = String.format(Locale.getDefault(), format, getString(R.string.download_error_timeout));
            } else if (exception instanceof UnKnownHostError) {
                format = String.format(Locale.getDefault(), format, getString(R.string.download_error_un_know_host));
            } else if (exception instanceof URLError) {
                format = String.format(Locale.getDefault(), format, getString(R.string.download_error_url));
            } else {
                format = String.format(Locale.getDefault(), format, getString(R.string.download_error_un));
            }
            Toast.makeText(RectificationContentActivity.this, "" + format, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(int what) {

        }
    };
    /**
     * Used for video downloads. Every callback that ends a download (finish, error or cancel)
     * lowers mVideoDownloadsRunning so download() can run again.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onStart(int what, boolean isResume, long beforeLength, Headers headers, long allCount) {
            // Shows a toast each time a video download starts.
            Toast.makeText(RectificationContentActivity.this, "正在下载请稍候", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onProgress(int what, int progress, long fileCount, long speed) {

        }

        @Override
        public void onFinish(int what, String filePath) {
            Log.d("", filePath);
            mVideoDownloadsRunning--;
            // Overwrites the path, so with several videos the last one to finish is the one shown
            // and played.
            download_videopath = filePath;
            // getVideoThumbnail returns null when no frame can be read, which leaves the ImageView
            // blank.
            Bitmap bitmap = getVideoThumbnail(download_videopath);
            video_pic.setImageBitmap(bitmap);
        }

        @Override
        public void onDownloadError(int what, Exception exception) {
            Logger.e(exception);
            // The counter drops before the message is built, so after the whole batch has ended a
            // new tap can retry it.
            mVideoDownloadsRunning--;
            String format = getString(R.string.download_error);
            if (exception instanceof ServerError) {
                format = String.format(Locale.getDefault(), format, getString(R.string.download_error_server));
            } else if (exception instanceof NetworkError) {
                format = String.format(Locale.getDefault(), format, getString(R.string.download_error_network));
            } else if (exception instanceof StorageReadWriteError) {
                format = String.format(Locale.getDefault(), format, getString(R.string.download_error_storage));
            } else if (exception instanceof StorageSpaceNotEnoughError) {
                format = String.format(Locale.getDefault(), format, getString(R.string.download_error_space));
            } else if (exception instanceof TimeoutError) {
                format = String.format(Locale.getDefault(), format, getString(R.string.download_error_timeout));
            } else if (exception instanceof UnKnownHostError) {
                format = String.format(Locale.getDefault(), format, getString(R.string.download_error_un_know_host));
            } else if (exception instanceof URLError) {
                format = String.format(Locale.getDefault(), format, getString(R.string.download_error_url));
            } else {
                format = String.format(Locale.getDefault(), format, getString(R.string.download_error_un));
            }
            Toast.makeText(RectificationContentActivity.this, "" + format, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(int what) {
            mVideoDownloadsRunning--;
        }
    };

    /**
     * Decodes a frame from the local file. It returns null when the path cannot be opened or no
     * frame decodes. release runs in finally, so the retriever is freed on both the success and
     * the failure path.
     */
    public Bitmap getVideoThumbnail(String uri) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(uri);
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (RuntimeException | IOException ex) {
                ex.printStackTrace();
            }
        }
        return bitmap;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
