/*
 * Shows a list of items fetched from the server, lets the user pick one, and passes the pick on
 * when commit is tapped. onCreate binds the views and reads the intent extras. Then setData posts
 * to one of two endpoints, depending on whether a "value" extra arrived, and turns the response's
 * data array into RadioItem rows. onItemClick stores the picked row index in tag. Commit then
 * reads lists and tag and either opens QueryProgressActivity, or fetches detail through ImportData
 * and sendData for AddProgressPlanActivity, or returns the item to the caller with result code 3.
 */
package com.mirito.forbuild.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.RadioAdapter;
import com.mirito.forbuild.main.model.Gongxu;
import com.mirito.forbuild.main.model.JinQian;
import com.mirito.forbuild.main.model.RadioItem;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.SharePrefManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  总工程
 */

public class RadioActivity extends BaseActivity implements View.OnClickListener, SwipeItemClickListener {
    private ImageView image_back;
    private TextView toolbar_title;
    private SwipeMenuRecyclerView mRecyclerview;
    private Button commit;

    /**
     * Filled only inside the network success callbacks, so it stays empty until a response
     * arrives; commit returns early while it is empty.
     */
    private List<RadioItem> lists;
    private RadioAdapter mAdapter;
    /**
     * Non-null text changes the toolbar title and sends commit down the import path, unless status
     * is also set.
     */
    private String text;
    /**
     * Taken from the "value" extra; it picks the endpoint in setData and is forwarded again by
     * sendData.
     */
    private String id;
    /**
     * Built by the ImportData success callback and sent as the "datas" extra.
     */
    private ArrayList<Gongxu> gongxus;
    /**
     * When present, commit always opens the query screen, whatever text holds.
     */
    private String status;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio);
        greyStyle();
        // initView must run first, because getBundle writes to toolbar_title and setData adds to
        // lists; getBundle must come before setData, which reads id.
        initView();
        getBundle();
        setOnClickListener();
        setData();
    }

    private void setOnClickListener() {
        commit.setOnClickListener(this);
        image_back.setOnClickListener(this);
    }

    private void setData() {
        // Clearing first keeps a repeat call from showing rows twice.
        lists.clear();

        // With a value extra the import index endpoint is queried; without one, the plan-status
        // endpoint is used and each row also carries a Gent_url.
        if (id != null) {
            String url = SharePrefManager.instance().getIp() +
                    "/api/plan/importIndex?token=" + SharePrefManager.instance().getTOKEN();
            Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
            // The id field is sent under the parameter name "status".
            request.add("status", id);
            CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {

                    String body = response.get();
                    Log.d("", body);

                    try {
                        JSONObject obj = new JSONObject(body);
                        // The value is discarded; the only effect is a JSONException when "code"
                        // is missing, which skips the whole list.
                        obj.getString("code");
                        String data = obj.getString("data");
                        JSONArray arr = new JSONArray(data);
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject o = arr.getJSONObject(i);
                            String name = o.getString("name");
                            // This local id hides the field of the same name, so the field keeps
                            // the intent value.
                            String id = o.getString("id");

                            RadioItem item = new RadioItem();

                            item.setId(id);
                            item.setName(name);

                            lists.add(item);
                        }
                        // The adapter is created only after every row is parsed, so the list
                        // appears in one step.
                        setAdapter();

                    } catch (JSONException e) {
                        // Rows added before the failing one stay in lists, but no adapter is
                        // attached to show them.
                        e.printStackTrace();
                    }
                }

                // A failed request does nothing, so the list stays empty and commit does nothing.
                @Override
                public void onFailed(int what, Response<String> response) {

                }
            }, false, true);

        } else {
            String url = SharePrefManager.instance().getIp()
                    + "/api/plan/pStatusPlan?token=" + SharePrefManager.instance().getTOKEN();
            Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
            CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    String body = response.get();
                    Log.d("", body);

                    try {
                        JSONObject obj = new JSONObject(body);
                        obj.getString("code");
                        String data = obj.getString("data");
                        JSONArray arr = new JSONArray(data);
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject o = arr.getJSONObject(i);
                            String name = o.getString("name");
                            String id = o.getString("id");
                            // The key is read with a capital G, exactly as written, and a row
                            // without it throws and ends parsing.
                            String gent_url = o.getString("Gent_url");

                            RadioItem item = new RadioItem();
                            item.setId(id);
                            item.setUrl(gent_url);
                            item.setName(name);

                            lists.add(item);
                        }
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
    }

    /**
     * Each call builds a new adapter and layout manager over the shared lists instance, so changes
     * to lists show up through it.
     */
    private void setAdapter() {
        mAdapter = new RadioAdapter(lists, this);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerview.setAdapter(mAdapter);
    }

    private void getBundle() {
        Intent intent = getIntent();
        if (intent.hasExtra("text"))
            text = intent.getStringExtra("text");
        if (intent.hasExtra("value"))
            id = intent.getStringExtra("value");
        if (intent.hasExtra("status"))
            status = intent.getStringExtra("status");
        // Only text decides the title; status and value have no effect on it.
        if (text != null) {
            toolbar_title.setText("导入");
        } else {
            toolbar_title.setText("选择总工程");
        }
    }

    private void initView() {
        image_back = ((ImageView) findViewById(R.id.image_back));
        toolbar_title = ((TextView) findViewById(R.id.toolbar_title));
        mRecyclerview = ((SwipeMenuRecyclerView) findViewById(R.id.radio_recyclerview));
        commit = ((Button) findViewById(R.id.commit));
        lists = new ArrayList<>();
        // Row taps come back to onItemClick, which keeps tag current for commit.
        mRecyclerview.setSwipeItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.commit:
                // Guards against a commit tap before any rows have loaded.
                if (lists == null || lists.size() <= 0)
                    return;
                // Order of checks: status wins, then text chooses import, otherwise the item is
                // returned to the caller.
                if (status != null) {
                    Intent intent = new Intent(this, QueryProgressActivity.class);
                    // tag starts at 0, so a commit without any tap uses the first row.
                    intent.putExtra("data", lists.get(tag));
                    intent.putExtra("status", status);
                    startActivity(intent);

                } else {
                    if (text != null) {
                        ImportData();
                    } else {
                        Intent data = new Intent();
                        data.putExtra("data", lists.get(tag));
                        // Result code 3 carries the chosen RadioItem under "data" back to the
                        // activity that started this one.
                        setResult(3, data);
                        this.finish();
                    }
                }
                break;
        }
    }

    private void ImportData() {
        // Each import starts a new list, so a list handed to an earlier intent is not changed.
        final ArrayList<Gongxu> batch = new ArrayList<>();
        gongxus = batch;
        gongxus.clear();

        String url = SharePrefManager.instance().getIp()
                + "/api/plan/showImport?token=" + SharePrefManager.instance().getTOKEN();
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
        // Asks for the detail of the row picked by tag.
        request.add("id", lists.get(tag).getId());
        CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String body = response.get();
                Log.d("", body);

                try {
                    JSONObject obj = new JSONObject(body);
                    obj.getString("code");
                    String data = obj.getString("data");
                    JSONObject o = new JSONObject(data);
                    String name = o.getString("name");
                    String start_time = o.getString("start_time");
                    String time = o.getString("time");
                    String speeds = o.getString("speeds");
                    // speeds is read as a string and parsed again as an array; each element
                    // becomes one Gongxu.
                    JSONArray arr = new JSONArray(speeds);
                    for (int i = 0; i < arr.length(); i++) {
                        Gongxu gongxu = new Gongxu();
                        JSONObject speed = arr.getJSONObject(i);
                        String name1 = speed.getString("name");
                        String start_time1 = speed.getString("start_time");
                        String time1 = speed.getString("time");
                        String p_id = speed.getString("p_id");
                        // p_id holds an array of names; each becomes a JinQian whose tag is its
                        // index, e.g. ["a","b"] gives tags 0 and 1.
                        JSONArray p_id_array = new JSONArray(p_id);
                        ArrayList<JinQian> list = new ArrayList<>();
                        for (int j = 0; j < p_id_array.length(); j++) {
                            String p_name = (String) p_id_array.get(j);
                            JinQian jinQian = new JinQian();
                            jinQian.setTag(j);
                            jinQian.setName(p_name);
                            list.add(jinQian);
                        }
                        gongxu.setContinua_time(time1);
                        gongxu.setName(name1);
                        gongxu.setBegin_time(start_time1);
                        gongxu.setGongxus(list);
                        batch.add(gongxu);
                    }
                    gongxus = batch;
                    // The next screen opens only after the whole response parses; any
                    // JSONException stops it.
                    sendData(name, start_time, time);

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
     * Sends the plan header fields and the parsed steps, and passes text and value through so the
     * next screen gets the same context.
     */
    private void sendData(String name, String start_time, String time) {
        Intent intent = new Intent(this, AddProgressPlanActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("start_time", start_time);
        intent.putExtra("time", time);
        intent.putExtra("datas", gongxus);
        intent.putExtra("text", text);
        intent.putExtra("value", id);
        startActivity(intent);
    }

    /**
     * Index of the last tapped row, read by onClick and ImportData.
     */
    private int tag;

    @Override
    public void onItemClick(View view, int position) {
        // The index is stored even before the adapter exists, though the highlight below needs the
        // adapter.
        tag = position;
        if (mAdapter != null) {
            // Every row is cleared first and then one is marked; with three rows and a tap at 2,
            // setSelectNo runs for 0, 1 and 2, then setSelectPos(2).
            for (int i = 0; i < lists.size(); i++) {
                mAdapter.setSelectNo(i);
            }
            mAdapter.setSelectPos(position);
        }
    }

}
