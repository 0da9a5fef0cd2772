package com.mirito.forbuild.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mirito.forbuild.backend.Backend;
import com.mirito.forbuild.backend.Json;
import com.mirito.forbuild.main.util.SharePrefManager;
import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app's screens as a person would, for the start runner and the tests: opens an
 * activity, reads what it shows, types, clicks, and follows the screen it opens. Network answers
 * arrive on background threads and are handed to the main looper, so every wait idles it.
 */
public final class Screen {

    private static final long WAIT_MS = 15000;

    private Screen() {
    }

    /**
     * The backend stand-in, with the JVM's HTTPS proxy pointing the app's fixed hosts at it and
     * its certificate trusted.
     */
    public static Backend backend() {
        Backend backend = Backend.get();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(backend.tunnelPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(backend.trust().getSocketFactory());
        return backend;
    }

    /** A fresh start: the stand-in's seed data, and no preferences cached from an earlier run. */
    public static Backend reset() {
        Backend backend = backend();
        backend.reset();
        SharePrefManager.instance = null;
        RuntimeEnvironment.getApplication().getSharedPreferences("epm", 0).edit().clear().commit();
        return backend;
    }

    /**
     * Logs a seeded user in through the login screen with the code the stand-in sends, choosing
     * the main project department when asked, and returns the hub it opens.
     */
    public static Activity login(String phone) {
        return login(open(com.mirito.forbuild.main.MainActivity.class), phone);
    }

    /** The same, on a login screen already open. */
    public static Activity login(Activity login, final String phone) {
        final Backend backend = backend();
        type(login, com.mirito.forbuild.R.id.phone, phone);
        // a code issued before this request (say, to a test logging in over HTTP) is not the one the screen asks for
        final String earlier = backend.lastCode(phone);
        click(login, com.mirito.forbuild.R.id.bt_getcode);
        waitFor("the code for " + phone, () -> backend.lastCode(phone) != null && !backend.lastCode(phone).equals(earlier));
        type(login, com.mirito.forbuild.R.id.yanzhengma, backend.lastCode(phone));
        click(login, com.mirito.forbuild.R.id.bt_login);
        final Intent[] started = new Intent[1];
        waitFor("the hub or the department chooser", () -> {
            started[0] = nextStarted();
            return started[0] != null || (dialog() instanceof CustomAlertDialog && dialog().isShowing());
        });
        if (started[0] == null) {
            click(dialog().getWindow().getDecorView(), backend.store().userByPhone(phone).get("demo_name").getAsString());
            return next();
        }
        return open(started[0]);
    }

    public interface Condition {
        boolean met();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper (and lets time pass) until the condition holds. */
    public static void waitFor(String what, Condition condition) {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (true) {
            idle();
            if (condition.met()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(cls, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> T open(Class<T> cls) {
        return open(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Waits for the next screen that any screen starts, and opens it. */
    public static <T extends Activity> T next() {
        final Intent[] started = new Intent[1];
        waitFor("a screen to be started", new Condition() {
            @Override
            public boolean met() {
                started[0] = nextStarted();
                return started[0] != null;
            }
        });
        return open(started[0]);
    }

    /** The intent of the next started screen, or null; the screen is not opened. */
    public static Intent nextIntent() {
        idle();
        return nextStarted();
    }

    /** The next started screen of the app's, passing over system requests such as the permission dialog. */
    private static Intent nextStarted() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    public static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The texts of the shown TextViews (buttons and fields included), top to bottom. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    public static List<String> texts(Activity activity) {
        return texts(root(activity));
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            } else if (view instanceof EditText && ((EditText) view).getHint() != null) {
                out.add("[" + ((EditText) view).getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The first shown view whose text is the given one, or null. */
    public static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the shown view with this text (waiting for an answer to show it), or the nearest clickable parent of it. */
    public static void click(final View root, final String text) {
        try {
            waitFor("\"" + text + "\"", () -> findText(root, text) != null);
        } catch (AssertionError e) {
            throw new AssertionError("nothing shows \"" + text + "\" among " + texts(root));
        }
        TextView view = findText(root, text);
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
        idle();
    }

    public static void click(Activity activity, String text) {
        click(root(activity), text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Taps the row of a list (a ListView or other AdapterView) that shows this text. */
    public static void clickRow(View root, String text) {
        View v = findText(root, text);
        while (!(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) v.getParent();
        int position = list.getPositionForView(v);
        list.performItemClick(v, position, list.getItemIdAtPosition(position));
        idle();
    }

    /** Ticks the check box of the row that shows this text. */
    public static void tick(Activity activity, String text) {
        tick(root(activity), text);
    }

    public static void tick(View root, String text) {
        View v = findText(root, text);
        while (v.findViewById(com.mirito.forbuild.R.id.choose_box) == null) {
            v = (View) v.getParent();
        }
        v.findViewById(com.mirito.forbuild.R.id.choose_box).performClick();
        idle();
    }

    /** Presses the view for ms milliseconds and lets go, as a finger would. */
    public static void hold(View view, long ms) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
    }

    /** Hands a finished screen's result to the screen that started it for a result, as Android does. */
    public static void returnTo(Activity caller, Activity done) {
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        idle();
    }

    /** Waits until the screen shows this text. */
    public static void shows(final Activity activity, final String text) {
        waitFor("\"" + text + "\" on " + activity.getClass().getSimpleName(), () -> findText(root(activity), text) != null);
    }

    /** The first list (ListView) in the view, or null. */
    public static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the entry of the choice list (a bottom sheet or a SelectDialog) shown last that is or shows this text. */
    public static void choose(String text) {
        ListView list = findList(dialog().getWindow().getDecorView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text.equals(String.valueOf(list.getAdapter().getItem(i))) || findText(row, text) != null) {
                list.performItemClick(row, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no choice " + text);
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        idle();
    }

    public static String toast() {
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    public static Dialog dialog() {
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** A user's token, as another phone logging in gets it: the stand-in's code, then the login. */
    public static String token(String phone) throws Exception {
        post(null, "/api/user/phoneCode", "phone", phone);
        String login = post(null, "/api/customer/phoneLogin", "phone", phone, "code", backend().lastCode(phone));
        return Json.parse(login).getAsJsonObject().get("token").getAsString();
    }

    /** A form POST to the stand-in as another phone sends it, with a user's token (or none); the answer. */
    public static String post(String token, String path, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i + 1 < form.length; i += 2) {
            body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(form[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        return send(token, path, "application/x-www-form-urlencoded", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A POST of this body and content type to the stand-in; the answer. */
    public static String send(String token, String path, String type, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://" + backend().host() + path
                + (token == null ? "" : "?token=" + token)).openConnection(Proxy.NO_PROXY);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
            return bytes.toString("UTF-8");
        }
    }

    /** Prints what the screen shows, and writes a PNG of its window where it can be drawn. */
    public static void print(Activity activity, File png) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + texts(activity));
        if (png == null) {
            return;
        }
        try {
            View root = root(activity);
            int width = root.getWidth() > 0 ? root.getWidth() : 480;
            int height = root.getHeight() > 0 ? root.getHeight() : 800;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            png.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(png);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("   picture: " + png.getAbsolutePath());
        } catch (Throwable e) {
            System.out.println("   (no picture: " + e + ")");
        }
    }
}
