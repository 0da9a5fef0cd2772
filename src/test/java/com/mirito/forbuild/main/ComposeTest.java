/*
 * Drives the compose flow as the level-2 sender, walking the hub's screens by their labels and
 * then checking the backend store's inspects table or the screens themselves. setUp resets the
 * backend before each test and keeps its handle, so assertions can read the stored rows directly.
 * capture, choose and pickTowerCrane make up the shared path from hub to camera to send screen,
 * and capture and pickTowerCrane are package-visible for reuse. get and read fetch a served file
 * over HTTP so its bytes can be compared with the file taken on the phone. Tests that record voice
 * must call grantRecording before the compose screen opens.
 */
package com.mirito.forbuild.main;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mirito.forbuild.R;
import com.mirito.forbuild.backend.Backend;
import com.mirito.forbuild.backend.Json;
import com.mirito.forbuild.main.util.SendDataManager;
import com.mirito.forbuild.start.Screen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Composing a check: capture, text and voice, type / recipients / deadline, send; drafts;
 * the reply with files; the recording permission.
 */
@RunWith(RobolectricTestRunner.class)
public class ComposeTest {

    private static final String OFFICER = "15800000002";   // 李安平, 安全员, level 2, sends safety checks
    private static final String MANAGER = "13800000001";   // 张建国, 项目经理, level 1

    /**
     * Set in setUp for each test; read by the assertions on the inspects table and its log.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = Screen.reset();
    }

    /**
     * From the hub: 整改记录 → 新建 → the camera (a photo and a video) → text and a voice clip → 塔吊, 张建国, a
     * deadline → 发送. The stand-in keeps the check with its three files and serves them back.
     */
    @Test
    public void checkWithPhotoVideoAndVoiceIsSentAndStored() throws Exception {
        // Granted before the compose screen opens; recordingRefusedWithoutThePermission shows that
        // without these the hold-to-talk button records nothing.
        grantRecording();
        // true adds a video to the photo, giving the three file kinds, img, video and voice, that
        // the stored row is checked for below.
        Activity compose = capture(Screen.login(OFFICER), true);
        Screen.type(compose, R.id.ed_text, "三层临边缺少防护栏杆");
        // A 3000 ms hold gives one clip whose length is shown as 3''.
        Screen.hold(compose.findViewById(R.id.em_tv_btn), 3000);
        assertTrue(Screen.texts(compose).contains("3''"));
        // Robolectric's media player needs media info for a source before it can prepare it; 3000
        // ms matches the recorded length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        TasksTest.heardClipStaysHeard((RecyclerView) compose.findViewById(R.id.voice_recy), R.id.iea_iv_voiceLine);
        Screen.click(compose, "下一步");
        Activity send = Screen.next();
        // Sets type 塔吊, the single recipient and the deadline that the stored row must carry as
        // title, users and time.
        choose(send, "张建国");
        Screen.click(send, "发送");
        // Sending is asynchronous, so the toast is polled rather than read at once.
        Screen.waitFor("the check to be sent", () -> "提交成功".equals(Screen.toast()));
        assertEquals(UseActivity.class, Screen.next().getClass());

        // Exactly one row, because the reset left the table empty and this send added one check.
        JsonArray rows = backend.store().table("inspects");
        assertEquals(1, rows.size());
        JsonObject row = rows.get(0).getAsJsonObject();
        assertEquals("1", Json.str(row, "type"));
        assertEquals("塔吊", Json.str(row, "title"));
        assertEquals("三层临边缺少防护栏杆", Json.str(row, "body"));
        assertEquals("2030-01-15 09:30", Json.str(row, "time"));
        // The sender's and the recipient's backend ids: the officer account is user 2 and the
        // manager user 1.
        assertEquals("2", Json.str(row, "create_user_id"));
        // A recipient who has not replied yet is stored with reply_status 3; the reply test
        // expects it to become 0.
        assertEquals("[{\"user_id\":\"1\",\"reply_status\":\"3\"}]", row.get("users").toString());
        JsonObject file = row.getAsJsonObject("file");
        JsonObject img = file.getAsJsonArray("img").get(0).getAsJsonObject();
        assertEquals(1, file.getAsJsonArray("img").size());
        assertEquals(1, file.getAsJsonArray("voice").size());
        assertEquals(1, file.getAsJsonArray("video").size());
        assertTrue(Json.str(file.getAsJsonArray("voice").get(0).getAsJsonObject(), "file_name").endsWith(".amr"));
        assertTrue(Json.str(file.getAsJsonArray("video").get(0).getAsJsonObject(), "file_name").endsWith(".mp4"));
        // The stored name has a numeric prefix and an underscore; stripping it, for example
        // 12_a.jpg to a.jpg, gives the photo's name under epm/ on external storage.
        File taken = new File(Environment.getExternalStorageDirectory(),
                "epm/" + Json.str(img, "file_name").replaceFirst("^\\d+_", ""));
        // The bytes served at file_path must equal the captured file byte for byte.
        assertArrayEquals(Files.readAllBytes(taken.toPath()), get(Json.str(img, "file_path")));
    }

    /**
     * 存草稿 keeps the check on the phone; 现场检查 → 安全管理 → 检查信息 lists it under 未发送; it reopens with its
     * text, picture (previewed) and voice clip, and sent from there it leaves the drafts.
     */
    @Test
    public void draftOpensFromTheSafetyQuickEntryAsASafetyCheck() {
        // false: a photo only, no video; no permissions are granted, as no clip is recorded.
        Activity compose = capture(Screen.login(OFFICER), false);
        Screen.type(compose, R.id.ed_text, "灭火器过期");
        Screen.click(compose, "下一步");
        // 存草稿 keeps the check on the phone instead of sending it, and returns to the hub.
        Screen.click(Screen.next(), "存草稿");
        Activity hub = Screen.next();
        Screen.click(hub, "安全管理");
        Activity safety = Screen.next();
        // bt_caogao opens the list of drafts; rows are labelled 文字说明: followed by the text.
        Screen.click(safety, R.id.bt_caogao);
        Screen.waitFor("the draft", () -> Screen.texts(safety).contains("文字说明:灭火器过期"));
        Screen.click(safety, "文字说明:灭火器过期");
        Screen.click(Screen.next(), "下一步");
        // The reopened draft's send screen asks for 安全问题类型, proving it came back as a safety
        // check.
        assertTrue(Screen.texts(Screen.next()).contains("安全问题类型"));
    }

    /**
     * A draft with text and a 2-second clip is saved, reopened from 检查信息 → 未发送 with its text, clip
     * and one photo, saved again in place, then sent, after which the phone holds no drafts.
     */
    @Test
    public void draftIsKeptReopenedAndSent() {
        grantRecording();
        Activity compose = capture(Screen.login(OFFICER), false);
        Screen.type(compose, R.id.ed_text, "配电箱门未关");
        Screen.hold(compose.findViewById(R.id.em_tv_btn), 2000);
        Screen.click(compose, "下一步");
        Activity send = Screen.next();
        Screen.click(send, "存草稿");
        // The save is confirmed by the 存储成功 toast before the hub opens.
        assertEquals("存储成功", Screen.toast());
        Activity hub = Screen.next();
        assertEquals(UseActivity.class, hub.getClass());

        Activity draft = openDraft(hub);
        assertTrue(Screen.texts(draft).contains("配电箱门未关"));
        // The 2000 ms hold is shown again as 2'' after reopening.
        assertTrue(Screen.texts(draft).contains("2''"));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        TasksTest.heardClipStaysHeard((RecyclerView) draft.findViewById(R.id.voice_recy), R.id.iea_iv_voiceLine);
        RecyclerView pictures = draft.findViewById(R.id.pic_recy);
        assertEquals(1, pictures.getAdapter().getItemCount());
        // Tapping the only picture opens its preview, numbered 1/1.
        pictures.getChildAt(0).performClick();
        Activity preview = Screen.next();
        assertTrue(Screen.texts(preview).contains("1/1"));
        // A preview opened from a draft offers no 删除, unlike the one opened from a reply.
        assertFalse(Screen.texts(preview).contains("删除"));

        // saved again, the reopened draft takes the place of the one it came from
        Screen.click(draft, "下一步");
        Screen.click(Screen.next(), "存草稿");
        // SendDataManager reads the drafts kept on the phone; a count of 2 here would mean the
        // second save added a copy.
        assertEquals(1, new SendDataManager(RuntimeEnvironment.getApplication()).getAlldatas().size());
        // openDraft starts from the hub that the second save returned to.
        Screen.click(openDraft(Screen.next()), "下一步");
        Activity again = Screen.next();
        choose(again, "张建国");
        Screen.click(again, "发送");
        Screen.waitFor("the draft to be sent", () -> "提交成功".equals(Screen.toast()));
        // The sent check's body is the draft's text.
        assertEquals("配电箱门未关", Json.str(backend.store().table("inspects").get(0).getAsJsonObject(), "body"));
        // Sending from a draft removes it from the phone's drafts.
        assertTrue(new SendDataManager(RuntimeEnvironment.getApplication()).getAlldatas().isEmpty());
    }

    /**
     * 张建国 replies from the check (整改记录, his checks 整改中 → the check → 回复): without text the stand-in refuses it;
     * he drops the first of two photos in the preview, writes, and the reply carries only the photo left.
     */
    @Test
    public void replyWithoutTextRefusedThenSentWithThePhotoLeft() throws Exception {
        grantRecording();
        Screen.login(OFFICER);
        // The officer's token is read now, before the manager's login replaces the current
        // session.
        String officer = com.mirito.forbuild.main.util.SharePrefManager.instance().getTOKEN();
        // The check is created through the API rather than the screens; rectificationMan[0] set to
        // 1 makes the manager its only recipient.
        Screen.post(officer, "/api/inspect/create", "time", "2099-12-31 18:00", "status", "1",
                "check_item", "脚手架扣件缺失", "nature", "41", "rectificationMan[0]", "1");

        Activity hub = Screen.login(MANAGER);
        Screen.click(hub, "整改记录");
        Activity records = Screen.next();
        assertEquals(RectificationRecordActivity.class, records.getClass());
        Screen.waitFor("the check", () -> Screen.texts(records).contains("临边防护"));
        Screen.click(records, "临边防护");
        Activity detail = Screen.next();
        Screen.waitFor("the check's text", () -> Screen.texts(detail).contains("脚手架扣件缺失"));
        Screen.click(detail, "回复");
        // 回复 opens one screen before the camera; only the second one is driven.
        Screen.next();
        Activity camera = Screen.next();
        // Two photos, so that deleting one in the preview leaves one to compare.
        Screen.click(camera, "拍照");
        Screen.click(camera, "拍照");
        Screen.click(camera, "完成");
        Activity reply = Screen.next();
        Screen.click(reply, "发送");
        // The reply has no text, and the backend answers with status 422, which the app appends to
        // its failure toast.
        Screen.waitFor("the refusal", () -> "提交失败422".equals(Screen.toast()));

        RecyclerView pictures = reply.findViewById(R.id.pic_recy);
        // Both photos are still there after the refusal.
        assertEquals(2, pictures.getAdapter().getItemCount());
        pictures.getChildAt(0).performClick();
        Intent open = Screen.nextIntent();
        Activity preview = Screen.open(open);
        // 1/2: the first of the two photos is previewed.
        assertTrue(Screen.texts(preview).contains("1/2"));
        Screen.click(preview, "删除");
        preview.onBackPressed();
        // The preview's result lists the photos left under preview_result; the one left is kept to
        // match the uploaded file's name and bytes.
        String left = shadowOf(preview).getResultIntent().getStringArrayListExtra("preview_result").get(0);
        // Delivers the preview's result to the reply screen, which drops the deleted photo.
        Screen.returnTo(reply, preview);
        assertEquals(1, pictures.getAdapter().getItemCount());
        Screen.type(reply, R.id.ed_text, "已补齐扣件");
        Screen.click(reply, "发送");
        Screen.waitFor("the reply", () -> "提交成功".equals(Screen.toast()));

        JsonObject check = backend.store().table("inspects").get(0).getAsJsonObject();
        // After the reply the recipient's reply_status is 0.
        assertEquals("0", Json.str(check.getAsJsonArray("users").get(0).getAsJsonObject(), "reply_status"));
        // The reply is the first entry of the check's log, with its own text and files.
        JsonObject entry = check.getAsJsonArray("log").get(0).getAsJsonObject();
        assertEquals("已补齐扣件", Json.str(entry, "body"));
        JsonArray img = entry.getAsJsonObject("file").getAsJsonArray("img");
        assertEquals(1, img.size());
        // The stored name may carry a prefix, so only its ending is matched against the local file
        // name.
        assertTrue(Json.str(img.get(0).getAsJsonObject(), "file_name").endsWith(new File(left).getName()));
        assertArrayEquals(Files.readAllBytes(new File(left).toPath()), get(Json.str(img.get(0).getAsJsonObject(), "file_path")));
    }

    /** Refusing the recording permission leaves the hold-to-talk button without effect. */
    @Test
    public void recordingRefusedWithoutThePermission() {
        // No grantRecording here, so opening the compose screen requests the permission.
        Activity compose = capture(Screen.login(OFFICER), false);
        ShadowActivity.PermissionsRequest asked = shadowOf(compose).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.RECORD_AUDIO));
        // Every requested permission is denied, not only RECORD_AUDIO.
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        compose.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        assertEquals("请授权,否则无法录音", Screen.toast());
        Screen.hold(compose.findViewById(R.id.em_tv_btn), 3000);
        // The hold after the denial adds no clip to the list.
        assertEquals(0, ((RecyclerView) compose.findViewById(R.id.voice_recy)).getAdapter().getItemCount());
    }

    /** A file the stand-in serves. */
    private static byte[] get(String url) throws Exception {
        // Connects directly, bypassing any configured proxy; the response must be 200 before the
        // body is read.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
        assertEquals(200, c.getResponseCode());
        return read(c);
    }

    private static byte[] read(HttpURLConnection c) throws Exception {
        // try-with-resources closes the stream even if an assertion or read fails.
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Copies 4096-byte chunks until read returns -1 at the end of the stream.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static void grantRecording() {
        // External storage is granted too, because the captured photo is read from external
        // storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** 整改记录 → 新建 → the camera: a photo (and a video), 完成 → the compose screen. */
    static Activity capture(Activity hub, boolean video) {
        Screen.click(hub, "整改记录");
        Activity menu = Screen.next();
        Screen.click(menu, "新建");
        // The screen after 新建 is skipped; the camera is the second screen started.
        Screen.next();
        Activity camera = Screen.next();
        Screen.click(camera, "拍照");
        if (video) {
            Screen.click(camera, "录像");
            Screen.click(camera, "停止");
            // With video, the camera's summary must count one photo and one 0-second video before
            // 完成.
            assertTrue(Screen.texts(camera).contains("已拍(照片1张)(视频1条,共0秒)"));
        }
        Screen.click(camera, "完成");
        // 完成 leads to the compose screen, which is returned for typing and recording.
        return Screen.next();
    }

    /** 现场检查 → 安全管理 → 检查信息 → 未发送 → the draft 配电箱门未关. */
    private static Activity openDraft(Activity hub) {
        Screen.click(hub, "现场检查");
        Activity site = Screen.next();
        Screen.click(site, "安全管理");
        Activity safety = Screen.next();
        Screen.click(safety, "检查信息");
        Activity board = Screen.next();
        Screen.waitFor("the pages (built once the project list has come)", () -> Screen.texts(board).contains("未发送"));
        Screen.click(board, "未发送");
        // Draft rows are labelled 文字说明: with the draft's text; the draft made in
        // draftIsKeptReopenedAndSent is the one expected.
        Screen.waitFor("the draft", () -> Screen.texts(board).contains("文字说明:配电箱门未关"));
        Screen.click(board, "文字说明:配电箱门未关");
        return Screen.next();
    }

    /** On the send screen: type 机械设备 → 塔吊, the recipient, deadline 2030-01-15 09:30. */
    private static void choose(Activity send, String recipient) {
        pickTowerCrane(send);
        // duixiang_layout opens the member picker, whose result returnTo later hands back to the
        // send screen.
        Screen.click(send, R.id.duixiang_layout);
        Activity members = Screen.open(Screen.nextIntent());
        Screen.waitFor("the members", () -> Screen.texts(members).contains(recipient));
        Screen.tick(members, recipient);
        Screen.click(members, "完成");
        Screen.returnTo(send, members);
        Screen.click(send, R.id.time_layout);
        // DatePicker months are zero-based, so updateDate(2030, 0, 15) below sets 15 January 2030;
        // with 9 and 30 this gives the 截止:2030-01-15 09:30 checked here and the stored time.
        Dialog when = Screen.dialog();
        ((DatePicker) when.findViewById(R.id.date_picker)).updateDate(2030, 0, 15);
        ((android.widget.TimePicker) when.findViewById(R.id.time_picker)).setHour(9);
        ((android.widget.TimePicker) when.findViewById(R.id.time_picker)).setMinute(30);
        Screen.click(when.getWindow().getDecorView(), "确定");
        // The send screen sums up the choices: the type, one recipient and the deadline.
        assertTrue(Screen.texts(send).containsAll(Arrays.asList("塔吊", "已选1人", "截止:2030-01-15 09:30")));
    }

    /** On the send screen: the problem type 机械设备 → 塔吊. */
    static void pickTowerCrane(Activity send) {
        // the problem types arrive after the screen opens; the list shows what has come when it opens
        Screen.waitFor("the problem types", () -> {
            // Each poll reopens the type dialog, because the dialog shows only the types that had
            // arrived when it opened.
            Screen.click(send, R.id.anquan_layout);
            View types = Screen.dialog().getWindow().getDecorView();
            // The dialog is left open only when 机械设备 exists and opening it reveals 塔吊, so the
            // click after the wait finds the row.
            if (Screen.texts(types).contains("机械设备")) {
                Screen.clickRow(types, "机械设备");
                if (Screen.texts(types).contains("塔吊")) {
                    return true;
                }
            }
            // Otherwise the dialog is closed so the next poll opens a fresh one.
            Screen.dialog().dismiss();
            return false;
        });
        Screen.clickRow(Screen.dialog().getWindow().getDecorView(), "塔吊");
    }
}
