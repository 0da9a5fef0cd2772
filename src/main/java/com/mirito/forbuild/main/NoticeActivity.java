/*
 * Sets the title and back button, then places a NoticeFragment in notice_container;
 * NotificationActivity inherits this unchanged.
 */
package com.mirito.forbuild.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.fragment.NoticeFragment;

/**
 *@描述 通知: the notices list (NoticeFragment) under a title bar.
 */
public class NoticeActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_activity);
        ((TextView) findViewById(R.id.toolbar_text)).setText(R.string.notice_list_title);
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only on a fresh start: after recreation the FragmentManager restores the fragment
        // itself, and adding it again would stack a second list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.notice_container, new NoticeFragment()).commit();
        }
    }
}
