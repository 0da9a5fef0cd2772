/*
 * The notification is built on the first activation and reused; activeCallingNotification posts or
 * cancels it under one fixed id, so repeated posts replace it instead of stacking.
 */
package teamavchat;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.mirito.forbuild.R;

import teamavchat.activity.TeamAVChatActivity;

/**
 * The status-bar notice "video meeting in progress" shown while the meeting screen is in the
 * background; tapping it brings the meeting screen back.
 */
public class TeamAVChatNotification {

    /**
     * Serves as the notification id and as the PendingIntent request code.
     */
    private static final int CALLING_NOTIFY_ID = 111;

    private final Context context;
    private final NotificationManager notificationManager;
    private android.app.Notification callingNotification;
    private String teamId;

    public TeamAVChatNotification(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void init(String teamId) {
        this.teamId = teamId;
    }

    private void buildCallingNotification() {
        if (callingNotification == null) {
            Intent intent = new Intent(context, TeamAVChatActivity.class);
            // SINGLE_TOP reuses the meeting screen when it is already on top of its task instead
            // of stacking another.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // FLAG_UPDATE_CURRENT keeps one PendingIntent for this request code and refreshes its
            // extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, CALLING_NOTIFY_ID, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // Ongoing, so the user cannot swipe it away; only the cancel below removes it.
            callingNotification = new NotificationCompat.Builder(context)
                    .setContentTitle(context.getString(R.string.t_avchat_calling_title))
                    .setContentText(context.getString(R.string.t_avchat_calling_content))
                    .setTicker(context.getString(R.string.t_avchat_calling_title))
                    .setSmallIcon(R.drawable.login_icon)
                    .setContentIntent(pendingIntent)
                    .setOngoing(true)
                    .build();
        }
    }

    public void activeCallingNotification(boolean active) {
        // getSystemService may return null; then both showing and hiding are skipped.
        if (notificationManager == null) {
            return;
        }
        if (active) {
            buildCallingNotification();
            notificationManager.notify(CALLING_NOTIFY_ID, callingNotification);
        } else {
            notificationManager.cancel(CALLING_NOTIFY_ID);
        }
    }
}
