/*
 * Drives the safety briefing, safety log, notice and check-in screens under Robolectric the way
 * one or two logged-in users would, then checks what each screen shows. Every test logs in through
 * Screen and walks from screen to screen: as used here, Screen.next gives back the activity the
 * last click started, and Screen.returnTo brings control back to an earlier one after a child
 * screen closes. Three package-level helpers support the tests. One scrolls the office app list
 * until an app's label shows, one climbs from a label to its clickable list row, and one fetches
 * the HTML a WebView was told to load so its text can be checked.
 */
package com.mirito.forbuild.main;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.mirito.forbuild.R;
import com.mirito.forbuild.start.Screen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Safety briefings, safety logs, notices, check-in and the web detail page, through the screens and the backend
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BriefingTest {

    /**
     * Two login accounts. The briefing test has the first one write a briefing and the second one
     * read it.
     */
    private static final String USER1 = "13800000001";
    private static final String USER2 = "15800000002";

    @Before
    public void setUp() {
        // The empty-list and empty-month waits below only hold if nothing from an earlier test
        // remains, which this call is relied on to ensure.
        Screen.reset();
    }

    /**
     * User 1, from the hub: 办公应用 → 安全交底 → 新建: title, body (EditActivity), recipient 李安平
     * (ChooseMemberActivity) → 发布. User 2 then finds it unread in his list, and its page shows what was written.
     */
    @Test
    public void briefingWrittenToAColleagueListsForHimAndOpens() throws Exception {
        Activity list = officeApp(Screen.login(USER1), "安全交底");
        // The list fills after its data arrives, so the test waits for the empty text instead of
        // reading it at once. The same wait pattern recurs wherever a screen loads from the
        // server.
        Screen.waitFor("the empty list", () -> Screen.texts(list).contains("暂无安全交底"));
        Screen.click(list, "新建");
        Activity add = Screen.next();

        // The title row opens a dialog rather than an activity. The text goes into the dialog's
        // field, and its confirm button is searched in the dialog window's decor view, not in the
        // activity.
        Screen.click(add, R.id.item_layout);
        Dialog titleDialog = Screen.dialog();
        ((EditText) titleDialog.findViewById(R.id.edit_text)).setText("基坑开挖安全交底");
        Screen.click(titleDialog.getWindow().getDecorView(), "确定");
        Screen.click(add, R.id.content_layout);
        Activity edit = Screen.next();
        Screen.type(edit, R.id.ed_text, "开挖前确认支护到位，坑边一米内不得堆土。");
        Screen.click(edit, "完成");
        // Back on the add screen once the editor has closed, so the next clicks and text checks
        // land there.
        Screen.returnTo(add, edit);
        Screen.click(add, R.id.yonghu_layout);
        Activity choose = Screen.next();
        Screen.waitFor("the members", () -> Screen.texts(choose).contains("李安平"));
        Screen.click(choose, "李安平");
        Screen.click(choose, "确定");
        Screen.returnTo(add, choose);
        // These checks fix the exact echoed format on the add screen, label prefix and all,
        // including the separator that follows the single chosen recipient.
        assertTrue(Screen.texts(add).contains("标题:基坑开挖安全交底"));
        assertTrue(Screen.texts(add).contains("内容:开挖前确认支护到位，坑边一米内不得堆土。"));
        assertTrue(Screen.texts(add).contains("通知对象:李安平、"));
        Screen.click(add, "发布");
        // The add screen finishing is the sign that the server accepted the briefing. The success
        // toast is checked only after that.
        Screen.waitFor("the briefing to be sent", add::isFinishing);
        assertEquals("创建成功", Screen.toast());
        Screen.returnTo(list, add);
        Screen.waitFor("it in the writer's list", () -> Screen.texts(list).contains("基坑开挖安全交底"));
        // The writer's own row shows no red dot. The recipient's row first shows one, and opening
        // the detail clears it, as the last list check confirms.
        assertEquals(View.GONE, row(list, "基坑开挖安全交底").findViewById(R.id.hongdian).getVisibility());

        Screen.login(USER2);
        Activity list2 = Screen.open(AnQuanJiaoDiActivity.class);
        Screen.waitFor("it in the colleague's list", () -> Screen.texts(list2).contains("基坑开挖安全交底"));
        assertTrue(Screen.texts(list2).contains("张建国"));
        assertEquals(View.VISIBLE, row(list2, "基坑开挖安全交底").findViewById(R.id.hongdian).getVisibility());
        Screen.click(list2, "基坑开挖安全交底");
        Activity web = Screen.next();
        assertTrue(Screen.texts(web).contains("交底详情"));
        // Robolectric's WebView fetches nothing, so page() loads the URL itself to check the
        // written title and body.
        String page = page(web);
        assertTrue(page.contains("基坑开挖安全交底"));
        assertTrue(page.contains("开挖前确认支护到位，坑边一米内不得堆土。"));

        Activity again = Screen.open(AnQuanJiaoDiActivity.class);
        Screen.waitFor("the list again", () -> Screen.texts(again).contains("基坑开挖安全交底"));
        assertEquals(View.GONE, row(again, "基坑开挖安全交底").findViewById(R.id.hongdian).getVisibility());
    }

    /** A briefing without a title is refused by the server: the screen stays. */
    @Test
    public void briefingWithoutTitleRefused() {
        Screen.login(USER1);
        Activity add = Screen.open(AddJiaoDi.class);
        Screen.click(add, "发布");
        // A refusal shows only as a toast. The screen staying open is what tells failure apart
        // from the success path.
        Screen.waitFor("the answer", () -> "创建失败".equals(Screen.toast()));
        assertFalse(add.isFinishing());
    }

    /** From the hub: 办公应用 → 安全日志 → 写日志 (text and the last known place) → the month's list → the log. */
    @Test
    public void logWrittenListsUnderItsMonthAndOpens() {
        // Location permission, an enabled network provider and a planted last known position make
        // the log carry these coordinates. The info screen later shows them as longitude 114.25
        // and latitude 30.5.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(30.5);
        here.setLongitude(114.25);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        Activity list = officeApp(Screen.login(USER1), "安全日志");
        // The list opens on the current month, so the expected header is built from today's date
        // in the same year-month pattern the screen uses.
        String month = new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(new Date());
        Screen.waitFor("the empty month", () -> Screen.texts(list).contains("本月暂无日志"));
        assertTrue(Screen.texts(list).contains(month));

        Screen.click(list, "写日志");
        Activity write = Screen.next();
        Screen.type(write, R.id.ed_content, "塔吊基础检查完毕，无异常");
        Screen.click(write, "提交");
        Screen.waitFor("the log to be created", write::isFinishing);
        assertEquals("创建成功", Screen.toast());
        Screen.returnTo(list, write);

        Screen.waitFor("the new log in the list", () -> Screen.texts(list).contains("塔吊基础检查完毕，无异常"));
        assertFalse(Screen.texts(list).contains("本月暂无日志"));
        Screen.click(list, "塔吊基础检查完毕，无异常");
        Activity info = Screen.next();
        Screen.waitFor("the log's page", () -> Screen.texts(info).contains("塔吊基础检查完毕，无异常"));
        assertTrue(Screen.texts(info).contains(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date())));
        assertTrue(Screen.texts(info).contains("经度 114.25，纬度 30.5"));
        assertTrue(Screen.texts(info).contains("暂无信息"));

        // One month back must show the empty-month text again, since the only log was written
        // today.
        Screen.click(list, "上月");
        Screen.waitFor("last month, without it", () -> Screen.texts(list).contains("本月暂无日志"));
    }

    /** An empty log is refused by the server: the screen stays. */
    @Test
    public void emptyLogRefused() {
        Screen.login(USER1);
        Activity write = Screen.open(RiZhiActivity.class);
        Screen.click(write, "提交");
        Screen.waitFor("the answer", () -> "创建失败".equals(Screen.toast()));
        assertFalse(write.isFinishing());
    }

    /** From the hub: 通知 → the company's notices with unread dots → one opens its page, which marks it read. */
    @Test
    public void noticeOpensItsPage() throws Exception {
        Activity hub = Screen.login(USER2);
        Screen.click(hub, "通知");
        Activity notices = Screen.next();
        assertTrue(notices instanceof NoticeActivity);
        Screen.waitFor("the notices", () -> Screen.texts(notices).contains("安全生产月活动安排"));
        assertTrue(Screen.texts(notices).contains("关于开展汛期安全大检查的通知"));
        // This title being absent shows the list is filtered rather than listing every notice.
        assertFalse(Screen.texts(notices).contains("高温季节施工安排"));
        assertEquals(View.VISIBLE, row(notices, "安全生产月活动安排").findViewById(R.id.num).getVisibility());

        // The dot is checked right after the tap, before the web screen is taken. Reopening the
        // list below shows the read state survives a fresh load, while the untouched notice keeps
        // its dot.
        Screen.click(notices, "安全生产月活动安排");
        assertEquals(View.GONE, row(notices, "安全生产月活动安排").findViewById(R.id.num).getVisibility());
        Activity web = Screen.next();
        assertTrue(Screen.texts(web).contains("通知详情"));
        String page = page(web);
        assertTrue(page.contains("六月为安全生产月，各班组每周组织一次安全教育"));
        assertTrue(page.contains("安全部"));

        Activity again = Screen.open(NoticeActivity.class);
        Screen.waitFor("the notices again", () -> Screen.texts(again).contains("安全生产月活动安排"));
        assertEquals(View.GONE, row(again, "安全生产月活动安排").findViewById(R.id.num).getVisibility());
        assertEquals(View.VISIBLE, row(again, "关于开展汛期安全大检查的通知").findViewById(R.id.num).getVisibility());
    }

    /** From the hub: 办公应用 → 签到, which shows its check-in button; back closes it. */
    @Test
    public void checkInScreenOpens() {
        Activity sign = officeApp(Screen.login(USER1), "签到");
        assertTrue(sign instanceof SignActivity);
        assertTrue(Screen.texts(sign).contains("签到"));
        // The back image finishes the activity directly, so isFinishing is already true after the
        // click.
        Screen.click(sign, R.id.image_back);
        assertTrue(sign.isFinishing());
    }

    static Activity officeApp(Activity hub, String app) {
        Screen.click(hub, "办公应用");
        Activity office = Screen.next();
        // Scrolls the list down as a person would, until the app's row shows.
        RecyclerView apps = office.findViewById(R.id.office_recyclerview);
        // Only rows the RecyclerView has bound have views that findText can reach, so each
        // position is scrolled to and the main looper idled. The loop ends when the label is found
        // or every adapter position has been tried. For example, with 12 apps and the target at
        // position 10, it scrolls at most through positions 0 to 10.
        for (int i = 0; Screen.findText(Screen.root(office), app) == null && i < apps.getAdapter().getItemCount(); i++) {
            apps.scrollToPosition(i);
            Screen.idle();
        }
        Screen.click(office, app);
        return Screen.next();
    }

    /** The list row (item view) that shows this text. */
    static View row(Activity activity, String text) {
        View v = Screen.findText(Screen.root(activity), text);
        // Labels usually sit in a non-clickable TextView, so the walk climbs parents until the
        // first clickable ancestor, which in these lists is the row item. A text that is not found
        // leaves v null and throws at once.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** What the web screen's WebView loads: the page at its URL, fetched as the WebView would. */
    static String page(Activity web) throws Exception {
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // The 200 check makes a bad URL fail on its status rather than later on missing page text.
        assertEquals(200, c.getResponseCode());
        InputStream in = c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // read returns -1 at end of stream, and the loop stops on any count not above zero. Bytes
        // are gathered raw and decoded once as UTF-8, so a multi-byte character split across two
        // 4096-byte reads still decodes whole.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
