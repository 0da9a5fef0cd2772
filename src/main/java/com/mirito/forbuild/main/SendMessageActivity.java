/*
 * Completes a safety or quality inspection issue whose explanation, photo paths and voice records
 * arrive in the launching Intent, then either saves it as a local draft or uploads it. onCreate
 * must run its steps in order: getBundle reads the extras into a Resources object, initView binds
 * views and creates the lists, and initDate fills those lists from the server. Click handlers then
 * collect the issue type, the people to notify and a deadline into the same Resources object.
 * sendData posts it all as one multipart request, and detPos links the screen to a stored draft so
 * a save or a successful upload replaces or drops that draft.
 */
package com.mirito.forbuild.main;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.yanzhenjie.nohttp.Binary;
import com.yanzhenjie.nohttp.FileBinary;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.ShowTypeAdapter;
import com.mirito.forbuild.main.model.Record;
import com.mirito.forbuild.main.model.Resources;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.JumpUtil;
import com.mirito.forbuild.main.util.SendDataManager;
import com.mirito.forbuild.main.util.SharePrefManager;
import com.mirito.forbuild.main.util.ToastUtil;
import com.mirito.forbuild.main.util.ToastUtils;
import com.mirito.forbuild.main.view.DateTimeDialog;
import com.mirito.forbuild.main.view.MyDatePickerDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendMessageActivity extends BaseActivity implements View.OnClickListener, DateTimeDialog.MyOnDateSetListener {

    private LinearLayout anquan_layout;
    private LinearLayout duixiang_layout;
    private LinearLayout time_layout;
    private Button cun;
    private Button save_and_send;
    private Button back_last;
    private Dialog dialog;
    private AlertDialog alert = null;
    private AlertDialog.Builder builder = null;
    private ShowTypeAdapter showTypeAdapter;
    private List<Map<String, String>> showlist;
    private String type;
    private ImageView imageback;
    private String value;
    private TextView text_over;
    private TextView text_duixiang;
    private ArrayList<Integer> idlist;
    private TextView text_leixing;
    private ArrayList<String> namelist;
    private ArrayList<String> userid_list;
    private DateTimeDialog dateTimeDialog;
    final int DATE_DIALOG = 1;
    private String content;
    private List<Resources> mResources;
    private Resources resources;
    ArrayList<Record> mRecords;
    private ArrayList<String> piclist;
    private String type_zhiwei;
    int mYear;
    int mMonth;
    int mDay;
    int mHour;
    /**
     * Shared pattern for the deadline, so the label and the stored over_time hold the same
     * minute-precision text.
     */
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private List<File> yuyinfiles;
    private List<File> tupinfiles;
    private List<File> urlfiles;
    private ArrayList<String> anquan_id;
    private List<String> safe_level;
    private List<String> next_level;
    private List<String> next_id;
    private static final int RESULTCODE = 8;        //选择通知对象

    /**
     * Stays -1 for a new issue; otherwise holds the index of the stored draft being edited, used
     * by reMoveData on save or on successful upload.
     */
    private int detPos=-1;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_message_activity);
        // getBundle must come first because initView reads value to pick the type label.
        getBundle();
        initView();
        initListener();
        // initDate comes last because it clears and fills lists that initView creates.
        initDate();
    }

    private void getBundle() {
        // Resources is created even without extras, so the click handlers always have an object to
        // write into.
        resources = new Resources();
        mRecords = new ArrayList<>();
        Bundle mbundle = this.getIntent().getExtras();
        Log.d("", "" + mbundle);
        if (mbundle != null) {
            piclist = this.getIntent().getStringArrayListExtra("pic");
            content = mbundle.getString("content");
            value = mbundle.getString("text");

            // Only a draft reopened from storage carries det_pos; without the key detPos keeps -1.
            if (mbundle.containsKey("det_pos")){
                detPos=mbundle.getInt("det_pos");
            }

            // The voice extra may be absent, in which case mRecords becomes null; sendData checks
            // for null before reading records.
            mRecords = (ArrayList<Record>) this.getIntent().getSerializableExtra("voice");
            resources.setExplain(content);
            resources.setmRecords(mRecords);
            resources.setPiclist(piclist);

        }
    }

    private void initDate() {
        safe_level.clear();
        next_level.clear();
        // Only the quality value asks for type list 6; any other value, including safety, asks for
        // list 5.
        if (value.equals("质量")) {
            type = "6";
        } else
            type = "5";
        Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/inspect/allStatus/" + type, RequestMethod.GET);
        CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String json = response.get();
                try {
                    String data = new JSONObject(json).getString("data");
                    JSONArray array = new JSONArray(data);
                    // Names and ids go into two parallel lists at the same index, which the type
                    // dialog later pairs back up by position.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        final String name = object.getString("name");
                        final String id = object.getString("id");
                        safe_level.add(name);
                        anquan_id.add(id);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                ToastUtil.toast(SendMessageActivity.this, "网络异常");
            }
        }, false, false);
        // A second list is loaded up front so tapping the entry with id "45" can swap to it
        // without another request.
        Request<String> request1 = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/inspect/allStatus/45", RequestMethod.GET);
        CallServer.getRequestInstance().add(this, 0, request1, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String json = response.get();
                try {
                    String data = new JSONObject(json).getString("data");
                    JSONArray array = new JSONArray(data);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        final String name = object.getString("name");
                        final String id = object.getString("id");
                        next_level.add(name);
                        next_id.add(id);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failure here shows nothing, so the second-level list simply stays empty.
            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, false);
    }

    private void initListener() {
        anquan_layout.setOnClickListener(this);
        duixiang_layout.setOnClickListener(this);
        time_layout.setOnClickListener(this);
        cun.setOnClickListener(this);
        save_and_send.setOnClickListener(this);
        back_last.setOnClickListener(this);
        imageback.setOnClickListener(this);
    }

    /**
     * Creates every list the rest of the class appends to, so no other method may run before it.
     */
    private void initView() {
        anquan_layout = (LinearLayout) findViewById(R.id.anquan_layout);
        duixiang_layout = (LinearLayout) findViewById(R.id.duixiang_layout);
        time_layout = (LinearLayout) findViewById(R.id.time_layout);
        cun = (Button) findViewById(R.id.cun);
        save_and_send = (Button) findViewById(R.id.save_send);
        back_last = (Button) findViewById(R.id.back_last);
        imageback = (ImageView) findViewById(R.id.image_back);
        text_over = (TextView) findViewById(R.id.text_over);
        text_duixiang = (TextView) findViewById(R.id.text_duixiang);
        text_leixing = (TextView) findViewById(R.id.text_leixing);
        showlist = new ArrayList<>();
        next_level = new ArrayList<>();
        next_id = new ArrayList<>();
        piclist = new ArrayList<>();
        // This activity is passed as the listener, so a chosen date and time arrive in onDateSet
        // below.
        dateTimeDialog = new DateTimeDialog(this, null, this);
        // The label starts as a placeholder matching the issue kind; save_send later compares
        // against these exact texts to tell whether a type was picked.
        if (value != null && value.equals("安全")) {
            text_leixing.setText("安全问题类型");
        } else
            text_leixing.setText("质量问题类型");
        safe_level = new ArrayList<>();
        idlist = new ArrayList<>();
        namelist = new ArrayList<>();
        userid_list = new ArrayList<>();
        anquan_id = new ArrayList<>();
        yuyinfiles = new ArrayList<>();
        tupinfiles = new ArrayList<>();
        urlfiles = new ArrayList<>();
        idlist.clear();
        namelist.clear();
        userid_list.clear();
        mResources = new ArrayList<>();
        // Today's date seeds the values that openTimePicker shows first.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR); //获取当前年份
        mMonth = c.get(Calendar.MONTH);//获取当前月份
        mDay = c.get(Calendar.DAY_OF_MONTH);//获取当前日期

    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_last:
                // CLEAR_TOP returns to an existing CameraActivity in the task and closes the
                // activities above it, including this one; the kind of issue is passed back as
                // text.
                Intent intent2 = new Intent(this, CameraActivity.class);
                intent2.putExtra("text", value);
                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent2);
                break;
            case R.id.image_back:
                finish();
                break;
            case R.id.time_layout:
                showAll();
                break;
            case R.id.cun:
                SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                // The save time is taken at the moment of the tap and a fresh UUID is assigned on
                // every save.
                String time = mFormatter.format(new Date(System.currentTimeMillis()));
                resources.setSave_time(time);
                resources.setId(UUID.randomUUID().toString());
                SendDataManager manager = new SendDataManager(SendMessageActivity.this);
                // When editing a draft, the old entry is removed before the new one is added, so
                // saving replaces it instead of duplicating it; resetting detPos stops a second
                // tap from removing another index.
                if (detPos != -1) {
                    manager.reMoveData(detPos);
                    detPos = -1;
                }
                manager.AddData(resources);
                JumpUtil.JumpActivity(this);
                ToastUtils.showShort(SendMessageActivity.this, "存储成功");
                break;
            case R.id.save_send:
                // Each label still showing its placeholder means that choice is missing; checks
                // run type, recipients, deadline, and only the first unmet one is reported.
                if (String.valueOf(text_leixing.getText()).equals("安全问题类型")) {
                    Toast.makeText(this, "请选择安全问题类型", Toast.LENGTH_SHORT).show();
                } else if (String.valueOf(text_leixing.getText()).equals("质量问题类型")) {
                    Toast.makeText(this, "请选择质量问题类型", Toast.LENGTH_SHORT).show();
                } else if (String.valueOf(text_duixiang.getText()).equals("选择通知对象")) {
                    Toast.makeText(this, "请选择通知对象", Toast.LENGTH_SHORT).show();
                } else if (String.valueOf(text_over.getText()).equals("回复截止时间")) {
                    Toast.makeText(this, "请选择截止时间", Toast.LENGTH_SHORT).show();
                } else {
                    sendData();
                }
                break;
            case R.id.duixiang_layout:
                Intent intent5 = new Intent(this,ChooseMemberActivity2.class);
                intent5.putExtra("type",value);
                // The chosen members come back through onActivityResult under MEMBER_CODE.
                startActivityForResult(intent5, MEMBER_CODE);
                break;

            case R.id.anquan_layout:
                // The list is rebuilt on every open so it always starts from the first-level
                // types, even after a previous drill-down replaced its contents.
                showlist.clear();
                dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
                View view = LayoutInflater.from(this).inflate(R.layout.safety_level_list, null);
                dialog.setContentView(view);
                ListView safe_listview = (ListView) view.findViewById(R.id.safe_listview);
                // Pairs names and ids by index; with safe_level [A, B] and anquan_id [3, 45] the
                // rows are {A,3} and {B,45}.
                for (int i = 0; i < safe_level.size(); i++) {
                    Map<String, String> map = new HashMap<>();
                    map.put("name", safe_level.get(i));
                    map.put("id", anquan_id.get(i));
                    showlist.add(map);
                }
                Window dialogWindow = dialog.getWindow();
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialogWindow.setAttributes(lp);
                dialog.show();
                showTypeAdapter = new ShowTypeAdapter(showlist, this, "0");
                safe_listview.setAdapter(showTypeAdapter);
                safe_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // id "45" opens the second-level type list instead of selecting
                        if (showlist.get(position).get("id").equals("45")) {
                            // The dialog stays open and the same adapter now shows the
                            // second-level types, so the next tap is handled by this same
                            // listener.
                            showlist.clear();
                            for (int i = 0; i < next_level.size(); i++) {
                                Map<String, String> map = new HashMap<>();
                                map.put("name", next_level.get(i));
                                map.put("id", next_id.get(i));
                                showlist.add(map);
                                showTypeAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // A leaf choice replaces the placeholder label, which lets the
                            // save_send check pass, and its id is stored as the issue type.
                            text_leixing.setText(showlist.get(position).get("name"));
                            resources.setType(showlist.get(position).get("id"));
                            dialog.dismiss();
                        }

                    }
                });
                break;
            default:
                break;
        }
    }

    private void showAll() {
        dateTimeDialog.hideOrShow();
    }

    /**
     * Alternative date-only picker; the chosen year, month and day replace the seeded fields and
     * are written out by updateDate.
     */
    private void openTimePicker() {
        new MyDatePickerDialog(SendMessageActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                mYear = year;
                mMonth = month;
                mDay = dayOfMonth;
                updateDate();
            }
        }, mYear, mMonth, mDay).show();
    }

    @Override
    public void onDateSet(Date date) {
        // The prefix keeps the label from matching the placeholder checked in save_send, while
        // over_time stores the bare formatted value.
        text_over.setText("截止:" + mFormatter.format(date));
        resources.setOver_time(mFormatter.format(date));
    }

    private void updateDate() {
        // The label and over_time are both built from the picked year, month and day through
        // TimeUtil.
        text_over.setText(TimeUtil.getFormatDatetime(mYear, mMonth, mDay));
        resources.setOver_time(TimeUtil.getFormatDatetime(mYear, mMonth, mDay));
        Log.d("", resources.getOver_time());
    }

    private void sendData() {
        ArrayList<Binary> mBinary = new ArrayList<>();
        Log.d("", SharePrefManager.instance().getIp() + "/api/inspect/create");
        // The token travels in the query string while the form fields and files go in the POST
        // body.
        Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/inspect/create?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        Map<String, Object> map = new HashMap<>();
        map.put("time", resources.getOver_time());
        Log.d("", resources.getOver_time());
        // Status 2 marks a quality issue; anything else is sent as 1, mirroring the type choice in
        // initDate.
        if (value.equals("质量")) {
            map.put("status", 2);
        } else
            map.put("status", 1);
        map.put("check_item", resources.getExplain());
        map.put("nature", resources.getType());
        Log.d("", resources.getOver_time());
        // Each recipient becomes its own indexed field, so two user ids are sent as
        // rectificationMan[0] and rectificationMan[1]; the list is set in onActivityResult, which
        // save_send requires before calling here.
        for (int i = 0; i < resources.getNotice_list().size(); i++) {
            map.put("rectificationMan[" + i + "]", resources.getNotice_list().get(i));
        }
        request.add(map);
        // Voice files are added first, then photos, all under the single field file[] in that
        // order.
        if (resources.getmRecords() != null) {
            for (int n = 0; n < resources.getmRecords().size(); n++) {
                String url_yuyin = resources.getmRecords().get(n).getPath();
                File file = new File(url_yuyin);
                yuyinfiles.add(file);
                mBinary.add(new FileBinary(yuyinfiles.get(n)));
            }
        }

        if (resources.getPiclist() != null) {
            for (int i = 0; i < resources.getPiclist().size(); i++) {
                String url_tupin = resources.getPiclist().get(i);
                File file = new File(url_tupin);
                tupinfiles.add(file);
                mBinary.add(new FileBinary(tupinfiles.get(i)));
            }
        }
        request.add("file[]", mBinary);
        CallServer.getRequestInstance().add(SendMessageActivity.this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String message = response.get();
                Log.d("", message);
                try {
                    String resultJson = new JSONObject(message).getString("code");
                    // The body's code field decides success; only on 200 is the source draft
                    // removed and the screen left, while any other code is shown in the toast.
                    if (resultJson.equals("200")) {
                        if (detPos!=-1){
                            new SendDataManager(SendMessageActivity.this).reMoveData(detPos);
                        }
                        Toast.makeText(SendMessageActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                        JumpUtil.JumpActivity(SendMessageActivity.this);
                    } else {
                        Log.d("", resultJson);
                        Toast.makeText(SendMessageActivity.this, "提交失败" + resultJson, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                ToastUtil.toast(SendMessageActivity.this, "网络异常");
            }
        }, false, true);
    }

    /**
     * Request code passed to ChooseMemberActivity2; the reply must also carry RESULTCODE to be
     * accepted.
     */
    private static final int MEMBER_CODE = 6;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case MEMBER_CODE:
                // Any other result code, such as a cancelled selection, leaves the earlier choices
                // untouched.
                switch (resultCode){
                    case RESULTCODE:
                        idlist = data.getIntegerArrayListExtra("ids");
                        namelist = data.getStringArrayListExtra("names");
                        userid_list = data.getStringArrayListExtra("userids");
                        // The user ids, not the display names, become the notice list that
                        // sendData posts as recipients.
                        resources.setNotice_list(userid_list);
                        // The label shows only a count, so three chosen names display as 已选3人 and
                        // the placeholder check passes.
                        text_duixiang.setText("已选" + namelist.size() + "人");
                }
                break;
        }
    }
}
