package com.mirito.forbuild.main;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.mirito.forbuild.R;
import com.mirito.forbuild.backend.Json;
import com.mirito.forbuild.start.Screen;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Inspections, through the screens and the backend stand-in: a check sent by the safety officer 李安平 (user 2)
 * reaches the worker 赵铁柱 (user 4), who replies; the sender approves or refuses; the lists, badges and counts
 * follow. Checks a test does not compose on screen are sent to the stand-in with the fields the app sends.
 */
@RunWith(RobolectricTestRunner.class)
public class InspectTest {

    private static final String MANAGER = "13800000001";
    private static final String OFFICER = "15800000002";
    private static final String WORKER = "18800000004";

    @Before
    public void setUp() {
        Screen.reset();
    }

    /**
     * The whole round from the hub: 李安平 composes a check for 赵铁柱 (photo, text, type 塔吊, deadline); 赵铁柱
     * finds it under 现场检查 → 整改回复 (未整改, badge 1) and replies with a photo; 李安平 finds the reply under
     * 现场检查 → 安全管理 → 检查信息 (待审核, badge 1) and passes it; both boards then show it 已整改.
     */
    @Test
    public void checkSentRepliedAndPassedFromTheHub() {
        Activity hub = Screen.login(OFFICER);
        Activity compose = ComposeTest.capture(hub, false);
        Screen.type(compose, R.id.ed_text, "塔吊附墙螺栓松动");
        Screen.click(compose, "下一步");
        Activity send = Screen.next();
        ComposeTest.pickTowerCrane(send);
        Screen.click(send, R.id.duixiang_layout);
        Activity members = Screen.open(Screen.nextIntent());
        Screen.waitFor("the offices", () -> Screen.texts(members).contains("施工一队"));
        Screen.click(members, "施工一队");
        Screen.waitFor("the members", () -> Screen.texts(members).contains("赵铁柱"));
        Screen.tick(members, "赵铁柱");
        Screen.click(members, "完成");
        Screen.returnTo(send, members);
        Screen.click(send, R.id.time_layout);
        Screen.click(Screen.dialog().getWindow().getDecorView(), "确定");
        Screen.click(send, "发送");
        Screen.waitFor("the check to be sent", () -> "提交成功".equals(Screen.toast()));
        backToTheHub();

        // the worker: 现场检查 (1) → 整改回复 (1) → the board of the checks sent to him
        Activity workerHub = Screen.login(WORKER);
        Screen.waitFor("the hub's count", () -> "1".equals(badgeOf(workerHub, "现场检查")));
        Screen.click(workerHub, "现场检查");
        Activity site = Screen.next();
        Screen.waitFor("the menu's counts", () -> "1".equals(badgeOf(site, "整改回复")));
        Screen.click(site, "整改回复");
        Activity board = chooseProjects(Screen.next());
        Screen.waitFor("the check on 未整改", () -> Screen.texts(board).contains("塔吊"));
        assertTrue(Screen.texts(board).contains("来自:安全员李安平"));
        Screen.waitFor("the badge", () -> "1".equals(text(board, R.id.weizhenggai_dian)));
        Screen.click(board, "塔吊");
        Activity detail = Screen.next();
        Screen.waitFor("the check", () -> Screen.texts(detail).contains("塔吊附墙螺栓松动"));
        assertTrue(Screen.texts(detail).contains("来自安全员:李安平"));
        Screen.click(detail, "回复");
        Activity replyCamera = Screen.next();
        Screen.click(replyCamera, "拍照");
        Screen.click(replyCamera, "完成");
        Activity reply = Screen.next();
        Screen.type(reply, R.id.ed_text, "已重新紧固并复检");
        Screen.click(reply, "发送");
        Screen.waitFor("the reply to be sent", () -> "提交成功".equals(Screen.toast()));
        backToTheHub();

        // the sender: 现场检查 → 安全管理 (1) → 检查信息 (1) → 待审核 (1) → the reply → 通过
        hub = Screen.login(OFFICER);
        Screen.click(hub, "现场检查");
        Activity site2 = Screen.next();
        Screen.waitFor("the menu's counts", () -> "1".equals(badgeOf(site2, "安全管理")));
        Screen.click(site2, "安全管理");
        Activity safety = Screen.next();
        Screen.waitFor("the counts", () -> "1".equals(badgeOf(safety, "检查信息")));
        assertEquals("1", badgeOf(safety, "待处理"));
        Screen.click(safety, "检查信息");
        Activity board2 = pages(Screen.next());
        assertTrue(Screen.texts(board2).contains("安全检查信息"));
        Screen.waitFor("the badge", () -> "1".equals(text(board2, R.id.zhenggaizhong_dian)));
        assertEquals(View.GONE, board2.findViewById(R.id.yizhenggai_dian).getVisibility());
        Screen.click(board2, "待审核");
        Screen.waitFor("the check on 待审核", () -> Screen.texts(board2).contains("塔吊"));
        assertTrue(Screen.texts(board2).contains("(待审核)"));
        Screen.click(board2, "塔吊");
        Activity detail2 = Screen.next();
        Screen.waitFor("the reply", () -> lastRow(detail2) && Screen.texts(detail2).contains("已重新紧固并复检"));
        assertTrue(Screen.texts(detail2).contains("整改回复"));
        Screen.click(detail2, "通过");
        Screen.click(Screen.dialog().getWindow().getDecorView(), "确定");
        Screen.waitFor("the approval", () -> "提交成功".equals(Screen.toast()));
        backToTheHub();

        Activity board3 = pages(Screen.open(new Intent(RuntimeEnvironment.getApplication(), AllTypeActivity.class)
                .putExtra("text", "安全")));
        Screen.click(board3, "已整改");
        Screen.waitFor("the check on 已整改", () -> Screen.texts(board3).contains("塔吊"));
        assertTrue(Screen.texts(board3).contains("(已通过)"));
        assertEquals(View.GONE, board3.findViewById(R.id.zhenggaizhong_dian).getVisibility());

        // the worker sees the news on the hub and the check 已整改
        Activity workerHub2 = Screen.login(WORKER);
        Screen.waitFor("the hub's count", () -> "1".equals(badgeOf(workerHub2, "现场检查")));
        Activity board4 = chooseProjects(Screen.open(new Intent(RuntimeEnvironment.getApplication(),
                AllTypeActivity.class).putExtra("text", "全部")));
        Screen.waitFor("the badges", () -> board4.findViewById(R.id.yizhenggai_dian).getVisibility() == View.VISIBLE);
        assertEquals("1", text(board4, R.id.yizhenggai_dian));
    }

    /**
     * 待处理 → the reply → 驳回: a refusal needs a reason; with one, the reply is not passed, the detail reloads
     * with the reason (RefuseActivity's result 2), the check leaves 待处理 and is the worker's to rectify again.
     */
    @Test
    public void replyRefusedWithAReasonGoesBackToTheWorker() throws Exception {
        String id = sendCheck(OFFICER, "配电箱未上锁", "4");
        Screen.post(Screen.token(WORKER), "/api/inspect/createReply", "id", id, "check_item", "已加锁");

        Activity hub = Screen.login(OFFICER);
        Screen.click(hub, "现场检查");
        Screen.click(Screen.next(), "安全管理");
        Activity safety = Screen.next();
        Screen.click(safety, "待处理");
        Activity pending = Screen.next();
        Screen.waitFor("the pending check", () -> Screen.texts(pending).contains("配电箱未上锁"));
        Screen.click(pending, "配电箱未上锁");
        Activity detail = Screen.next();
        Screen.waitFor("the reply", () -> lastRow(detail) && Screen.texts(detail).contains("已加锁"));
        Screen.click(detail, "驳回");
        Activity refuse = Screen.next();
        Screen.click(refuse, "提交");
        assertEquals("请输入文字", Screen.toast());
        Screen.type(refuse, R.id.ed_text, "锁具不符合要求");
        Screen.click(refuse, "提交");
        Screen.click(Screen.dialog().getWindow().getDecorView(), "确定");
        Screen.waitFor("the refusal", refuse::isFinishing);
        assertEquals("提交成功", Screen.toast());
        assertEquals(2, shadowOf(refuse).getResultCode());
        backToTheHub();
        Screen.returnTo(detail, refuse);
        Screen.waitFor("the reason in the detail", () -> lastRow(detail) && Screen.texts(detail).contains("锁具不符合要求"));
        assertTrue(Screen.texts(detail).contains("已驳回"));
        assertEquals(1, ((android.support.v7.widget.RecyclerView) detail.findViewById(R.id.home_recyclerview)).getItemDecorationCount());
        Activity pending2 = Screen.open(pending.getIntent());
        settle();
        assertFalse(Screen.texts(pending2).contains("配电箱未上锁"));

        Screen.login(WORKER);
        Activity board = chooseProjects(Screen.open(new Intent(RuntimeEnvironment.getApplication(),
                AllTypeActivity.class).putExtra("text", "全部")));
        Screen.waitFor("the check back on 未整改", () -> Screen.texts(board).contains("配电箱未上锁"));
        Screen.waitFor("the badge", () -> "1".equals(text(board, R.id.weizhenggai_dian)));
    }

    /**
     * The detail of a check rectified four times, refused twice with voice and twice passed and set back with
     * voice: each reply, reason and setting back shows its own clips, though the rows (all on a tall screen) are
     * bound before their downloads finish.
     */
    @Test
    @Config(qualifiers = "h4000dp")
    public void repliesAndReasonsShowTheirOwnClips() throws Exception {
        String id = sendCheck(OFFICER, "脚手架连墙件缺失", "4");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        for (int round = 1; round <= 4; round++) {
            TasksTest.upload(Screen.token(WORKER), "/api/inspect/createReply",
                    new String[]{"id", id, "check_item", "第" + round + "次整改"}, "r" + round + ".amr");
            if (round <= 2) {
                TasksTest.upload(Screen.token(OFFICER), "/api/inspect/approval",
                        new String[]{"id", lastReplyId(id), "code", "2", "text", "第" + round + "次不合格"}, "o" + round + ".amr");
            } else {
                Screen.post(Screen.token(OFFICER), "/api/inspect/approval", "id", lastReplyId(id), "code", "1");
                TasksTest.upload(Screen.token(OFFICER), "/api/inspect/updateApproval",
                        new String[]{"id", id, "evaluate", "第" + round + "次复查不合格"}, "a" + round + ".amr");
            }
        }
        Screen.login(OFFICER);
        Activity detail = Screen.open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("id", id).putExtra("content", "1").putExtra("text", "安全"));
        Screen.waitFor("every row's clip", () -> {
            boolean each = lastRow(detail);
            for (int round = 1; round <= 4; round++) {
                each &= TasksTest.clips(detail, "第" + round + "次整改", R.id.voice_recy) == 1
                        && (round <= 2 ? TasksTest.clips(detail, "第" + round + "次不合格", R.id.jijian_file_recyclerview)
                        : TasksTest.clips(detail, "第" + round + "次复查不合格", R.id.huifu_file_recyclerview)) == 1;
            }
            return each;
        });
    }

    /**
     * 整改记录 → 整改中: the record shows the reply waiting; its detail cannot be refused while it is being
     * rectified; 查看回复 lists each recipient's state (one who has not read it cannot be opened), the replier's
     * replies and the reply, which the sender passes there. The level-1 recipient finds it in his 收件箱 (the hub's
     * quick entry 安全管理) and goes on to reply.
     */
    @Test
    public void recordsShowWhoRepliedAndTheInboxHoldsIt() throws Exception {
        String id = sendCheck(OFFICER, "脚手架扣件缺失", "4", "1");
        Screen.post(Screen.token(WORKER), "/api/inspect/createReply", "id", id, "check_item", "已补齐扣件");

        Activity hub = Screen.login(OFFICER);
        Screen.click(hub, "整改记录");
        Activity menu = Screen.next();
        Screen.clickRow(Screen.root(menu), "整改中");
        Activity records = Screen.next();
        Screen.waitFor("the record", () -> Screen.texts(records).contains("脚手架扣件缺失"));
        assertTrue(Screen.texts(records).contains("已回复待审批"));
        Screen.click(records, "脚手架扣件缺失");
        Activity content = Screen.next();
        Screen.waitFor("the check", () -> Screen.texts(content).contains("待审核"));
        Screen.click(content, "不通过");
        Screen.click(Screen.dialog().getWindow().getDecorView(), "确定");
        Screen.waitFor("the refusal refused", () -> "该检查处于整改中".equals(Screen.toast()));
        assertFalse(content.isFinishing());

        Screen.click(records, "查看回复");
        Activity who = Screen.next();
        Screen.waitFor("the recipients", () -> Screen.texts(who).contains("(待审核)"));
        assertTrue(Screen.texts(who).contains("(未回复)"));
        Screen.click(who, "张建国");
        assertEquals("对方尚未查看", Screen.toast());
        Screen.click(who, "赵铁柱");
        Activity replies = Screen.next();
        Screen.waitFor("his replies", () -> Screen.texts(replies).contains("第1条回复"));
        Screen.clickRow(Screen.root(replies), "第1条回复");
        Activity reply = Screen.next();
        Screen.waitFor("the reply", () -> Screen.texts(reply).contains("已补齐扣件"));
        Screen.click(reply, "通过");
        Screen.waitFor("the approval", reply::isFinishing);
        assertEquals("提交成功", Screen.toast());
        Activity who2 = Screen.open(who.getIntent());
        Screen.waitFor("the recipients again", () -> Screen.texts(who2).contains("(已通过)"));

        Activity managerHub = Screen.login(MANAGER);
        Screen.click(managerHub, "安全管理");
        Activity inbox = Screen.next();
        assertTrue(Screen.texts(inbox).contains("收件箱"));
        Screen.waitFor("the check in the inbox", () -> Screen.texts(inbox).contains("未回复"));
        Screen.click(inbox, "未回复");
        Activity mine = Screen.next();
        Screen.waitFor("the check", () -> Screen.texts(mine).contains("脚手架扣件缺失"));
        Screen.click(mine, R.id.change_bt);
        assertEquals(PhotoInfoActivity.class.getName(), Screen.nextIntent().getComponent().getClassName());
        assertEquals(id, com.mirito.forbuild.main.model.InspectId.getInspectid());

        // 现场检查 → 整改回复 → the check: his own state, not the first recipient's, offers him 回复
        Screen.click(managerHub, "现场检查");
        Screen.click(Screen.next(), "整改回复");
        Activity board = chooseProjects(Screen.next());
        Screen.waitFor("the check on 未整改", () -> Screen.texts(board).contains("脚手架扣件缺失"));
        Screen.click(board, "脚手架扣件缺失");
        Activity detail = Screen.next();
        Screen.click(detail, "回复");
        assertEquals(CameraActivity.class.getName(), Screen.nextIntent().getComponent().getClassName());
    }

    /**
     * 现场检查 → 安全管理 → 整改回复 (the worker's 整改列表): his checks ten to a page, the next page at the
     * bottom; a refresh starts over at page 1 only, and the bottom then loads page 2, then page 3.
     */
    @Test
    public void workerListsHisChecksPageByPage() throws Exception {
        String officer = Screen.token(OFFICER);
        for (int i = 1; i <= 31; i++) {
            Screen.post(officer, "/api/inspect/create", "time", "2099-12-31 18:00", "status", "1",
                    "check_item", "第" + i + "项隐患", "nature", "41", "rectificationMan[0]", "4");
        }
        Activity hub = Screen.login(WORKER);
        Screen.click(hub, "现场检查");
        Screen.click(Screen.next(), "安全管理");
        Activity safety = Screen.next();
        assertFalse(Screen.texts(safety).contains("检查信息"));
        Screen.click(safety, "整改回复");
        Activity list = Screen.next();
        assertTrue(Screen.texts(list).contains("安全检查"));
        RecyclerView rows = list.findViewById(R.id.safe_recyclerview);
        Screen.waitFor("page 1", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 10);
        toBottom(rows);
        Screen.waitFor("page 2", () -> rows.getAdapter().getItemCount() == 20);

        refresh(list);
        Screen.waitFor("page 1 again", () -> rows.getAdapter().getItemCount() == 10);
        settle();
        assertEquals(10, rows.getAdapter().getItemCount());
        toBottom(rows);
        Screen.waitFor("page 2 again", () -> rows.getAdapter().getItemCount() == 20);
        toBottom(rows);
        Screen.waitFor("page 3", () -> rows.getAdapter().getItemCount() >= 30);
        settle();
        assertEquals(30, rows.getAdapter().getItemCount());
    }

    /**
     * An IM notification about a check (status 11): a status-bar notification with the ring as its sound, the
     * ring playing until the check opens from it (HomeActivity with the state and the category); a quality
     * briefing notification ("ZhiLiang") opens its page.
     */
    @Test
    public void notificationRingsAndOpensTheCheck() throws Exception {
        sendCheck(OFFICER, "临时用电线路破损", "4");
        // (id 1 is what the IM invitation to a meeting carries, so the check of the notification is the second)
        String id = sendCheck(OFFICER, "消防通道堵塞", "4");
        final List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Screen.login(WORKER);

        notify("u1004", "{\"id\":" + id + ",\"body\":\"新的安全检查\",\"status\":\"11\",\"title\":\"消防通道堵塞\","
                + "\"user_class\":\"全部\",\"inspect_status\":\"2\"}");
        Notification posted = posted(Integer.parseInt(id));
        assertEquals("android.resource://com.mirito.forbuild/2131623941", String.valueOf(posted.sound));
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("raw/avchat_ring", app.getResources().getResourceTypeName(2131623941) + "/"
                + app.getResources().getResourceEntryName(2131623941));
        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());
        assertTrue(players.get(0).isLooping());

        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("content"));
        assertEquals("全部", open.getStringExtra("text"));
        Activity detail = Screen.open(open);
        Screen.waitFor("the check", () -> Screen.texts(detail).contains("消防通道堵塞"));
        assertTrue(Screen.texts(detail).contains("未整改"));
        assertFalse(shadowOf(players.get(0)).getState() == ShadowMediaPlayer.State.STARTED);

        notify("u1004", "{\"id\":77,\"body\":\"质量交底\",\"status\":\"ZhiLiang\",\"title\":\"模板支设交底\"}");
        Intent briefing = shadowOf(posted(77).contentIntent).getSavedIntent();
        assertEquals(WebInfoActivity.class.getName(), briefing.getComponent().getClassName());
        assertEquals("交底", briefing.getStringExtra("text"));
    }

    /**
     * A passed check set back by the project manager: 检查信息 asks him which of his two projects to show (the
     * pages and badges count the ticked ones, or all when none is ticked), the check shows on 已整改 with 整改不通过
     * below it, and his refusal sends it back to 未整改.
     */
    @Test
    public void passedCheckSetBackByTheManager() throws Exception {
        String id = sendCheck(OFFICER, "安全帽佩戴不规范", "4");
        Screen.post(Screen.token(WORKER), "/api/inspect/createReply", "id", id, "check_item", "已全员教育");
        String officer = Screen.token(OFFICER);
        String replyId = Json.parse(Screen.post(officer, "/api/inspect/show5", "id", id)).getAsJsonObject()
                .getAsJsonObject("arr").getAsJsonArray("data").get(0).getAsJsonObject().get("reply_id").getAsString();
        Screen.post(officer, "/api/inspect/approval", "id", replyId, "code", "1");

        Activity hub = Screen.login(MANAGER);
        Screen.click(hub, "现场检查");
        Screen.click(Screen.next(), "安全管理");
        Screen.click(Screen.next(), "检查信息");
        Activity board = Screen.next();
        Screen.waitFor("the project chooser", () -> Screen.dialog() != null && Screen.dialog().isShowing()
                && Screen.texts(Screen.dialog().getWindow().getDecorView()).contains("滨江大桥项目部"));
        List<String> projects = Screen.texts(Screen.dialog().getWindow().getDecorView());
        assertTrue(projects.contains("城东花园项目部"));
        assertTrue(projects.contains("滨江大桥项目部"));
        // only 滨江大桥项目部 ticked: neither the first page nor the badges count the check of 城东花园项目部
        Screen.tick(Screen.dialog().getWindow().getDecorView(), "滨江大桥项目部");
        chooseProjects(board);
        Screen.click(board, "已整改");
        settle();
        assertFalse(Screen.texts(board).contains("安全帽佩戴不规范"));
        assertEquals(View.GONE, board.findViewById(R.id.yizhenggai_dian).getVisibility());
        // none ticked: all of them
        Activity all = chooseProjects(Screen.open(board.getIntent()));
        Screen.waitFor("the badge", () -> "1".equals(text(all, R.id.yizhenggai_dian)));
        Screen.click(all, "已整改");
        Screen.waitFor("the check on 已整改", () -> Screen.texts(all).contains("安全帽佩戴不规范"));
        Screen.click(all, "安全帽佩戴不规范");
        Activity detail = Screen.next();
        Screen.waitFor("the check", () -> lastRow(detail) && Screen.texts(detail).contains("整改不通过"));
        Screen.click(detail, "整改不通过");
        Activity refuse = Screen.next();
        Screen.type(refuse, R.id.ed_text, "抽查仍有未佩戴");
        Screen.click(refuse, "提交");
        Screen.click(Screen.dialog().getWindow().getDecorView(), "确定");
        Screen.waitFor("the refusal", refuse::isFinishing);
        assertEquals("提交成功", Screen.toast());
        backToTheHub();

        // the chooser closed with back: every project, as with none ticked
        Activity board2 = Screen.open(board.getIntent());
        Screen.waitFor("the project chooser", () -> Screen.dialog() != null && Screen.dialog().isShowing());
        Screen.dialog().onBackPressed();
        Screen.click(pages(board2), "未整改");
        Screen.waitFor("the check back on 未整改", () -> Screen.texts(board2).contains("安全帽佩戴不规范"));
        assertTrue(Screen.texts(board2).contains("(未通过)"));
    }

    // ---- helpers ----

    /** Confirms AllTypeActivity's project chooser when the user has several projects. */
    private static Activity chooseProjects(Activity board) {
        Screen.waitFor("the project chooser", () -> Screen.dialog() != null && Screen.dialog().isShowing()
                && Screen.texts(Screen.dialog().getWindow().getDecorView()).contains("选择项目部"));
        Screen.click(Screen.dialog().getWindow().getDecorView(), "确定");
        return board;
    }

    /** After a submit the app returns to the hub (JumpUtil, or UseActivity with CLEAR_TOP). */
    private static void backToTheHub() {
        Screen.waitFor("the hub to be started", () -> {
            Intent next = Screen.nextIntent();
            return next != null && UseActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    /** Waits for AllTypeActivity's pages (built once its project list has come). */
    private static Activity pages(Activity board) {
        android.support.v4.view.ViewPager pager = board.findViewById(R.id.vp_view);
        Screen.waitFor("the pages", () -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        return board;
    }

    /** Lets the answers in flight arrive. */
    private static void settle() {
        long end = System.currentTimeMillis() + 1500;
        Screen.waitFor("a moment", () -> System.currentTimeMillis() > end);
    }

    /** The badge next to a tile's label (UseModelAdapter), or null when hidden. */
    private static String badgeOf(Activity activity, String label) {
        View tile = Screen.findText(Screen.root(activity), label);
        while (tile.findViewById(R.id.xiaoyuandian) == null) {
            tile = (View) tile.getParent();
        }
        View badge = tile.findViewById(R.id.xiaoyuandian);
        return badge.getVisibility() == View.VISIBLE ? ((android.widget.TextView) badge).getText().toString() : null;
    }

    private static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    /** Scrolls the detail (HomeActivity) to its last row, so that it is laid out; true once there are rows. */
    private static boolean lastRow(Activity detail) {
        RecyclerView rows = detail.findViewById(R.id.home_recyclerview);
        if (rows.getAdapter() == null || rows.getAdapter().getItemCount() == 0) {
            return false;
        }
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        Screen.idle();
        return true;
    }

    /** The id of the latest reply to the check. */
    private static String lastReplyId(String id) {
        String last = null;
        for (com.google.gson.JsonElement in : Screen.backend().store().table("inspects")) {
            if (in.getAsJsonObject().get("id").getAsString().equals(id)) {
                for (com.google.gson.JsonElement e : in.getAsJsonObject().getAsJsonArray("log")) {
                    if ("reply".equals(e.getAsJsonObject().get("type").getAsString())) {
                        last = e.getAsJsonObject().get("id").getAsString();
                    }
                }
            }
        }
        return last;
    }

    /** Scrolls a list to its last row, as a finger would. */
    private static void toBottom(RecyclerView rows) {
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        Screen.idle();
        rows.scrollBy(0, 10000);
        Screen.idle();
    }

    /** Pulls the list down: SwipeRefreshLayout's refresh listener. */
    private static void refresh(Activity activity) throws Exception {
        android.support.v4.widget.SwipeRefreshLayout layout = activity.findViewById(R.id.swipe_layout);
        java.lang.reflect.Field f = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
        Screen.idle();
    }

    /** The IM server's custom notification to an account, as the backend has it sent. */
    private static void notify(String account, String content) {
        CustomNotification n = new CustomNotification();
        n.setSessionId(account);
        n.setSessionType(SessionTypeEnum.P2P);
        n.setContent(content);
        NIMClient.getService(MsgService.class).sendCustomNotification(n);
        Screen.idle();
    }

    private static Notification posted(int id) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(id);
        assertNotNull("notification " + id, n);
        return n;
    }

    /** Sends a safety check to the stand-in as SendMessageActivity does, and returns its id. */
    private static String sendCheck(String sender, String text, String... recipients) throws Exception {
        String token = Screen.token(sender);
        List<String> form = new ArrayList<>();
        form.add("time");
        form.add("2099-12-31 18:00");
        form.add("status");
        form.add("1");
        form.add("check_item");
        form.add(text);
        form.add("nature");
        form.add("");
        for (int i = 0; i < recipients.length; i++) {
            form.add("rectificationMan[" + i + "]");
            form.add(recipients[i]);
        }
        assertEquals("200", Json.parse(Screen.post(token, "/api/inspect/create", form.toArray(new String[0])))
                .getAsJsonObject().get("code").getAsString());
        JsonArray sent = Json.parse(Screen.post(token, "/api/inspect/index", "status", "1")).getAsJsonArray();
        return sent.get(0).getAsJsonObject().get("inspect_id").getAsString();
    }
}
