/*
 * Collects a new task (title, body, recipients, task category, due date, photos and voice clips)
 * and posts it as one multipart request. onCreate binds the views, installs click listeners,
 * attaches the voice list to mRecords and asks for recording and storage permission; the record
 * button only delivers clips after that permission is granted. Recipients, category and photos
 * come back through onActivityResult from separate screens keyed by request codes, and the date
 * comes from a picker dialog. Save checks that recipients, category and date are set before
 * sendData uploads everything. On a "200" reply the screen returns result 1 and closes.
 */
package com.mirito.forbuild.main;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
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
import com.mirito.forbuild.main.model.TaskType;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.PermissionHelper;
import com.mirito.forbuild.main.util.SharePrefManager;
import com.mirito.forbuild.main.util.ToastUtil;
import com.mirito.forbuild.main.view.AudioRecordStyleButton;
import com.mirito.forbuild.main.view.MyDatePickerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddTaskInfoActivity extends BaseActivity implements View.OnLayoutChangeListener, View.OnClickListener, ImagePickerAdapter.OnRecyclerViewItemClickListener {
    private RelativeLayout activityRootView;
    private RelativeLayout send_layout, end_layout, task_layout;
    /**
     * Default display height in pixels, read once in initView and used only to derive keyHeight.
     */
    private int screenHeight = 0;//屏幕高度
    /**
     * Set to screenHeight / 3. For a 1920 px screen it is 640, so the root must shrink or grow by
     * more than 640 px to count as the keyboard opening or closing.
     */
    private int keyHeight = 0; //软件盘弹起后所占高度阀值
    private EditText ed_text, ed_content;
    private RecyclerView pic_recy, voice_recy;
    private TextView toolbar_title;
    private ImageView image_back;
    private LinearLayout show_button;
    private TextView tx_duixiang, tx_renwu, tx_riqi, disshow_ed;
    private ImagePickerAdapter adapter;
    /**
     * Position the image adapter reports for its add tile. onItemClick routes it to the photo
     * source dialog instead of the preview.
     */
    public static final int IMAGE_ITEM_ADD = -1;
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    private Button add_pic, save;
    private ScrollView scrollView;
    private int maxImgCount = 9;               //允许选择图片最大数
    private ArrayList<ImageItem> selImageList; //当前选择的所有图片
    /**
     * Each sendData call appends the File objects it builds for voice clips and photos to these
     * lists.
     */
    private List<File> yuyin_files, pic_files;
    /**
     * Initialised to today in initView and overwritten by the date picker, so the dialog reopens
     * on the last chosen date. mMonth is zero-based, as Calendar and DatePicker use it.
     */
    int mYear;
    int mMonth;
    int mDay;
    ArrayList<ImageItem> images = null;
    ArrayList<Record> mRecords;
    PermissionHelper mHelper;
    private VoiceNCAdapter mAdapter;
    private AudioRecordStyleButton mEmTvBtn;
    /**
     * Recipient ids and names returned by ChooseUserActivity. onActivityResult swaps in the
     * returned lists rather than filling these instances.
     */
    private ArrayList<Integer> user_ids;
    private ArrayList<String> name_list;
    private TaskType taskType;
    /**
     * type_id and time stay null until a category and a date are chosen, and the save handler
     * relies on that null to block sending.
     */
    private String type_name, type_id, time;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_info);
        // View lookup must run before listeners and adapters are set, because they all use the
        // fields that initView fills, including mRecords.
        greyStyle();
        initView();
        setListener();
        setVoiceAdapter();
        setVoiceData();
    }

    private void setVoiceData() {
        // Recording is disabled until the permission callback enables it, so nothing can be
        // recorded while the request is pending or after a denial.
        mEmTvBtn.setHasRecordPromission(false);
        mHelper = new PermissionHelper(this);
        mHelper.requestPermissions("请授予[录音]，[读写]权限，否则无法录音", new PermissionHelper.PermissionListener() {
            @Override
            public void doAfterGrand(String... permission) {
                // The finish listener is attached only on grant, so clips are added to mRecords
                // only when both permissions are held.
                mEmTvBtn.setHasRecordPromission(true);
                mEmTvBtn.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
                    @Override
                    public void onFinished(float seconds, String filePath) {
                        Record record = new Record();
                        // Rounds up and never gives less than one second. For example, 0.3 s
                        // becomes 1, 2.1 s becomes 3, and 0 becomes 0, which is then raised to 1.
                        int s = (int) Math.ceil(seconds);
                        record.setSecond(s <= 0 ? 1 : s);
                        Log.d("", s + "");
                        record.setPath(filePath);
                        record.setPlayed(false);
                        // mRecords is the same list handed to VoiceNCAdapter in setVoiceAdapter,
                        // so adding here and notifying is enough to show the new clip.
                        mRecords.add(record);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void doAfterDenied(String... permission) {
                mEmTvBtn.setHasRecordPromission(false);
                Toast.makeText(AddTaskInfoActivity.this, "请授权,否则无法录音", Toast.LENGTH_SHORT).show();
            }
        }, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void setVoiceAdapter() {
        // Receives the mRecords instance that initView created. Replacing that list instead of
        // mutating it would disconnect the adapter.
        mAdapter = new VoiceNCAdapter(mRecords, AddTaskInfoActivity.this, 1);
        // Voice clips are laid out three per row.
        GridLayoutManager mLayoutManager = new GridLayoutManager(AddTaskInfoActivity.this, 3);
        voice_recy.setLayoutManager(mLayoutManager);
        voice_recy.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    private void setListener() {
        image_back.setOnClickListener(this);
        save.setOnClickListener(this);
        disshow_ed.setOnClickListener(this);
        add_pic.setOnClickListener(this);
        send_layout.setOnClickListener(this);
        end_layout.setOnClickListener(this);
        task_layout.setOnClickListener(this);
    }


    private void initView() {
        ed_text = (EditText) findViewById(R.id.ed_text);
        ed_content = (EditText) findViewById(R.id.ed_content);
        image_back = (ImageView) findViewById(R.id.image_back);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        activityRootView = (RelativeLayout) findViewById(R.id.root_layout);
        pic_recy = (RecyclerView) findViewById(R.id.pic_recy);
        voice_recy = (RecyclerView) findViewById(R.id.voice_recy);
        save = (Button) findViewById(R.id.save);
        show_button = (LinearLayout) findViewById(R.id.show_button);
        add_pic = (Button) findViewById(R.id.add_pic);
        disshow_ed = (TextView) findViewById(R.id.disshow_ed);
        mEmTvBtn = (AudioRecordStyleButton) findViewById(R.id.em_tv_btn);


        send_layout = (RelativeLayout) findViewById(R.id.send_layout);
        end_layout = (RelativeLayout) findViewById(R.id.end_layout);
        task_layout = (RelativeLayout) findViewById(R.id.task_layout);
        tx_duixiang = (TextView) findViewById(R.id.tx_duixiang);
        tx_renwu = (TextView) findViewById(R.id.tx_renwu);
        tx_riqi = (TextView) findViewById(R.id.tx_riqi);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        // Returning false leaves the touch unconsumed, so the ScrollView still scrolls normally.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        selImageList = new ArrayList<>();
        mRecords = new ArrayList<>();
        user_ids = new ArrayList<>();
        name_list = new ArrayList<>();
        yuyin_files = new ArrayList<>();
        pic_files = new ArrayList<>();
        /**获取时间 年 月 日*/
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        toolbar_title.setText("添加任务");

        // Uses the deprecated Display.getHeight, which returns the display height in pixels.
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕高度
        keyHeight = screenHeight / 3;//阀值设置为屏幕高度的1/3
        /**
         * 图片选择相关
         */
        adapter = new ImagePickerAdapter(this, selImageList, maxImgCount);
        // The activity handles both the add tile and taps on existing thumbnails through
        // onItemClick.
        adapter.setOnItemClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        pic_recy.setLayoutManager(linearLayoutManager);
        pic_recy.setHasFixedSize(true);
        pic_recy.setAdapter(adapter);
        // selImageList was created empty a few lines above, so the picture row always starts
        // hidden and appears only once images are chosen.
        if (selImageList != null && selImageList.size() == 0) {
            pic_recy.setVisibility(View.GONE);
        } else {
            pic_recy.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

        // Both bottoms must be non-zero, which skips the first layout pass. A drop larger than
        // keyHeight is taken as the soft keyboard opening: save and the button bar are hidden and
        // the hide-keyboard text is shown.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight) {
            save.setVisibility(View.GONE);
            show_button.setVisibility(View.GONE);
            disshow_ed.setVisibility(View.VISIBLE);
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyHeight) {
            save.setVisibility(View.VISIBLE);
            show_button.setVisibility(View.VISIBLE);
            disshow_ed.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The layout listener is registered here rather than in onCreate, so keyboard tracking
        // starts once the screen is resumed.
        activityRootView.addOnLayoutChangeListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.add_pic:
                setShowDialog();
                break;
            case R.id.disshow_ed:
                setNoShow(v);
                break;
            case R.id.send_layout:
                Intent intent1 = new Intent(AddTaskInfoActivity.this, ChooseUserActivity.class);
                // Request code 2. onActivityResult expects result code 3 carrying "id" and "name"
                // lists.
                startActivityForResult(intent1, 2);
                break;
            case R.id.end_layout:
                ShowTimeDialog();
                break;
            case R.id.task_layout:
                Intent intent = new Intent(AddTaskInfoActivity.this, ChooseTypeActivity.class);
                // Request code 3. onActivityResult expects result code 4 carrying a TaskType under
                // "data".
                startActivityForResult(intent, 3);
                break;
            case R.id.save:
                // Checks run in this order: recipients, then category, then date. Only the first
                // missing one is reported. Title and body are sent as they are, even when empty.
                if (user_ids == null || user_ids.size() == 0) {
                    ToastUtil.toast(this, "请选择发送对象");
                    return;
                }
                if (type_id == null) {
                    ToastUtil.toast(this, "请选择任务类别");
                    return;
                }
                if (time == null) {
                    ToastUtil.toast(this, "请输入完成日期");
                    return;
                }
                sendData();
                break;
            default:
                break;
        }

    }

    private void sendData() {
        // POST to the server address stored in preferences, with the token passed as a query
        // parameter.
        final Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/task/addDraft?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        List<Binary> files = new ArrayList<>();
        // Voice clip files go into the list first, then photos, all under the single "file[]"
        // field.
        for (int i = 0; i < mRecords.size(); i++) {
            String yuyin = mRecords.get(i).getPath();
            File file1 = new File(yuyin);
            yuyin_files.add(file1);
            files.add(new FileBinary(file1));
        }
        for (int i = 0; i < selImageList.size(); i++) {
            String imgpath = selImageList.get(i).getPath();
            File file = new File(imgpath);
            pic_files.add(file);
            files.add(new FileBinary(file));
        }
        request.add("file[]", files);
        request.add("title", String.valueOf(ed_text.getText()));
        request.add("body", String.valueOf(ed_content.getText()));
        // Each recipient becomes an indexed field, so ids [5, 7] are sent as users[0]=5 and
        // users[1]=7.
        for (int i = 0; i < user_ids.size(); i++) {
            request.add("users[" + i + "]", user_ids.get(i).intValue());
        }
        request.add("end_time", time);
        request.add("status_id", type_id);
        // status_id carries the chosen category id, and status is always the literal "task".
        request.add("status", "task");
        CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String data = response.get();
                Log.d("", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String code = jsonObject.getString("code");
                    // Success means the JSON "code" field reads as the string "200". Any other
                    // code, or a body that is not JSON, shows the failure toast and keeps the
                    // screen open.
                    if (code.equals("200")) {
                        Intent intent = new Intent(AddTaskInfoActivity.this, AddTaskActivity.class);
                        // Result code 1 tells the calling screen that a task was saved.
                        setResult(1, intent);
                        finish();
                    } else {
                        ToastUtil.toast(AddTaskInfoActivity.this, "保存失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.toast(AddTaskInfoActivity.this, "保存失败");
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, true);
    }

    private void ShowTimeDialog() {

        MyDatePickerDialog dialog = new MyDatePickerDialog(
                this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                        mYear = year;
                        mMonth = month;
                        mDay = dayOfMonth;
                        // Stored as the formatted string sent as end_time. A non-null time is what
                        // allows saving.
                        time = TimeUtil.getFormatDatetime(mYear, mMonth, mDay);
                        tx_riqi.setText("完成日期：" + time);
                    }
                }, mYear, mMonth, mDay);
        dialog.show();
    }

    private void setShowDialog() {
        List<String> data = new ArrayList<>();
        // Option order matters: position 0 opens the camera and position 1 opens the gallery in
        // the listener below.
        data.add("拍照");
        data.add("相册");
        showDialog(new SelectDialog.SelectDialogListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                switch (position) {
                    case 0: // 直接调起相机
                        // The picker limit is the remaining room out of maxImgCount. With 4 photos
                        // already chosen, at most 5 more can be picked.
                        ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                        Intent intent = new Intent(AddTaskInfoActivity.this, ImageGridActivity.class);
                        // The "TAKE" extra makes ImageGridActivity open the camera at once instead
                        // of showing the gallery grid.
                        intent.putExtra("TAKE", true); // 是否是直接打开相机
                        startActivityForResult(intent, REQUEST_CODE_SELECT);
                        break;
                    case 1:
                        ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                        Intent intent1 = new Intent(AddTaskInfoActivity.this, ImageGridActivity.class);
                        startActivityForResult(intent1, REQUEST_CODE_SELECT);
                        break;
                }
            }
        }, data);
    }

    private void setNoShow(View v) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
        // Hides the keyboard using the tapped view's window token. The resulting layout growth
        // then brings back the bottom controls through onLayoutChange.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle,
                listener, names);
        // The dialog is not shown once the activity is finishing, but it is still built and
        // returned.
        if (!this.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    @Override
    public void onItemClick(View view, int position) {
        switch (position) {
            case IMAGE_ITEM_ADD:
                setShowDialog();
                break;
            default:
                //打开预览
                Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
                // Preview receives the adapter's current images. Deletions come back under
                // RESULT_CODE_BACK.
                intentPreview.putExtra("extra_image_items", (ArrayList<ImageItem>) adapter.getImages());
                // Also passes which thumbnail was tapped, so preview opens on that image.
                intentPreview.putExtra("selected_image_position", position);
                intentPreview.putExtra("extra_from_items", true);
                startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_CODE_ITEMS arrives from the picker after REQUEST_CODE_SELECT. The new items are
        // appended to those already chosen.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            // Picker results are matched by result code first. Request codes 2 and 3 are only
            // examined when the result code is neither picker code.
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images != null) {
                    // Appends to the current selection, so repeated picks add up, bounded by the
                    // limit set before each pick.
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                    if (selImageList != null && selImageList.size() == 0) {
                        pic_recy.setVisibility(View.GONE);
                    } else {
                        pic_recy.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                // Preview returns the full remaining list, so the selection is replaced rather
                // than appended. The row is hidden when every image was deleted.
                images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                if (images != null) {
                    selImageList.clear();
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                    if (selImageList != null && selImageList.size() == 0) {
                        pic_recy.setVisibility(View.GONE);
                    } else {
                        pic_recy.setVisibility(View.VISIBLE);
                    }
                }
            }

        } else if (requestCode == 3 && resultCode == 4) {
            // Takes the category's id for the request and its name for the label. type_id becoming
            // non-null satisfies the save check.
            taskType = (TaskType) data.getSerializableExtra("data");
            type_id = taskType.getId();
            type_name = taskType.getName();
            tx_renwu.setText("任务类别：" + type_name);
        } else if (requestCode == 2 && resultCode == 3) {
            user_ids.clear();
            name_list.clear();
            // The fields now point at the lists from the returned Intent, and the old instances
            // cleared above are dropped.
            user_ids = data.getIntegerArrayListExtra("id");
            name_list = data.getStringArrayListExtra("name");
            if(user_ids != null && user_ids.size()>0){
                // Removes later duplicates in place, keeping first occurrences. The inner loop
                // walks from the end, so a removal never shifts an index still to be checked. For
                // [5, 7, 5, 5]: with i=0 it removes indexes 3 and 2, leaving [5, 7].
                for(int i = 0;i<user_ids.size()-1;i++){
                    for(int j=user_ids.size()-1;j>i;j--){
                        if(user_ids.get(j).equals(user_ids.get(i))){
                            user_ids.remove(j);
                        }
                    }
                }
            }
            // Names are deduplicated by their own text, separately from the ids, with the same
            // keep-first pass.
            if(name_list != null && name_list.size()>0){
                for(int i = 0;i<name_list.size()-1;i++){
                    for(int j=name_list.size()-1;j>i;j--){
                        if(name_list.get(j).equals(name_list.get(i))){
                            name_list.remove(j);
                        }
                    }
                }
            }

            // The count shown is the number of distinct recipient ids after deduplication.
            tx_duixiang.setText("已选择" + ((0 + user_ids.size())) + "人");
        }
    }
}
