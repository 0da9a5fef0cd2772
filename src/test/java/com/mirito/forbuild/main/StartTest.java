/*
 * Checks where SplashActivity leads: without a saved login it ends on MainActivity, the login
 * screen with phone and code fields, and after Screen.login it opens UseActivity directly.
 */
package com.mirito.forbuild.main;

import android.app.Activity;

import com.mirito.forbuild.R;
import com.mirito.forbuild.start.Screen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        Screen.reset();
    }

    @Test
    public void withoutTokenSplashLeadsToTheLoginScreen() {
        Screen.open(SplashActivity.class);
        Activity screen = Screen.next();
        // Other screens may come before the login screen, so screens are taken until a
        // MainActivity appears.
        while (!(screen instanceof MainActivity)) {
            screen = Screen.next();
        }
        assertNotNull(screen.findViewById(R.id.phone));
        assertNotNull(screen.findViewById(R.id.yanzhengma));
        assertTrue(Screen.texts(screen).contains("获取验证码"));
        assertTrue(Screen.texts(screen).contains("登录"));
    }

    @Test
    public void withSavedTokenSplashOpensTheHub() {
        // Finishing the hub leaves only the saved login for the splash to find.
        Screen.login("15800000002").finish();
        Screen.open(SplashActivity.class);
        assertEquals(UseActivity.class, Screen.next().getClass());
    }
}
