/*
 * Lists draft tasks loaded by POST from the stored server address and token, and keeps them in
 * lists, which is shared with a DutyAdapter for display and selection. getChoose turns the
 * adapter's selection map into task ids. The delete path, behind a confirmation dialog, and the
 * release path both send those ids as indexed form fields. A success reply or an unparsable reply
 * from either request reloads the list through setData, and so does result code 1 from
 * AddTaskInfoActivity. initView must run before setListener and setData, since both use the views
 * and lists it creates.
 */
package com.mirito.forbuild.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialog;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.DutyAdapter;
import com.mirito.forbuild.main.model.Task;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.SharePrefManager;
import com.mirito.forbuild.main.util.ToastUtil;
import com.mirito.forbuild.main.view.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, and onClick dispatches on the clicked view's id.
 */
public class AddTaskActivity extends BaseActivity implements View.OnClickListener {

    private ImageView image_back;
    private TextView toolbar_text;
    private TextView right_text;
    private TextView add_text;
    private SwipeMenuRecyclerView mRecyclerview;
    /**
     * Backs the on-screen rows, and the same list object is handed to each DutyAdapter, so it is
     * cleared and refilled in place rather than replaced.
     */
    private List<Task> lists;
    private DutyAdapter mAdapter;
    /**
     * Ids of the selected tasks, rebuilt from scratch by each getChoose call and read by detData
     * and sendData.
     */
    private ArrayList<String> choose_ids;
    private TextView all_choose;
    private Button det_button,send_button;
    private ImageView add_work;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_task);
        // Views and lists must exist before listeners are attached and before the load callback
        // writes into lists.
        initView();
        setListener();
        setData();
    }

    private void setListener() {
        image_back.setOnClickListener(this);
        add_work.setOnClickListener(this);
        add_text.setOnClickListener(this);
        all_choose.setOnClickListener(this);
        det_button.setOnClickListener(this);
        send_button.setOnClickListener(this);
    }

    private void  setData(){
        // Rows are parsed into a separate list and copied into lists only when the whole response
        // parses, so a failed request or bad JSON leaves lists matching the rows on screen.
        Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/task/draftIndex?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        // Form field asking for task drafts, while the token travels in the query string.
        request.add("status","task");
        CallServer.getRequestInstance().add(AddTaskActivity.this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String  json = response.get();
                Log.d("",json);
                JSONArray jsonArray = null;
                final List<Task> loaded = new ArrayList<>();
                try {
                    jsonArray = new JSONArray(json);
                    for (int i =0;i < jsonArray.length();i++){
                        JSONObject jo = jsonArray.getJSONObject(i);
                        String title = jo.getString("title"); //任务的名字，备注
                        String id = jo.getString("id"); //任务id
                        String users = jo.getString("users"); //任务执行人员
                        Task task = new Task();
                        task.setTitle(title);
                        task.setId(id);
                        String user_names = "";
                        // users is read as text and parsed again as an array of user objects.
                        JSONArray ja = new JSONArray(users);
                        for (int j = 0;j < ja.length();j++){
                            JSONObject j2 = ja.getJSONObject(j);
                            String user_name = j2.getString("user_name");
                            // Each name is followed by the 、 separator, so names A and B give
                            // "A、B、", and an empty array leaves an empty string.
                            user_names += user_name +"、";
                        }
                        task.setRecipients(user_names);
                        loaded.add(task);
                    }
                    lists.clear();
                    lists.addAll(loaded);
                    setAdapter();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.toast(AddTaskActivity.this, "加载失败");
                }

            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        },false,true);
    }

    private void setAdapter(){
        // A fresh adapter and layout manager are installed on every load, so the selection map
        // that getChoose reads afterwards comes from the new adapter.
        mAdapter = new DutyAdapter(lists,this);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerview.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }
    private void initView() {
        all_choose = (TextView) findViewById(R.id.all_choose);
        image_back = (ImageView) findViewById(R.id.image_back);
        toolbar_text = (TextView) findViewById(R.id.toolbar_title);
        right_text = (TextView) findViewById(R.id.right_text);
        add_text = (TextView) findViewById(R.id.add_text);
        mRecyclerview = (SwipeMenuRecyclerView) findViewById(R.id.recyclerview);
        mRecyclerview.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.HORIZONTAL,2,
                ContextCompat.getColor(this, R.color.color_eeeeee)));
        add_work = (ImageView) findViewById(R.id.add_work);
        lists = new ArrayList<>();
        choose_ids = new ArrayList<>();
        toolbar_text.setText("新建任务");
        right_text.setVisibility(View.GONE);
        det_button = (Button) findViewById(R.id.det_button);
        send_button = (Button) findViewById(R.id.fasong_button);
        det_button.setTextColor(getResources().getColor(R.color.other_blue_color));
        det_button.setBackground(getDrawable(R.drawable.addtask_det_background));
        send_button.setTextColor(getResources().getColor(R.color.white));
        send_button.setBackgroundColor(getResources().getColor(R.color.other_blue_color));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.image_back:
                this.finish();
                break;
            case R.id.add_text:
                // Both add entries open AddTaskInfoActivity with request code 5, which
                // onActivityResult watches for.
                startActivityForResult(new Intent(this,AddTaskInfoActivity.class),5);
                break;
            case R.id.add_work:
                startActivityForResult(new Intent(this,AddTaskInfoActivity.class),5);
                break;
            case R.id.all_choose:
                // Marks each row through the adapter by its position in lists.
                for (int i = 0 ;i < lists.size();i++){
                    mAdapter.setSelectAll(i);
                }
                break;
            case R.id.det_button:
                // The confirmation dialog opens only when at least one task is selected, and with
                // none the press does nothing visible.
                getChoose();
                if(choose_ids != null && choose_ids.size() > 0) {
                    showeasyDialog();
                }
                break;
            case R.id.fasong_button:
                // Release goes straight to the request without a confirmation, using whatever ids
                // getChoose collected.
                getChoose();
                sendData();
                break;

        }
    }

    private void showeasyDialog(){
        // alertDialog is captured by both button listeners below, so it must stay effectively
        // final.
        EasyAlertDialog alertDialog = new EasyAlertDialog(this);
        alertDialog.setMessage("你确定要删除这条任务吗？");
        alertDialog.setMessageTextSize(18);
        alertDialog.addNegativeButton("取消", -99999999, -1E08F, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.addPositiveButton("确定", -99999999, -1E08F, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed first, then deletion is requested for the ids gathered
                // when the delete button was pressed.
                alertDialog.dismiss();
                detData();

            }
        });
        alertDialog.show();
    }

    private void detData(){
        Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/task/deleteDraft?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        // Ids go out as indexed form fields: two selected ids a and b become id[0]=a and id[1]=b.
        for (int i = 0;i < choose_ids.size();i++){
            request.add("id["+i+"]",choose_ids.get(i));
        }
        CallServer.getRequestInstance().add(AddTaskActivity.this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String json = response.get();
                Log.d("",json);
                try {
                    JSONObject jo = new JSONObject(json);
                    String code = jo.getString("code");
                    // The code is compared as a string, and only "200" counts as success and
                    // triggers a reload, while any other code leaves the list as it is.
                    if(code.equals("200")) {
                        ToastUtil.toast(AddTaskActivity.this, "删除成功");
                        setData();
                    }else {
                        ToastUtil.toast(AddTaskActivity.this,"删除失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unparsable reply still reloads the list, so the screen shows whatever the
                    // server now holds.
                    setData();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        },false,true);
    }

    private void sendData(){
        Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/task/releaseDraft?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        // Same indexed id fields as the delete request, sent to the release endpoint.
        for (int i = 0;i < choose_ids.size();i++){
            request.add("id["+i+"]",choose_ids.get(i));
        }
        CallServer.getRequestInstance().add(AddTaskActivity.this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String json = response.get();
                Log.d("",json);
                try {
                    JSONObject jo = new JSONObject(json);
                    String code = jo.getString("code");
                    // Same reply handling as detData: code "200" toasts and reloads, other codes
                    // toast failure, and unparsable replies reload quietly.
                    if(code.equals("200")) {
                        ToastUtil.toast(AddTaskActivity.this, "发送成功");
                        setData();
                    }else {
                        ToastUtil.toast(AddTaskActivity.this,"发送失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    setData();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        },false,true);
    }

    private void getChoose(){
        // Cleared first so ids from an earlier press never carry into this one.
        choose_ids.clear();
        // Before the first successful load there is no adapter, and choose_ids stays empty.
        if(mAdapter != null) {
            Map<Integer, Boolean> map = mAdapter.getMap();
            // Walks keys 0 to map.size()-1 as row positions in lists: a map
            // {0:true,1:false,2:true} yields the ids of rows 0 and 2.
            for (int i = 0; i < map.size(); i++) {
                boolean is_choose = map.get(i);
                if (is_choose) {
                    choose_ids.add(lists.get(i).getId());
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

       // Reloads only when the activity started with code 5 returns result code 1, and other
       // results leave the list untouched.
       if(requestCode == 5  && resultCode == 1 ){
           setData();
       }
    }
}
