/*
 * Builds a two-column tile grid once from the view2 JSON stored at login, then refreshes the
 * counts on every resume by handing the view names, tiles and adapter to UseActivity.getAllNum.
 * listDatas and viewNames are filled together, so index i of one matches index i of the other. A
 * tap maps back to a screen by the tile's name through tileIntent, the same switch that setData
 * used to decide whether the tile is shown.
 */
package com.mirito.forbuild.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.UseModelAdapter;
import com.mirito.forbuild.main.model.ProductListBean;
import com.mirito.forbuild.main.util.OnItemClickListener;
import com.mirito.forbuild.main.util.SharePrefManager;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 安全管理 / 质量管理, started by ShigongActivity with "text" 安全 or 质量: the tiles of that side that the
 * user's view2 permissions grant (安全检查信息, 整改列表, 安全待处理, the statistics ...), each with its
 * unread count.
 */
public class GuanLiActivity extends BaseActivity implements OnItemClickListener {

    private String text;
    private SwipeMenuRecyclerView mRecyclerview;
    private List<ProductListBean> listDatas = new ArrayList<>();
    private List<String> viewNames = new ArrayList<>();
    private UseModelAdapter useModelAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anquanguanli_activity);
        // Expected to be 安全 or 质量; it sets the title, decides which tiles pass the prefix test,
        // and is handed on as an extra to several target screens.
        text = getIntent().getStringExtra("text");
        ((TextView) findViewById(R.id.toolbar_text)).setText(text + "管理");
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRecyclerview = (SwipeMenuRecyclerView) findViewById(R.id.app_recyclerview);
        setData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs right after onCreate too, so counts load on first show and again whenever the user
        // comes back from a tile's screen.
        getNum();
    }

    /**
     * The view2 modules of this side (their names start with 安全 / 质量) and the shared ones, each
     * only if it has a screen.
     */
    private void setData() {
        listDatas.clear();
        viewNames.clear();
        try {
            JSONArray view2 = new JSONArray(SharePrefManager.instance().getView2());
            for (int i = 0; i < view2.length(); i++) {
                JSONObject item = view2.getJSONObject(i);
                String name = item.getString("view_description");
                // The three shared modules appear on both the 安全 and the 质量 side.
                boolean ours = name.startsWith(text) || name.equals("整改列表") || name.equals("整改统计分析")
                        || name.equals("任务统计分析");
                // A tile needs a positive num, must belong to this side and must have a screen;
                // tileIntent is called here only as a test, and its Intent is dropped.
                if (item.getInt("num") > 0 && ours && tileIntent(name) != null) {
                    // tileColor gets the index the new tile is about to take; the fifth shown
                    // tile, index 4, wraps to 4 % 4 = 0 and gets the first colour again.
                    listDatas.add(new ProductListBean(name, 0, tileIcon(name), 0, tileColor(listDatas.size())));
                    viewNames.add(item.getString("view_name"));
                }
            }
        } catch (JSONException e) {
            // Tiles read before a malformed entry are kept, and the grid below is still set up.
            e.printStackTrace();
        }
        mRecyclerview.setLayoutManager(new GridLayoutManager(this, 2));
        useModelAdapter = new UseModelAdapter(listDatas, this);
        useModelAdapter.setOnItemClickListener(this);
        mRecyclerview.setAdapter(useModelAdapter);
    }

    /**
     * The screen of a tile, or null while it is not in the build.
     */
    private Intent tileIntent(String name) {
        switch (name) {
            case "安全检查信息":
            case "质量检查信息":
                return new Intent(this, AllTypeActivity.class).putExtra("text", text);
            case "安全信息":
                return new Intent(this, SafetyInfoActivity.class);
            case "整改列表":
                // The type joins the side with 整改, e.g. 安全整改 when opened from the 安全 screen.
                return new Intent(this, SafetyCheckActivity2.class).putExtra("type", text + "整改");
            case "安全待处理":
            case "质量待处理":
                return new Intent(this, DaiChuLiActivity.class).putExtra("text", text);
            case "安全统计分析":
            case "质量统计分析":
                // The first two characters give the side, e.g. 质量统计分析 gives 质量.
                return new Intent(this, AnalysisActivity.class).putExtra("type", name.substring(0, 2));
            case "整改统计分析":
                // ChaoJiFenxi builds its rows from the roles stored at login; without any, the level-based screen.
                String roles = SharePrefManager.instance().getRoles();
                return new Intent(this, roles != null && !roles.equals("") ? ChaoJiFenxi.class : NewTongJiFenXi.class);
            case "任务统计分析":
                return new Intent(this, TaskFenxiActivity.class);
            default:
                return null;
        }
    }

    private int tileIcon(String name) {
        if (name.endsWith("检查信息")) {
            return R.drawable.new_aqgl;
        } else if (name.equals("整改列表")) {
            return R.drawable.new_aqjd;
        } else if (name.endsWith("待处理")) {
            return R.drawable.nzlgl;
        }
        return R.drawable.module_icon;
    }

    private String tileColor(int index) {
        String[] colors = {"#1978ec", "#0a58c1", "#00a400", "#f0ad4e"};
        return colors[index % colors.length];
    }

    /**
     * The unread count of each tile, as on the hub.
     */
    private void getNum() {
        UseActivity.getAllNum(this, viewNames, listDatas, useModelAdapter);
    }

    @Override
    public void onItemClick(View view, int position) {
        // A negative position is ignored, as it cannot index the list.
        if (position < 0) {
            return;
        }
        // Never null here, because setData kept only names for which tileIntent returned an
        // Intent.
        startActivity(tileIntent(listDatas.get(position).getName()));
    }
}
