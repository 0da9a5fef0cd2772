/*
 * Fills a grid with four cells, each a GridBean built from the same index of the images, names and
 * nums arrays and shown through GridAdapter. The back image closes the screen.
 */
package com.mirito.forbuild.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.GridAdapter;
import com.mirito.forbuild.main.model.GridBean;

import java.util.ArrayList;
import java.util.List;

public class SafetyInfoActivity extends BaseActivity {
    private ImageView imageback;
    private GridView mGridView;
    private List<GridBean> list;
    private int[] images = {R.drawable.new_aqgl,R.drawable.new_aqgl,R.drawable.new_aqgl,R.drawable.new_aqgl};
    private String[] names = {"安全问题","安全检查","安全交底","安全处罚"};
    private String[] nums = {"10条","10条","10条","10条"};
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.safe_info_activity);
        initView();
    }

    private void initView() {
        imageback = (ImageView)findViewById(R.id.image_back);
        mGridView = (GridView) findViewById(R.id.gridView);
        list = new ArrayList<>();
        // The loop runs to images.length, so names and nums need at least as many entries; with
        // four of each, four cells are built.
        for (int i = 0; i < images.length; i++) {
            list.add(new GridBean(names[i],nums[i],images[i]));
        }
        mGridView.setAdapter(new GridAdapter(this,list));
        imageback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every position falls to default and returns, so tapping a cell changes nothing.
                switch (position){
                    default:
                        return;
                }
            }
        });
    }
}
