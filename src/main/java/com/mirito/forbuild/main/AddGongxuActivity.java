/*
 * Collects one new construction step (a name, a start date and a duration) plus optional
 * predecessor steps, and returns it to the calling screen. Existing steps arrive as the "datas"
 * extra, and their names fill a checklist whose adapter records which rows are ticked. onCreate
 * must run initView before getBundle, because getBundle writes into views and lists that initView
 * creates. On commit the form is checked, the ticked rows become JinQian entries inside a new
 * Gongxu, and that Gongxu goes back under "data" with result code 2.
 */
package com.mirito.forbuild.main;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.ChooseProjectAdapter;
import com.mirito.forbuild.main.model.Gongxu;
import com.mirito.forbuild.main.model.JinQian;
import com.mirito.forbuild.main.util.ToastUtil;
import com.mirito.forbuild.main.view.MyDatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

public class AddGongxuActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView jinqian_recyclerview;
    private Button commit_bt;
    private ChooseProjectAdapter mAdapter;

    private ArrayList<String> values;
    /**
     * Row labels for the checklist, one per incoming step and in the same order, so index i in the
     * adapter's map refers to titles.get(i).
     */
    private ArrayList<String> titles;
    private ArrayList<String> new_titles;

    private ArrayList<Gongxu> lists;
    private TextView toolbar_title,tx_step,jinqian,start_time;
    private ImageView image_back;
    private EditText ed_gongxu_name,ed_gongji;
    private RelativeLayout date_layout;

    /**
     * The chosen start date as formatted text; it stays null until a date is picked, and commit is
     * refused while it is null.
     */
    private String time;
    /**
     * The date the picker opens on: today at first (set in initView), then the last date the user
     * picked.
     */
    int mYear;
    int mMonth;
    int mDay;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gongxu);
        greyStyle();
        // initView has to run first, since getBundle uses jinqian, tx_step, values and titles, and
        // setAdapter needs values and titles to be non-null.
        initView();
        getBundle();
        setClickListener();
    }

    private void getBundle() {
        // The caller may send no list; an empty list then hides the checklist and its label, and
        // the new step is numbered 01.
        lists = (ArrayList<Gongxu>) getIntent().getSerializableExtra("datas");
        if (lists==null){
            lists = new ArrayList<>();
        }
        if (lists!=null&&lists.size()>0){
            jinqian.setVisibility(View.VISIBLE);
            jinqian.setVisibility(View.VISIBLE);
            jinqian.setVisibility(View.VISIBLE);
        }else {
            jinqian.setVisibility(View.GONE);
            jinqian_recyclerview.setVisibility(View.GONE);
        }
        // The step number is one past the number of incoming steps, zero-padded when it is small:
        // 3 existing steps give "04", and 12 give "13".
        if (lists!=null&&lists.size()>=10){
            tx_step.setText(String.valueOf(lists.size()+1));
        }else {
            tx_step.setText("0"+(lists.size()+1));
        }

        // Each existing step adds a "1" to values and its name to titles, so both lists stay the
        // same length for the adapter.
        for (int i=0;i<lists.size();i++){
            values.add("1");
            titles.add(lists.get(i).getName());
        }
        setAdapter();
    }

    private void setAdapter() {
        mAdapter = new ChooseProjectAdapter(this, values, titles);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        jinqian_recyclerview.setLayoutManager(linearLayoutManager);
        jinqian_recyclerview.setAdapter(mAdapter);
    }

    private void setClickListener() {
        image_back.setOnClickListener(this);
        commit_bt.setOnClickListener(this);
        date_layout.setOnClickListener(this);
    }

    private void initView() {
        toolbar_title = findViewById(R.id.toolbar_title);
        image_back = findViewById(R.id.image_back);
        tx_step = findViewById(R.id.tx_step);
        ed_gongxu_name = findViewById(R.id.ed_gongxu_name);
        date_layout = findViewById(R.id.date_layout);
        start_time = findViewById(R.id.start_time);
        ed_gongji = findViewById(R.id.ed_gongji);
        commit_bt = findViewById(R.id.commit_bt);
        jinqian = findViewById(R.id.jinqian);
        jinqian_recyclerview = findViewById(R.id.jinqian_recyclerview);

        toolbar_title.setText("添加工序");
        lists = new ArrayList<>();
        lists.clear();
        values = new ArrayList<>();
        titles = new ArrayList<>();

        // Seeds the picker with today's date, so the first time it opens it shows the current day.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
    }

    @Override public void onClick(View view) {
        switch (view.getId()){
            case R.id.image_back:
                finish();
                break;
            case R.id.date_layout:
                ShowTimeDialog();
                break;
            case R.id.commit_bt:
                // The checks run in this order and stop at the first failure: name, then start
                // date, then duration. Each failure shows a toast and keeps the screen open.
                if (ed_gongxu_name.getText().toString().trim().isEmpty()){
                    ToastUtil.toast(this,"请输入工序名称");
                    return;
                }
                if (time==null){
                    ToastUtil.toast(this,"请选择开始时间");
                    return;
                }
                if (ed_gongji.getText().toString().trim().isEmpty()){
                    ToastUtil.toast(this,"请输入持续时间");
                    return;
                }
                Intent intent = new Intent();
                Gongxu gongxu = new Gongxu();
                gongxu.setBegin_time(time);
                gongxu.setContinua_time(ed_gongji.getText().toString());
                gongxu.setName(tx_step.getText().toString()+"　"+ed_gongxu_name.getText().toString());
                ArrayList<JinQian> strings = new ArrayList<>();
                // The map is keyed by row index. Each true entry becomes a JinQian whose tag is
                // that index and whose name is that row's title.
                Map<Integer, Boolean> map = mAdapter.getMap();
                new_titles = new ArrayList<>();
                new_titles.clear();
                for (int i = 0; i < map.size(); i++) {
                    if (map.get(i)) {
                        new_titles.add(titles.get(i));
                        JinQian jinQian = new JinQian();
                        jinQian.setName(titles.get(i));
                        jinQian.setTag(i);
                        strings.add(jinQian);
                    }
                }
                gongxu.setGongxus(strings);
                intent.putExtra("data",gongxu);
                // Result code 2 is what the caller receives, and the new step is in the "data"
                // extra.
                setResult(2,intent);
                finish();
                break;
        }
    }

    /**
     * 显示日期对话框
     */
    private void ShowTimeDialog()
    {
        // The dialog opens on the last chosen date. The listener stores the new year, month and
        // day so the next opening starts from them.
        MyDatePickerDialog dialog=new MyDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                mYear=year;
                mMonth=monthOfYear;
                mDay=dayOfMonth;
                // The month is passed as the picker gives it, counted from zero, together with the
                // year and day. The formatted text is shown on screen and also sent on commit.
                time= TimeUtil.getFormatDatetime(mYear,mMonth,mDay);
                start_time.setText(time);
            }
        },mYear,mMonth,mDay);
        dialog.show();
    }
}
