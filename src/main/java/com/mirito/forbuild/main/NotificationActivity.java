package com.mirito.forbuild.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.fragment.NoticeFragment;

/**
 * 通知: row 1 of TaskNotificationActivity, the leader notices (/notice/index) as NoticeFragment lists them; a row
 * opens its page.
 */
public class NotificationActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_activity);
        ((TextView) findViewById(R.id.toolbar_text)).setText("通知");
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.notice_container, new NoticeFragment()).commit();
        }
    }
}
