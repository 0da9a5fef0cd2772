/*
 * Lists the user's safety logs for one month, chosen with previous and next buttons. The month
 * lives in the Calendar field month; setData formats it twice, once for the label and once as the
 * time parameter of /api/diary/monthIndex, and refills the shared list that AnQuanRiZhiAdapter
 * draws. Writing a log through RiZhiActivity resets month to now and reloads; tapping a row opens
 * its detail by id.
 */
package com.mirito.forbuild.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.AnQuanRiZhiAdapter;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 *@描述 安全日志: my logs of one month (日志查询（月）), newest first. 写日志 opens RiZhiActivity,
 * which answers 3 after a log is created; a row opens RiZhiInfoActivity.
 */
public class AnQuanRiZhiActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for RiZhiActivity; the result code that means a log was created is CREATED, a
     * different number.
     */
    private static final int ADD_CODE = 1;
    private static final int CREATED = 3;

    private TextView month_text, empty_text;
    private SwipeMenuRecyclerView mRecyclerView;
    private AnQuanRiZhiAdapter mAdapter;
    private List<Map<String, String>> list = new ArrayList<>();
    /**
     * Starts at the current moment; only its year and month matter, since setData formats it as
     * yyyy-MM.
     */
    private Calendar month = Calendar.getInstance();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anquan_rizhi_activity);
        initView();
        // First load for the current month; later loads come only from the month buttons and a
        // created log, not from onResume.
        setData();
    }

    private void initView() {
        ((TextView) findViewById(R.id.toolbar_text)).setText(R.string.rizhi_list_title);
        TextView add = (TextView) findViewById(R.id.toolbar_right);
        add.setText(R.string.rizhi_new);
        add.setOnClickListener(this);
        findViewById(R.id.image_back).setOnClickListener(this);
        findViewById(R.id.prev_month).setOnClickListener(this);
        findViewById(R.id.next_month).setOnClickListener(this);
        month_text = (TextView) findViewById(R.id.month_text);
        empty_text = (TextView) findViewById(R.id.empty_text);
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.rizhi_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(
                this, LinearLayoutManager.HORIZONTAL, 1, ContextCompat.getColor(this, R.color.line_color)));
        // recyclerview-swipe takes the item click listener only before its adapter.
        mRecyclerView.setSwipeItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Skips clicks on a position no longer in the list after a reload.
                if (position < 0 || position >= list.size()) {
                    return;
                }
                Intent intent = new Intent(AnQuanRiZhiActivity.this, RiZhiInfoActivity.class);
                intent.putExtra("id", list.get(position).get("id"));
                startActivity(intent);
            }
        });
        mAdapter = new AnQuanRiZhiAdapter(list, this);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * The logs of the shown month (time = yyyy-MM): {code, data:[{id, time, body}]}.
     */
    private void setData() {
        // Locale.CHINA fixes Western digits; for the third month of a year the parameter reads
        // yyyy-03 and the label yyyy年03月.
        final String shown = new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(month.getTime());
        // Set before the request, so the label follows the button at once.
        month_text.setText(new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(month.getTime()));
        Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/diary/monthIndex?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        request.add("time", shown);
        CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                try {
                    JSONObject object = new JSONObject(response.get());
                    // A non-200 code keeps the current rows and empty text.
                    if (!object.getString("code").equals("200")) {
                        return;
                    }
                    JSONArray data = object.getJSONArray("data");
                    // The list is cleared only once a 200 answer is in hand.
                    list.clear();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject row = data.getJSONObject(i);
                        Map<String, String> map = new HashMap<>();
                        map.put("id", row.getString("id"));
                        map.put("time", row.getString("time"));
                        map.put("body", row.getString("body"));
                        list.add(map);
                    }
                    mAdapter.notifyDataSetChanged();
                    empty_text.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A network failure changes nothing on screen.
            @Override
            public void onFailed(int what, Response<String> response) {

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
                startActivityForResult(new Intent(this, RiZhiActivity.class), ADD_CODE);
                break;
            case R.id.prev_month:
                // Calendar.add carries across years: going back from January gives December of the
                // year before, and setData then asks for that month.
                month.add(Calendar.MONTH, -1);
                setData();
                break;
            case R.id.next_month:
                month.add(Calendar.MONTH, 1);
                setData();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new log is written today: show this month again.
        if (requestCode == ADD_CODE && resultCode == CREATED) {
            // A fresh Calendar rather than a month step, so the list jumps to the current month
            // from wherever the user had browsed.
            month = Calendar.getInstance();
            setData();
        }
    }
}
