/*
 * Checks the hub after login: the tiles each account's permissions show, the unread count on the
 * 通知 quick entry, the path to the safety overview, and logout. Each test starts from
 * Screen.reset(), and the first one resets again midway to log in a second account.
 */
package com.mirito.forbuild.main;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.mirito.forbuild.main.util.SharePrefManager;
import com.mirito.forbuild.start.Screen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HubTest {

    @Before
    public void setUp() {
        Screen.reset();
    }

    @Test
    public void tilesFollowThePermissionsAndOpenTheirScreens() {
        // The manager sees 进度管理 on the hub but reaches 安全交底 only through 办公应用.
        Activity hub = Screen.login("13800000001");
        List<String> tiles = Screen.texts(hub);
        assertTrue(tiles.contains("进度管理"));
        assertFalse(tiles.contains("安全交底"));
        Screen.click(hub, "办公应用");
        Activity office = Screen.next();
        assertEquals(OfficeActivity.class, office.getClass());
        assertTrue(Screen.texts(office).contains("安全交底"));

        // Resetting before the second login keeps the first account's session from carrying over.
        Screen.reset();
        // The worker account has neither 办公应用 nor 进度管理, but shows 安全交底 on the hub itself.
        List<String> workerTiles = Screen.texts(Screen.login("18800000004"));
        assertFalse(workerTiles.contains("办公应用"));
        assertFalse(workerTiles.contains("进度管理"));
        assertTrue(workerTiles.contains("安全交底"));
    }

    @Test
    public void unreadNoticesCountOnTheQuickEntry() {
        final Activity hub = Screen.login("15800000002");
        // The count arrives after the hub opens, so it is polled until it reads 2.
        Screen.waitFor("the unread notices", () -> "2".equals(quickCount(hub, "通知")));
        Screen.click(hub, "通知");
        assertEquals(NoticeActivity.class, Screen.next().getClass());
    }

    @Test
    public void safetyMenuLeadsToTheSafetyOverview() {
        Activity hub = Screen.login("15800000002");
        Screen.click(hub, "现场检查");
        Activity site = Screen.next();
        Screen.click(site, "安全管理");
        Activity safety = Screen.next();
        Screen.click(safety, "安全信息");
        Activity overview = Screen.next();
        assertEquals(SafetyInfoActivity.class, overview.getClass());
        assertTrue(Screen.texts(overview).contains("安全处罚"));
    }

    private static String quickCount(Activity hub, String name) {
        // The counter, R.id.index, sits in the same parent as the label.
        View entry = (View) Screen.findText(Screen.root(hub), name).getParent();
        return ((TextView) entry.findViewById(com.mirito.forbuild.R.id.index)).getText().toString();
    }

    @Test
    public void logoutClearsTheTokenAndReturnsToTheLogin() {
        Activity hub = Screen.login("15800000002");
        Screen.click(hub, "退出");
        // Logout empties the stored token rather than leaving the old session.
        assertEquals("", SharePrefManager.instance().getTOKEN());
        assertEquals(MainActivity.class, Screen.next().getClass());
        assertTrue(hub.isFinishing());
    }
}
