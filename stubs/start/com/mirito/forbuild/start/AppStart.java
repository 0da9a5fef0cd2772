package com.mirito.forbuild.start;

import android.app.Activity;

import com.mirito.forbuild.R;
import com.mirito.forbuild.backend.Backend;
import com.mirito.forbuild.main.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start: runs the backend stand-in on 127.0.0.1 and the app from SplashActivity under
 * Robolectric as its host, and prints what each screen it reaches shows (PNGs in target/screens).
 * Optional: -Dphone=NUMBER logs that seeded user in with the code the stand-in sends;
 * -Dtile=NAME then opens that tile of the hub.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() {
        final Backend backend = Screen.reset();
        System.out.println("backend stand-in at " + backend.host());
        File screens = new File("target/screens");
        Activity splash = Screen.open(SplashActivity.class);
        Screen.print(splash, new File(screens, "1-splash.png"));
        Activity login = Screen.next();
        while (!(login instanceof com.mirito.forbuild.main.MainActivity)) {
            Screen.print(login, null);
            login = Screen.next();
        }
        Screen.print(login, new File(screens, "2-login.png"));
        final String phone = System.getProperty("phone");
        if (phone == null || phone.isEmpty()) {
            return;
        }
        Activity hub = Screen.login(login, phone);
        System.out.println("logged in as " + phone + " with the code the stand-in sent: " + backend.lastCode(phone));
        Screen.print(hub, new File(screens, "3-hub.png"));
        String tile = System.getProperty("tile");
        if (tile != null && !tile.isEmpty()) {
            Screen.click(hub, tile);
            Activity module = Screen.next();
            Screen.print(module, new File(screens, "4-tile.png"));
        }
    }
}
