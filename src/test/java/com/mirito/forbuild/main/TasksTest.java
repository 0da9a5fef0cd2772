package com.mirito.forbuild.main;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.util.FileUtils;
import com.mirito.forbuild.main.util.SharePrefManager;
import com.mirito.forbuild.start.Screen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tasks (任务管理) through the screens and the backend stand-in: publish, drafts, handle, detail and its
 * buttons, split, terminate, the inbox, the member pickers. A tall screen, so that lists lay out every row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "h2000dp")
public class TasksTest {

    private static final String USER1 = "13800000001";
    private static final String USER4 = "18800000004";
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Before
    public void setUp() {
        Screen.reset();
    }

    /** 任务管理 → 发布任务: title, text, a recipient, dates and a photo; the task lists under 我发布的任务. */
    @Test
    public void publishedTaskListsForItsSenderAndReachesItsRecipient() {
        Activity module = taskModule();
        Screen.click(module, "发布任务");
        Activity form = Screen.next();

        Screen.click(form, "标题");
        AlertDialog title = (AlertDialog) Screen.dialog();
        ((EditText) title.findViewById(R.id.edit_text)).setText("清理三号楼脚手架");
        ok(title);
        Screen.click(form, "文字说明");
        Activity edit = Screen.next();
        Screen.type(edit, R.id.ed_text, "周五前清理完毕");
        Screen.click(edit, "完成");
        Screen.returnTo(form, edit);
        Screen.click(form, "选择通知对象");
        Activity picker = Screen.next();
        Screen.shows(picker, "赵铁柱");
        Screen.click(picker, "赵铁柱");
        Screen.click(picker, R.id.commit);
        Screen.returnTo(form, picker);
        Screen.click(form, "开始时间");
        ok(Screen.dialog());
        Screen.click(form, "回复截止时间");
        ok(Screen.dialog());
        assertTrue(Screen.texts(form).containsAll(java.util.Arrays.asList("清理三号楼脚手架", "赵铁柱、", TODAY)));
        RecyclerView pics = (RecyclerView) form.findViewById(R.id.pic_recy);
        pics.getChildAt(pics.getChildCount() - 1).performClick();
        Screen.choose("拍照");
        Activity camera = Screen.next();
        Screen.click(camera, "拍照");
        Screen.returnTo(form, camera);

        Screen.click(form, "发布");
        Screen.waitFor("the task to be created", form::isFinishing);
        assertEquals("创建成功", Screen.toast());
        Screen.returnTo(module, form);
        Screen.click(module, "我发布的任务");
        Screen.shows(module, "周五前清理完毕");

        JsonObject task = tasks().get(0).getAsJsonObject();
        assertEquals("清理三号楼脚手架", task.get("title").getAsString());
        assertEquals("4", task.getAsJsonArray("users").get(0).getAsJsonObject().get("user_id").getAsString());
        assertEquals(1, task.getAsJsonArray("img").size());
    }

    /** Nobody chosen: the stand-in refuses the task and the form stays. */
    @Test
    public void taskWithoutRecipientsRefused() {
        Screen.login(USER1);
        Activity form = Screen.open(NewAddTaskActivity.class);
        Screen.click(form, "发布");
        Screen.waitFor("the answer", () -> "创建失败422".equals(Screen.toast()));
        assertFalse(form.isFinishing());
        assertEquals(0, tasks().size());
    }

    /**
     * 任务管理 → 新建任务: a draft to the user and two people of other offices of the project (one group),
     * with a category, a date and a voice clip; it lists as a draft, and 发送 makes it a task.
     */
    @Test
    public void draftSavedListsAndIsReleasedAsATask() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity module = taskModule();
        Screen.click(module, "新建任务");
        Activity drafts = Screen.next();
        Screen.click(drafts, "添加任务");
        Activity form = Screen.next();

        Screen.click(form, "发送对象");
        Activity users = Screen.next();
        Screen.shows(users, "城东花园项目部");
        Screen.click(users, "城东花园项目部");
        Screen.shows(users, "李安平");
        Screen.tick(users, "李安平");
        Screen.tick(users, "王静怡");
        ((android.widget.CheckBox) users.findViewById(R.id.choose_box)).setChecked(true);
        Screen.click(users, "完成");
        Screen.returnTo(form, users);
        assertTrue(Screen.texts(form).contains("已选择3人"));
        Screen.click(form, "任务类别");
        Activity types = Screen.next();
        Screen.shows(types, "安全任务");
        Screen.click(types, "安全任务");
        Screen.returnTo(form, types);
        Screen.click(form, "完成日期");
        ok(Screen.dialog());
        Screen.type(form, R.id.ed_text, "基坑周边排水检查");
        Screen.type(form, R.id.ed_content, "雨后复查排水沟");
        Screen.hold(form.findViewById(R.id.em_tv_btn), 2000);
        assertTrue(Screen.texts(form).contains("2''"));
        Screen.click(form, "保存");
        Screen.waitFor("the draft to be saved", form::isFinishing);
        Screen.returnTo(drafts, form);

        Screen.shows(drafts, "基坑周边排水检查");
        assertTrue(Screen.texts(drafts).contains("发送给：李安平、王静怡、张建国、"));
        assertEquals(0, tasks().size());
        Screen.tick(drafts, "基坑周边排水检查");
        Screen.click(drafts, "发送");
        Screen.waitFor("the draft to be sent", () -> "发送成功".equals(Screen.toast()));
        Screen.waitFor("the list without it", () -> !Screen.texts(drafts).contains("基坑周边排水检查"));
        JsonObject task = tasks().get(0).getAsJsonObject();
        assertEquals("安全任务", task.get("status_name").getAsString());
        assertEquals(3, task.getAsJsonArray("users").size());
        assertEquals(1, task.getAsJsonArray("voice").size());
    }

    /** A draft needs its recipients: the form says so and stays. */
    @Test
    public void draftWithoutRecipientsAsksForThem() {
        Screen.login(USER1);
        Activity form = Screen.open(AddTaskInfoActivity.class);
        Screen.click(form, "保存");
        assertEquals("请选择发送对象", Screen.toast());
        assertFalse(form.isFinishing());
    }

    /**
     * 任务管理 → 处理任务: a task received lists under 待处理信息; its detail shows what was sent, is read on
     * showing (a hidden button of the bottom grid), and 完成 moves it to 已完成的任务.
     */
    @Test
    public void receivedTaskHandledThroughItsDetail() throws Exception {
        String id = sendTaskTo("1", "浇筑前钢筋验收");
        Activity module = taskModule();
        Screen.click(module, "处理任务");
        Activity handle = Screen.next();
        Screen.shows(handle, "浇筑前钢筋验收");
        assertTrue(Screen.texts(handle).contains("(未　读)"));
        Screen.click(handle, "浇筑前钢筋验收");
        Activity detail = Screen.next();
        Screen.shows(detail, "来自：施工员　赵铁柱");
        assertTrue(Screen.texts(detail).containsAll(java.util.Arrays.asList("请按图纸逐项验收", "计划完成期限：" + TODAY,
                "回复", "完成", "分解任务")));
        Screen.waitFor("the task to be read", () -> state(id, "1") == 1);

        Screen.click(detail, "完成");
        Screen.waitFor("the answer", () -> "操作成功".equals(Screen.toast()));
        Screen.shows(detail, "已完成任务");
        Screen.click(detail, "已完成");
        assertEquals("您已完成该任务", Screen.toast());
        assertEquals(3, state(id, "1"));

        Activity again = Screen.open(ChuliTaskActivity.class);
        Screen.shows(again, "已完成的任务");
        Screen.click(again, "已完成的任务");
        Screen.shows(again, "浇筑前钢筋验收");
    }

    /**
     * A reply with text (回复 → 说明) shows as a row of the detail; clips sent with two replies show each on its
     * own row.
     */
    @Test
    public void repliesShowWithTheirOwnFiles() throws Exception {
        String id = sendTaskTo("1", "塔吊月检");
        Activity module = taskModule();
        Screen.click(module, "处理任务");
        Activity handle = Screen.next();
        Screen.shows(handle, "塔吊月检");
        Screen.click(handle, "塔吊月检");
        Activity detail = Screen.next();
        Screen.shows(detail, "回复");
        Screen.click(detail, "回复");
        Activity reply = Screen.next();
        Screen.type(reply, R.id.ed_content, "已检查，钢丝绳需更换");
        Screen.click(reply, R.id.right_text);
        Screen.waitFor("the reply to be sent", reply::isFinishing);
        Screen.returnTo(detail, reply);
        Screen.shows(detail, "已检查，钢丝绳需更换");

        for (String clip : new String[]{"a1.amr", "b1.amr", "b2.amr"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FileUtils.APP_PATH_ROOT + "/" + clip),
                    new ShadowMediaPlayer.MediaInfo(2000, 0));
        }
        upload("/api/task/reply", new String[]{"id", id, "body", "第一段语音"}, "a1.amr");
        upload("/api/task/reply", new String[]{"id", id, "body", "第二段语音"}, "b1.amr", "b2.amr");
        Activity again = Screen.open(new Intent(detail, TaskDetailsActivity.class).putExtra("id", id));
        Screen.shows(again, "第二段语音");
        Screen.waitFor("each row's clips", () -> clips(again, "第一段语音") == 1 && clips(again, "第二段语音") == 2);
        assertEquals(0, clips(again, "已检查，钢丝绳需更换"));
        heardClipStaysHeard(voices(again, "第一段语音", R.id.voice_recy), R.id.click_layout);
    }

    /** Taps the first clip (its view tapId) of voices: its unread dot goes and stays gone when bound again. */
    static void heardClipStaysHeard(RecyclerView voices, int tapId) {
        assertEquals(View.VISIBLE, voices.getChildAt(0).findViewById(R.id.iea_iv_red).getVisibility());
        voices.getChildAt(0).findViewById(tapId).performClick();
        voices.getAdapter().notifyDataSetChanged();
        Screen.idle();
        assertEquals(View.GONE, voices.getChildAt(0).findViewById(R.id.iea_iv_red).getVisibility());
    }

    /** 分解任务: a sub-task for another person shows under the task with its recipient. */
    @Test
    public void taskSplitIntoASubTask() throws Exception {
        String id = sendTaskTo("1", "安全文明施工整改");
        Screen.login(USER1);
        Activity detail = Screen.open(new Intent(RuntimeEnvironment.getApplication(), TaskDetailsActivity.class).putExtra("id", id));
        Screen.shows(detail, "分解任务");
        Screen.click(detail, "分解任务");
        Activity split = Screen.next();
        assertTrue(Screen.texts(split).contains("安全文明施工整改"));
        Screen.type(split, R.id.ed_title, "围挡修复");
        Screen.click(split, "执行人");
        Activity users = Screen.next();
        Screen.shows(users, "城东花园项目部");
        Screen.click(users, "城东花园项目部");
        Screen.shows(users, "李安平");
        Screen.tick(users, "李安平");
        Screen.click(users, "完成");
        Screen.returnTo(split, users);
        Screen.click(split, "完成日期");
        ok(Screen.dialog());
        Screen.click(split, "提交");
        Screen.waitFor("the sub-task", split::isFinishing);
        assertEquals("分解成功", Screen.toast());

        Activity again = Screen.open(new Intent(detail, TaskDetailsActivity.class).putExtra("id", id));
        Screen.shows(again, "围挡修复");
        assertTrue(Screen.texts(again).contains("李安平"));
    }

    /** 任务管理 → 终止任务: a task under way is terminated with a reason and moves to 已终止的任务. */
    @Test
    public void taskTerminatedMovesToTheTerminatedList() throws Exception {
        Activity module = taskModule();
        Screen.post(SharePrefManager.instance().getTOKEN(), "/api/task/create", "title", "外墙涂料样板", "body", "先做样板",
                "start_time", TODAY, "end_time", TODAY, "users[0]", "4");
        Screen.click(module, "终止任务");
        Activity end = Screen.next();
        Screen.shows(end, "外墙涂料样板");
        View row = Screen.findText(Screen.root(end), "外墙涂料样板");
        while (row.findViewById(R.id.is_show) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.is_show).performClick();
        Dialog reason = Screen.dialog();
        ((EditText) reason.findViewById(R.id.edit_text)).setText("设计变更");
        ok(reason);
        Screen.waitFor("the answer", () -> "提交成功".equals(Screen.toast()));
        Screen.waitFor("the list without it", () -> !Screen.texts(end).contains("外墙涂料样板"));

        Activity again = Screen.open(TaskEndActivity.class);
        Screen.shows(again, "已终止的任务");
        Screen.click(again, "已终止的任务");
        Screen.shows(again, TODAY + "中止");
        assertTrue(Screen.texts(again).contains("外墙涂料样板"));
    }

    /** 任务管理 → 任务通知: the unread count, 任务 → the received task with its dot → its web page, now read. */
    @Test
    public void inboxListsTheUnreadTaskAndItsPageReadsIt() throws Exception {
        String id = sendTaskTo("1", "消防通道清理");
        Activity module = taskModule();
        Screen.click(module, "任务通知");
        Activity inbox = Screen.next();
        Screen.shows(inbox, "任务");
        assertTrue(Screen.texts(inbox).contains("1"));
        View row = Screen.findText(Screen.root(inbox), "任务");
        ListView rows = (ListView) inbox.findViewById(R.id.listview);
        rows.performItemClick(row, rows.getPositionForView(row), 0);
        Activity list = Screen.next();
        Screen.shows(list, "消防通道清理");
        assertEquals(View.VISIBLE, list.findViewById(R.id.hongdian).getVisibility());
        Screen.click(list, "消防通道清理");
        Activity web = Screen.next();
        assertTrue(Screen.texts(web).contains("任务详情"));
        assertTrue(BriefingTest.page(web).contains("请按图纸逐项验收"));
        assertEquals(1, state(id, "1"));

        View notice = Screen.findText(Screen.root(inbox), "通知");
        rows.performItemClick(notice, rows.getPositionForView(notice), 0);
        Activity notices = Screen.next();
        assertTrue(notices instanceof NotificationActivity);
        Screen.shows(notices, "安全生产月活动安排");
    }

    /** 任务管理 → 任务查询 → 高级查询 → 查询任务: the results list the task, and a row opens its detail. */
    @Test
    public void searchResultsOpenTheTaskDetail() throws Exception {
        sendTaskTo("1", "塔吊基础复测");
        Activity module = taskModule();
        Screen.click(module, "任务查询");
        Activity query = Screen.next();
        Screen.click(query, "高级查询");
        Screen.shows(query, "发起时间");
        query.findViewById(R.id.look_for).performClick();
        Activity results = Screen.next();
        assertTrue(results instanceof QueryActivity);
        Screen.shows(results, "塔吊基础复测");
        Screen.click(results, "塔吊基础复测");
        Activity detail = Screen.next();
        Screen.shows(detail, "来自：施工员　赵铁柱");
        assertTrue(Screen.texts(detail).contains("塔吊基础复测"));
    }

    /** ChooseMemberActivity2 returns the chosen leader's id as a String, as its caller reads it. */
    @Test
    public void leaderPickerReturnsStringIds() {
        Screen.login(USER4);
        Activity picker = Screen.open(new Intent(RuntimeEnvironment.getApplication(), ChooseMemberActivity2.class)
                .putExtra("type", "安全"));
        Screen.shows(picker, "张建国");
        Screen.tick(picker, "张建国");
        Screen.click(picker, "完成");
        assertTrue(picker.isFinishing());
        ShadowActivity done = shadowOf(picker);
        assertEquals(8, done.getResultCode());
        assertEquals(java.util.Collections.singletonList("1"), done.getResultIntent().getStringArrayListExtra("userids"));
    }

    // ---- helpers

    /** Logs USER1 in and opens 办公应用 → 任务管理. */
    private static Activity taskModule() {
        Activity module = BriefingTest.officeApp(Screen.login(USER1), "任务管理");
        assertTrue(module instanceof NewTaskActivity);
        return module;
    }

    /** USER4 sends a task (today, "请按图纸逐项验收") to user id; then nobody is logged in on the phone. */
    private static String sendTaskTo(String user, String title) throws Exception {
        Screen.login(USER4);
        String answer = Screen.post(SharePrefManager.instance().getTOKEN(), "/api/task/create", "title", title,
                "body", "请按图纸逐项验收", "start_time", TODAY, "end_time", TODAY, "users[0]", user);
        return com.google.gson.JsonParser.parseString(answer).getAsJsonObject().get("id").getAsString();
    }

    private static JsonArray tasks() {
        return Screen.backend().store().table("tasks");
    }

    /** The state (0 未读 .. 3 已完成) of user on task id. */
    private static int state(String id, String user) {
        for (com.google.gson.JsonElement t : tasks()) {
            if (t.getAsJsonObject().get("id").getAsString().equals(id)) {
                for (com.google.gson.JsonElement u : t.getAsJsonObject().getAsJsonArray("users")) {
                    if (u.getAsJsonObject().get("user_id").getAsString().equals(user)) {
                        return u.getAsJsonObject().get("state").getAsInt();
                    }
                }
            }
        }
        return -1;
    }

    /** The clips shown in the voice grid of the detail row whose text is body. */
    private static int clips(Activity detail, String body) {
        return clips(detail, body, R.id.voice_recy);
    }

    /** The clips in the voice list (id) of the detail row that shows text; 0 while the row is not laid out. */
    static int clips(Activity detail, String text, int id) {
        RecyclerView voices = voices(detail, text, id);
        return voices == null || voices.getAdapter() == null ? 0 : voices.getAdapter().getItemCount();
    }

    /** The voice list (id) of the detail row that shows text, or null. */
    private static RecyclerView voices(Activity detail, String text, int id) {
        View v = Screen.findText(Screen.root(detail), text);
        while (v != null && v.findViewById(id) == null) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v == null ? null : (RecyclerView) v.findViewById(id);
    }

    private static void ok(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screen.idle();
    }

    /** A multipart POST with fields and small sound files named as given, under "file[]". */
    private static String upload(String path, String[] kv, String... files) throws Exception {
        return upload(SharePrefManager.instance().getTOKEN(), path, kv, files);
    }

    /** The same, as the user of token sends it. */
    static String upload(String token, String path, String[] kv, String... files) throws Exception {
        String boundary = "----tasks" + System.nanoTime();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + kv[i] + "\"\r\n\r\n" + kv[i + 1]
                    + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        for (String f : files) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file[]\"; filename=\"" + f
                    + "\"\r\nContent-Type: audio/amr\r\n\r\n#!AMR\n" + f + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return Screen.send(token, path, "multipart/form-data; boundary=" + boundary,
                out.toByteArray());
    }
}
