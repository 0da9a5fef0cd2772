package com.mirito.forbuild.main;

/**
 * 通知: row 1 of TaskNotificationActivity, the leader notices (/notice/index) as NoticeActivity shows them; a row
 * opens its page.
 */
public class NotificationActivity extends NoticeActivity {
}
