/*
 * Shows one reply to an inspection and, for users whose stored level is "2", lets them approve or
 * reject it. onCreate reads the reply id from the intent, builds the views and empty lists, then
 * calls getData. getData posts the id to the server and fills the text, image, voice and video
 * sections from the JSON reply. Voice clips start downloading at once and appear in the voice list
 * as each one finishes; videos are only queued and download when the video image is tapped. The
 * approve and reject buttons post a code, and an optional reason, to the approval endpoint and
 * close the page on success.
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
import com.mirito.forbuild.main.model.Record;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.FileUtils;
import com.mirito.forbuild.main.util.HttpListener;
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

public class ReplyInfoActivity  extends BaseActivity implements View.OnClickListener, SwipeItemClickListener {
    /**
     * Both voice and video downloads are saved in this folder under the app's root path, using the
     * name that localFileName returns.
     */
    private static final String      APP_PATH_ROOT = FileUtils.getRootPath().getAbsolutePath() +
            File.separator + "epm";
    private ImageView imageback;
    private TextView jizhi_text,pic_size,text_info,video_size,voice_size,reply_text;
    private SwipeMenuRecyclerView pic_recy;

    private SwipeMenuRecyclerView voice_recy;
    private ImageView video_pic;
    /**
     * Reply id from the intent extra "id", sent as the "id" parameter to both the showReplyData
     * and approval requests.
     */
    private String id;
    private ImageAdapter tupianAdapter;
    private VoiceLeftAdapter leftAdapter;
    /**
     * Stays null until a video download finishes; a tap on video_pic plays this file when it is
     * set and otherwise starts the download.
     */
    private String download_videopath=null;
    /**
     * Remote image file_path values taken straight from the response; they are shown by
     * ImageAdapter and passed to the photo preview without being downloaded.
     */
    ArrayList<String>tupian_list;
    private LinearLayout show_wenzi_layout,if_show_pic,if_show_voice,if_show_video,show_layout;
    private Button tongguo,butongguo;
    /**
     * One Record per finished voice download, added in the order the downloads finish rather than
     * the order in the JSON; this list backs VoiceLeftAdapter.
     */
    ArrayList<Record> mRecords;
    /**
     * mDownloadRequests holds the video requests, which start on tap; mDownloadRecord holds the
     * voice requests, which start as soon as the reply loads.
     */
    private List<DownloadRequest> mDownloadRequests,mDownloadRecord;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reply_info_activity);
        getBundle();
        // initView must run before getData, because it creates the lists and binds the views that
        // the response callback writes to.
        initView();
        initListener();
        getData();


    }

    /**
     * Posts the id to showReplyData with the token in the query. The reply carries body,
     * create_time, reply_status, reply_evaluate and file. Any missing key throws JSONException,
     * which is only printed, so every view after the failing key keeps its layout default.
     */
    private void getData() {
        Request<String> stringRequest2 = NoHttp.createStringRequest(SharePrefManager.instance().getIp()+"/api/inspect/showReplyData?token="+SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        stringRequest2.add("id",id);
        Log.d("",id);
        CallServer.getRequestInstance().add(this, 0, stringRequest2, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String result=response.get();

                try {
                    JSONObject jsonObject=new JSONObject(result);
                    String body=jsonObject.getString("body");
                    String create_time=jsonObject.getString("create_time");
                    String file=jsonObject.getString("file");
                    // file arrives as JSON text inside a string and is parsed a second time; img,
                    // voice and video below are likewise strings holding JSON arrays of objects
                    // with file_path and file_name.
                    JSONObject jsonObject1=new JSONObject(file);

                    String img=jsonObject1.getString("img");
                    String voice=jsonObject1.getString("voice");
                    String video=jsonObject1.getString("video");
                    String reply_status=jsonObject.getString("reply_status");
                    Log.d("",reply_status);
                    // Only reply_status "2" shows the superior's opinion line; its text is set
                    // whatever the status.
                    if(reply_status.equals("2")){
                        reply_text.setVisibility(View.VISIBLE);
                    }else {
                        reply_text.setVisibility(View.GONE);
                    }
                    String reply_evaluate=jsonObject.getString("reply_evaluate");
                    Log.d("",reply_evaluate);
                    reply_text.setText("上级意见："+reply_evaluate);

                    jizhi_text.setText("回复时间："+create_time);
                    text_info.setText(body);
                    // An empty body hides the whole text section instead of leaving a blank block.
                    if (TextUtils.isEmpty(body)){
                        show_wenzi_layout.setVisibility(View.GONE);
                    }else {
                        show_wenzi_layout.setVisibility(View.VISIBLE);
                    }


                    JSONArray jsonArray=new JSONArray(img);
                    for (int a=0;a<jsonArray.length();a++){
                        JSONObject imgobject=jsonArray.getJSONObject(a);
                        String file_path=imgobject.getString("file_path");
                        String file_name=imgobject.getString("file_name");
                        tupian_list.add(file_path);
                    }
                    JSONArray jsonArray2=new JSONArray(voice);

                    for (int c=0;c<jsonArray2.length();c++){
                        JSONObject imgobject=jsonArray2.getJSONObject(c);
                        String file_path=imgobject.getString("file_path");
                        // Only the last path segment is kept, so a saved file stays inside
                        // APP_PATH_ROOT. For example, "a/b/c.amr" becomes "c.amr", while an entry
                        // named ".." is skipped.
                        String file_name=localFileName(imgobject.getString("file_name"));
                        if (file_name==null){
                            continue;
                        }
                        DownloadRequest downloadRequest=NoHttp.createDownloadRequest(file_path,APP_PATH_ROOT,file_name,true,true);
                        mDownloadRecord.add(downloadRequest);
                    }
                    JSONArray jsonArray1=new JSONArray(video);

                    for (int b=0;b<jsonArray1.length();b++){
                        JSONObject videoobject=jsonArray1.getJSONObject(b);
                        String file_path=videoobject.getString("file_path");
                        String file_name=localFileName(videoobject.getString("file_name"));
                        if (file_name==null){
                            continue;
                        }
                        DownloadRequest downloadRequest=NoHttp.createDownloadRequest(file_path,APP_PATH_ROOT,file_name,true,true);
                        // Video requests are only collected here; download() starts them when the
                        // video image is tapped.
                        mDownloadRequests.add(downloadRequest);
                    }

                    // Counts use the full array lengths, so an entry skipped for a bad name still
                    // counts. For example, 3 voice entries with one skipped show "3条" but produce
                    // only 2 downloads.
                    if (jsonArray.length()>0){
                        if_show_pic.setVisibility(View.VISIBLE);
                        pic_size.setText(jsonArray.length()+"张");
                    }else {
                        if_show_pic.setVisibility(View.GONE);
                    }
                    if (jsonArray1.length()>0){
                        video_size.setText(jsonArray1.length()+"个");
                        if_show_video.setVisibility(View.VISIBLE);
                    }else {
                        if_show_video.setVisibility(View.GONE);
                    }
                    if (jsonArray2.length()>0){
                        voice_size.setText(jsonArray2.length()+"条");
                        if_show_voice.setVisibility(View.VISIBLE);
                    }else {
                        if_show_voice.setVisibility(View.GONE);
                    }

                    // The voice downloads are queued before setVoiceData creates leftAdapter, and
                    // the voice onFinish callback calls leftAdapter.notifyDataSetChanged.
                    downloadRecord();
                    setData();
                    setVoiceData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // A failed request leaves every section in its layout default state, and no message is
            // shown.
            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, true);
    }

    /**
     * Returns the last segment of fileName, or null when that segment is empty, "." or "..". For
     * example, "x/y/v1.mp4" gives "v1.mp4", and "" gives null.
     */
    private static String localFileName(String fileName) {
        String name = new File(fileName).getName();
        if (name.isEmpty() || ".".equals(name) || "..".equals(name)) {
            return null;
        }
        return name;
    }

    /**
     * Binds a horizontal list to mRecords, which is still empty here and grows as
     * downloadVoiceListener finishes each clip.
     */
    private void setVoiceData() {
        leftAdapter=new VoiceLeftAdapter(mRecords,ReplyInfoActivity.this);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.HORIZONTAL,false);
        voice_recy.setLayoutManager(linearLayoutManager);
        voice_recy.setAdapter(leftAdapter);
    }

    /**
     * Binds a horizontal image list to tupian_list and sends item taps to onItemClick.
     */
    private void setData() {
        tupianAdapter=new ImageAdapter(tupian_list,getApplicationContext());
        Log.d("",tupian_list+"");
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.HORIZONTAL,false);
        pic_recy.setLayoutManager(linearLayoutManager);
        pic_recy.setSwipeItemClickListener(this);
        pic_recy.setAdapter(tupianAdapter);
    }

    @Override
    public void onItemClick(View view, int position) {
        PhotoPreviewIntent intent = new PhotoPreviewIntent(getApplicationContext());
        intent.setCurrentItem(position);
        intent.setPhotoPaths(tupian_list);
        startActivity(intent);

    }
    /**
     * Queues every voice request on the shared download queue with its index as the what value;
     * all of them report to downloadVoiceListener.
     */
    private void downloadRecord() {
        for (int i = 0; i < mDownloadRecord.size(); i++) {
            // 开始下载，监听下载进度。
            CallServer.getDownloadInstance().add(i, mDownloadRecord.get(i), downloadVoiceListener);
        }
    }
    private void initListener() {
        imageback.setOnClickListener(this);
        video_pic.setOnClickListener(this);
        tongguo.setOnClickListener(this);
        butongguo.setOnClickListener(this);
    }

    private void getBundle() {
        // id is null if the extra is missing, and it is sent as is.
        id=getIntent().getStringExtra("id");
    }

    private void initView() {
        imageback=(ImageView)findViewById(R.id.image_back);
        jizhi_text=(TextView)findViewById(R.id.jizhi_text);
        pic_size=(TextView)findViewById(R.id.pic_size);
        pic_recy=(SwipeMenuRecyclerView)findViewById(R.id.pic_recy);
        text_info=(TextView)findViewById(R.id.text_info);
        video_size=(TextView)findViewById(R.id.video_size);
        voice_size=(TextView)findViewById(R.id.voice_size);
        voice_recy=(SwipeMenuRecyclerView)findViewById(R.id.voice_recy);
        video_pic=(ImageView)findViewById(R.id.video_pic);
        show_wenzi_layout=(LinearLayout)findViewById(R.id.if_show_wenzi);
        if_show_pic=(LinearLayout)findViewById(R.id.if_show_pic);
        if_show_voice=(LinearLayout)findViewById(R.id.if_show_voice);
        if_show_video=(LinearLayout)findViewById(R.id.if_show_video);
        show_layout=(LinearLayout)findViewById(R.id.show_layout);
        tongguo=(Button)findViewById(R.id.guo);
        butongguo=(Button)findViewById(R.id.buguo);
        reply_text=(TextView)findViewById(R.id.reply_text);
        mRecords=new ArrayList<Record>() ;
        mDownloadRequests=new ArrayList<DownloadRequest>();
        mDownloadRecord=new ArrayList<DownloadRequest>();
        tupian_list=new ArrayList<String>();
        // Only level "2" sees the approve/reject panel. The button backgrounds are cast to
        // GradientDrawable so they can be recoloured, which requires the layout to give them shape
        // backgrounds.
        if(SharePrefManager.instance().getLevel().equals("2")){
            show_layout.setVisibility(View.VISIBLE);
            ((GradientDrawable) tongguo.getBackground()).setColor(Color.parseColor("#FF3B5998"));
            ((GradientDrawable) butongguo.getBackground()).setColor(Color.parseColor("#cccccc"));
        }else {
            show_layout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // Back closes the page. "guo" approves at once with code 1, "buguo" first asks for a
        // reason, and the video image either plays the downloaded file or starts the download.
        switch (v.getId()){
            case R.id.image_back:
                finish();
                break;
            case R.id.guo:
                Result(1,"");
                break;
            case R.id.buguo:
                Dialog();
                break;

            case R.id.video_pic:
                // The first tap downloads the file; when it finishes, downloadListener sets the
                // path and thumbnail, and the next tap plays it.
                if(download_videopath!=null){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // A file:// Uri is refused from Android 7 on (targetSdk 25), so share it
                    // through the app's FileProvider, as OpenFile does.
                    Uri uri = FileProvider.getUriForFile(this, "com.epm.fileprovider", new File(download_videopath));
                    intent.setDataAndType(uri, "video/*");
                    // Lets the chosen player app read the content Uri that the FileProvider hands
                    // out.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), "你的手机没有预览视频程序", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    download();
                }

                break;
        }
    }
    /**
     * Inflates edit_dialog for a rejection reason. Confirm sends Result(2, text) even if the text
     * is empty, and cancel only closes the dialog.
     */
    private void Dialog(){
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View v = inflater.inflate(R.layout.edit_dialog, null);
        final EditText reason_edit=(EditText)v.findViewById(R.id.edit_text) ;
        reason_edit.setHint("拒绝理由可为空");
        AlertDialog.Builder builder=new AlertDialog.Builder(this).setView(v).setTitle("请输入拒绝理由");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String reason=reason_edit.getText().toString();
                Result(2,reason);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final AlertDialog dialog=builder.create();
        dialog.show();
    }
    /**
     * approvalCode is sent as "code": 1 approves and 2 rejects. The "text" reason is only
     * added for a rejection and may be empty.
     */
    private void Result(int approvalCode,String reason) {
        // Posts to the approval endpoint with the token in the query; "text" is added before
        // "code" and "id" only for a rejection.
        Request<String> stringRequest2 = NoHttp.createStringRequest(SharePrefManager.instance().getIp()+"/api/inspect/approval?token="+SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        if(approvalCode==2){
            stringRequest2.add("text",reason);
        }
        stringRequest2.add("code",approvalCode);
        stringRequest2.add("id",id);
        CallServer.getRequestInstance().add(this, 0, stringRequest2, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String result=response.get();
                Log.d("",result);
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    String code =jsonObject.getString("code");
                    // "200" confirms the submission and closes the page. "418" means the reply was
                    // already approved and only shows a toast. Any other code, or a failed
                    // request, shows nothing.
                    if (code.equals("200")){
                        ToastUtils.showShort(ReplyInfoActivity.this,"提交成功");
                        finish();
                    }else if(code.equals("418")){
                        ToastUtils.showShort(ReplyInfoActivity.this,"已审批");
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
     * Queues every video request with its index as the what value; all of them report to
     * downloadListener.
     */
    private void download(){

        for (int i = 0; i < mDownloadRequests.size(); i++) {
            // 开始下载，监听下载进度。
            CallServer.getDownloadInstance().add(i, mDownloadRequests.get(i), downloadListener);
        }
    }
    /**
     * Returns a frame picked by MediaMetadataRetriever's default time, or null if the file cannot
     * be read. The retriever is released in finally whether or not a frame was taken.
     */
    public  Bitmap getVideoThumbnail(String uri) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(uri);
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (RuntimeException | IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }
    /**
     * Handles the video downloads. It shows a toast when a download starts, and when one finishes
     * it stores the file path and shows the file's first frame on video_pic.
     */
    private DownloadListener downloadListener=new DownloadListener(){

        @Override
        public void onDownloadError(int what, Exception exception) {
            Logger.e(exception);
            String message = getString(R.string.download_error);
            String error;
            // Each NoHttp error type maps to its own string resource, and anything else falls to
            // the generic download_error_un text.
            if (exception instanceof ServerError) {
                error = getString(R.string.download_error_server);
            } else if (exception instanceof NetworkError) {
                error = getString(R.string.download_error_network);
            } else if (exception instanceof StorageReadWriteError) {
                error = getString(R.string.download_error_storage);
            } else if (exception instanceof StorageSpaceNotEnoughError) {
                error = getString(R.string.download_error_space);
            } else if (exception instanceof TimeoutError) {
                error = getString(R.string.download_error_timeout);
            } else if (exception instanceof UnKnownHostError) {
                error = getString(R.string.download_error_un_know_host);
            } else if (exception instanceof URLError) {
                error = getString(R.string.download_error_url);
            } else {
                error = getString(R.string.download_error_un);
            }
            // The download_error resource is used as a format pattern, with the chosen error text
            // as its argument.
            message = String.format(Locale.getDefault(), message, error);
            Toast.makeText(ReplyInfoActivity.this, message+"", Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
            Toast.makeText(ReplyInfoActivity.this, "正在下载请稍候", Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onProgress(int what, int progress, long fileCount, long speed) {

        }
        @Override
        public void onFinish(int what, String filePath) {
            Log.d("",filePath);
            // With several videos, each finishing download overwrites the path and thumbnail, so
            // the last one to finish is the one that plays.
            download_videopath=filePath;
            Bitmap firstFrame=getVideoThumbnail(filePath);
            video_pic.setImageBitmap(firstFrame);
        }

        @Override
        public void onCancel(int what) {

        }

    };
    /**
     * Handles the voice downloads: it reports errors the same way as downloadListener and turns
     * each finished file into a Record for the voice list.
     */
    private DownloadListener downloadVoiceListener = new DownloadListener() {
        @Override
        public void onDownloadError(int what, Exception exception) {
            Logger.e(exception);
            String message = getString(R.string.download_error);
            String error;
            if (exception instanceof ServerError) {
                error = getString(R.string.download_error_server);
            } else if (exception instanceof NetworkError) {
                error = getString(R.string.download_error_network);
            } else if (exception instanceof StorageReadWriteError) {
                error = getString(R.string.download_error_storage);
            } else if (exception instanceof StorageSpaceNotEnoughError) {
                error = getString(R.string.download_error_space);
            } else if (exception instanceof TimeoutError) {
                error = getString(R.string.download_error_timeout);
            } else if (exception instanceof UnKnownHostError) {
                error = getString(R.string.download_error_un_know_host);
            } else if (exception instanceof URLError) {
                error = getString(R.string.download_error_url);
            } else {
                error = getString(R.string.download_error_un);
            }
            message = String.format(Locale.getDefault(), message, error);
            Toast.makeText(ReplyInfoActivity.this, message+"", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {

        }

        @Override
        public void onProgress(int what, int progress, long fileCount, long speed) {

        }

        @Override
        public void onFinish(int what, String filePath) {
            Log.d("",filePath);
            MediaPlayer mediaPlayer= new MediaPlayer();
            // Exceptions from setDataSource or prepare are only printed, and execution still goes
            // on to read the duration and add the record.
            try {
                mediaPlayer.setDataSource(filePath);
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // getDuration() is in milliseconds and is divided as a double, so 2500 ms becomes 2.5
            // and the following ceil rounds it up to 3.
            double duration = mediaPlayer.getDuration() / 1000.0;
            Log.d("ACETEST", "### duration: " + duration);
            int voiceTime =(int) Math.ceil(duration);
            // The player is used only to measure the clip, so it is released before the Record is
            // built; playback is left to the adapter using the stored path.
            mediaPlayer.release();
            Record record = new Record();
            record.setPath(filePath);
            // A clip with no known length gives 0 or less here, so it is shown as 1 second rather than 0.
            if (voiceTime <= 0) {
                voiceTime = 1;
            }
            record.setSecond(voiceTime);
            record.setPlayed(false);
            // Each finished clip is appended to the list and the whole list is redrawn, so clips
            // appear one by one as their downloads complete.
            mRecords.add(record);
            leftAdapter.notifyDataSetChanged();


        }

        @Override
        public void onCancel(int what) {

        }
    };
}
