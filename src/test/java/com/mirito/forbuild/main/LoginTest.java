/*
 * Drives the phone-and-code login screen end to end under Robolectric: it checks what a successful
 * login leaves in shared preferences and in the backend, how an account with several departments
 * picks one in a dialog, and which inputs are refused. Every test starts from Screen.reset(),
 * which returns the backend that the assertions query for issued codes and token owners.
 */
package com.mirito.forbuild.main;

import android.app.Activity;

import com.mirito.forbuild.R;
import com.mirito.forbuild.backend.Backend;
import com.mirito.forbuild.main.config.preference.Preferences;
import com.mirito.forbuild.main.util.SharePrefManager;
import com.mirito.forbuild.start.Screen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private Backend backend;

    @Before
    public void setUp() {
        // Reset before every test so that preferences, codes and tokens from one test cannot
        // satisfy another test's assertions; the returned backend is kept for those lookups.
        backend = Screen.reset();
    }

    @Test
    public void codeLoginStoresTheProfileAndOpensTheHub() {
        Activity hub = Screen.login("15800000002");
        assertTrue(hub instanceof UseActivity);
        SharePrefManager sp = SharePrefManager.instance();
        assertEquals("李安平", sp.getNAME());
        assertEquals("https://" + backend.host(), sp.getIp());
        // Resolves the stored token through the backend, so the saved token must be one the
        // backend issued for this user.
        assertEquals("李安平", backend.tokenUser(sp.getTOKEN()).get("name").getAsString());
        assertEquals("u1002", Preferences.getUserAccount());
        assertTrue(Screen.texts(hub).contains("李安平  华建示例建设集团"));
    }

    @Test
    public void loginWithSeveralDepartmentsSwitchesToTheChosenOne() {
        Activity login = Screen.open(MainActivity.class);
        Screen.type(login, R.id.phone, "13800000001");
        Screen.click(login, "获取验证码");
        // The code is issued asynchronously, so the test polls the backend until a code is
        // recorded for this phone and only then types it.
        Screen.waitFor("the code", () -> backend.lastCode("13800000001") != null);
        Screen.type(login, R.id.yanzhengma, backend.lastCode("13800000001"));
        Screen.click(login, "登录");
        // The department chooser is a dialog, not an activity, so the test waits for it to show
        // and to hold the wanted department, then clicks inside the dialog's own view tree.
        Screen.waitFor("the department chooser", () -> Screen.dialog() != null && Screen.dialog().isShowing()
                && Screen.findText(Screen.dialog().getWindow().getDecorView(), "滨江大桥项目部") != null);
        Screen.click(Screen.dialog().getWindow().getDecorView(), "滨江大桥项目部");
        assertTrue(Screen.next() instanceof UseActivity);
        assertEquals("滨江大桥项目部", SharePrefManager.instance().getDemoName());
    }

    @Test
    public void wrongCodeUnknownPhoneAndEmptyFieldsAreRefused() {
        Activity login = Screen.open(MainActivity.class);
        Screen.click(login, "登录");
        assertEquals("手机或验证码不能为空", Screen.toast());

        Screen.type(login, R.id.phone, "13000000000");
        Screen.click(login, "获取验证码");
        Screen.waitFor("the refusal", () -> "手机号未注册".equals(Screen.toast()));
        Screen.type(login, R.id.phone, "19900000000");
        Screen.click(login, "获取验证码");
        Screen.waitFor("the refusal of a 199 number", () -> "手机号未注册".equals(Screen.toast()));

        Screen.type(login, R.id.phone, "15800000002");
        Screen.click(login, "获取验证码");
        Screen.waitFor("the code", () -> backend.lastCode("15800000002") != null);
        // Types whichever of two fixed codes differs from the issued one, so the attempt is wrong
        // whatever code was sent.
        Screen.type(login, R.id.yanzhengma, "000000".equals(backend.lastCode("15800000002")) ? "111111" : "000000");
        Screen.click(login, "登录");
        Screen.waitFor("the error", () -> "验证码错误".equals(Screen.toast()));
        // A refused login must start no activity, keep the login screen open and leave the stored
        // token empty.
        assertNull(Screen.nextIntent());
        assertFalse(login.isFinishing());
        assertEquals("", SharePrefManager.instance().getTOKEN());
    }
}
