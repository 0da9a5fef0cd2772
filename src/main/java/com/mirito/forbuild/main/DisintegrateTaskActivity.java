/*
 * Collects a sub-task for an existing task and posts it to /api/task/disintegrate. The form keeps
 * its state in fields: user_ids from ChooseUserActivity, and time with the picker's year, month
 * and day from MyDatePickerDialog. bt_commit checks title, people and date in that order and only
 * then calls commit, which sends the parent id, the text fields, the end date and one users[i]
 * entry per person; a 200 answer closes the screen.
 */
package com.mirito.forbuild.main;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.model.TaskModel;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.SharePrefManager;
import com.mirito.forbuild.main.util.ToastUtil;
import com.mirito.forbuild.main.view.MyDatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分解任务: splits the task "id" (shown from "data", a TaskModel) into a sub-task with its own title, content,
 * people (ChooseUserActivity) and date, posted to /api/task/disintegrate. The sub-task shows afterwards under the
 * task's detail.
 */
public class DisintegrateTaskActivity extends BaseActivity implements View.OnClickListener {

    private static final int USER_CODE = 2;

    private EditText ed_title, ed_body;
    private TextView tx_users, tx_date;
    private String id;
    /**
     * Kept free of repeats by onActivityResult; an empty list blocks submission.
     */
    private ArrayList<Integer> user_ids = new ArrayList<>();
    /**
     * Null until a date is picked; commit cannot be reached while it is null.
     */
    private String time;
    private int mYear, mMonth, mDay;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.disintegrate_task_activity);
        greyStyle();
        ((TextView) findViewById(R.id.toolbar_title)).setText("分解任务");
        ed_title = (EditText) findViewById(R.id.ed_title);
        ed_body = (EditText) findViewById(R.id.ed_body);
        tx_users = (TextView) findViewById(R.id.tx_users);
        tx_date = (TextView) findViewById(R.id.tx_date);
        id = getIntent().getStringExtra("id");
        // The task is only displayed; the id sent on commit comes from the separate "id" extra.
        TaskModel task = (TaskModel) getIntent().getSerializableExtra("data");
        if (task != null) {
            ((TextView) findViewById(R.id.task_title)).setText(task.getTitle());
            ((TextView) findViewById(R.id.task_body)).setText(task.getBody());
        }
        // Seeds the date dialog with today; each pick overwrites these, so reopening the dialog
        // starts from the last chosen day.
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        findViewById(R.id.image_back).setOnClickListener(this);
        findViewById(R.id.user_layout).setOnClickListener(this);
        findViewById(R.id.date_layout).setOnClickListener(this);
        findViewById(R.id.bt_commit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.user_layout:
                startActivityForResult(new Intent(this, ChooseUserActivity.class), USER_CODE);
                break;
            case R.id.date_layout:
                new MyDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        mYear = year;
                        mMonth = month;
                        mDay = dayOfMonth;
                        // month is the dialog's zero-based month, passed to TimeUtil unchanged
                        // along with year and day.
                        time = TimeUtil.getFormatDatetime(year, month, dayOfMonth);
                        tx_date.setText("完成日期：" + time);
                    }
                }, mYear, mMonth, mDay).show();
                break;
            case R.id.bt_commit:
                // The title is checked after trim, so spaces alone fail, but commit sends it
                // untrimmed; the body may be empty.
                if (ed_title.getText().toString().trim().isEmpty()) {
                    ToastUtil.toast(this, "请输入子任务标题");
                } else if (user_ids.isEmpty()) {
                    ToastUtil.toast(this, "请选择执行人");
                } else if (time == null) {
                    ToastUtil.toast(this, "请选择完成日期");
                } else {
                    commit();
                }
                break;
            default:
                break;
        }
    }

    private void commit() {
        Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/task/disintegrate?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        request.add("id", id);
        request.add("title", ed_title.getText().toString());
        request.add("body", ed_body.getText().toString());
        request.add("end_time", time);
        // Each person becomes an indexed field: ids 5 and 9 are sent as users[0]=5 and users[1]=9.
        for (int i = 0; i < user_ids.size(); i++) {
            request.add("users[" + i + "]", user_ids.get(i).intValue());
        }
        CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.get());
                    // Only code 200 closes the screen; any other code shows the answer's error, or
                    // 分解失败 when it has none, and keeps the form.
                    if (jsonObject.getString("code").equals("200")) {
                        ToastUtil.toast(DisintegrateTaskActivity.this, "分解成功");
                        finish();
                    } else {
                        ToastUtil.toast(DisintegrateTaskActivity.this, jsonObject.optString("error", "分解失败"));
                    }
                } catch (JSONException e) {
                    // An unparsable answer shows nothing and leaves the form open.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // A network failure keeps the form filled for another try.
                ToastUtil.toast(DisintegrateTaskActivity.this, "网络异常");
            }
        }, false, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ChooseUserActivity answers 3 with "id" (Integer user ids, possibly repeated) and "name".
        if (requestCode == USER_CODE && resultCode == 3 && data != null) {
            // Cleared first, so each new choice replaces the previous one rather than adding to
            // it.
            user_ids.clear();
            ArrayList<Integer> ids = data.getIntegerArrayListExtra("id");
            if (ids != null) {
                for (Integer userId : ids) {
                    // contains drops repeats: ids 3, 3, 7 leave 3 and 7, and the label reads 已选2人.
                    if (!user_ids.contains(userId)) {
                        user_ids.add(userId);
                    }
                }
            }
            tx_users.setText("执行人：已选" + user_ids.size() + "人");
        }
    }
}
