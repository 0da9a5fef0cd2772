/*
 * A menu of five progress-management entries shown as a two-column grid. The text, colors and
 * images arrays are parallel: setData builds entry i from index i of each. onItemClick then maps a
 * tapped position to the screen it opens. initView must run before setData, because setData uses
 * the recycler view and initView also registers this activity as its click listener.
 */
package com.mirito.forbuild.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.UseModelAdapter;
import com.mirito.forbuild.main.model.ProductListBean;

import java.util.ArrayList;
import java.util.List;

public class ProgressActivity extends BaseActivity implements SwipeItemClickListener {

    private List<ProductListBean> listDatas;
    private ImageView imageback;


    /**
     * Order matters here. onItemClick switches on the position, and for positions 3 and 4 it sends
     * text[position] itself as the "status" extra.
     */
    private String[] text = {"进度计划", "进度要求", "对比分析", "进度反馈", "进度查询"};
    private String[] colors = {"#1978ec", "#00a400", "#db552d", "#0a809c", "#0a58c1"};
    private int[] images = {R.drawable.new_aqjd, R.drawable.new_jiancha, R.drawable.new_tongji, R.drawable.new_jiancha, R.drawable.new_aqjd};
    private SwipeMenuRecyclerView mRecyclerView;
    private TextView toolbar_text;
    private UseModelAdapter useModelAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anquanguanli_activity);
        initView();
        setData();
    }


    private void setData() {
        listDatas = new ArrayList<>();
        for (int i = 0; i < text.length; i++) {
            // The three arrays must have the same length. The loop runs over text.length and
            // indexes colors and images with the same i.
            listDatas.add(new ProductListBean(text[i], 0, images[i],  0, colors[i]));
        }
        // Two columns. Together with the span lookup below, this gives a layout of 2, then 1
        // full-width entry, then 2.
        GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The span is chosen by name, not by position. In the 2-column grid, "对比分析" fills
                // a whole row, so the first two items share one row, this one sits alone below
                // them, and the last two share the row after it.
                if (listDatas.get(position).getName().equals("对比分析")) {
                    //第3个item占2格
                    return 2;
                } else {
                    //其他的占1格
                    return 1;
                }

            }
        });

        // The lookup reads listDatas, so the list is filled before the manager is attached.
        mRecyclerView.setLayoutManager(manager);
        useModelAdapter = new UseModelAdapter(listDatas, this);
        mRecyclerView.setAdapter(useModelAdapter);

    }

    private void initView() {
        imageback = (ImageView) findViewById(R.id.image_back);
        toolbar_text = (TextView) findViewById(R.id.toolbar_text);
        toolbar_text.setText("进度管理");
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.app_recyclerview);
        mRecyclerView.setSwipeItemClickListener(this);
        imageback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back icon closes the screen directly.
                finish();
            }
        });
    }






    @Override
    public void onItemClick(View view, int position) {
        // Position 0 and position 2 open the same ProgressPlanActivity. They differ only in the
        // "title" extra ("进度计划" or "对比分析"). Position 1 opens ProgressRequestActivity with no
        // extras.
        switch (position) {
            case 0:
                Intent intent0 = new Intent(ProgressActivity.this, ProgressPlanActivity.class);
                intent0.putExtra("title", "进度计划");
                startActivity(intent0);
                break;
            case 1:
                startActivity(new Intent(ProgressActivity.this, ProgressRequestActivity.class));
                break;
            case 2:
                Intent intent2 = new Intent(ProgressActivity.this, ProgressPlanActivity.class);
                intent2.putExtra("title", "对比分析");
                startActivity(intent2);
                break;
            case 3:
            case 4:
                // The query of an overall plan: RadioActivity picks it and, with a "status" extra,
                // opens QueryProgressActivity titled by it; "反馈" in it offers feedback per row.
                Intent intent3 = new Intent(ProgressActivity.this, RadioActivity.class);
                intent3.putExtra("status", text[position]);
                startActivity(intent3);
                break;
        }
    }
}
