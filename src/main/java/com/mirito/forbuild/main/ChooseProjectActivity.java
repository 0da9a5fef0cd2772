/*
 * Shows the department options passed in by the caller as a checkable list and returns the checked
 * ones. The "values" and "titles" extras are parallel lists with one entry per row. The pick goes
 * back as the same two lists trimmed to the checked rows, along with the caller's pos and result
 * code 6. getBundle runs before setData because setData builds the adapter from those lists.
 */
package com.mirito.forbuild.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.ChooseProjectAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 选择项目
 */
public class ChooseProjectActivity extends BaseActivity implements View.OnClickListener {
    private TextView commit, toolbar_title;
    private ImageView imageback;
    private SwipeMenuRecyclerView mRecyclerView;
    private ChooseProjectAdapter mAdapter;
    /**
     * Parallel to titles by index; both are replaced by the intent's lists, so either one is null
     * when its extra is missing.
     */
    private ArrayList<String> values;
    private ArrayList<String> titles;
    /**
     * Returned unchanged so the caller can tell which slot the choice belongs to; it is 0 when the
     * extra is not passed.
     */
    private int pos;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_member_activity);
        getBundle();
        initView();
        setListener();
        setData();
    }

    private void setData() {
        // The adapter is only created when both lists are non-empty. Otherwise mAdapter stays null,
        // the list is blank and commit returns an empty choice.
        if (values != null && values.size() > 0 && titles != null && titles.size() > 0) {
            mAdapter = new ChooseProjectAdapter(this, values, titles);
            LinearLayoutManager layout = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(layout);
            // The listener must be set before setAdapter.
            mRecyclerView.setSwipeItemClickListener(new SwipeItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position) {

                }
            });
            mRecyclerView.setAdapter(mAdapter);
        }


    }

    //传输过来的值
    private void getBundle() {
        values = new ArrayList<>();
        titles = new ArrayList<>();
        values.clear();
        titles.clear();
        Intent intent = getIntent();
        values = intent.getStringArrayListExtra("values");
        titles = intent.getStringArrayListExtra("titles");
        pos = intent.getIntExtra("pos", 0);

    }


    private void setListener() {
        commit.setOnClickListener(this);
        imageback.setOnClickListener(this);
    }

    private void initView() {
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.member_recyclerview);
        commit = (TextView) findViewById(R.id.commit);
        imageback = (ImageView) findViewById(R.id.image_back);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText("选择部门");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit:

                Map<Integer, Boolean> map = mAdapter != null ? mAdapter.getMap() : new HashMap<Integer, Boolean>();
                ArrayList<String> values = new ArrayList<>();
                ArrayList<String> titles = new ArrayList<>();
                titles.clear();
                values.clear();
                // The adapter's map is read by index, so the picks keep row order. For example,
                // with rows 0 and 2 checked the result is values [v0, v2] and titles [t0, t2].
                for (int i = 0; i < map.size(); i++) {
                    if (map.get(i)) {
                        values.add(ChooseProjectActivity.this.values.get(i));
                        titles.add(ChooseProjectActivity.this.titles.get(i));
                    }
                }
                Intent intent = new Intent();
                intent.putStringArrayListExtra("values", values);
                intent.putStringArrayListExtra("titles", titles);
                intent.putExtra("pos", pos);
                // Result code 6 marks this screen's answer, and pos is echoed back with it.
                setResult(6, intent);
                finish();
                break;
            case R.id.image_back:
                finish();
                break;
        }
    }
}
