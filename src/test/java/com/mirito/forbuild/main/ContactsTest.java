/*
 * Opens the contacts screen from a hub tile as the manager and checks the company → office → user
 * tree, the 常用联系人 group and the chat it starts. openFromHub builds that screen from the hub's
 * intent with a controller, so a test can stop and restart it and see the tree fetched again. row
 * climbs from a label to its list row to reach the row's buttons. Removing a friend on the chat
 * page leaves the contacts page still listing them, and removing them there is answered 未找到.
 */
package com.mirito.forbuild.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;

import com.mirito.forbuild.R;
import com.mirito.forbuild.start.Screen;
import com.netease.nim.uikit.session.P2PChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Contacts (通讯录 / 聊天 tiles): the company → office → user tree, 常用联系人 and the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    @Before
    public void setUp() {
        Screen.reset();
    }

    /**
     * Companies and 常用联系人 form the top level; opening a company and then an office lists its users
     * with their posts, and a user's message button opens the chat for that user's account.
     */
    @Test
    public void treeShowsEveryCompanyAndItsContactsOpenTheChat() {
        Activity contacts = openFromHub("通讯录").get();
        Screen.shows(contacts, "华建示例建设集团");
        List<String> texts = Screen.texts(contacts);
        assertTrue(texts.contains("常用联系人"));
        assertTrue(texts.contains("江城示例路桥工程公司"));
        Screen.click(contacts, "华建示例建设集团");
        Screen.shows(contacts, "安全部");
        Screen.click(contacts, "安全部");
        Screen.shows(contacts, "李安平");
        assertTrue(Screen.texts(contacts).contains("安全员"));

        // xiaoxi, the message button in the user's row, starts the chat screen.
        row(Screen.findText(Screen.root(contacts), "李安平")).findViewById(R.id.xiaoxi).performClick();
        Activity chat = Screen.next();
        assertEquals(P2PChatActivity.class, chat.getClass());
        assertTrue(Screen.texts(chat).contains("聊天: u1002"));
    }

    @Test
    public void friendAddedThroughTheAddButtonShowsOnReturnAndOneTakenOutGoes() {
        ActivityController<com.mirito.forbuild.main.main.activity.MainActivity> controller = openFromHub("通讯录");
        Activity contacts = controller.get();
        Screen.shows(contacts, "常用联系人");
        Screen.click(contacts, "常用联系人");
        Screen.shows(contacts, "李安平");
        Screen.click(contacts, "添加");
        // Pausing and stopping mirrors leaving for the add screen; the later restart and resume
        // make the screen fetch the tree again on return.
        controller.pause().stop();

        Activity add = Screen.next();
        assertEquals(AddUserActivity.class, add.getClass());
        Screen.shows(add, "华建示例建设集团");
        Screen.click(add, "华建示例建设集团");
        Screen.shows(add, "质量部");
        Screen.click(add, "质量部");
        Screen.shows(add, "王静怡");
        Screen.tick(add, "王静怡");
        assertTrue(Screen.texts(add).contains("已添加1人"));
        // The add button submits the ticked user; the screen finishes once the backend has
        // answered.
        Screen.click(add, R.id.add);
        Screen.waitFor("the friend to be added", add::isFinishing);
        assertEquals("提交成功", Screen.toast());

        controller.restart().resume();
        // After the refetch the tree comes back collapsed: the group is shown but none of its
        // users.
        Screen.waitFor("the tree fetched again", () -> Screen.findText(Screen.root(contacts), "常用联系人") != null
                && Screen.findText(Screen.root(contacts), "李安平") == null);
        Screen.click(contacts, "常用联系人");
        Screen.shows(contacts, "王静怡");
        assertTrue(Screen.texts(contacts).contains("李安平"));

        // The avatar, tou, opens the dialog that can take the user out of 常用联系人.
        row(Screen.findText(Screen.root(contacts), "李安平")).findViewById(R.id.tou).performClick();
        View dialog = Screen.dialog().getWindow().getDecorView();
        Screen.click(dialog, "取消设为常用联系人");
        Screen.waitFor("the friend to be taken out", () -> "设置成功".equals(Screen.toast()));
        List<String> texts = Screen.texts(contacts);
        assertFalse(texts.contains("李安平"));
        assertTrue(texts.contains("王静怡"));
    }

    @Test
    public void chatTileListsTheFriendsAndOpensTheChat() {
        Activity chat = openFromHub("聊天").get();
        // The chat tab lists the friends in a group whose label counts them, here 共1人.
        Screen.click(chat, R.id.tab_chat);
        Screen.shows(chat, "共1人");
        Screen.clickRow(Screen.root(chat), "共1人");
        Screen.shows(chat, "李安平");
        row(Screen.findText(Screen.root(chat), "李安平")).findViewById(R.id.xiaoxi).performClick();
        Activity session = Screen.next();
        assertEquals(P2PChatActivity.class, session.getClass());
        assertTrue(Screen.texts(session).contains("聊天: u1002"));
    }

    /**
     * The contacts tab keeps the friends it fetched earlier: after removal on the chat tab it
     * still lists the user, and a second removal is answered 未找到 while the dialog stays open.
     */
    @Test
    public void friendTakenOutOnTheChatPageIsNotFoundFromTheOlderTree() {
        Activity main = openFromHub("通讯录").get();
        Screen.shows(main, "常用联系人");
        Screen.click(main, "常用联系人");
        Screen.shows(main, "李安平");

        Screen.click(main, R.id.tab_chat);
        Screen.shows(main, "共1人");
        Screen.clickRow(Screen.root(main), "共1人");
        Screen.shows(main, "李安平");
        row(Screen.findText(Screen.root(main), "李安平")).findViewById(R.id.tou).performClick();
        Screen.click(Screen.dialog().getWindow().getDecorView(), "取消设为常用联系人");
        // The chat tab's count drops to 共0人 after the removal.
        Screen.shows(main, "共0人");
        assertEquals("设置成功", Screen.toast());

        Screen.click(main, R.id.tab_contacts);
        row(Screen.findText(Screen.root(main), "李安平")).findViewById(R.id.tou).performClick();
        Dialog dialog = Screen.dialog();
        Screen.click(dialog.getWindow().getDecorView(), "取消设为常用联系人");
        Screen.waitFor("the answer", () -> "未找到".equals(Screen.toast()));
        assertTrue(dialog.isShowing());
    }

    /** Logs user 1 in, taps the hub tile and opens the contacts screen it starts. */
    private static ActivityController<com.mirito.forbuild.main.main.activity.MainActivity> openFromHub(String tile) {
        // The manager's number; both tiles it taps start the same contacts screen.
        Activity hub = Screen.login("13800000001");
        Screen.click(hub, tile);
        Intent intent = Screen.nextIntent();
        // The hub must start main.main.activity.MainActivity, not this package's MainActivity,
        // which logout returns to.
        assertEquals(com.mirito.forbuild.main.main.activity.MainActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume; the controller is returned so tests can drive the
        // lifecycle themselves.
        ActivityController<com.mirito.forbuild.main.main.activity.MainActivity> controller =
                Robolectric.buildActivity(com.mirito.forbuild.main.main.activity.MainActivity.class, intent).setup();
        Screen.idle();
        return controller;
    }

    /** The list row that holds a view. */
    private static View row(View view) {
        // Climbs until the parent is a RecyclerView or AbsListView, so the view returned is the
        // whole row, in which findViewById reaches its buttons.
        while (!(view.getParent() instanceof RecyclerView) && !(view.getParent() instanceof AbsListView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
