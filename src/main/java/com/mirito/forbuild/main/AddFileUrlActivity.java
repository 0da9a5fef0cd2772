/*
 * Lets the user compose a reply of typed text, recorded voice clips and up to nine images, then
 * posts it as a multipart request to a server path passed in by the launching intent. onCreate
 * reads the id and path extras, binds views and click handlers, and attaches the voice grid. It
 * then asks for recording and storage permission, and only after a grant does each finished
 * recording append a Record to mRecords. Images come from the ImagePicker screens launched from a
 * two-choice dialog, and their results append to or replace selImageList, which the horizontal
 * image strip shows. A successful send sets result code 8 and closes the screen, and a root layout
 * listener swaps the button bar for a hide-keyboard label while the keyboard is open.
 */
package com.mirito.forbuild.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.yanzhenjie.nohttp.Binary;
import com.yanzhenjie.nohttp.FileBinary;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.ImagePickerAdapter;
import com.mirito.forbuild.main.adapter.VoiceNCAdapter;
import com.mirito.forbuild.main.dialog.SelectDialog;
import com.mirito.forbuild.main.manager.AudioRecordButton;
import com.mirito.forbuild.main.model.Record;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.PermissionHelper;
import com.mirito.forbuild.main.util.SharePrefManager;
import com.mirito.forbuild.main.util.ToastUtil;
import com.mirito.forbuild.main.view.AudioRecordStyleButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddFileUrlActivity extends BaseActivity implements View.OnLayoutChangeListener, View.OnClickListener, ImagePickerAdapter.OnRecyclerViewItemClickListener {
    /**
     * Position value the image adapter reports for its add tile. onItemClick opens the pick dialog
     * for it instead of a preview.
     */
    public static final int IMAGE_ITEM_ADD = -1;
    /**
     * Request codes for the preview-and-delete screen and the picker screen, matched in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_PREVIEW = 101;
    public static final int REQUEST_CODE_SELECT = 100;
    private RelativeLayout activityRootView;
    private ImagePickerAdapter adapter;
    private Button add_pic;
    private TextView disshow_ed;
    private EditText ed_content;
    private String id;
    private ImageView image_back;
    private VoiceNCAdapter mAdapter;
    private AudioRecordStyleButton mEmTvBtn;
    PermissionHelper mHelper;
    /**
     * Recorded clips, shared with mAdapter; each one is attached to the send as a file.
     */
    ArrayList<Record> mRecords;
    private List<File> pic_files;
    private RecyclerView pic_recy;
    private TextView right_text;
    /**
     * Images chosen for sending, shared with the picker adapter and kept to maxImgCount by the
     * picker's selection limit.
     */
    private ArrayList<ImageItem> selImageList;
    private LinearLayout show_button;
    private String text;
    private TextView toolbar_title;
    private String url;
    private RecyclerView voice_recy;
    private List<File> yuyin_files;
    /**
     * Display height and one third of it. onLayoutChange treats a root height change larger than
     * keyHeight as the keyboard opening or closing.
     */
    private int screenHeight = 0;
    private int keyHeight = 0;
    private int maxImgCount = 9;
    /**
     * Last list returned by a picker or preview screen.
     */
    ArrayList<ImageItem> images = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addfile_url);
        // initView must run before setVoiceAdapter, which needs mRecords, and before setVoiceData,
        // whose callback adds to that list.
        greyStyle();
        getBundle();
        initView();
        setListener();
        setVoiceAdapter();
        setVoiceData();
    }

    private void setVoiceData() {
        // Recording stays disabled until the permission callback grants it.
        this.mEmTvBtn.setHasRecordPromission(false);
        this.mHelper = new PermissionHelper(this);
        this.mHelper.requestPermissions("请授予[录音]，[读写]权限，否则无法录音", new PermissionHelper.PermissionListener() {
            @Override
            public void doAfterGrand(String... permission) {
                AddFileUrlActivity.this.mEmTvBtn.setHasRecordPromission(true);
                AddFileUrlActivity.this.mEmTvBtn.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
                    @Override
                    public void onFinished(float seconds, String filePath) {
                        Record record = new Record();
                        // Lengths are rounded up to whole seconds with a floor of one: 2.3 s is
                        // stored as 3 and 0 s as 1.
                        int second = (int) Math.ceil(seconds);
                        record.setSecond(second > 0 ? second : 1);
                        Log.d("", second + "");
                        record.setPath(filePath);
                        record.setPlayed(false);
                        AddFileUrlActivity.this.mRecords.add(record);
                        AddFileUrlActivity.this.mAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void doAfterDenied(String... permission) {
                AddFileUrlActivity.this.mEmTvBtn.setHasRecordPromission(false);
                Toast.makeText(AddFileUrlActivity.this, "请授权,否则无法录音", Toast.LENGTH_SHORT).show();
            }
        }, "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    private void setVoiceAdapter() {
        this.mAdapter = new VoiceNCAdapter(this.mRecords, this, 1);
        // Clips are laid out three per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        this.voice_recy.setLayoutManager(layoutManager);
        this.voice_recy.setAdapter(this.mAdapter);
        this.mAdapter.notifyDataSetChanged();
    }

    private void setListener() {
        this.image_back.setOnClickListener(this);
        this.right_text.setOnClickListener(this);
        this.disshow_ed.setOnClickListener(this);
        this.add_pic.setOnClickListener(this);
    }

    private void initView() {
        this.ed_content = (EditText) findViewById(R.id.ed_content);
        this.image_back = (ImageView) findViewById(R.id.image_back);
        this.toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        this.activityRootView = (RelativeLayout) findViewById(R.id.root_layout);
        this.pic_recy = (RecyclerView) findViewById(R.id.pic_recy);
        this.voice_recy = (RecyclerView) findViewById(R.id.voice_recy);
        this.show_button = (LinearLayout) findViewById(R.id.show_button);
        this.add_pic = (Button) findViewById(R.id.add_pic);
        this.disshow_ed = (TextView) findViewById(R.id.disshow_ed);
        this.mEmTvBtn = (AudioRecordStyleButton) findViewById(R.id.em_tv_btn);
        this.right_text = (TextView) findViewById(R.id.right_text);
        this.selImageList = new ArrayList<>();
        this.mRecords = new ArrayList<>();
        this.yuyin_files = new ArrayList();
        this.pic_files = new ArrayList();
        this.toolbar_title.setText("说明");
        // keyHeight is a third of the display height; on a 1920-pixel screen it is 640.
        this.screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        this.keyHeight = this.screenHeight / 3;
        // The adapter receives selImageList and the limit of 9 images. The list starts empty, so
        // pic_recy starts hidden.
        this.adapter = new ImagePickerAdapter(this, this.selImageList, this.maxImgCount);
        this.adapter.setOnItemClickListener(this);
        // Orientation 0 makes the image strip horizontal.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), 0, false);
        this.pic_recy.setLayoutManager(layoutManager);
        this.pic_recy.setHasFixedSize(true);
        this.pic_recy.setAdapter(this.adapter);
        if (this.selImageList != null && this.selImageList.size() == 0) {
            this.pic_recy.setVisibility(View.GONE);
        } else {
            this.pic_recy.setVisibility(View.VISIBLE);
        }
    }

    private void getBundle() {
        Intent intent = getIntent();
        this.text = intent.getStringExtra("text");
        this.url = intent.getStringExtra("url");
        this.id = intent.getStringExtra("id");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_pic:
                setShowDialog();
                return;
            case R.id.disshow_ed:
                setNoShow(v);
                return;
            case R.id.image_back:
                finish();
                return;
            case R.id.right_text:
                // Sending needs at least one clip or non-empty text. Images alone do not count,
                // and text of only spaces counts as non-empty. For example, with no clips and a
                // blank box, only the prompt toast is shown.
                if ((this.mRecords == null || this.mRecords.size() <= 0) && String.valueOf(this.ed_content.getText()).isEmpty()) {
                    ToastUtil.toast(this, "请输入文字或者语音");
                    return;
                } else {
                    ReplyData();
                    return;
                }
            default:
                return;
        }
    }

    private void ReplyData() {
        // The token is appended directly after the url extra with no separator, so that extra must
        // end with its own query prefix. The request carries id, the text body, and all files
        // under "file[]".
        Request<String> stringRequest = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/" + this.url + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        stringRequest.add("id", this.id);
        stringRequest.add("body", String.valueOf(this.ed_content.getText()));
        ArrayList<Binary> list = new ArrayList<>();
        // A resend after a failure attaches the current clips and images, not the earlier ones.
        this.yuyin_files.clear();
        this.pic_files.clear();
        for (int i = 0; i < this.mRecords.size(); i++) {
            String path = this.mRecords.get(i).getPath();
            File file = new File(path);
            this.yuyin_files.add(file);
            // yuyin_files was just cleared, so index i in it matches index i in mRecords. Clips
            // are added to the upload before images.
            list.add(new FileBinary(this.yuyin_files.get(i)));
        }
        for (int i2 = 0; i2 < this.selImageList.size(); i2++) {
            String path2 = this.selImageList.get(i2).getPath();
            File file2 = new File(path2);
            this.pic_files.add(file2);
            list.add(new FileBinary(this.pic_files.get(i2)));
        }
        stringRequest.add("file[]", list);
        CallServer.getRequestInstance().add(this, 0, stringRequest, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String jsonObject = response.get();
                Log.d("", jsonObject);
                try {
                    // The reply's "code" is read as a string, and only "200" counts as success:
                    // that returns result code 8 to the caller and closes the screen. Any other
                    // code or an unparsable reply shows the failure toast and keeps the draft.
                    String jsonObject2 = new JSONObject(jsonObject).getString("code");
                    if (jsonObject2.equals("200")) {
                        ToastUtil.toast(AddFileUrlActivity.this, "发送成功");
                        Intent intent = new Intent();
                        AddFileUrlActivity.this.setResult(8, intent);
                        AddFileUrlActivity.this.finish();
                    } else {
                        ToastUtil.toast(AddFileUrlActivity.this, "发送失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.toast(AddFileUrlActivity.this, "发送失败");
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
            }
        }, false, true);
    }

    private void setNoShow(View v) {
        // Uses the clicked view's window token to hide the soft keyboard.
        InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
        IBinder binder = v.getWindowToken();
        imm.hideSoftInputFromWindow(binder, 0);
    }

    private void setShowDialog() {
        List<String> list = new ArrayList<>();
        list.add("拍照");
        list.add("相册");
        showDialog(new SelectDialog.SelectDialogListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // Both choices cap the picker at the free slots: with 4 images already
                        // chosen, the limit is 9 − 4 = 5. Position 0 differs from position 1 only
                        // by the TAKE extra.
                        ImagePicker.getInstance().setSelectLimit(AddFileUrlActivity.this.maxImgCount - AddFileUrlActivity.this.selImageList.size());
                        Intent intent = new Intent(AddFileUrlActivity.this, ImageGridActivity.class);
                        intent.putExtra("TAKE", true);
                        AddFileUrlActivity.this.startActivityForResult(intent, REQUEST_CODE_SELECT);
                        return;
                    case 1:
                        ImagePicker.getInstance().setSelectLimit(AddFileUrlActivity.this.maxImgCount - AddFileUrlActivity.this.selImageList.size());
                        AddFileUrlActivity.this.startActivityForResult(new Intent(AddFileUrlActivity.this, ImageGridActivity.class), REQUEST_CODE_SELECT);
                        return;
                    default:
                        return;
                }
            }
        }, list);
    }

    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle, listener, names);
        // The dialog is shown only while the activity is not finishing, but it is returned either
        // way.
        if (!isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Zero bottoms, as on a first layout, are ignored. Example: with keyHeight 640, a bottom
        // that shrinks from 1920 to 1100 (a drop of 820) hides the button bar and shows the
        // hide-keyboard label. Growing back by more than 640 reverses this.
        if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > this.keyHeight) {
            this.show_button.setVisibility(View.GONE);
            this.disshow_ed.setVisibility(View.VISIBLE);
        } else if (oldBottom != 0 && bottom != 0 && bottom - oldBottom > this.keyHeight) {
            this.show_button.setVisibility(View.VISIBLE);
            this.disshow_ed.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        if (position != IMAGE_ITEM_ADD) {
            Intent intent = new Intent(this, ImagePreviewDelActivity.class);
            // Tapping an existing image opens the preview-and-delete screen with the adapter's
            // current images and the tapped position; its result returns under
            // REQUEST_CODE_PREVIEW.
            intent.putExtra("extra_image_items", (ArrayList) this.adapter.getImages());
            intent.putExtra("selected_image_position", position);
            intent.putExtra("extra_from_items", true);
            startActivityForResult(intent, REQUEST_CODE_PREVIEW);
            return;
        }
        setShowDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The layout listener is added each time the screen resumes.
        this.activityRootView.addOnLayoutChangeListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's result appends the new picks.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            // Null data or a null item list leaves the selection unchanged.
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                this.images = (ArrayList) data.getSerializableExtra("extra_result_items");
                if (this.images != null) {
                    this.selImageList.addAll(this.images);
                    this.adapter.setImages(this.selImageList);
                    // The strip is hidden whenever the selection is empty and shown otherwise.
                    if (this.selImageList != null && this.selImageList.size() == 0) {
                        this.pic_recy.setVisibility(View.GONE);
                        return;
                    } else {
                        this.pic_recy.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                return;
            }
            return;
        }
        // The preview's result replaces the whole selection, so deletions
        // made there take effect.
        if (resultCode == ImagePicker.RESULT_CODE_BACK && data != null && requestCode == REQUEST_CODE_PREVIEW) {
            this.images = (ArrayList) data.getSerializableExtra("extra_image_items");
            // A null list from the preview leaves the current selection as it was.
            if (this.images != null) {
                this.selImageList.clear();
                this.selImageList.addAll(this.images);
                this.adapter.setImages(this.selImageList);
                if (this.selImageList != null && this.selImageList.size() == 0) {
                    this.pic_recy.setVisibility(View.GONE);
                } else {
                    this.pic_recy.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
