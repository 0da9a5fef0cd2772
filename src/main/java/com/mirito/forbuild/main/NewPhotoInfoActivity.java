/*
 * Collects a reply or a new message made of pictures, voice clips, an optional video and text,
 * then either uploads it or passes it on to another screen. onCreate reads the incoming picture
 * paths and the mode, finds the views, and then sets up the picture strip, the voice list and the
 * recording permission. The order matters: the lists must exist before the adapters wrap them.
 * Recorded clips are appended to mRecords, and picture edits come back through onActivityResult
 * into all_list. A picked or captured video replaces the picture strip with a thumbnail frame. The
 * next button either posts everything as one multipart request in commit or forwards it to
 * SendMessageActivity, and root layout size changes toggle the record button while the soft
 * keyboard takes space.
 */
package com.mirito.forbuild.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.imagepicker.util.Utils;
import com.netease.nim.uikit.common.util.file.AttachmentStore;
import com.netease.nim.uikit.common.util.storage.StorageUtil;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.yanzhenjie.nohttp.Binary;
import com.yanzhenjie.nohttp.FileBinary;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.ImageAdapter;
import com.mirito.forbuild.main.adapter.ImagePickerAdapter;
import com.mirito.forbuild.main.adapter.ShowPicAdapter;
import com.mirito.forbuild.main.adapter.VoiceNewAdapter;
import com.mirito.forbuild.main.dialog.SelectDialog;
import com.mirito.forbuild.main.manager.AudioRecordButton;
import com.mirito.forbuild.main.manager.MediaManager;
import com.mirito.forbuild.main.model.InspectId;
import com.mirito.forbuild.main.model.Record;
import com.mirito.forbuild.main.model.Resources;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.PermissionHelper;
import com.mirito.forbuild.main.util.PhotoPreviewDetIntent;
import com.mirito.forbuild.main.util.SharePrefManager;
import com.mirito.forbuild.main.util.ToastUtil;
import com.mirito.forbuild.main.util.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the header, video and keyboard views. It receives
 * item clicks from ImagePickerAdapter and watches its root layout's size to tell when the keyboard
 * opens or closes.
 */
public class NewPhotoInfoActivity extends BaseActivity implements View.OnClickListener, ImagePickerAdapter.OnRecyclerViewItemClickListener, View.OnLayoutChangeListener {

    /*类型标签*/
    private static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 200;
    // activity result request code
    private static final int CAPTURE_VIDEO = 201;
    /**
     * Each request code must differ from the others, because onActivityResult tells the started
     * screens apart only by these values. This one belongs to the picture preview screen, and its
     * RESULT_OK result replaces the contents of all_list.
     */
    private static final int REQUEST_PREVIEW_CODE = 20;
    /*选择文件*/
    private static final int localRequestCode = 3;
    /**
     * 布局标签
     */
    private ImageView imageback;
    private TextView next;
    private EditText ed_text;
    private RelativeLayout frame_layout;
    private RelativeLayout recycler_layout;
    private LinearLayout guapi;
    private ImageView det;

    private RelativeLayout activityRootView;


    /**
     * 点击显示布局
     */
    private TextView disshow_ed;

    /**
     * 全局变量
     */
    private String path;
    /**
     * Mode read from the "text" extra. When it equals 回复, the next button reads 发送 and submits a
     * reply directly; otherwise the button forwards the content to SendMessageActivity.
     */
    private String value;

    /**
     * Video paths used for playback. The video_pic click plays the last entry, and the delete
     * button empties the list.
     */
    private ArrayList<String> url_path_list;

    /*图片列表*/
    private ArrayList<String> all_list;
    /**
     * Wraps the all_list object itself, so updates must change that same list in place and then
     * notify, as the preview result handling does.
     */
    private ShowPicAdapter showPicAdapter;
    /*视频*/
    private ImageView video_pic;
    /**
     * Built on the next click in reply mode just before commit, which reads the explanation,
     * picture paths and records back from it.
     */
    private Resources resources;

    /*语音控件*/
    private AudioRecordButton mEmTvBtn;
    private RecyclerView voice_recy;
    private VoiceNewAdapter mAdapter;
    //集合
    ArrayList<Record> mRecords;
    /**
     * Scratch lists filled by commit. commit clears them first because it reads each newly added
     * file back by its loop index.
     */
    private List<File> yuyinfiles;
    private List<File> tupinfiles;
    private List<File> urlfiles;
    /*权限*/
    PermissionHelper mHelper;

    private RecyclerView recyclerView;

    public static final int IMAGE_ITEM_ADD = -1;
    /* *选择图片的requestCode*/
    public static final int REQUEST_CODE_SELECT = 100;
    /*预览图片的requestCode*/
    public static final int REQUEST_CODE_PREVIEW = 101;
    /*图片选择配置项*/
    private ImagePickerAdapter adapter;
    /**
     * Pictures chosen through the image picker. Its size decides how many more the picker may
     * return.
     */
    private ArrayList<ImageItem> selImageList;    //当前选择的所有图片
    /**
     * Cap applied together with selImageList, e.g. with 3 pictures already chosen the picker is
     * limited to 9 - 3 = 6 more.
     */
    private int maxImgCount = 9;               //允许选择图片最大数
    private ArrayList<String> images02=new ArrayList<>();
    /**
     * File Uri handed to the camera as the capture output on devices below API 24.
     */
    private Uri fileUri;
    //视频播放
    public static final int MEDIA_TYPE_VIDEO = 2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_photo_info_activity);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // getBundle must run first because initView reads all_list and value. initView finds
        // recyclerView and creates mRecords, which initPic and initAdapter then use. setData comes
        // last, and its recording listener appends to the list the voice adapter already wraps.
        getBundle();
        initView();
        initListener();
        initPic();
        initAdapter();
        setData();
    }

    /**
     * Builds a horizontal strip over the incoming pictures. Tapping a picture opens the preview
     * screen at that index with the whole list, and the edited list returns under
     * REQUEST_PREVIEW_CODE.
     */
    private void initPic() {
        Log.d("",""+all_list);
        showPicAdapter = new ShowPicAdapter(all_list, this);
        showPicAdapter.setOnItemClickListener(new ImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                PhotoPreviewDetIntent intent = new PhotoPreviewDetIntent(NewPhotoInfoActivity.this);
                intent.setCurrentItem(position);
                intent.setPhotoPaths(all_list);
                startActivityForResult(intent, REQUEST_PREVIEW_CODE);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, OrientationHelper.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(showPicAdapter);
    }

    /**
     * Replaces the empty list created here with the "path" extra's list, and takes the mode from
     * the "text" extra.
     */
    private void getBundle() {
        all_list = new ArrayList<>();
        all_list.clear();

        Intent intent = getIntent();

        all_list = intent.getStringArrayListExtra("path");

        value=intent.getStringExtra("text");
    }

    /**
     * Recording starts disabled. It is enabled, together with its finish listener, only after both
     * RECORD_AUDIO and WRITE_EXTERNAL_STORAGE are granted; denial keeps it off and shows a toast.
     */
    private void setData() {

        //初始化参数
        mEmTvBtn.setHasRecordPromission(false);
        //语音权限加授权
        mHelper = new PermissionHelper(this);
        mHelper.requestPermissions("请授予[录音]，[读写]权限，否则无法录音", new PermissionHelper.PermissionListener() {
            @Override
            public void doAfterGrand(String... permission) {
                mEmTvBtn.setHasRecordPromission(true);
                //监听语音内容
                mEmTvBtn.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
                    @Override
                    public void onFinished(float second, String filePath) {
                        Record recorder = new Record();
                        // The length is rounded up and floored at one, e.g. 2.1 s gives 3 and 0.2
                        // s gives 1, so no clip shows as zero seconds.
                        int duration = (int) Math.ceil(second); //获取时间
                        recorder.setSecond(duration <= 0 ? 1 : duration);
                        recorder.setPath(filePath);
                        recorder.setPlayed(false);
                        // mRecords is the same list VoiceNewAdapter was built on, so adding to it
                        // and notifying is enough to show the new clip.
                        mRecords.add(recorder);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void doAfterDenied(String... permission) {
                mEmTvBtn.setHasRecordPromission(false);
                Toast.makeText(NewPhotoInfoActivity.this, "请授权,否则无法录音", Toast.LENGTH_SHORT).show();
            }
        }, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Horizontal list of recorded clips, backed directly by mRecords.
     */
    private void initAdapter() {
        mAdapter = new VoiceNewAdapter(mRecords, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, OrientationHelper.HORIZONTAL, false);
        voice_recy.setLayoutManager(linearLayoutManager);
        voice_recy.setNestedScrollingEnabled(true);
        voice_recy.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Binds the picker adapter to recyclerView, taking the place of the preview strip's adapter.
     * It registers this activity as the click handler, so the add tile reaches onItemClick as
     * IMAGE_ITEM_ADD.
     */
    private void initWidget() {
        selImageList = new ArrayList<>();
        adapter = new ImagePickerAdapter(NewPhotoInfoActivity.this, selImageList, maxImgCount);
        adapter.setOnItemClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), OrientationHelper.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    private void initListener() {
        //返回
        imageback.setOnClickListener(this);
        //下一步
        next.setOnClickListener(this);
        video_pic.setOnClickListener(this);
        //删除
        det.setOnClickListener(this);
        guapi.setOnClickListener(this);
        disshow_ed.setOnClickListener(this);
    }

    private void initView() {

        /**
         * 返回按钮
         */
        imageback = (ImageView) findViewById(R.id.image_back);
        /**
         * 下一步
         */
        next = (TextView) findViewById(R.id.next);

        recyclerView= (RecyclerView) findViewById(R.id.pic_recy);

        /**
         * 视频layout
         */
        frame_layout = (RelativeLayout) findViewById(R.id.frame_layout);
        /*RecyclerView的layout*/
        recycler_layout = (RelativeLayout) findViewById(R.id.recycler_layout);
        /**卦批*/
        guapi = (LinearLayout) findViewById(R.id.guapi);
        det = (ImageView) findViewById(R.id.det);
        video_pic = (ImageView) findViewById(R.id.video_pic);
        /*ed*/
        ed_text = (EditText) findViewById(R.id.ed_text);
        //语音录音button
        mEmTvBtn = (AudioRecordButton) findViewById(R.id.em_tv_btn);
        voice_recy = (RecyclerView) findViewById(R.id.voice_recy);
        // Reads the edit text once, at a point where the field still holds only its layout's
        // initial text.
        content = String.valueOf(ed_text.getText());
        activityRootView = (RelativeLayout) findViewById(R.id.root_layout);
        disshow_ed= (TextView) findViewById(R.id.disshow_ed);
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕高度
        // keyHeight is the threshold onLayoutChange uses for the keyboard, e.g. a 1920 px tall
        // display gives 640 px. A null value, when no "text" extra was passed, falls to the 下一步
        // label below.
        keyHeight = screenHeight/3;//弹起高度为屏幕高度的1/3
        //设置按钮状态
        if(value!=null&&value.equals("回复")){
            next.setText("发送");
        }else{
            next.setText("下一步");
        }
        //初始化
        mRecords = new ArrayList<>();
        yuyinfiles = new ArrayList<>();
        tupinfiles=new ArrayList<>();
        urlfiles = new ArrayList<>();
        url_path_list = new ArrayList<>();
        // videoFile first names the movies subfolder, which is created if missing. It is then
        // replaced by a timestamped .mp4 inside that folder. That file is the capture output from
        // API 24 on, so every capture within one activity instance writes to the same name.
        videoFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "epm");
        // This location works best if you want the created images to be shared
        // between applications and persist after your app has been uninstalled.
        if (!videoFile.exists()) {
            // A failed mkdirs is only logged; videoFile is still set and used for capture.
            if (!videoFile.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
            }
        }
        // Create a media file name
        @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        videoFile = new File(videoFile.getPath() + File.separator +
                "epm_" + timeStamp + ".mp4");
        /*视频布局隐藏*/
        frame_layout.setVisibility(View.GONE);
        // The picture strip is shown only when pictures arrived with the intent. The video frame
        // starts hidden either way.
        if (all_list.size() > 0) {
            recycler_layout.setVisibility(View.VISIBLE);
        }else {
            recycler_layout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //添加layout大小发生改变监听器
        activityRootView.addOnLayoutChangeListener(this);
    }

    @Override
    public void onClick(View v) {


        /*响应点击事件*/
        switch (v.getId()) {
            /*返回*/
            case R.id.image_back:
                onBackPressed();
                break;
            /*下一步*/
            case R.id.next:
                if(value!=null&&value.equals("回复")){
                    // In reply mode the explanation, the picture paths and the records are packed
                    // into resources, and commit uploads them directly.
                    resources = new Resources();
                    resources.setExplain(ed_text.getText().toString());
                    resources.setPiclist(all_list);
                    resources.setmRecords(mRecords);
                    commit();
                }else {
                    Intent intent = new Intent(NewPhotoInfoActivity.this, SendMessageActivity.class);
                    Bundle bundle = new Bundle();
                    // "voice" and "pic" are added only when non-empty, so the receiver sees a
                    // missing key instead of an empty list. "content" and "text" are always added.
                    if (mRecords.size() > 0) {
                        bundle.putSerializable("voice", mRecords);
                    }
                    if (all_list.size() > 0) {
                        bundle.putStringArrayList("pic", all_list);
                    }
                    bundle.putString("content", ed_text.getText().toString());
                    bundle.putString("text",value);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            /*删除*/
            case R.id.det:
                // Removing the video hides its frame and drops the stored paths. The picture
                // strip's visibility is not changed here.
                frame_layout.setVisibility(View.GONE);
                url_path_list.clear();
                break;
            /*视频播放*/
            case R.id.video_pic:
                if (url_path_list.isEmpty()) {
                    break;
                }
                // The last entry is the newest path. An empty list leaves the click without
                // effect.
                String path = url_path_list.get(url_path_list.size() - 1);
                if (path != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(path), "video/*");
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), "你的手机没有预览视频程序", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            /* 悬挂 */
            case R.id.guapi:
                // Both guapi and disshow_ed only dismiss the soft keyboard.
                setNoShow(v);
                break;
            /*点击隐藏*/
            case R.id.disshow_ed:
                setNoShow(v);
                break;
            default:
                break;
        }
    }

    /**
     * 隐藏软键盘
     *
     * @param v
     */
    private void setNoShow(View v) {
        // The tapped view's window token identifies this window to the input method manager.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }



    @Override
    public void onBackPressed() {
        // Returns the current picture list, including removals made in the preview screen, with
        // result code 8. setResult has to come before finish for the caller to receive it.
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putStringArrayListExtra("path", all_list);
        Log.d("", "" + all_list);
        setResult(8, intent);
        finish();
        super.onBackPressed();
    }

    private void commit() {

        //上传的文件列表
        ArrayList<Binary> files = new ArrayList<>();
        // A new attempt sends the files of this attempt only.
        yuyinfiles.clear();
        // Clearing keeps get(i) below pointing at the file just added. Without it, a second
        // attempt would read files from the earlier attempt.
        tupinfiles.clear();
        Request<String> request = null;

        // The endpoint is built from the stored server address and sends the stored token as a
        // query parameter. The body carries the inspection id and the explanation as check_item.
        request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/inspect/createReply?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        //id
        request.add("id", InspectId.getInspectid());
        //检查内容
        request.add("check_item", resources.getExplain());
        Log.d("", resources.getExplain());
        /*语音列表*/
        if (resources.getmRecords() != null) {
            // Voice files go into files first and pictures after them, so all uploads share a
            // single "file[]" field in that order.
            for (int i = 0; i < resources.getmRecords().size(); i++) {
                String path = resources.getmRecords().get(i).getPath();
                File fileNew = new File(path);
                yuyinfiles.add(fileNew);
                files.add(new FileBinary(yuyinfiles.get(i)));
            }
        }
        /*图片*/
        if (resources.getPiclist() != null) {
            for (int i = 0; i < resources.getPiclist().size(); i++) {

                String path = resources.getPiclist().get(i);
                File fileNew = new File(path);
                tupinfiles.add(fileNew);
                files.add(new FileBinary(tupinfiles.get(i)));
            }
        }
        request.add("file[]", files);
        CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                // The body is parsed as JSON, and its "code" field decides the outcome. A body
                // that does not parse is only printed, with no toast.
                String result = response.get();
                Log.d("", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    // "200" returns to UseActivity, clearing the screens above it, and confirms
                    // the submission. "417" reports a duplicate submission, and any other code is
                    // shown in a failure toast.
                    if (code.equals("200")) {
                        Intent intent = new Intent(NewPhotoInfoActivity.this, UseActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        ToastUtils.showShort(NewPhotoInfoActivity.this,"提交成功");
                    } else if(code.equals("417")) {
                        ToastUtils.showShort(NewPhotoInfoActivity.this,"请勿重复提交");
                    }else{
                        Toast.makeText(NewPhotoInfoActivity.this,"提交失败"+code,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // Called when the request itself fails, as opposed to a server reply with a
                // non-200 code.
                ToastUtil.toast(NewPhotoInfoActivity.this, "网络异常");
                Log.d("", "异常");
                //http失败
            }
        }, false, true);

    }


    private File videoFile;
    private Uri videoUri;

    @Override
    public void onItemClick(View view, int position) {
        // The add tile offers four choices in a dialog: camera, album, record video and pick a
        // local video. The dialog's row index selects the branch below.
        if (position ==IMAGE_ITEM_ADD) {
            List<String> names = new ArrayList<>();
            names.add("拍照");
            names.add("相册");
            names.add("拍摄视频");
            names.add("从手机中选择视频");
            showDialog(new SelectDialog.SelectDialogListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            switch (position) {
                                case 0: // 直接调起相机
                                    //打开选择,本次允许选择的数量
                                    ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                                    Intent intent = new Intent(NewPhotoInfoActivity.this, ImageGridActivity.class);
                                    intent.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true); // 是否是直接打开相机
                                    startActivityForResult(intent, REQUEST_CODE_SELECT);
                                    break;
                                case 1:
                                    ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                                    Intent intent1 = new Intent(NewPhotoInfoActivity.this, ImageGridActivity.class);
                                    startActivityForResult(intent1, REQUEST_CODE_SELECT);
                                    break;
                                case 2:
                                    // Below API 24 the camera gets a plain file Uri from
                                    // getOutputMediaFileUri and reports under request code 200.
                                    // From API 24 on it gets a FileProvider Uri for videoFile with
                                    // a read grant and reports under 201. Both cap recording at
                                    // 180 seconds.
                                    if(Build.VERSION.SDK_INT<24) {
                                        Intent caputureVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                                        //低分辨率
                                        caputureVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                                        fileUri = getOutputMediaFileUri(MEDIA_TYPE_VIDEO); // create a file to save the video
                                        caputureVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);// set the video file name
                                        //视频长度
                                        caputureVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 180);
                                        // start the Video Capture Intent
                                        startActivityForResult(caputureVideoIntent, CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);

                                    }else if(Build.VERSION.SDK_INT>=24){
                                        // Without external storage, no capture screen is started.
                                        if(Utils.existSDCard()) {
                                            videoUri = Uri.fromFile(videoFile);
                                            videoUri = FileProvider.getUriForFile(NewPhotoInfoActivity.this, "com.epm.fileprovider", videoFile);
                                            Intent TakeVideoIntent = new Intent();
                                            TakeVideoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            TakeVideoIntent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
                                            //给定视频Uri
                                            TakeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
                                            TakeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                                            //视频长度
                                            TakeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 180);
                                            startActivityForResult(TakeVideoIntent, CAPTURE_VIDEO);
                                        }
                                    }
                                    break;
                                case 3:
                                    chooseVideoFromLocal();
                                    break;
                            }
                        }
                    },  names);
        } else {
            // Other positions open the preview-with-delete screen on all picked images, starting
            // at the tapped one. It returns the full remaining list under REQUEST_CODE_PREVIEW.
            Intent intent = new Intent(NewPhotoInfoActivity.this, ImagePreviewDelActivity.class);
            intent.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, (ArrayList<ImageItem>) adapter.getImages());
            intent.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
            intent.putExtra(ImagePicker.EXTRA_FROM_ITEMS, true);
            startActivityForResult(intent, REQUEST_CODE_PREVIEW);  //如果是预览，回传的全部图片数据
        }
    }

    @Override
    protected void onPause() {
        // Releases whatever MediaManager holds each time the activity leaves the foreground.
        MediaManager.release();
        super.onPause();
    }

    /**
     * 权限处理
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the grant results to mHelper, the helper that issued the permission request in
        // setData.
        mHelper.handleRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results are matched by result code before the video request codes are checked, so
        // a picker result never reaches the video branches. The RESULT_OK check at the end runs
        // separately, for the preview strip.
        if (resultCode ==ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null) {
                    // New picks are appended to the earlier ones.
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            //预览图片返回
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                if (images != null) {
                    // The preview screen returns the complete remaining list, so it replaces
                    // selImageList instead of being appended.
                    selImageList.clear();
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                }
            }
        } else if (requestCode == localRequestCode) {
            if (data != null) {
                // A path that cannot be resolved, or a file rejected by checkVideoFile, leaves the
                // screen unchanged.
                String videoPath = filePathFromIntent(data);
                Log.d("", data.getData().getPath());
                if (StringUtil.isEmpty(videoPath)) {
                    return;
                }

                if (!checkVideoFile(videoPath)){
                    return;
                }
                Log.d("",""+data.getData());
                Bitmap endbm = getVideoThumbnail(videoPath);
                // The thumbnail frame replaces the picture strip, and path keeps the chosen
                // video's location.
                recycler_layout.setVisibility(View.GONE);
                frame_layout.setVisibility(View.VISIBLE);
                video_pic.setImageBitmap(endbm);
                path = videoPath;

            }
        }
        /*拍摄视频的结果*/
        else if(requestCode ==CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE){
            if(data!=null){
                Log.d("","文件存在" +data.getData());
                String videoPath = filePathFromIntent(data);
                Log.d("", videoPath);
                Bitmap endbm = getVideoThumbnail(videoPath);
                recycler_layout.setVisibility(View.GONE);
                frame_layout.setVisibility(View.VISIBLE);
                video_pic.setImageBitmap(endbm);
                // For the pre-API-24 capture, path comes from the Uri path returned by the camera.
                path =data.getData().getPath();
            }
        }else if(requestCode ==CAPTURE_VIDEO){
            // The returned data is only checked for null; the video is read from videoFile, the
            // file handed to the camera as EXTRA_OUTPUT.
            if(data!=null){
                // The video is taken from videoFile, the file given to the camera as its output.
                videoUri = Uri.fromFile(videoFile);
                Log.d("",""+videoUri);
                Log.d("",""+videoFile);
                String videoPath = videoFile.getPath();
                Bitmap bitmap = getVideoThumbnail(videoPath);
                recycler_layout.setVisibility(View.GONE);
                frame_layout.setVisibility(View.VISIBLE);
                video_pic.setImageBitmap(bitmap);
                path=videoPath;
            }
        }
        /*图片预览返回结果*/
        if(resultCode==this.RESULT_OK){
            if(requestCode==REQUEST_PREVIEW_CODE){
                images02 = data.getStringArrayListExtra("preview_result");
                // clear plus addAll keeps the list object showPicAdapter holds, so the notify
                // shows the edited list.
                all_list.clear();
                all_list.addAll(images02);
                showPicAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * 检查视频文件
     * @param path
     * @return
     */
    private boolean checkVideoFile(String path){
        // Accepts a file only when it exists, it is at most 100 * 1024 * 1024 = 104,857,600 bytes,
        // and StorageUtil.isInvalidVideoFile returns true. A missing file fails silently; the
        // other two failures show a toast.
        if (!AttachmentStore.isFileExist(path)) {
            return false;
        }

        if (new File(path).length() > 100 * 1024 * 1024) {
            Toast.makeText(getApplicationContext(), "视频文件过大，系统限制为100MB", Toast.LENGTH_SHORT).show();
            return false;
        }

        if(!StorageUtil.isInvalidVideoFile(path)){
            Toast.makeText(getApplicationContext(),R.string.im_choose_video, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Returns a representative frame from getFrameAtTime with no time given, or null when the
     * source cannot be opened or decoded. The retriever is released in every case, and a failure
     * while releasing is only printed.
     */
    public Bitmap getVideoThumbnail(String videoPath) {

        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        //使用MediaMetadataRetriever类来获取视频
        try {

            retriever.setDataSource(videoPath);
            bitmap = retriever.getFrameAtTime();

        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (RuntimeException | java.io.IOException ex) {
                ex.printStackTrace();
            }
        }
        return bitmap;
    }
    /**
     * Queries the content resolver for the Uri and returns the DATA column of the first row. When
     * the query gives no cursor, the Uri's own path is used; any exception, including a missing
     * column or row, yields null.
     */
    private String filePathFromIntent(Intent intent) {
        Uri uri = intent.getData();
        // try to retrieve the file path from the media store first
        try {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor == null) {
                return uri.getPath();
            }

            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            return cursor.getString(idx);
        } catch (Exception ex) {
            return null;
        }
    }


    /**
     * 调用android基础video播放器从系统文件选取视频发送
     */
    private void chooseVideoFromLocal() {
        if (Build.VERSION.SDK_INT>= 19) { // api >= 19
            chooseVideoFromLocalKitKat();
        } else { // api < 19
            chooseVideoFromLocalBeforeKitKat();
        }
    }
    /**
     * 从系统文件选取视频发送（api<19）
     */
    private void chooseVideoFromLocalBeforeKitKat(){
        Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        innerIntent.setType("video/*");
        innerIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        try {
            startActivityForResult(innerIntent, localRequestCode);
        } catch (ActivityNotFoundException e) {
            // 没有找到合适的app
            Toast.makeText(getApplicationContext(), R.string.gallery_invalid, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 从系统文件选取视频发送（api>=19）
     */
    private void chooseVideoFromLocalKitKat() {
        // EXTRA_LOCAL_ONLY asks for videos already on the device. A missing picker app shows a
        // toast, and a SecurityException is caught without any message.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        try {
            startActivityForResult(intent, localRequestCode);
        } catch (ActivityNotFoundException e) {
            // 没有找到合适的app
            Toast.makeText(getApplicationContext(), R.string.gallery_invalid, Toast.LENGTH_SHORT).show();
        } catch (SecurityException e){
        }

    }
    private static Uri getOutputMediaFileUri(int type) {
        // Wraps the file chosen by getOutputMediaFile in a file Uri, used only on the pre-API-24
        // capture path.
        return Uri.fromFile(getOutputMediaFile(type));
    }


    /** Create a File for saving a video.*/
    @SuppressLint("SimpleDateFormat")
    private static File getOutputMediaFile(int type) {
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.
        if (Environment.getExternalStorageState() == null) {
            // null is returned in three cases: when the storage state is null, when the folder
            // cannot be created, or when the type is not MEDIA_TYPE_VIDEO.
            return null;
        }
        // This location works best if you want the created images to be shared
        // between applications and persist after your app has been uninstalled.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "epm");
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;
        if (type == MEDIA_TYPE_VIDEO) {
            // Names follow epm_yyyyMMdd_HHmmss.mp4, so two calls within the same second give the
            // same file.
            mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                    "epm_" + timeStamp + ".mp4");
        } else {
            return null;
        }
        return mediaFile;
    }

    /**
     * 描述：选择Dialog显示.
     *
     * @param names    数据
     */
    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names) {
        // The dialog is shown only while the activity is not finishing, but it is returned either
        // way. Its listener receives the row index into names.
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle, listener, names);
        if (!this.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    //保存可视区域高度值
    private int screenHeight = 0;
    //保存软键盘高度值
    private int keyHeight = 0;
    /**
     * Holds the list most recently returned by the image picker in onActivityResult.
     */
    ArrayList<ImageItem> images = null;


    /**
     * 当布局发生大小改变时
     * 参数1,控件变化后左上角的x坐标
      参数2,控件变化后左上角的y坐标
      参数3,控件变化后右下角的x坐标
      参数4,控件变化后右下角的y坐标
      参数5,控件变化前左上角的x坐标
      参数6,控件变化前左上角的y坐标
      参数7,控件变化前右下角的x坐标
      参数8,控件变化前右下角的y坐标
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
       //旧值不等于0并且新值不等于0（排除切换屏幕无法获取键盘状态），
        if (oldBottom != 0 && bottom != 0 &&(oldBottom - bottom) > keyHeight) {
            // The bottom edge moving up by more than keyHeight, e.g. over 640 px on a 1920 px
            // display, is taken as the keyboard opening. The record button is then hidden and
            // disshow_ed is shown so a tap can dismiss the keyboard. The zero checks skip layouts
            // that have no earlier size.
            mEmTvBtn.setVisibility(View.GONE);
            disshow_ed.setVisibility(View.VISIBLE);
        }else if(oldBottom != 0 && bottom != 0 &&(bottom - oldBottom)>keyHeight){
            // The bottom edge moving back down by more than keyHeight is taken as the keyboard
            // closing, which restores the record button and hides disshow_ed.
            mEmTvBtn.setVisibility(View.VISIBLE);
            disshow_ed.setVisibility(View.GONE);
        }
    }

    /*保存文字内容*/
    private String content;
}
