/*
 * Shows the safety briefings list loaded from /api/notice/indexStatus into the shared list that
 * JiaoDiAdapter draws. setData is the only loader: it runs in onCreate, on swipe refresh, after
 * AddJiaoDi reports a sent briefing, and in onResume when opened says a row was tapped. Each
 * answer replaces the contents of the list in place, so the adapter keeps the same List object and
 * only needs notifyDataSetChanged. The flag opened ties a row click to the next onResume, so
 * ordinary resumes do not reload.
 */
package com.mirito.forbuild.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.JiaoDiAdapter;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.SharePrefManager;
import com.mirito.forbuild.main.view.RecyclerViewDivider;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *@描述 安全交底: the briefings sent to me or written by me (JiaoDiList), with a red dot until read.
 * 新建 opens AddJiaoDi, which answers 6 with data "1" once one is sent; a row opens its page in
 * WebInfoActivity (text 交底), and the list is read again on the way back.
 */
public class AnQuanJiaoDiActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for AddJiaoDi; onActivityResult also expects the same number back as the result
     * code.
     */
    private static final int ADD_CODE = 6;

    private TextView empty_text;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private SwipeMenuRecyclerView mRecyclerView;
    private JiaoDiAdapter mAdapter;
    private List<Map<String, String>> list = new ArrayList<>();
    /**
     * Set by a row click and consumed by the next onResume; without it every return from another
     * screen would reload.
     */
    private boolean opened;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anquan_jiaodi_activity);
        initView();
        setData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from a briefing's page: its red dot goes.
        if (opened) {
            opened = false;
            setData();
        }
    }

    private void initView() {
        ((TextView) findViewById(R.id.toolbar_text)).setText(R.string.briefing_list_title);
        TextView add = (TextView) findViewById(R.id.toolbar_right);
        add.setText(R.string.briefing_new);
        add.setOnClickListener(this);
        findViewById(R.id.image_back).setOnClickListener(this);
        empty_text = (TextView) findViewById(R.id.empty_text);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setData();
            }
        });
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.jiaodi_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(
                this, LinearLayoutManager.HORIZONTAL, 1, ContextCompat.getColor(this, R.color.line_color)));
        // recyclerview-swipe takes the item click listener only before its adapter.
        mRecyclerView.setSwipeItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Guards against a click arriving for a position that a reload has just removed,
                // which would throw on list.get.
                if (position < 0 || position >= list.size()) {
                    return;
                }
                // Set before startActivity so the flag is already true when this screen resumes.
                opened = true;
                Intent intent = new Intent(AnQuanJiaoDiActivity.this, WebInfoActivity.class);
                intent.putExtra("id", list.get(position).get("id"));
                intent.putExtra("text", "交底");
                startActivity(intent);
            }
        });
        // The adapter is given this same list; setData mutates it and never assigns a new one, so
        // the adapter's reference stays valid.
        mAdapter = new JiaoDiAdapter(list, this);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * {code, data:[{id, title, body, create_user_name, create_user_avatar, create_time, num}]};
     * num "1" = read.
     */
    private void setData() {
        Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/notice/indexStatus?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                // Stopped first so the spinner ends even on a non-200 code or a parse error.
                mSwipeRefreshLayout.setRefreshing(false);
                try {
                    JSONObject object = new JSONObject(response.get());
                    // Any other code keeps the rows already shown and leaves the empty text as it
                    // was.
                    if (!object.getString("code").equals("200")) {
                        return;
                    }
                    JSONArray data = object.getJSONArray("data");
                    // Cleared only after a 200 answer, so a bad answer does not blank the list.
                    list.clear();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject row = data.getJSONObject(i);
                        Map<String, String> map = new HashMap<>();
                        map.put("id", row.getString("id"));
                        map.put("title", row.getString("title"));
                        map.put("body", row.getString("body"));
                        map.put("create_user_name", row.getString("create_user_name"));
                        map.put("create_user_avatar", row.getString("create_user_avatar"));
                        map.put("create_time", row.getString("create_time"));
                        // Every field is read with getString, so a row missing any of these keys
                        // throws and the parse stops in the catch below.
                        map.put("num", row.getString("num"));
                        list.add(map);
                    }
                    mAdapter.notifyDataSetChanged();
                    // Shown only when a 200 answer had no rows.
                    empty_text.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, false, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.toolbar_right:
                startActivityForResult(new Intent(this, AddJiaoDi.class), ADD_CODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 6 and the extra exactly "1"; putting the constant first also copes
        // with a missing extra.
        if (requestCode == ADD_CODE && resultCode == ADD_CODE && data != null && "1".equals(data.getStringExtra("data"))) {
            setData();
        }
    }
}
