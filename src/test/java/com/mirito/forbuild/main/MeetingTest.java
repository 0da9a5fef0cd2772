/*
 * Exercises meeting records, files uploaded during a call and the video-meeting invitation flow
 * through the app's screens under Robolectric. Before each test, setUp resets the screens, points
 * external storage at a temporary folder that it empties, grants camera and microphone, and clears
 * the in-call flag of TeamAVChatHelper. Two people share one process: a test logs in as the host
 * and starts a meeting, then logs in as the invitee, and it clears the in-call flag again before
 * each switch of account. The helpers openModule, startMeeting and tick wrap the hub and
 * contact-tree navigation that the tests share.
 */
package com.mirito.forbuild.main;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.TextView;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.team.TeamAVChatHelper;
import com.mirito.forbuild.start.Screen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import teamavchat.activity.TeamAVChatActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Meeting records, files added to a meeting, and the video meeting an invited colleague
 * joins: through the screens, the backend stand-in and the NIM stand-in (the colleague's phone is
 * simulated by logging in as them in the same process).
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingTest {

    /** The phone's storage: one folder for the whole run, as the app keeps its download folder in statics. */
    private static File storage;

    @Before
    public void setUp() throws IOException {
        Screen.reset();
        // Created lazily by the first test; later tests reuse the same folder and only empty it.
        if (storage == null) {
            storage = Files.createTempDirectory("meeting-storage").toFile();
        }
        // Emptied before each test so files downloaded or written by an earlier test cannot make a
        // later waitFor succeed early.
        clear(storage);
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        // The phone's user allowed camera and microphone for calls.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // No meeting runs on a freshly started phone.
        TeamAVChatHelper.sharedInstance().setTeamAVChatting(false);
    }

    @Test
    public void aMeetingRecordShowsItsMembersAndOpensItsDownloadedDocument() {
        MeetingActivity meetings = openModule(Screen.login("13800000001"), "会议记录");
        Screen.waitFor("the meeting list", () -> Screen.texts(meetings).contains("城东花园项目周例会"));
        List<String> row = Screen.texts(meetings);
        // row.toString() is the assertion message, so a failure prints every text the list
        // rendered.
        assertTrue(row.toString(), row.contains("张建国") && row.contains("安全员李安平") && row.contains("(未参与)"));

        Screen.click(meetings, "城东花园项目周例会");
        MeetingInfoActivity info = Screen.next();
        // The document name appears asynchronously, so the test waits for it before reading the
        // screen's texts.
        Screen.waitFor("the downloaded document", () -> Screen.texts(info).contains("施工组织设计.pdf"));
        List<String> texts = Screen.texts(info);
        assertTrue(texts.toString(), texts.contains("2024-06-10 10:05:00") && texts.contains("质检员王静怡"));
        // Only documents are listed; the photo of the meeting is not.
        assertFalse(texts.contains("现场照片.jpg"));

        Screen.click(info, "施工组织设计.pdf");
        // Tapping the document fires a VIEW intent typed as PDF, and its last path segment shows
        // that it points at the named file.
        Intent open = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertEquals("施工组织设计.pdf", open.getData().getLastPathSegment());
    }

    @Test
    public void aVideoMeetingIsJoinedByTheInvitedColleague() {
        Activity hub = Screen.login("13800000001");
        TeamAVChatActivity call = startMeeting(hub, "安全周例会", "李安平");
        Screen.waitFor("the meeting title", () -> Screen.texts(call).contains("安全周例会"));
        // Slot 1 is the invitee's, still waiting.
        assertEquals(View.INVISIBLE, call.findViewById(R.id.surface1).getVisibility());

        // The colleague's phone: nothing runs there; the invitation arrives when they log in.
        TeamAVChatHelper.sharedInstance().setTeamAVChatting(false);
        // Logging in as the invitee delivers the pending invitation, so login opens both the hub
        // and the incoming-call screen, and the test does not rely on their order.
        Activity first = Screen.login("15800000002");
        Activity second = Screen.next();
        // Whichever of the two started activities is the call screen holds the invitation, and the
        // other must be the hub.
        TeamAVChatActivity invited = (TeamAVChatActivity) (first instanceof TeamAVChatActivity ? first : second);
        assertTrue(first instanceof UseActivity || second instanceof UseActivity);
        assertTrue(Screen.texts(invited).contains("接听"));
        Screen.click(invited, "接听");
        // The host's slot 1, invisible before, turns visible once the invitee answers, which shows
        // the answer reached the host's call.
        Screen.waitFor("the invitee in the call", () -> call.findViewById(R.id.surface1).getVisibility() == View.VISIBLE);
        Screen.waitFor("the meeting on the invitee's screen", () -> Screen.texts(invited).contains("安全周例会"));

        // Back on the first phone, the meeting's record shows the colleague took part.
        TeamAVChatHelper.sharedInstance().setTeamAVChatting(false);
        // Logging in again as the host switches the simulated phone back before the meeting record
        // is opened.
        MeetingActivity meetings = openModule(Screen.login("13800000001"), "会议记录");
        Screen.waitFor("the new meeting", () -> Screen.texts(meetings).contains("安全周例会"));
        Screen.click(meetings, "安全周例会");
        MeetingInfoActivity info = Screen.next();
        Screen.waitFor("its members", () -> Screen.texts(info).contains("安全员李安平"));
        assertTrue(Screen.texts(info).contains("项目经理张建国"));
        // Both members took part, so the not-participated marker must be absent.
        assertFalse(Screen.texts(info).contains("(未参与)"));
    }

    @Test
    public void aRefusedInvitationLeavesTheColleagueOutOfTheMeeting() {
        // The returned call screen is not kept; only the invitation it sends matters here.
        startMeeting(Screen.login("13800000001"), "质量例会", "李安平");
        TeamAVChatHelper.sharedInstance().setTeamAVChatting(false);
        Activity first = Screen.login("15800000002");
        Activity second = Screen.next();
        TeamAVChatActivity invited = (TeamAVChatActivity) (first instanceof TeamAVChatActivity ? first : second);
        Screen.click(invited, "拒绝");
        // Refusing finishes the incoming-call screen at once.
        assertTrue(invited.isFinishing());

        MeetingActivity meetings = openModule(Screen.login("13800000001"), "会议记录");
        Screen.waitFor("the meeting", () -> Screen.texts(meetings).contains("质量例会"));
        Screen.click(meetings, "质量例会");
        MeetingInfoActivity info = Screen.next();
        Screen.waitFor("its members", () -> Screen.texts(info).contains("安全员李安平"));
        // The invitee is still listed as a member of the record but is marked as not having taken
        // part.
        assertTrue(Screen.texts(info).contains("(未参与)"));
    }

    @Test
    public void inviteNeedsOneToFourColleagues() {
        Activity pick = openModule(Screen.login("13800000001"), "视频会议");
        Screen.waitFor("the contacts", () -> Screen.texts(pick).contains("华建示例建设集团"));
        // Each company is its own group.
        assertTrue(Screen.texts(pick).contains("江城示例路桥工程公司"));
        // With nobody ticked, inviting is refused with a toast.
        Screen.click(pick, "邀请");
        assertEquals("请添加人员", Screen.toast());

        tick(pick, "华建示例建设集团", "安全部", "李安平");
        tick(pick, "华建示例建设集团", "质量部", "王静怡");
        tick(pick, "华建示例建设集团", "施工一队", "赵铁柱");
        tick(pick, "江城示例路桥工程公司", "工程部", "陈思远");
        tick(pick, "江城示例路桥工程公司", "安质部", "刘海涛");
        // Five ticked colleagues plus the host make six people, one more than the five-person
        // limit the toast names, so inviting is refused.
        Screen.click(pick, "邀请");
        assertEquals("视频会议最多五人(含自己)", Screen.toast());
    }

    @Test
    public void filesAddedInAMeetingShowInItsRecord() throws IOException {
        // A document on the phone.
        File docs = new File(Environment.getExternalStorageDirectory(), "Documents");
        docs.mkdirs();
        // The document is written before login so that the file chooser finds it in the storage
        // folder's Documents directory.
        write(new File(docs, "进度汇报.docx"), "第一周进度汇报");

        Activity hub = Screen.login("13800000001");
        TeamAVChatActivity call = startMeeting(hub, "进度协调会", "李安平");
        Screen.click(call, "文件");
        AddFileActivity files = Screen.next();
        Screen.click(files, "添加");
        // The add button starts the chooser for a result; the intent is captured so that the
        // result can be handed back by hand later.
        Intent request = Screen.nextIntent();
        FileTypeActivity choose = Screen.open(request);
        Screen.waitFor("the phone's documents", () -> Screen.texts(choose).contains("进度汇报.docx"));

        Screen.click(choose, "上传");
        // Uploading with nothing selected is refused.
        assertEquals("请选择文件", Screen.toast());
        Screen.clickRow(Screen.root(choose), "进度汇报.docx");
        Screen.click(choose, "上传");
        // The chooser finishes itself once the upload completes, so isFinishing marks the end of
        // the upload.
        Screen.waitFor("the upload", choose::isFinishing);
        ShadowActivity result = shadowOf(choose);
        // Robolectric does not pass results between activities by itself, so the chooser's result
        // code and data are fed to the add-file screen for the captured request.
        shadowOf(files).receiveResult(request, result.getResultCode(), result.getResultIntent());
        Screen.waitFor("the added file in the meeting's list", () -> Screen.texts(files).contains("进度汇报.docx"));

        MeetingActivity meetings = openModule(hub, "会议记录");
        Screen.waitFor("the meeting", () -> Screen.texts(meetings).contains("进度协调会"));
        Screen.click(meetings, "进度协调会");
        MeetingInfoActivity info = Screen.next();
        Screen.waitFor("the uploaded file", () -> Screen.texts(info).contains("进度汇报.docx"));
    }

    /** Opens an office app: its hub tile, or through 办公应用 where that is granted. */
    private static <T extends Activity> T openModule(Activity hub, String name) {
        // If the hub has no tile with that name, the module is reached through the office-apps
        // screen, which then becomes the screen to click in.
        if (Screen.findText(Screen.root(hub), name) == null) {
            Screen.click(hub, "办公应用");
            hub = Screen.next();
        }
        Screen.click(hub, name);
        // Returns the activity the tile started, typed as whatever the caller expects.
        return Screen.next();
    }

    /** 视频会议: ticks the colleague, titles the meeting and starts it; returns the meeting screen. */
    private static TeamAVChatActivity startMeeting(Activity hub, String title, String colleague) {
        Activity pick = openModule(hub, "视频会议");
        Screen.waitFor("the contacts", () -> Screen.texts(pick).contains("华建示例建设集团"));
        tick(pick, "华建示例建设集团", "安全部", colleague);
        Screen.click(pick, "邀请");
        // Inviting opens a dialog that asks for the title; its text field is filled directly
        // before the start button is pressed.
        typeInDialog(R.id.edit_text, title);
        Screen.click(Screen.dialog().getWindow().getDecorView(), "发起");
        return Screen.next();
    }

    /** Opens company and office in the contact tree, ticks the person's box, and closes them again. */
    private static void tick(Activity pick, String company, String office, String person) {
        Screen.click(pick, company);
        Screen.click(pick, office);
        TextView name = Screen.findText(Screen.root(pick), person);
        ViewParent row = name.getParent();
        // Walks up from the name's TextView until an ancestor holds a check box, so the click hits
        // the box in that person's own row however deep the name sits in the row layout.
        while (((View) row).findViewById(R.id.choose_box) == null) {
            row = row.getParent();
        }
        ((View) row).findViewById(R.id.choose_box).performClick();
        // Lets queued UI work from the tick run before the tree is collapsed.
        Screen.idle();
        // Collapsing the office and then the company returns the tree to its start state, so the
        // next tick can expand any other branch.
        Screen.click(pick, office);
        Screen.click(pick, company);
    }

    private static void typeInDialog(int id, String text) {
        Dialog dialog = Screen.dialog();
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static void clear(File dir) {
        File[] files = dir.listFiles();
        // Deletes depth first, so a folder's contents go before the folder itself; listFiles
        // returns null for a plain file, which ends the recursion.
        for (int i = 0; files != null && i < files.length; i++) {
            clear(files[i]);
            files[i].delete();
        }
    }

    private static void write(File file, String text) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes the text as UTF-8 bytes, and try-with-resources closes the stream even when
            // the write fails.
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
