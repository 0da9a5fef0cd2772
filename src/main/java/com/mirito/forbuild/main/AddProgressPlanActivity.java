/*
 * Collects a progress plan (name, start date, total duration, an optional parent plan and a list
 * of process steps) and sends it to the server in one of three ways: to preview a bar chart, to
 * create a new plan, or to re-edit an existing one. onCreate finds the views, reads intent extras
 * that may prefill the form for editing, and then binds the step list to a RecyclerView. Steps
 * come back one at a time from AddGongxuActivity, and the parent plan comes back from
 * RadioActivity. Both arrive through onActivityResult and are stored in fields that the three
 * request builders read. Both the chart button and the commit button run the same field checks
 * before building an identical JSON body for their own endpoint.
 */
package com.mirito.forbuild.main;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.GongXuAdapter;
import com.mirito.forbuild.main.model.Gongxu;
import com.mirito.forbuild.main.model.RadioItem;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.SharePrefManager;
import com.mirito.forbuild.main.util.ToastUtil;
import com.mirito.forbuild.main.view.MyDatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//添加进度计划
public class AddProgressPlanActivity extends BaseActivity implements View.OnClickListener {
    private ImageView image_back;
    private TextView toolbar_title;
    /**
     * go_on_add replaces gongxu_layout once at least one step exists; change_text is the name
     * label that getBundle rewrites from the plan type.
     */
    private TextView go_on_add, change_text;//继续添加工序
    /**
     * Hidden together with jihua_layout when the plan type is an overall plan, so no parent can be
     * chosen.
     */
    private TextView jihua;

    private EditText ed_plan_name;//计划名称
    private RelativeLayout date_layout;
    private TextView start_time;//开始日期
    private TextView gongqi_text;
    /**
     * Free-text total duration, sent unchanged as the top-level "time" field.
     */
    private EditText ed_gongji;//总工期

    private RelativeLayout jihua_layout;
    /**
     * Its text is compared with the placeholder to tell whether a parent plan has been picked yet.
     */
    private TextView jihua_text;//选择计划

    private RelativeLayout gongxu_layout;
    private RecyclerView mRecyclerview;

    private Button generate_bt, commit_bt;//生成进度横道图，提交数据


    /**
     * Plan type label from the intent; a value containing 总 marks an overall plan, which hides the
     * parent picker and skips the parent check.
     */
    private String text;//添加的哪个
    /**
     * Sent as "status" only when the intent supplied a "value" extra.
     */
    private String status_id;//计划类型的value值
    /**
     * Seeded with today in initView and overwritten on every date pick, so the dialog reopens on
     * the last choice; the month is zero-based, as in Calendar and DatePicker.
     */
    int mYear;
    int mMonth;
    int mDay;
    /**
     * Created empty in initView and possibly replaced by the "datas" extra in getBundle; each
     * request builder serializes it into "speeds".
     */
    private ArrayList<Gongxu> lists;//存储添加的工序信息
    /**
     * Null until a date is picked or a "start_time" extra arrives; both buttons refuse to proceed
     * while it is null.
     */
    private String time;//开始时间
    private GongXuAdapter mAdapter;

    /**
     * Non-null only when the activity is opened with that extra; commit then posts to reedit with
     * this id instead of creating a plan.
     */
    private String edit_again_id;
    /**
     * Null until RadioActivity returns a choice; its id is sent as p_plan_id.
     */
    private RadioItem radioItem;//添加的所属计划

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_progress_plan);
        greyStyle();
        initView();
        getBundle();
        setClickListener();
        setAdapter();
    }

    private void setAdapter() {
        mAdapter=new GongXuAdapter(lists,this);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerview.setAdapter(mAdapter);
    }

    private void setClickListener() {
        image_back.setOnClickListener(this);

        generate_bt.setOnClickListener(this);
        commit_bt.setOnClickListener(this);
        gongxu_layout.setOnClickListener(this);
        go_on_add.setOnClickListener(this);
        date_layout.setOnClickListener(this);
        jihua_layout.setOnClickListener(this);
    }

    /**
     * Reads the plan type, the status value and any prefill extras, and adjusts labels and
     * visibility before the adapter is created.
     */
    private void getBundle() {
        Intent intent = getIntent();

        text = intent.getStringExtra("text");//哪个类型的数据添加
        status_id = intent.getStringExtra("value");//计划类型对应的value


        // Both branches set the same label; they differ in the hint wording and in whether the
        // parent-plan row is shown.
        if (text != null) {
            if (text.contains("总")) {
                change_text.setText(text + "进度计划名称");
                ed_plan_name.setHint("输入项目" + text + "计划名称");
                jihua.setVisibility(View.GONE);
                jihua_layout.setVisibility(View.GONE);
            } else {
                change_text.setText(text + "进度计划名称");
                ed_plan_name.setHint("输入" + text + "计划名称");

                jihua.setVisibility(View.VISIBLE);
                jihua_layout.setVisibility(View.VISIBLE);
            }
        }

        // The "name" and "edit_again_id" blocks prefill the form the same way, but only the second
        // records the id, so a caller that passes just "name" gets a prefilled form that still
        // creates a new plan on commit.
        if (intent.hasExtra("name")) {//重新编辑 可以改变参数等
            String name = intent.getStringExtra("name");
            ed_plan_name.setText(name);

            time = intent.getStringExtra("start_time");
            start_time.setText(time);
            // This local time holds the total-duration extra for ed_gongji, while the field time
            // just above holds the start date.
            String time = intent.getStringExtra("time");
            ed_gongji.setText(time);
            lists = (ArrayList<Gongxu>) intent.getSerializableExtra("datas");
            // With at least one step, the empty-state entry is swapped for the continue link and
            // the chart button becomes visible.
            if (lists.size() > 0) {
                go_on_add.setVisibility(View.VISIBLE);
                gongxu_layout.setVisibility(View.GONE);
                generate_bt.setVisibility(View.VISIBLE);
            }
        }

        if (intent.hasExtra("edit_again_id")) {//标识数据是第一次添加 还是修改数据
            String name = intent.getStringExtra("name");
            ed_plan_name.setText(name);

            time = intent.getStringExtra("start_time");
            start_time.setText(time);
            String time = intent.getStringExtra("time");
            ed_gongji.setText(time);
            lists = (ArrayList<Gongxu>) intent.getSerializableExtra("datas");
            edit_again_id = intent.getStringExtra("edit_again_id");
            if (lists.size() > 0) {
                go_on_add.setVisibility(View.VISIBLE);
                gongxu_layout.setVisibility(View.GONE);
                generate_bt.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initView() {
        toolbar_title = findViewById(R.id.toolbar_title);
        image_back = findViewById(R.id.image_back);

        go_on_add = findViewById(R.id.go_on_add);

        change_text = findViewById(R.id.change_text);
        jihua = findViewById(R.id.jihua);

        jihua_layout = findViewById(R.id.jihua_layout);//选择进度计划
        ed_plan_name = findViewById(R.id.ed_plan_name);//计划名称
        date_layout = findViewById(R.id.date_layout);//开始时间
        start_time = findViewById(R.id.start_time);
        gongqi_text = findViewById(R.id.gongqi_text);
        ed_gongji = findViewById(R.id.ed_gongji);//工期
        jihua_text = findViewById(R.id.jihua_text);


        gongxu_layout = findViewById(R.id.gongxu_layout);

        mRecyclerview=findViewById(R.id.gongxu_recy);
        generate_bt = findViewById(R.id.generate_bt);
        commit_bt = findViewById(R.id.commit_bt);

        // Hidden until a step exists; getBundle and onActivityResult reveal it.
        go_on_add.setVisibility(View.GONE);

        toolbar_title.setText("新建");

        lists = new ArrayList<>();
        lists.clear();

        //获取当前日期
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.date_layout:
                ShowTimeDialog();
                break;
            case R.id.jihua_layout:
                // Request code 4 is matched with result code 3 in onActivityResult to receive the
                // chosen parent plan.
                Intent intent = new Intent(this, RadioActivity.class);
                startActivityForResult(intent, 4);
                break;
            case R.id.generate_bt:
                // The checks run in order (name, start date, total duration, parent plan), and the
                // first failure shows a toast and stops.
                if (ed_plan_name.getText().toString().trim().isEmpty()) {
                    ToastUtil.toast(this, "请输入计划名称");
                } else {
                    if (null == time) {
                        ToastUtil.toast(this, "请选择开始时间");
                    } else {

                        if (ed_gongji.getText().toString().trim().isEmpty()) {
                            ToastUtil.toast(this, "请输入总工期");
                        } else {
                            // A parent plan is required only when the type text lacks 总; the label
                            // keeps its placeholder until onActivityResult writes a chosen name
                            // into it.
                            if (jihua_text.getText().equals("选择所属计划") && !text.contains("总")) {
                                ToastUtil.toast(this, "请选择所属计划");
                            } else {
                                HengDao();
                            }
                        }
                    }
                }
                break;
            case R.id.go_on_add:
                Intent intent_1 = new Intent(this, AddGongxuActivity.class);
                // Both step entry points pass the current list and request code 3; a new step
                // comes back with result code 2 and is appended.
                intent_1.putExtra("datas", lists);
                startActivityForResult(intent_1, 3);
                break;
            case R.id.gongxu_layout:
                Intent intent_2 = new Intent(this, AddGongxuActivity.class);
                intent_2.putExtra("datas", lists);
                startActivityForResult(intent_2, 3);
                break;

            case R.id.commit_bt:
                if (ed_plan_name.getText().toString().trim().isEmpty()) {
                    ToastUtil.toast(this, "请输入计划名称");
                } else {
                    if (null == time) {
                        ToastUtil.toast(this, "请选择开始时间");
                    } else {
                        if (ed_gongji.getText().toString().trim().isEmpty()) {
                            ToastUtil.toast(this, "请输入总工期");
                        } else {
                            if (jihua_text.getText().equals("选择所属计划") && !text.contains("总")) {
                                ToastUtil.toast(this, "请选择所属计划");
                            } else {
                                // The same validation as the chart button; edit_again_id alone
                                // decides between the reedit and create endpoints.
                                if (edit_again_id != null) {
                                    EditData();
                                } else {
                                    commitData();
                                }
                            }
                        }
                    }
                }
                break;
        }
    }


    /**
     * 生成进度横道图
     */
    private void HengDao() {
        // The token rides in the query string, and the form goes in a JSON body; the response's
        // data field is expected to hold the chart address.
        Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/plan/createChart?token=" +
                SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("plan_name", String.valueOf(ed_plan_name.getText()));
            jsonObject.put("start_time", time);
            jsonObject.put("time", String.valueOf(ed_gongji.getText()));
            // status and p_plan_id are left out of the body entirely when their sources are null.
            if (status_id != null) {
                jsonObject.put("status", status_id);
            }

            if(radioItem!=null){
                jsonObject.put("p_plan_id",radioItem.getId());
            }

            // Each step becomes one object; for example, a step named B whose getGongxus list
            // holds one item named A yields {"name":"B","start_time":…,"time":…,"p_id":["A"]}, and
            // a step with an empty list sends p_id as [].
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < lists.size(); i++) {
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("name", lists.get(i).getName());
                jsonObject1.put("start_time", lists.get(i).getBegin_time());
                jsonObject1.put("time", lists.get(i).getContinua_time());

                JSONArray jsonArray1 = new JSONArray();
                for (int j = 0; j < lists.get(i).getGongxus().size(); j++) {
                    // p_id carries the names of those items, not ids.
                    jsonArray1.put(lists.get(i).getGongxus().get(j).getName());
                }

                jsonObject1.put("p_id", jsonArray1);
                jsonArray.put(jsonObject1);
            }
            jsonObject.put("speeds", jsonArray);
            Log.d("", "" + jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.setDefineRequestBodyForJson(jsonObject);
        CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String json = response.get();
                Log.d("", json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // code is compared as a string; getString throws if code, data or error is
                    // missing, and that exception is only logged, so neither navigation nor a
                    // toast happens.
                    String code = jsonObject.getString("code");
                    String data = jsonObject.getString("data");
                    String error = jsonObject.getString("error");
                    if (code.equals("200")) {
                        // The data value is handed to the web view activity as its url extra.
                        Intent intent_1 = new Intent(AddProgressPlanActivity.this, JinDuWebViewActivity.class);
                        intent_1.putExtra("url", data);
                        startActivity(intent_1);
                    } else {
                        ToastUtil.toast(AddProgressPlanActivity.this, error);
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
     * 重新编辑数据
     */
    private void EditData() {
        // Builds the same body as the chart request plus the plan id, and posts it to the reedit
        // endpoint.
        Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/plan/reedit" +
                "?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("plan_name", String.valueOf(ed_plan_name.getText()));
            jsonObject.put("start_time", time);
            jsonObject.put("id", edit_again_id);
            jsonObject.put("time", String.valueOf(ed_gongji.getText()));
            if (status_id != null) {
                jsonObject.put("status", status_id);
            }

            if(radioItem!=null){
                jsonObject.put("p_plan_id",radioItem.getId());
            }

            JSONArray jsonArray = new JSONArray();
            // Same per-step serialization as the other builders, written as a while loop.
            int i = 0;
            while (i < lists.size()) {
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("name", lists.get(i).getName());
                jsonObject1.put("start_time", lists.get(i).getBegin_time());
                jsonObject1.put("time", lists.get(i).getContinua_time());

                JSONArray jsonArray1 = new JSONArray();
                for (int j = 0; j < lists.get(i).getGongxus().size(); j++) {
                    jsonArray1.put(lists.get(i).getGongxus().get(j).getName());
                }

                jsonObject1.put("p_id", jsonArray1);
                jsonArray.put(jsonObject1);
                i++;
            }
            jsonObject.put("speeds", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.setDefineRequestBodyForJson(jsonObject);
        CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String json = response.get();
                Log.d("", json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.getString("code");
                    // data is not read here; only code and error matter for this endpoint.
                    String error = jsonObject.getString("error");
                    if (code.equals("200")) {
                        ToastUtil.toast(AddProgressPlanActivity.this, "提交成功");
                        // Result code 3 with an empty intent is delivered to the caller's
                        // onActivityResult before this screen closes.
                        Intent intent = new Intent();
                        setResult(3, intent);
                        finish();
                    } else {
                        ToastUtil.toast(AddProgressPlanActivity.this, error);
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
     * 提交进度计划数据
     */
    private void commitData() {
        // Posts the same body as the chart request to the create2 endpoint; it sends no id, so a
        // new plan is created.
        Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/plan/create2?token=" +
                SharePrefManager.instance().getTOKEN(), RequestMethod.POST);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("plan_name", String.valueOf(ed_plan_name.getText()));
            jsonObject.put("start_time", time);
            jsonObject.put("time", String.valueOf(ed_gongji.getText()));
            if (status_id != null) {
                jsonObject.put("status", status_id);
            }

            if(radioItem!=null){
                jsonObject.put("p_plan_id",radioItem.getId());
            }

            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < lists.size(); i++) {
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("name", lists.get(i).getName());
                jsonObject1.put("start_time", lists.get(i).getBegin_time());
                jsonObject1.put("time", lists.get(i).getContinua_time());

                JSONArray jsonArray1 = new JSONArray();
                for (int j = 0; j < lists.get(i).getGongxus().size(); j++) {
                    jsonArray1.put(lists.get(i).getGongxus().get(j).getName());
                }

                jsonObject1.put("p_id", jsonArray1);
                jsonArray.put(jsonObject1);
            }
            jsonObject.put("speeds", jsonArray);
            Log.d("", "" + jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request.setDefineRequestBodyForJson(jsonObject);
        CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String json = response.get();
                Log.d("", json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.getString("code");
                    String error = jsonObject.getString("error");

                    // On success the screen simply finishes without setting a result, unlike
                    // EditData.
                    if (code.equals("200")) {
                        ToastUtil.toast(AddProgressPlanActivity.this, "创建成功");
                        finish();
                    } else {
                        ToastUtil.toast(AddProgressPlanActivity.this, error);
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

    private void ShowTimeDialog() {
        // The dialog opens on mYear, mMonth and mDay, which start as today or the last picked
        // date.
        MyDatePickerDialog dpd = new MyDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;
                // The formatted string becomes both the displayed start date and the start_time
                // sent in every request; the formatting is left to TimeUtil.
                time = TimeUtil.getFormatDatetime(mYear, mMonth, mDay);
                start_time.setText(time);
            }
        }, mYear, mMonth, mDay);
        dpd.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the two known request and result pairs are handled; anything else, including a
        // cancelled child where data may be null, is ignored.
        if (requestCode == 3 && resultCode == 2) {
            Gongxu gongxu = (Gongxu) data.getSerializableExtra("data");
            // lists is the list the adapter was built from, so the adapter is only notified rather
            // than rebuilt.
            lists.add(gongxu);

            // Guards against a result arriving before setAdapter has run.
            if (null != mAdapter) {
                mAdapter.notifyDataSetChanged();
            }

            // After an append the size is always at least one, so the first returned step switches
            // the screen into its has-steps layout.
            if (lists.size() > 0) {
                go_on_add.setVisibility(View.VISIBLE);
                gongxu_layout.setVisibility(View.GONE);
                generate_bt.setVisibility(View.VISIBLE);
            }
        } else if (requestCode == 4 && resultCode == 3) {
            // Each new choice replaces the previous parent, and showing its name moves the label
            // off the placeholder so the parent check passes.
            radioItem = (RadioItem) data.getSerializableExtra("data");
            jihua_text.setText(radioItem.getName());
        }
    }
}
