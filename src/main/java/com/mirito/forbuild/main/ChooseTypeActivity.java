/*
 * Lets the user pick a task type from a list fetched from the server, or add a custom one.
 * onCreate binds the views and starts the fetch. The success callback fills lists and only then
 * builds the adapter, including a footer row that opens a text dialog. A name entered there is
 * posted to the server, and on code "200" it is appended to the same list with the id the server
 * returned. Tapping a row returns that TaskType under "data" with result code 4.
 */
package com.mirito.forbuild.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.TaskTypeAdapter;
import com.mirito.forbuild.main.model.TaskType;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.SharePrefManager;
import com.mirito.forbuild.main.view.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//选择任务类型
public class ChooseTypeActivity extends BaseActivity implements SwipeItemClickListener {
    private SwipeMenuRecyclerView mRecyclerview;
    private TaskTypeAdapter mAdapter;
    private ImageView image_back;
    private TextView toolbar_title;
    /**
     * Shared by the fetch, the add and the click handler; a row's position is its index in this
     * list.
     */
    private List<TaskType> lists;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_type);
        greyStyle();
        initView();
        setData();

    }

    private void setAdapter() {
        mRecyclerview.addItemDecoration(new RecyclerViewDivider(
                this, LinearLayoutManager.HORIZONTAL, 2, ContextCompat.getColor(this, R.color.color_eeeeee)));
        mAdapter = new TaskTypeAdapter(lists, this);
        LinearLayoutManager layout = new LinearLayoutManager(this);
        mRecyclerview.setLayoutManager(layout);
        // The footer is inflated against the recycler so that its layout params apply, without
        // being attached; addFooterView then places it after the type rows.
        View footview = LayoutInflater.from(this).inflate(R.layout.task_type_footview, mRecyclerview, false);
        TextView title = (TextView) footview.findViewById(R.id.title);
        title.setText("自定义");
        // Taps on the footer are handled by click_layout's own listener, which opens the dialog.
        LinearLayout click_layout = (LinearLayout) footview.findViewById(R.id.click_layout);
        mRecyclerview.addFooterView(footview);
        mRecyclerview.setAdapter(mAdapter);

        click_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowEditDialog();

            }
        });

    }

    /**
     * The text is read when 确定 is pressed and posted exactly as typed, even when empty; 取消 only
     * closes the dialog.
     */
    private void ShowEditDialog() {
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.edit_dialog, null);
        final EditText editText = (EditText) view.findViewById(R.id.edit_text);
        editText.setHint("请输入任务类别");
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setView(view).setTitle("自定义类别");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String text = editText.getText().toString();

                PostType(text);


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

    /**
     * Sends the name as the status parameter, with the token in the query string. The reply is an
     * object with code, error and data, and only code "200" adds the type, using the id inside
     * data. A reply missing any of those keys throws, the exception is caught, and nothing is
     * added.
     */
    private void PostType(final String text) {
        Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/task/addStatus?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        request.add("status", text);
        CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String string = response.get();
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    String code = jsonObject.getString("code");
                    String error = jsonObject.getString("error");
                    String data = jsonObject.getString("data");
                    if (code.equals("200")) {
                        JSONObject typeobject = new JSONObject(data);
                        String id = typeobject.getString("id");
                        TaskType taskType = new TaskType();
                        taskType.setName(text);
                        taskType.setId(id);
                        lists.add(taskType);
                        // Redraws the list so the new type shows as the last type row.
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        },false,true);

    }

    private void setData() {
        // No method is given, so NoHttp sends its default GET, and no token is attached.
        Request<String> stringRequest = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/task/status");
        CallServer.getRequestInstance().add(this, 0, stringRequest, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String string = response.get();
                try {
                    // The body is an array of objects with status_id and status, and each one
                    // becomes a TaskType in server order.
                    JSONArray jsonArray = new JSONArray(string);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String status_id = jsonObject.getString("status_id");
                        String status = jsonObject.getString("status");
                        TaskType taskType = new TaskType();
                        taskType.setId(status_id);
                        taskType.setName(status);
                        lists.add(taskType);
                    }
                    // The adapter, divider and footer are set up once per successful fetch. If the
                    // fetch fails or the body is not a valid array, the list gets no adapter and
                    // the custom row never appears.
                    setAdapter();


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, true);
    }

    private void initView() {
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        image_back = (ImageView) findViewById(R.id.image_back);
        mRecyclerview = (SwipeMenuRecyclerView) findViewById(R.id.type_reyclerview);
        mRecyclerview.setSwipeItemClickListener(this);
        toolbar_title.setText("任务类型");
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Allocated here, before setData starts the fetch, so that both callbacks can append to
        // it.
        lists = new ArrayList<>();
    }


    @Override
    public void onItemClick(View itemView, int position) {
        Intent intent = new Intent();
        // Passing a TaskType as an extra compiles only because it is Serializable or Parcelable;
        // result code 4 marks this answer.
        intent.putExtra("data", lists.get(position));
        setResult(4, intent);
        finish();
    }


}
