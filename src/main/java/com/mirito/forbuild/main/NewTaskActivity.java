/*
 * Shows a fixed three-column grid of the six TILES and a ViewPager of four TaskFragment tabs, one
 * per TABS entry, passed on as the "text" argument. The tile counts are fetched on every resume
 * with one POST for view_name and written back by position, so the server's list must follow TILES
 * order. A tap maps its position to TILES and starts the matching screen; only 发布任务 is started for
 * a result, and a 9 back from it rebuilds the tabs.
 */
package com.mirito.forbuild.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.AnalysisPagerAdapter;
import com.mirito.forbuild.main.adapter.UseModelAdapter;
import com.mirito.forbuild.main.fragment.TaskFragment;
import com.mirito.forbuild.main.model.ProductListBean;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.OnItemClickListener;
import com.mirito.forbuild.main.util.SharePrefManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 任务管理: the task module's tiles (处理任务, 新建任务, 发布任务, 终止任务, 任务查询, 任务通知) with their counts, and the
 * user's tasks as TaskFragment tabs. A task published here (NewAddTaskActivity, result 9) reloads the tabs.
 */
public class NewTaskActivity extends BaseActivity implements OnItemClickListener {

    /**
     * Request code for NewAddTaskActivity; the same 9 is also the result code checked in
     * onActivityResult.
     */
    private static final int NEW_TASK = 9;
    /**
     * Order matters: tile positions, count positions from the server and the click switch all
     * index this array.
     */
    private static final String[] TILES = {"处理任务", "新建任务", "发布任务", "终止任务", "任务查询", "任务通知"};
    private static final String[] TABS = {"今日任务", "未完成任务", "已完成任务", "我发布的任务"};

    private RecyclerView mRecyclerview;
    private TabLayout mTablayout;
    private ViewPager mViewpager;
    private UseModelAdapter useModelAdapter;
    private List<ProductListBean> tiles = new ArrayList<>();
    private String view_name;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_task_activity);
        greyStyle();
        // A caller can pass its own view_name; without one the counts are asked for renWuGuanLi.
        view_name = getIntent().getStringExtra("view_name") != null ? getIntent().getStringExtra("view_name") : "renWuGuanLi";
        initView();
        setTabs();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on each resume, so counts change after the user returns from any tile's screen.
        getNum();
    }

    private void initView() {
        ((TextView) findViewById(R.id.toolbar_title)).setText("任务管理");
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRecyclerview = (RecyclerView) findViewById(R.id.model_recyclerview);
        mTablayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewpager = (ViewPager) findViewById(R.id.vp_view);
        for (String name : TILES) {
            // One tile per TILES entry, in the same order, so adapter positions equal array
            // indexes.
            tiles.add(new ProductListBean(name, 0, R.drawable.module_icon, 0, null));
        }
        mRecyclerview.setLayoutManager(new GridLayoutManager(this, 3));
        useModelAdapter = new UseModelAdapter(tiles, this);
        useModelAdapter.setOnItemClickListener(this);
        mRecyclerview.setAdapter(useModelAdapter);
    }

    /**
     * New TaskFragment pages, so every tab loads again.
     */
    private void setTabs() {
        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (String tab : TABS) {
            TaskFragment fragment = new TaskFragment();
            Bundle bundle = new Bundle();
            // TaskFragment reads its tab from the "text" argument, e.g. 已完成任务.
            bundle.putString("text", tab);
            fragment.setArguments(bundle);
            fragments.add(fragment);
            titles.add(tab);
        }
        mViewpager.setAdapter(new AnalysisPagerAdapter(getSupportFragmentManager(), this, fragments, titles));
        mTablayout.setupWithViewPager(mViewpager);
        // The limit equals the tab count, 4, so every page stays loaded while the user swipes
        // between tabs.
        mViewpager.setOffscreenPageLimit(fragments.size());
    }

    /**
     * The tiles' counts ([{num}] in TILES order) for this module's view_name.
     */
    private void getNum() {
        // The token goes in the query string while view_name is sent as a POST parameter.
        Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/user/getViewShowUnread?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        request.add("view_name", view_name);
        CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                try {
                    JSONArray jsonArray = new JSONArray(response.get());
                    // Reads up to the shorter of the two lengths: with 8 entries only the first 6
                    // are used, and with 4 entries the last two tiles keep their old counts.
                    for (int i = 0; i < jsonArray.length() && i < tiles.size(); i++) {
                        tiles.get(i).setNum(jsonArray.getJSONObject(i).getInt("num"));
                    }
                    useModelAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // Counts set before a bad entry are kept, but the grid is not redrawn until
                    // the next refresh.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
            }
        }, false, false);
    }

    @Override
    public void onItemClick(View view, int position) {
        // A negative position is ignored rather than used as an array index.
        if (position < 0) {
            return;
        }
        switch (TILES[position]) {
            case "处理任务":
                startActivity(new Intent(this, ChuliTaskActivity.class));
                break;
            case "新建任务":
                startActivity(new Intent(this, AddTaskActivity.class));
                break;
            case "发布任务":
                // Only this tile waits for a result, so a new task can reload the tabs.
                startActivityForResult(new Intent(this, NewAddTaskActivity.class), NEW_TASK);
                break;
            case "终止任务":
                startActivity(new Intent(this, TaskEndActivity.class));
                break;
            case "任务查询":
                startActivity(new Intent(this, QueryTaskActivity.class));
                break;
            case "任务通知":
                startActivity(new Intent(this, TaskNotificationActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // NewAddTaskActivity answers 9 once the task is created.
        if (requestCode == NEW_TASK && resultCode == 9) {
            // Any other result, such as a back press, leaves the tabs as they are.
            setTabs();
        }
    }
}
