/*
 * Turns custom system notifications from the NIM SDK, delivered as a broadcast, into Android
 * status-bar notifications. onReceive checks the action, reads the CustomNotification extra and
 * parses its JSON content. Unless the id is 1, it caches the message, loads the large icon and the
 * NotificationManager into fields, then picks a builder method by the "status" field. Each builder
 * method points the same incoming intent at an activity, wraps it in a PendingIntent keyed by the
 * JSON id and posts a notification under that same id. Some statuses first play a ring through
 * AVChatSoundPlayer.
 */
package com.mirito.forbuild.main.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.HomeActivity;
import com.mirito.forbuild.main.TaskDetailsActivity;
import com.mirito.forbuild.main.WebInfoActivity;
import com.mirito.forbuild.main.avchat.AVChatSoundPlayer;
import com.mirito.forbuild.main.main.helper.CustomNotificationCache;

/**
 * 自定义系统通知广播接收器
 */
public class CustomNotificationReceiver extends BroadcastReceiver {
    /**
     * Decoded in onReceive just before dispatch and read by every builder method as the large
     * icon, so it must be set before any of them runs.
     */
    Bitmap LargeBitmap = null;
    /**
     * Fetched in onReceive before dispatch; the builder methods post through it and do not fetch
     * it themselves.
     */
    private NotificationManager mNManager;
    /**
     * Holds only the most recently built notification, because each builder method overwrites it
     * before posting.
     */
    private Notification notify1;

    /**
     * The JSON content drives everything: "id" keys both the notification and its PendingIntent,
     * "status" picks the builder, "title" becomes the shown text, and "user_class" and
     * "inspect_status" are passed as extras to the HomeActivity targets.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The expected action is built from the running package name, so only an action with this
        // app's own package prefix matches; any other broadcast is ignored, including the final
        // log.
        if ((context.getPackageName() + ".ACTION.RECEIVE_CUSTOM_NOTIFICATION").equals(action)) {
            CustomNotification customNotification = (CustomNotification) intent.getSerializableExtra("com.netease.nim.EXTRA.BROADCAST_MSG");
            try {
                // Only malformed JSON raises the JSONException caught below; a null result skips
                // all handling but still reaches the log line after the try.
                JSONObject jsonObject = JSONObject.parseObject(customNotification.getContent());
                if (jsonObject != null) {
                    // The Integer is unboxed to int, so every handled message must carry an "id"
                    // field.
                    int id = jsonObject.getInteger("id");
                    // A message with id 1 is neither cached nor shown; only the closing log
                    // records it.
                    if (id == 1) {

                    } else {
                        // The message is cached before status is checked, so one with an unknown
                        // or missing status stays in the cache even though no notification is
                        // posted.
                        CustomNotificationCache.getInstance().addCustomNotification(customNotification);
                        // These two fields are loaded here, ahead of the switch, because the
                        // builder methods read them instead of taking them as parameters.
                        LargeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.login_icon);
                        mNManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        String body = jsonObject.getString("body");
                        String status = jsonObject.getString("status");
                        String text = jsonObject.getString("title");
                        String user_class = jsonObject.getString("user_class");
                        String inspect_status = jsonObject.getString("inspect_status");
                        // With no status nothing is shown and body is not logged; a status that
                        // matches no case posts nothing but still logs body.
                        if (status != null) {
                            switch (status) {
                                case "7":
                                    Dialog(intent, context, text, id, user_class, inspect_status);
                                    break;
                                case "8":
                                    Dialog(intent, context, text, id, user_class, inspect_status);
                                    break;
                                case "9":
                                    Dialog(intent, context, text, id, user_class, inspect_status);
                                    break;
                                case "10":
                                    Dialog(intent, context, text, id, user_class, inspect_status);
                                    break;
                                case "11":
                                    // Statuses 11 to 14, 32 and 33 start the ring from
                                    // AVChatSoundPlayer before the notification, which also
                                    // carries its own sound; the other numeric statuses and
                                    // "inspect" skip the ring and go straight to Dialog.
                                    AVChatSoundPlayer.instance().play(AVChatSoundPlayer.RingerTypeEnum.RING);
                                    Dialog(intent, context, text, id, user_class, inspect_status);
                                    break;
                                case "12":
                                    AVChatSoundPlayer.instance().play(AVChatSoundPlayer.RingerTypeEnum.RING);
                                    Dialog(intent, context, text, id, user_class, inspect_status);
                                    break;
                                case "13":
                                    AVChatSoundPlayer.instance().play(AVChatSoundPlayer.RingerTypeEnum.RING);
                                    Dialog(intent, context, text, id, user_class, inspect_status);
                                    break;
                                case "14":
                                    AVChatSoundPlayer.instance().play(AVChatSoundPlayer.RingerTypeEnum.RING);
                                    Dialog(intent, context, text, id, user_class, inspect_status);
                                    break;
                                // "notice" opens WebInfoActivity instead of HomeActivity and does
                                // not pass user_class or inspect_status.
                                case "notice":
                                    TongzhiDialog(intent, context, text, id);
                                    break;
                                case "reply":
                                    ReplyDialog(intent, context, text, id, user_class, inspect_status);
                                    break;
                                case "inspect":
                                    Dialog(intent, context, text, id, user_class, inspect_status);
                                    break;
                                case "task":
                                    // Both task statuses need "page" and "remainder" in the JSON,
                                    // since each Integer is unboxed to an int parameter.
                                    TaskDialog(intent, context, text, id, jsonObject.getInteger("page"),
                                            jsonObject.getInteger("remainder"));
                                    break;
                                case "replyTask":
                                    TaskDialog(intent, context, text, id, jsonObject.getInteger("page"),
                                            jsonObject.getInteger("remainder"));
                                    break;
                                // The two status values share one handler, so the notification
                                // does not tell them apart; both open WebInfoActivity with the
                                // same fixed text extra.
                                case "AnQuan":
                                    JiaoDi(intent, context, text, id);
                                    break;
                                case "ZhiLiang":
                                    JiaoDi(intent, context, text, id);
                                    break;
                                case "22":
                                    Dialog(intent, context, text, id, user_class, inspect_status);
                                    break;
                                case "23":
                                    Dialog(intent, context, text, id, user_class, inspect_status);
                                    break;
                                case "24":
                                    Dialog(intent, context, text, id, user_class, inspect_status);
                                    break;
                                case "25":
                                    Dialog(intent, context, text, id, user_class, inspect_status);
                                    break;
                                case "26":
                                    Dialog(intent, context, text, id, user_class, inspect_status);
                                    break;
                                case "30":
                                    Dialog(intent, context, text, id, user_class, inspect_status);
                                    break;
                                case "31":
                                    Dialog(intent, context, text, id, user_class, inspect_status);
                                    break;
                                case "32":
                                    AVChatSoundPlayer.instance().play(AVChatSoundPlayer.RingerTypeEnum.RING);
                                    Dialog(intent, context, text, id, user_class, inspect_status);
                                    break;
                                case "33":
                                    AVChatSoundPlayer.instance().play(AVChatSoundPlayer.RingerTypeEnum.RING);
                                    Dialog(intent, context, text, id, user_class, inspect_status);
                                    break;
                            }
                            // Runs after any handled or unmatched status; String.valueOf turns a
                            // missing body into the text "null" instead of failing.
                            Log.d("", String.valueOf(body));
                        }
                    }
                }
            } catch (JSONException e) {
                // A bad payload is only logged here, so nothing is posted and execution continues
                // to the receive log below.
                LogUtil.e("demo", e.getMessage());
            }
            // Reached for every broadcast with the matching action, whether or not a notification
            // was posted.
            LogUtil.i("demo", "receive custom notification: " + customNotification.getContent()
                    + " from :" + customNotification.getSessionId() + "/" + customNotification.getSessionType());
        }
    }

    /**
     * Reuses the incoming broadcast intent and changes only its target class, so the original
     * extras, including the serialized CustomNotification, reach WebInfoActivity along with the
     * added id and text.
     */
    private void JiaoDi(Intent intent, Context context, String text, int id) {
        intent.setClass(context, WebInfoActivity.class);
        // If WebInfoActivity is already in the task, the activities above it are cleared so the
        // tap lands on it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // 传入id让下一个页面通过id加载数据ID
        intent.putExtra("id", String.valueOf(id));
        intent.putExtra("text", "交底");
        // The request code is the JSON id: a later message with the same id and target reuses this
        // PendingIntent and FLAG_UPDATE_CURRENT replaces its extras, while a different id yields a
        // separate one. For example, two messages with id 5 leave one notification whose tap
        // carries only the second message's extras.
        PendingIntent pIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Default vibration and lights are kept, but DEFAULT_SOUND is left out because the ring
        // resource is set as the sound; auto-cancel removes the notification when it is tapped.
        Notification.Builder mBuilder = new Notification.Builder(context);
        mBuilder.setContentTitle("通知")//设置通知栏标题
                .setContentText(text) //设置通知栏显示内容
                .setTicker("收到交底发送过来的信息~") //通知首次出现在通知栏，带上升动画效果的
                .setWhen(System.currentTimeMillis())//通知产生的时间，会在通知信息里显示，一般是系统获取到的时间
                .setSmallIcon(R.drawable.login_icon) //设置通知小ICON
                .setLargeIcon(LargeBitmap)
                .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.avchat_ring))
                .setAutoCancel(true)
                .setContentIntent(pIntent);
        notify1 = mBuilder.build();
        // Posting under the same id replaces any earlier notification with that id instead of
        // adding a second one.
        mNManager.notify(id, notify1);
    }

    /**
     * Follows the same intent, PendingIntent and notify steps as JiaoDi, but opens
     * TaskDetailsActivity and passes page and remainder as int extras while id goes as a String,
     * so the reader must use the matching getters.
     */
    private void TaskDialog(Intent intent, Context context, String text, int id, int page, int remainder) {
        intent.setClass(context, TaskDetailsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // 传入id让下一个页面通过id加载数据ID
        intent.putExtra("id", String.valueOf(id));
        intent.putExtra("page", page);
        intent.putExtra("remainder", remainder);
        // A task message and a HomeActivity message with the same id share the notification id, so
        // the later one replaces the earlier in the status bar; their PendingIntents stay separate
        // because the target classes differ.
        PendingIntent pIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder mBuilder = new Notification.Builder(context);
        mBuilder.setContentTitle("通知")//设置通知栏标题
                .setContentText(text) //设置通知栏显示内容
                .setTicker("收到任务消息~") //通知首次出现在通知栏，带上升动画效果的
                .setWhen(System.currentTimeMillis())//通知产生的时间，会在通知信息里显示，一般是系统获取到的时间
                .setSmallIcon(R.drawable.login_icon) //设置通知小ICON
                .setLargeIcon(LargeBitmap)
                .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.avchat_ring))
                .setAutoCancel(true)
                .setContentIntent(pIntent);
        notify1 = mBuilder.build();
        mNManager.notify(id, notify1);
    }

    /**
     * Matches JiaoDi except for the fixed text extra and the ticker; both open WebInfoActivity.
     */
    private void TongzhiDialog(Intent intent, Context context, String text, int id) {
        intent.setClass(context, WebInfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // 传入id让下一个页面通过id加载数据ID
        intent.putExtra("id", String.valueOf(id));
        // Apart from id, this fixed value is what tells a notice from a JiaoDi message in the
        // extras WebInfoActivity receives, since both use the same target.
        intent.putExtra("text", "通知");
        PendingIntent pIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder mBuilder = new Notification.Builder(context);
        mBuilder.setContentTitle("通知")//设置通知栏标题
                .setContentText(text) //设置通知栏显示内容
                .setTicker("收到通知发送过来的信息~") //通知首次出现在通知栏，带上升动画效果的
                .setWhen(System.currentTimeMillis())//通知产生的时间，会在通知信息里显示，一般是系统获取到的时间
                .setSmallIcon(R.drawable.login_icon) //设置通知小ICON
                .setLargeIcon(LargeBitmap)
                .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.avchat_ring))
                .setAutoCancel(true)
                .setContentIntent(pIntent);
        notify1 = mBuilder.build();
        mNManager.notify(id, notify1);
    }

    /**
     * Same as Dialog apart from the ticker.
     */
    private void ReplyDialog(Intent intent, Context context, String text, int id, String userClass, String inspectStatus) {
        intent.setClass(context, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // 传入id让下一个页面通过id加载数据ID
        intent.putExtra("id", String.valueOf(id));
        // Either value is null when the JSON lacks that field, and the activity then reads null
        // for it.
        intent.putExtra("content", inspectStatus);
        intent.putExtra("text", userClass);
        PendingIntent pIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder mBuilder = new Notification.Builder(context);
        mBuilder.setContentTitle("通知")//设置通知栏标题
                .setContentText(text) //设置通知栏显示内容
                .setTicker("收到通知发送过来的信息~") //通知首次出现在通知栏，带上升动画效果的
                .setWhen(System.currentTimeMillis())//通知产生的时间，会在通知信息里显示，一般是系统获取到的时间
                .setSmallIcon(R.drawable.login_icon) //设置通知小ICON
                .setLargeIcon(LargeBitmap)
                .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.avchat_ring))
                .setAutoCancel(true)
                .setContentIntent(pIntent);
        notify1 = mBuilder.build();
        mNManager.notify(id, notify1);
    }

    /**
     * HomeActivity takes the state ("content": inspectStatus) and the category ("text": userClass),
     * so each value goes to its own extra.
     */
    private void Dialog(Intent intent, Context context, String text, int id, String userClass, String inspectStatus) {
        intent.setClass(context, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // 传入id让下一个页面通过id加载数据ID
        intent.putExtra("id", String.valueOf(id));
        intent.putExtra("content", inspectStatus);
        intent.putExtra("text", userClass);
        // Dialog and ReplyDialog build intents with the same action and component, so with equal
        // ids they share one PendingIntent, whose extras are updated to the latest message's.
        PendingIntent pIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder mBuilder = new Notification.Builder(context);
        mBuilder.setContentTitle("通知")//设置通知栏标题
                .setContentText(text) //设置通知栏显示内容
                .setTicker("收到一条信息~") //通知首次出现在通知栏，带上升动画效果的
                .setWhen(System.currentTimeMillis())//通知产生的时间，会在通知信息里显示，一般是系统获取到的时间
                .setSmallIcon(R.drawable.login_icon) //设置通知小ICON
                .setLargeIcon(LargeBitmap)
                .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.avchat_ring))
                .setAutoCancel(true)
                .setContentIntent(pIntent);
        notify1 = mBuilder.build();
        // With equal ids, a Dialog and a ReplyDialog message overwrite each other in the status
        // bar, and the one left opens HomeActivity with the latest extras.
        mNManager.notify(id, notify1);

    }
}
