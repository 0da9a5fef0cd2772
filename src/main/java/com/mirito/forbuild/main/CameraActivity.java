/*
 * Full-screen, portrait capture screen built on JCameraView that collects photos (at most 15) and
 * videos (at most 90 seconds in total) and shows running counts in the view's tip text. Each kept
 * capture is appended to a per-kind list and to data_list, which keeps every path in capture
 * order. The right button passes data_list and the incoming "text" value to NewPhotoInfoActivity
 * for a result. The returned path list then replaces all three lists, and videos are told apart
 * from photos by an "mp4" ending.
 */
package com.mirito.forbuild.main;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.cjt2325.cameralibrary.JCameraView;
import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;
import com.cjt2325.cameralibrary.util.FileUtil;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.util.GetFileTime;
import com.mirito.forbuild.main.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;

public class CameraActivity extends BaseActivity {
    /**
     * Matches the NewPhotoInfoActivity result in onActivityResult to the launch from the right
     * button.
     */
    private static final int REQUEST_CAMERA_CODE = 0x21;

    /**
     * Photo paths only; its size drives the 15-photo limit and the photo count in the tip.
     */
    private ArrayList<String> piclist;
    /**
     * Video paths only; their durations are summed into all_miao.
     */
    private ArrayList<String> url_path_list;
    private ArrayList<String> url_path02_list;
    /**
     * Photos and videos together in capture order; this is what the right button sends on and what
     * a returned result replaces.
     */
    private ArrayList<String> data_list; //所有回传到本界面的数据

    private String value;

    /**
     * Total seconds of the kept videos, as shown in the tip; it is rebuilt from the files instead
     * of kept as a running sum.
     */
    private int all_miao ;

    private JCameraView jCameraView;
    private ArrayList<String> images02 = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                , WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏状态栏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏

        setContentView(R.layout.activity_camera);
        // Must run before the right button can be used, because value is forwarded as the "text"
        // extra; value stays null if the extra is missing.
        getBundle();

        piclist = new ArrayList<>();
        piclist.clear();
        url_path_list = new ArrayList<>();
        url_path_list.clear();
        data_list = new ArrayList<>();
        data_list.clear();

        jCameraView = (JCameraView) findViewById(R.id.jcameraview);
        //设置视频保存路径
        jCameraView.setSaveVideoPath(Environment.getExternalStorageDirectory().getPath() + File.separator + "epm");

        //拍照和录像
        jCameraView.setFeatures(259);

        jCameraView.setContinuousCapture(true);
        jCameraView.setContinuousRecorder(true);
        // Initial tip with zero photos and zero videos, in the same wording as the empty case
        // below.
        jCameraView.setTip("已拍" + "(照片" +"0"+ "张)" + "(视频" +"0"+ "条)");

        jCameraView.setMediaQuality(1600000);


        jCameraView.setErrorLisenter(new ErrorListener() {
            @Override
            public void onError() {
                //错误监听
                Log.i("CJT", "camera error");
                Intent intent = new Intent();
                // On a camera error the caller receives result code 103 with an empty intent, and
                // the screen closes.
                setResult(103, intent);
                finish();
            }

            @Override
            public void AudioPermissionError() {
                Toast.makeText(CameraActivity.this, "请开启录音权限", Toast.LENGTH_SHORT).show();
            }
        });
        //JCameraView监听
        jCameraView.setJCameraLisenter(new JCameraListener() {
            @Override
            public void captureSuccess(Bitmap bitmap) {
                //获取图片bitmap
                String path = FileUtil.saveBitmap("epm", bitmap);
                // The bitmap is already saved to a file before this check, but once 15 photos are
                // listed, later captures are not added to either list.
                if (piclist.size()<15){
                    piclist.add(path);
                    data_list.add(path);
                }
                // Example: the 9th photo triggers the "6 left" notice, and the 15th photo is added
                // and then triggers the limit notice, as does every capture after it.
                if (piclist.size() == 9) {
                    ToastUtils.showShort(CameraActivity.this, "您已拍摄9张,剩余6张");
                }else if (piclist.size() >= 15) {
                    ToastUtils.showShort(CameraActivity.this, "已达到拍摄照片上限");
                }

                if (piclist.size()<=0&&url_path_list.size()<=0){
                    jCameraView.setTip("已拍" + "(照片" +"0"+ "张)" + "(视频" +"0"+ "条)");
                }else {
                    // The tip always shows the photo count, the video count and the total seconds
                    // in all_miao.
                    jCameraView.setTip("已拍" +"(照片"+piclist.size()+"张)"+ "(视频"+url_path_list.size()+"条," +"共"+ all_miao +"秒" +")");
                }

            }

            @Override
            public void recordSuccess(String url, Bitmap firstFrame, long duration) {
                // Total seconds are recomputed from every recorded file each time rather than
                // added up, the new clip included. For example, clips of 30 s and 45 s show 75;
                // a clip that would take the total past 90 s is not kept.
                int miao = GetFileTime.GetTime(url);
                all_miao = miao;
                for (int i = 0; i < url_path_list.size(); i++) {
                    all_miao += GetFileTime.GetTime(url_path_list.get(i));
                }
                //获取视频路径
                if (all_miao<=90){
                    url_path_list.add(url);
                    data_list.add(url);
                } else {
                    // A rejected clip is subtracted again so the tip keeps the kept total. For
                    // example, clips of 30 s and 45 s plus a new 20 s clip give 95, and the total
                    // returns to 75.
                    all_miao -= miao;
                    ToastUtils.showShort(CameraActivity.this, "视频长度超过90S");
                }

                if (piclist.size()<=0&&url_path_list.size()<=0){
                    jCameraView.setTip("已拍" + "(照片" +"0"+ "张)" + "(视频" +"0"+ "条)");
                }else {
                    jCameraView.setTip("已拍" +"(照片"+piclist.size()+"张)"+ "(视频"+url_path_list.size()+"条," +"共"+ all_miao +"秒" +")");
                }
            }
        });

        // Leaves without setting a result, so any captures are not passed back.
        jCameraView.setLeftClickListener(new ClickListener() {
            @Override
            public void onClick() {
                //未拍得返回
                finish();
            }
        });

        jCameraView.setRightClickListener(new ClickListener() {
            @Override
            public void onClick() {
                // Continuing needs at least one photo or video. The result from the next screen
                // comes back through onActivityResult with REQUEST_CAMERA_CODE.
                if (data_list.size()>0){
                    Intent intent = new Intent(CameraActivity.this,NewPhotoInfoActivity.class);
                    intent.putExtra("text",value);
                    intent.putStringArrayListExtra("path",data_list);
                    startActivityForResult(intent,REQUEST_CAMERA_CODE);
                }else {
                    ToastUtils.showShort(CameraActivity.this, "请拍摄照片或视频");
                }
            }
        });
    }

    private void getBundle() {
        Intent intent = getIntent();
        if (intent.getStringExtra("text") != null) {
            value = intent.getStringExtra("text");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // From API 19 the immersive sticky flags hide both the status and navigation bars; older
        // versions only hide the status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        } else {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the activity's resume and pause to the camera view so it follows the screen's
        // lifecycle.
        jCameraView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        jCameraView.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("","aaa");
        url_path02_list = new ArrayList<>();
        url_path02_list.clear();
        // The lists change only when this request returned a "path" list; any other result leaves
        // the current captures as they were.
        if (requestCode ==REQUEST_CAMERA_CODE && data != null && data.getStringArrayListExtra("path") != null){
            url_path02_list = data.getStringArrayListExtra("path");
            // The returned list becomes the full new state, so items dropped on the next screen
            // disappear here and the counts restart from zero.
            url_path_list.clear();
            piclist.clear();
            data_list.clear();
            data_list.addAll(url_path02_list);
            all_miao = 0;
            for (int i = 0; i <url_path02_list.size() ; i++) {
                String path = url_path02_list.get(i);
                // Classifies by the last three characters: "clip.mp4" ends in "mp4" and goes to
                // the video list, while "img.jpg" goes to the photo list.
                String substring = path.substring(path.length() - 3, path.length());
                if (substring.equals("mp4")){
                    url_path_list.add(path);
                    // The total is rebuilt only from returned videos, and no 90-second check is
                    // applied here.
                    all_miao += GetFileTime.GetTime(path);
                }else {
                    piclist.add(path);
                }
            }
            Log.d("",""+piclist);

            if (piclist.size()<=0&&url_path_list.size()<=0){
                jCameraView.setTip("已拍" + "(照片" +"0"+ "张)" + "(视频" +"0"+ "条)");
            }else {
                jCameraView.setTip("已拍" +"(照片" + piclist.size() + "张)"+ "(视频"+url_path_list.size()+"条," +"共"+all_miao+"秒" +")");
            }
        }

    }
}
