package com.mirito.forbuild.main;

import android.app.Activity;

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
        Activity hub = Screen.login("13800000001");
        assertTrue(Screen.texts(hub).contains("办公应用"));
        Screen.click(hub, "办公应用");
        assertEquals(OfficeActivity.class, Screen.next().getClass());

        Screen.reset();
        List<String> workerTiles = Screen.texts(Screen.login("18800000004"));
        assertFalse(workerTiles.contains("办公应用"));
    }

    @Test
    public void logoutClearsTheTokenAndReturnsToTheLogin() {
        Activity hub = Screen.login("15800000002");
        Screen.click(hub, "退出");
        assertEquals("", SharePrefManager.instance().getTOKEN());
        assertEquals(MainActivity.class, Screen.next().getClass());
        assertTrue(hub.isFinishing());
    }
}
