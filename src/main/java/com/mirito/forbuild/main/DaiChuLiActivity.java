/*
 * Lists the checks of one type that wait for handling, fetched from /api/inspect/treated. The type
 * comes from the "text" extra, which also heads the toolbar and goes to DaiChuLiAdapter. setData
 * runs on every onResume, which covers the first display as well, and on swipe refresh; each
 * answer replaces the contents of the shared list the adapter holds.
 */
package com.mirito.forbuild.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.DaiChuLiAdapter;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.SharePrefManager;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 安全待处理 / 质量待处理 (GuanLiActivity, extra "text" 安全 or 质量): the checks of that type waiting for
 * their replies to be approved (Constants.DaiChuLi); a row opens HomeActivity. Reloaded on every
 * return, so a handled check leaves the list.
 */
public class DaiChuLiActivity extends BaseActivity {

    private String text;
    private SwipeMenuRecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private List<Map<String, Object>> list = new ArrayList<>();
    private DaiChuLiAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daichuli_activity);
        text = getIntent().getStringExtra("text");
        ((TextView) findViewById(R.id.toolbar_text)).setText(text + "待处理");
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.list_recyclerview);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped right after the request is queued, not when the answer
                // arrives.
                setData();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        mAdapter = new DaiChuLiAdapter(list, this, text);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        // onCreate never calls setData, so this is also the first load.
        super.onResume();
        setData();
    }

    private void setData() {
        Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp()
                + "/api/inspect/treated?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        // 质量 maps to type 2; any other text, null included, asks for type 1.
        request.add("type", "质量".equals(text) ? "2" : "1");
        CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                try {
                    // The answer is a bare JSON array of rows with no code wrapper, so nothing is
                    // checked before parsing.
                    JSONArray array = new JSONArray(response.get());
                    list.clear();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        Map<String, Object> map = new HashMap<>();
                        // Each value is stored as a string even though the map allows Object; a
                        // row missing any of these keys throws and lands in the catch.
                        for (String key : new String[]{"id", "inspect_id", "colour", "title", "is_look", "user",
                                "create_user_name", "create_user_title"}) {
                            map.put(key, object.getString(key));
                        }
                        list.add(map);
                    }
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse error the list is emptied, so old rows are not left beside the
                    // failure toast.
                    list.clear();
                    mAdapter.notifyDataSetChanged();
                    Toast.makeText(DaiChuLiActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
                }
            }

            // A network failure leaves the previous rows in place without notice.
            @Override
            public void onFailed(int what, Response<String> response) {
            }
        }, false, true);
    }
}
