package com.mirito.forbuild.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mirito.forbuild.R;

/**
 * 工序详情 of one process from a plan's list (PlanFragment), read from the extras it passes: name,
 * planned start and end, duration, predecessors and successors, actual start and end, the plan
 * level and the feedback text. "进度反馈" opens the feedback form for the process (FeedbackActivity).
 */
public class PlanInfoActivity extends BaseActivity implements View.OnClickListener {

    private String id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plan_info);
        greyStyle();
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        ((TextView) findViewById(R.id.toolbar_title)).setText("工序详情");
        ((TextView) findViewById(R.id.title)).setText(intent.getStringExtra("name"));
        setText(R.id.plan_start_time, intent.getStringExtra("start_time"));
        setText(R.id.plan_end_time, intent.getStringExtra("end_time"));
        setText(R.id.num, intent.getStringExtra("duration") + "天");
        setText(R.id.jinqian_text, intent.getStringExtra("front_name"));
        setText(R.id.jinhou_text, intent.getStringExtra("after_name"));
        setText(R.id.shiji_begin_time, intent.getStringExtra("actual_start_time"));
        setText(R.id.shiji_over_time, intent.getStringExtra("actual_end_time"));
        setText(R.id.level, intent.getStringExtra("level"));
        setText(R.id.content, intent.getStringExtra("body"));
        findViewById(R.id.image_back).setOnClickListener(this);
        findViewById(R.id.bt_feedback).setOnClickListener(this);
    }

    /**
     * An empty value shows 暂无, as the plan's list does.
     */
    private void setText(int viewId, String text) {
        ((TextView) findViewById(viewId)).setText(TextUtils.isEmpty(text) ? "暂无" : text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.bt_feedback:
                Intent intent = new Intent(this, FeedbackActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
                break;
        }
    }
}
