/*
 * Screen for creating a task: a five-row list collects title, description, notify targets, start
 * date and reply deadline, and a horizontal strip collects up to nine images. Row taps open a
 * title dialog, sub-activities or date pickers, and onActivityResult writes their results into the
 * matching row of list and into body and userid_list. Image picks and preview deletions rewrite
 * selImageList, which the image adapter displays. The finish button runs commit, which reads list,
 * body, userid_list and selImageList, posts them in one request and, on server code 200, closes
 * the screen with result 9.
 */
package com.mirito.forbuild.main;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;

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
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.ImagePickerAdapter;
import com.mirito.forbuild.main.adapter.NewAddTaskAdapter;
import com.mirito.forbuild.main.dialog.SelectDialog;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.SharePrefManager;
import com.mirito.forbuild.main.util.ToastUtil;
import com.mirito.forbuild.main.util.ToastUtils;
import com.mirito.forbuild.main.view.MyDatePickerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the image strip's click listener, so taps on image tiles arrive in onItemClick with
 * the tile position.
 */
public class NewAddTaskActivity extends BaseActivity implements ImagePickerAdapter.OnRecyclerViewItemClickListener {

    private SwipeMenuRecyclerView mRecyclerView;
    private NewAddTaskAdapter mAdapter;
    /**
     * Row texts by fixed index: 0 title, 1 description, 2 member names, 3 start date, 4 reply
     * deadline. Rows 3 and 4 keep their label text until a date is picked, and commit relies on
     * that to send an empty time.
     */
    private List<String> list;
    private ArrayList<Integer> idlist;
    private ArrayList<String> namelist;
    /**
     * Member ids from ChooseMemberActivity; commit sends each one as an indexed users entry.
     */
    private ArrayList<String> userid_list;
    private Button bt_over;
    private ImageView imageback;
    /**
     * Request codes for the sub-activities. RESULTCODE is the result this activity requires from
     * EditActivity and ChooseMemberActivity before applying their data.
     */
    private static final int MEMBER_CODE = 4;
    private static final int EDIT_CODE = 6;
    private static final int RESULTCODE = 8;
    /**
     * Full description sent as body, mirrored into row 1 after an edit. It starts empty, so a task
     * whose description was never edited sends an empty body.
     */
    private String body = "";

    private RecyclerView pic_recy;
    private ImagePickerAdapter adapter;
    /**
     * Upper bound on images. Before each picker launch, the select limit is set to this value
     * minus the images already chosen.
     */
    private int maxImgCount = 9;
    /**
     * The list passed to ImagePickerAdapter; result handlers refill it in place and hand it back
     * through setImages.
     */
    private ArrayList<ImageItem> selImageList; //当前选择的所有图片
    private List<File> tupinfiles;
    public static final int IMAGE_ITEM_ADD = -1;
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;

    /**
     * Holds the last list returned by the picker or the preview, between getSerializableExtra and
     * selImageList.
     */
    ArrayList<ImageItem> images = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_add_task_activity);
        // initView must run first: setAdapter passes list to NewAddTaskAdapter and uses
        // mRecyclerView, and both are created there.
        initView();
        setAdapter();
    }

    private void setAdapter() {
        mAdapter = new NewAddTaskAdapter(list, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);


        // 设置Item的点击事件。 recyclerview-swipe refuses it once an adapter is set, so the adapter
        // follows.
        mRecyclerView.setSwipeItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Positions match the fixed row indexes of list; any position above 4 does
                // nothing.
                switch (position) {
                    case 0://编辑标题
                        Dialog();
                        break;

                    case 1://内容获取
                        Intent intent = new Intent(NewAddTaskActivity.this, EditActivity.class);
                        // Passes the current body so the editor opens with the earlier text; the
                        // edited text returns under EDIT_CODE.
                        intent.putExtra("text", body);
                        startActivityForResult(intent, EDIT_CODE);
                        break;
                    case 2://选择成员
                        Intent intent1 = new Intent(NewAddTaskActivity.this, ChooseMemberActivity.class);
                        startActivityForResult(intent1, MEMBER_CODE);
                        break;
                    case 3: //打开时间选择器
                        openTimePicker();
                        break;
                    case 4: //回复截止时间
                        overTimePicker();
                        break;

                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);

    }

    private void initView() {
        imageback = (ImageView) findViewById(R.id.image_back);
        bt_over = (Button) findViewById(R.id.bt_over);
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.recyclerview);
        pic_recy = (RecyclerView) findViewById(R.id.pic_recy);
        list = new ArrayList<>();
        idlist = new ArrayList<>();
        namelist = new ArrayList<>();
        userid_list = new ArrayList<>();
        list.clear();
        // This insertion order fixes the row indexes used by the click switch, the result handlers
        // and commit.
        list.add("标题");
        list.add("文字说明");
        list.add("选择通知对象");
        list.add("开始时间");
        list.add("回复截止时间");

        //pic_recycview
        selImageList = new ArrayList<>();
        tupinfiles = new ArrayList<>();
        adapter = new ImagePickerAdapter(this, selImageList, maxImgCount);
        adapter.setOnItemClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        pic_recy.setLayoutManager(manager);
        pic_recy.setHasFixedSize(true);
        pic_recy.setAdapter(adapter);


        //获取时间
        final Calendar cd = Calendar.getInstance();
        // The start date defaults to today. Both pickers open on these fields, so the deadline
        // picker opens on the chosen start date, or on today if none was picked.
        mYear = cd.get(Calendar.YEAR);
        mMonth = cd.get(Calendar.MONTH);
        mDay = cd.get(Calendar.DAY_OF_MONTH);
        imageback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bt_over.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
    }

    private void commit() {
        //接口
        Request<String> mRequest = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/task/create?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);

        List<Binary> BinaryList = new ArrayList<>();
        // Each selected path becomes a FileBinary, and all of them go under the single key file[];
        // with no images the list is empty.
        for (int b = 0; b < selImageList.size(); b++) {
            String imagespath = selImageList.get(b).path;
            File file = new File(imagespath);
            tupinfiles.add(file);
            BinaryList.add(new FileBinary(file));
        }
        mRequest.add("file[]", BinaryList);
        //开始时间
        mRequest.add("start_time", list.get(3).equals("开始时间") ? "" : list.get(3));
        //截止时间
        mRequest.add("end_time", list.get(4).equals("回复截止时间") ? "" : list.get(4));
        //标题
        mRequest.add("title", list.get(0));
        //文字说明
        mRequest.add("body", body);

       //users数组
        Map<String,String> parmas =new HashMap<>();
        // Keys are indexed: ids ["7","9"] give users[0]=7 and users[1]=9. With no members chosen,
        // no users key is added.
        for(int i =0;i<userid_list.size();i++){
            parmas.put("users["+i+"]",userid_list.get(i));
        }
        mRequest.add(parmas);
        //发送请求
        CallServer.getRequestInstance().add(this, 0, mRequest, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                // The body must be JSON with a string code. Only "200" returns result 9 to the
                // caller and closes the screen; any other code keeps the form open and shows the
                // code in a toast.
                String ss = response.get();
                try {
                    JSONObject resultObject = new JSONObject(ss);
                    String code =resultObject.getString("code");
                    if (code.equals("200")) {
                        ToastUtils.showShort(NewAddTaskActivity.this,"创建成功");
                        Intent intent = new Intent(NewAddTaskActivity.this, NewTaskActivity.class);
                        setResult(9, intent);
                        finish();
                    } else {
                        ToastUtils.showShort(NewAddTaskActivity.this,"创建失败"+code);
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON, or that has no code, ends here and only prints the
                    // trace, so no message is shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // All entries stay in the form, so finish can be tapped again.
                ToastUtil.toast(NewAddTaskActivity.this, "网络异常");
            }
        }, false, true);


    }


    @Override
    public void onItemClick(View view, final int position) {
        switch (position) {
            default:
                // IMAGE_ITEM_ADD is the position of the add tile. Any other position indexes an
                // image already chosen and opens the preview.
                if (position != IMAGE_ITEM_ADD)//点击已有图片时进入预览，否则添加图片
                {
                    Intent intent = new Intent(NewAddTaskActivity.this, ImagePreviewDelActivity.class);
                    intent.putExtra("extra_image_items", (ArrayList<ImageItem>) adapter.getImages());
                    intent.putExtra("selected_image_position", position);
                    intent.putExtra("extra_from_items", true);
                    startActivityForResult(intent, REQUEST_CODE_PREVIEW);
                }else {
                    // Offers camera or album. Both open ImageGridActivity for REQUEST_CODE_SELECT,
                    // and only the camera choice sets TAKE.
                    final List<String> items = new ArrayList<>();
                    items.add("拍照");
                    items.add("相册");
                    showDialog(new SelectDialog.SelectDialogListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            switch (position) {
                                case 0: // 直接调起相机
                                    // The limit is the room that is left: with 3 images chosen, 9
                                    // - 3 = 6 more may be picked.
                                    ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                                    Intent intent = new Intent(NewAddTaskActivity.this, ImageGridActivity.class);
                                    intent.putExtra("TAKE", true); // 是否是直接打开相机
                                    startActivityForResult(intent, REQUEST_CODE_SELECT);
                                    break;
                                case 1:
                                    ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                                    Intent intent1 = new Intent(NewAddTaskActivity.this, ImageGridActivity.class);
                                    startActivityForResult(intent1, REQUEST_CODE_SELECT);
                                    break;
                            }
                        }
                    },items);
                }
            break;
        }
    }



    //结束时间选择器
    private void overTimePicker() {
        // Opens on the start-date fields, not on the mOver fields, so the deadline picker starts
        // at the start date.
        MyDatePickerDialog dialog = new MyDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                mOverYear = year;
                mOverMonth = monthOfYear;
                mOverDay = dayOfMonth;
                updateDateOver();

            }
        }, mYear, mMonth, mDay);

        dialog.show();
    }

    /**
     * Deadline date parts. They stay zero until the first pick, and only updateDateOver reads
     * them, after onDateSet has set them.
     */
    int mOverYear;
    int mOverMonth;
    int mOverDay;

    //设置日期
    private void updateDateOver() {
        // The month is zero-based as DatePicker gives it. The formatted text replaces row 4, which
        // commit sends as end_time.
        String times = TimeUtil.getFormatDatetime(mOverYear, mOverMonth, mOverDay);
        list.set(4, times);
        mAdapter.notifyDataSetChanged();
    }

    //开始时间选择器
    private void openTimePicker() {
        MyDatePickerDialog dialog = new MyDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                // A new start date also moves the opening date of the deadline picker, since both
                // pickers read these fields.
                mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;
                updateDate();

            }
        }, mYear, mMonth, mDay);

        dialog.show();
    }


    int mYear;
    int mMonth;
    int mDay;

    //设置日期
    private void updateDate() {
        // The formatted text replaces row 3, which commit sends as start_time.
        String times = TimeUtil.getFormatDatetime(mYear, mMonth, mDay);
        list.set(3, times);
        mAdapter.notifyDataSetChanged();
    }


    //标题内容
    private void Dialog() {
        final View dialog = LayoutInflater.from(getApplicationContext()).inflate(R.layout.edit_dialog, null);
        final EditText editText = (EditText) dialog.findViewById(R.id.edit_text);
        editText.setHint("请输入标题");
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setView(dialog).setTitle("标题内容");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Any text, even empty, replaces row 0 and is later sent as the title; cancel
                // leaves the row unchanged.
                String text = editText.getText().toString();
                list.set(0, text);
                mAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();


    }



    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case EDIT_CODE://文字说明活动回调
                // Only RESULTCODE counts as a confirmed edit. Any other result leaves the row and
                // body unchanged.
                if (resultCode == RESULTCODE) {
                    // body and row 1 get the same text, so the displayed row and the sent body
                    // match.
                    body = data.getStringExtra("newtext");
                    list.set(1, body);
                    mAdapter.notifyDataSetChanged();
                }
                break;

            case MEMBER_CODE: //人员选择回调
                if (resultCode == RESULTCODE) {
                    // These three lists replace earlier picks rather than merging with them, and
                    // userid_list is what commit sends. data must be non-null here.
                    idlist = data.getIntegerArrayListExtra("ids");
                    namelist = data.getStringArrayListExtra("names");
                    userid_list = data.getStringArrayListExtra("userids");
                    String user_names = "";
                    // Each name is followed by the separator, so ["A","B"] shows as "A、B、"; an
                    // empty pick leaves the row empty.
                    for (int i = 0; i < namelist.size(); i++) {
                        user_names = user_names + namelist.get(i) + "、";
                    }
                    list.set(2, user_names);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case REQUEST_CODE_SELECT://选择或拍摄图片回调
                // New picks are appended to the earlier ones. The select limit set before launch
                // already counted the earlier ones.
                if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
                    if (data != null) {
                        images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                        // return ends only this case's remaining steps, since nothing follows the
                        // switch.
                        if (images == null) return;
                        selImageList.addAll(images);
                        adapter.setImages(selImageList);
                    }
                }
                break;

            case REQUEST_CODE_PREVIEW://删除图片回调
                // The preview returns the whole remaining list after deletions, so it replaces
                // selImageList instead of being appended to it.
                if (resultCode == ImagePicker.RESULT_CODE_BACK) {
                    if (data != null) {
                        images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                        if (images == null) return;
                        selImageList.clear();
                        selImageList.addAll(images);
                        adapter.setImages(selImageList);
                    }
                }
                break;
        }
    }

    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle,
                listener, names);
        // The dialog is shown only while the activity is not finishing, and it is returned either
        // way.
        if (!this.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }
}
