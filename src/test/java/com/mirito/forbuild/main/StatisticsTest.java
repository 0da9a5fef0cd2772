/*
 * Creates inspection checks and tasks through the backend's create endpoints with the check and
 * task helpers, then walks the statistics screens and asserts what their charts, lists and pages
 * show. values reads a chart's first data set as bar labels with counts or as slice labels, and
 * highlightValue stands in for a tap on a bar or slice, which opens the next screen or fills a
 * list. Screens are reached by visible text through nth, safetyMenu and Screen. A row's target is
 * read from Screen.nextIntent rather than opened. Each test starts after Screen.reset, and the one
 * that reroutes a handler restores it in finally.
 */
package com.mirito.forbuild.main;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.PieChart;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirito.forbuild.R;
import com.mirito.forbuild.backend.Handler;
import com.mirito.forbuild.backend.Json;
import com.mirito.forbuild.start.Screen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Statistics and analysis through the screens and the backend stand-in: the web chart, rectification,
 * safety/quality and task statistics, and the task query. The data is made with the stand-in's create
 * endpoints and the fields the app sends; the counts shown must follow it, and a tapped chart value opens its list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w480dp-h1400dp")
public class StatisticsTest {

    /**
     * Phone numbers of the logged-in users; USER4 replies to checks sent to recipient "4" in these
     * tests.
     */
    private static final String USER1 = "13800000001";
    private static final String USER2 = "15800000002";
    private static final String USER4 = "18800000004";

    @Before
    public void setUp() {
        Screen.reset();
    }

    /** 统计分析 (hub): the web chart counts the user's checks by type and state; a tap on one opens its detail. */
    @Test
    public void webChartCountsChecksAndOpensOne() throws Exception {
        // USER1 sends a safety and a quality check and USER2 a safety one, all to recipient 4.
        Activity hub = Screen.login(USER1);
        check(USER1, "1", "41", "4");
        check(USER1, "2", "62", "4");
        check(USER2, "1", "42", "4");
        Activity web = nth(hub, "统计分析", 0);
        assertTrue(web instanceof TongJiFenXi);
        String page = BriefingTest.page(web);
        // The type-1 cell expects 2, the safety checks of both senders; the type-2 cell expects 1.
        assertTrue(page, page.contains("<td class=\"n\" data-type=\"1\" data-state=\"2\" style=\"color:#d9534f\">2</td>"));
        assertTrue(page, page.contains("<td class=\"n\" data-type=\"2\" data-state=\"2\" style=\"color:#d9534f\">1</td>"));
        // The page calls back into the app through the android JavaScript interface, here
        // android.get('2').
        assertTrue(page, page.contains("android.get('2')"));
        // Robolectric's WebView shadow keeps the object added as android, so the test calls its
        // get method as the page would; setAccessible lets reflection call it even if the class is
        // not public.
        Object bridge = shadowOf((WebView) web.findViewById(R.id.webView)).getJavascriptInterface("android");
        java.lang.reflect.Method get = bridge.getClass().getMethod("get", String.class);
        get.setAccessible(true);
        get.invoke(bridge, "2");
        // nextIntent gives the intent get started: HomeActivity with id 2.
        Intent detail = Screen.nextIntent();
        assertEquals(HomeActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("id"));
    }

    /**
     * 现场检查 → 安全管理 → 整改统计分析 (查看公司所有项目: per sender): bars per sender, a tapped bar gives the
     * sender's checks by state, a tapped state its checks, and a tapped check its detail.
     */
    @Test
    public void rectificationStatisticsDrillDownFromBarsToACheck() throws Exception {
        Activity hub = Screen.login(USER1);
        check(USER1, "1", "41", "4");
        check(USER1, "2", "62", "4");
        check(USER2, "1", "42", "4");
        // USER4 replies to check 1, so one of USER1's two checks has a reply and the other has
        // none.
        Screen.post(Screen.token(USER4), "/api/inspect/createReply", "id", "1", "check_item", "已加装防护栏");
        // The first 统计分析 tile of the safety menu is the rectification form.
        Activity form = nth(safetyMenu(hub), "统计分析", 0);
        assertTrue(form instanceof ChaoJiFenxi);
        Screen.waitFor("the rows", () -> Screen.texts(form).contains("选择项目部"));
        Screen.click(form, "查询");
        Activity bars = Screen.next();
        assertTrue(bars instanceof BarChartActivity);
        // One bar per sender: USER2's one check and USER1's two.
        assertEquals(Arrays.asList("李安平=1", "张建国=2"), values((Chart<?>) bars.findViewById(R.id.chart1)));
        assertTrue(Screen.texts(bars).containsAll(Arrays.asList("李安平", "张建国")));

        ((Chart<?>) bars.findViewById(R.id.chart1)).highlightValue(1, 0);
        Activity pie = Screen.next();
        assertTrue(pie instanceof PieChartActivity);
        assertEquals(Arrays.asList("1条", "1条"), values((Chart<?>) pie.findViewById(R.id.chart1)));
        // The centre text totals the slices: 1 + 1 = 2条.
        assertEquals("2条", ((PieChart) pie.findViewById(R.id.chart1)).getCenterText().toString());
        assertTrue(Screen.texts(pie).containsAll(Arrays.asList("整改中", "未整改")));

        ((Chart<?>) pie.findViewById(R.id.chart1)).highlightValue(0, 0);
        // Slice 0 lists only its own state's check; the other check's item must be absent.
        Screen.waitFor("the checks of the slice", () -> Screen.texts(pie).contains("临边防护"));
        assertTrue(!Screen.texts(pie).contains("钢筋"));
        Screen.click(pie, "临边防护");
        // The tapped row starts HomeActivity for check id 1.
        Intent detail = Screen.nextIntent();
        assertEquals(HomeActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("id"));
    }

    /**
     * The pie's own filter (page 0) asks again: states with no checks are left out, so a tapped slice still
     * lists its own state's checks (未整改 before 已整改, with 整改中 empty).
     */
    @Test
    public void pieRefilteredKeepsSlicesOnTheirStates() throws Exception {
        Activity hub = Screen.login(USER1);
        check(USER1, "1", "41", "4");
        check(USER1, "1", "43", "4");
        String t4 = Screen.token(USER4);
        // USER4 replies to check 2, USER1's second check.
        Screen.post(t4, "/api/inspect/createReply", "id", "2", "check_item", "灭火器已补齐");
        // USER1 answers that reply with code 1 on /api/inspect/approval, using the reply id
        // replyId reads from the stored log.
        Screen.post(Screen.token(USER1), "/api/inspect/approval", "id", replyId("2"), "code", "1");
        Activity form = nth(safetyMenu(hub), "统计分析", 0);
        Screen.waitFor("the rows", () -> Screen.texts(form).contains("选择项目部"));
        Screen.click(form, "查询");
        Activity pie = Screen.next();
        assertTrue(pie instanceof PieChartActivity);
        // The pie screen's own 查询 asks again; the new pie drops the 整改中 state, which now has no
        // checks.
        Screen.click(pie, "查询");
        Screen.waitFor("the new pie", () -> !Screen.texts(pie).contains("整改中") && Screen.texts(pie).contains("已整改"));
        ((Chart<?>) pie.findViewById(R.id.chart1)).highlightValue(0, 0);
        Screen.waitFor("the checks of the slice", () -> Screen.texts(pie).contains("临边防护"));
        assertTrue(!Screen.texts(pie).contains("消防安全"));
    }

    /**
     * Level-based rectification statistics of a 安全员: bars per recipient of his checks, filtered again on the
     * chart screen; one recipient picked on the form gives that recipient's pie at once.
     */
    @Test
    public void levelStatisticsPerRecipientFilterAndPickOne() throws Exception {
        // USER2 sends both checks; the form is opened directly rather than through the hub.
        Screen.login(USER2);
        check(USER2, "1", "42", "4");
        // The second check goes to recipients 1 and 4, so recipient 4 has two checks and recipient
        // 1 one.
        check(USER2, "1", "43", "1", "4");
        Screen.post(Screen.token(USER4), "/api/inspect/createReply", "id", "1", "check_item", "已上锁");
        Activity form = Screen.open(NewTongJiFenXi.class);
        Screen.click(form, "查询");
        Activity bars = Screen.next();
        Chart<?> chart = (Chart<?>) bars.findViewById(R.id.chart1);
        // Bars per recipient: 1 for recipient 1, 2 for recipient 4.
        assertEquals(Arrays.asList("张建国=1", "赵铁柱=2"), values(chart));
        // With the 全部 filter switched to 整改中, only recipient 4's replied check is left, one bar of
        // 1.
        Screen.click(bars, "全部");
        Screen.choose("整改中");
        Screen.click(bars, "查询");
        // getData is null while the chart reloads, so it is checked before values.
        Screen.waitFor("the bars again", () -> chart.getData() != null && values(chart).equals(Arrays.asList("赵铁柱=1")));

        // Back on the form, one picked recipient makes 查询 open that recipient's pie instead of
        // bars.
        Screen.click(form, "接收对象");
        Activity picker = Screen.next();
        Screen.click(picker, "张建国");
        Screen.click(picker, R.id.commit);
        Screen.returnTo(form, picker);
        // The picker writes each chosen name followed by 、.
        assertTrue(Screen.texts(form).contains("张建国、"));
        Screen.click(form, "查询");
        Activity pie = Screen.next();
        assertTrue(pie instanceof PieChartActivity);
        // Recipient 1's one check has no reply, giving a single 未整改 slice.
        assertEquals(Arrays.asList("1条"), values((Chart<?>) pie.findViewById(R.id.chart1)));
        assertTrue(Screen.texts(pie).contains("未整改"));
    }

    /**
     * 安全管理 → 安全统计 → 简易统计 → 本月: bars per project department, a tapped department its senders, a tapped
     * sender the pie of his checks by state, a tapped state its checks, a tapped check its detail.
     */
    @Test
    public void safetyStatisticsFromDepartmentsToACheck() throws Exception {
        Activity hub = Screen.login(USER1);
        check(USER1, "1", "41", "4");
        check(USER2, "1", "42", "4");
        // After this /api/user/mainDemo call, USER1's next check is expected under the other
        // project department.
        Screen.post(Screen.token(USER1), "/api/user/mainDemo", "id", "102");
        check(USER1, "1", "43", "4");
        Activity stats = nth(safetyMenu(hub), "安全统计", 0);
        assertTrue(stats instanceof AnalysisActivity);
        Screen.waitFor("the rows", () -> Screen.texts(stats).contains("本月"));
        // a month picked first (the sixth, further back than the years go) leaves 本年 and 本月 their own first options
        Screen.click(stats, "其他月");
        // First day of the month five months back, formatted as the sheet's options are, year then
        // month.
        Calendar sixth = Calendar.getInstance();
        sixth.set(Calendar.DAY_OF_MONTH, 1);
        sixth.add(Calendar.MONTH, -5);
        Screen.choose(new SimpleDateFormat("yyyy年M月", Locale.CHINA).format(sixth.getTime()));
        // No checks fall in that month, so the answer is only a toast and the next screen taken is
        // 本年's.
        Screen.waitFor("that month's answer", () -> "暂无数据".equals(Screen.toast()));
        Screen.click(stats, "本年");
        // Department bars: one check in the other department and two in 城东花园项目部.
        assertEquals(Arrays.asList("滨江大桥项目部=1", "城东花园项目部=2"),
                values((Chart<?>) Screen.next().findViewById(R.id.chart1)));
        Screen.click(stats, "本月");
        Activity departments = Screen.next();
        assertTrue(departments instanceof NewBarChartProjectActivity);
        Chart<?> chart = (Chart<?>) departments.findViewById(R.id.chart1);
        assertEquals(Arrays.asList("滨江大桥项目部=1", "城东花园项目部=2"), values(chart));

        // Bar 1 opens that department's senders, USER2 and USER1 with one check each.
        chart.highlightValue(1, 0);
        Activity people = Screen.next();
        assertTrue(people instanceof NewBarChartActivity);
        Chart<?> peopleChart = (Chart<?>) people.findViewById(R.id.chart1);
        assertEquals(Arrays.asList("李安平=1", "张建国=1"), values(peopleChart));

        peopleChart.highlightValue(0, 0);
        Activity pie = Screen.next();
        assertTrue(pie instanceof NewPieChartActivity);
        assertTrue(Screen.texts(pie).containsAll(Arrays.asList("李安平", "未整改")));
        ((Chart<?>) pie.findViewById(R.id.chart1)).highlightValue(0, 0);
        // Sender 0's pie shows his one check as 未整改; its slice lists it, opened as id 2.
        Screen.waitFor("the checks of the slice", () -> Screen.texts(pie).contains("临时用电"));
        Screen.click(pie, "临时用电");
        Intent detail = Screen.nextIntent();
        assertEquals(HomeActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("id"));
    }

    /**
     * 质量统计 → 其他月 → a month: the drill-down stays on the quality checks (the sender's pie counts his two
     * quality checks, not his safety one).
     */
    @Test
    public void qualityStatisticsOfAChosenMonthStayOnQuality() throws Exception {
        Activity hub = Screen.login(USER1);
        // Two quality checks by USER1 on either side of the department switch, and one safety
        // check that must not count.
        check(USER1, "2", "61", "4");
        check(USER1, "1", "41", "4");
        Screen.post(Screen.token(USER1), "/api/user/mainDemo", "id", "102");
        check(USER1, "2", "62", "4");
        Screen.click(hub, "现场检查");
        Activity site = Screen.next();
        Screen.click(site, "质量管理");
        Activity stats = nth(Screen.next(), "质量统计", 0);
        Screen.waitFor("the rows", () -> Screen.texts(stats).contains("其他月"));
        Screen.click(stats, "其他月");
        // 其他月 offers 本月 among its options; choosing it opens the department bars.
        Screen.choose("本月");
        Activity departments = Screen.next();
        ((Chart<?>) departments.findViewById(R.id.chart1)).highlightValue(0, 0);
        Activity pie = Screen.next();
        assertTrue(pie instanceof NewPieChartActivity);
        // One 2条 slice: both quality checks, with the safety check left out.
        assertEquals(Arrays.asList("2条"), values((Chart<?>) pie.findViewById(R.id.chart1)));
    }

    /**
     * 安全统计 → 高级统计: a sender picked from the department tree and a state from the sheet list the matching
     * checks with the conditions beside them; a tapped one opens its detail.
     */
    @Test
    public void seniorSafetyStatisticsListTheMatchingChecks() throws Exception {
        Activity hub = Screen.login(USER1);
        check(USER1, "1", "41", "4");
        check(USER2, "1", "42", "4");
        // Check 3 goes to recipient 1 only, and USER1 replies to it at once.
        check(USER2, "1", "43", "1");
        Screen.post(Screen.token(USER1), "/api/inspect/createReply", "id", "3", "check_item", "已补齐灭火器");
        Activity stats = nth(safetyMenu(hub), "安全统计", 0);
        Screen.click(stats, "高级统计");
        Screen.waitFor("the form", () -> Screen.texts(stats).contains("发起人"));
        Screen.click(stats, "发起人");
        Activity picker = Screen.next();
        Screen.waitFor("the departments", () -> Screen.texts(picker).contains("安全部"));
        // Expanding 安全部 shows its members; climbing from the name to the first ancestor with
        // choose_box finds the row to tick.
        Screen.click(picker, "安全部");
        View row = Screen.findText(Screen.root(picker), "李安平");
        while (row.findViewById(R.id.choose_box) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.choose_box).performClick();
        Screen.idle();
        Screen.returnTo(stats, picker);
        assertTrue(Screen.texts(stats).contains("已选1人:李安平"));
        Screen.click(stats, "整改状态");
        // Sender USER2 with 未整改 leaves check 2 alone, since check 3 has a reply and check 1 is
        // USER1's.
        Screen.choose("未整改");
        Screen.click(stats, "查询");
        Activity result = Screen.next();
        assertTrue(result instanceof ResultActivity);
        assertTrue(Screen.texts(result).containsAll(Arrays.asList("已选1人:李安平", "未整改", "总计1条", "临时用电")));
        assertTrue(!Screen.texts(result).contains("消防安全"));
        Screen.click(result, "临时用电");
        Intent detail = Screen.nextIntent();
        // The detail intent carries the check id and a content title.
        assertEquals("2", detail.getStringExtra("id"));
        assertEquals("安全整改详情", detail.getStringExtra("content"));
    }

    /**
     * 任务统计分析 → 简易分析: the user's own tasks by 已完成 / 进行中 / 已超时 with his completion rate, a tapped
     * slice lists its tasks (a row opens the task); a team member tapped gets his own pie.
     */
    @Test
    public void simpleTaskAnalysisOfMineAndOfATeamMember() throws Exception {
        Activity hub = Screen.login(USER1);
        String t2 = Screen.token(USER2);
        // USER2's task to user 1 ended in the past, so it counts as 已超时.
        task(t2, "巡查脚手架", PAST, "1");
        // Sent to users 1 and 4; USER1 finishes it below, so it counts as 已完成.
        String done = task(t2, "验收模板", FUTURE, "1", "4");
        Screen.post(Screen.token(USER1), "/api/task/finish", "id", done);
        // USER4's running task to user 1 counts as 进行中.
        task(Screen.token(USER4), "清理材料", FUTURE, "1");
        // The second 统计分析 tile of the safety menu is task analysis.
        Activity analysis = nth(safetyMenu(hub), "统计分析", 1);
        assertTrue(analysis instanceof TaskFenxiActivity);
        Screen.waitFor("the pages", () -> fragment(analysis, com.mirito.forbuild.main.fragment.TaskJianYiTeamFragment.class) != null);
        View mine = fragment(analysis, com.mirito.forbuild.main.fragment.TaskJianYiMyFragment.class).getView();
        // 1 finished out of 3 tasks: 33.33%.
        Screen.waitFor("my pie", () -> "33.33%".equals(text(mine, R.id.text_baifenbi)));
        Chart<?> pie = (Chart<?>) mine.findViewById(R.id.chart1);
        assertEquals(Arrays.asList("1", "1", "1"), values(pie));
        // Slice 2 lists the late tasks only.
        pie.highlightValue(2, 0);
        Screen.waitFor("the late tasks", () -> Screen.findText(mine, "巡查脚手架") != null);
        assertTrue(Screen.findText(mine, "清理材料") == null);
        Screen.click(mine, "巡查脚手架");
        Intent detail = Screen.nextIntent();
        assertEquals(TaskDetailsActivity.class.getName(), detail.getComponent().getClassName());

        View team = fragment(analysis, com.mirito.forbuild.main.fragment.TaskJianYiTeamFragment.class).getView();
        Screen.waitFor("the team", () -> Screen.findText(team, "赵铁柱") != null);
        Screen.click(team, "赵铁柱");
        // The member's pie shows 0% and a single slice.
        Screen.waitFor("his pie", () -> "赵铁柱完成率".equals(text(team, R.id.name_wancheng))
                && "0%".equals(text(team, R.id.text_baifenbi)) && values((Chart<?>) team.findViewById(R.id.chart1)).size() == 1);
    }

    /**
     * 任务统计分析 → 高级分析 → 分析任务: bars per creator, a tapped creator's pie, and a tapped slice's task list
     * whose further pages keep that slice.
     */
    @Test
    public void seniorTaskAnalysisPagesKeepTheTappedSlice() throws Exception {
        Activity hub = Screen.login(USER1);
        String t2 = Screen.token(USER2);
        // Eleven overdue tasks and one running one, all from USER2 to user 4.
        for (int i = 1; i <= 11; i++) {
            task(t2, "逾期任务" + i, PAST, "4");
        }
        task(t2, "进行中任务", FUTURE, "4");
        Activity analysis = nth(safetyMenu(hub), "统计分析", 1);
        Screen.click(analysis, "高级分析");
        Screen.waitFor("the form", () -> Screen.texts(analysis).contains("分析任务"));
        Screen.click(analysis, "分析任务");
        Activity bars = Screen.next();
        assertTrue(bars instanceof TaskNewBarChartActivity);
        Chart<?> chart = (Chart<?>) bars.findViewById(R.id.chart1);
        // One bar for the creator with all 12 tasks.
        assertEquals(Arrays.asList("李安平=12"), values(chart));
        chart.highlightValue(0, 0);
        Activity pie = Screen.next();
        assertTrue(pie instanceof TaskNewPieChartActivity);
        // Slices of 1 and 11: the running task and the overdue ones.
        assertEquals(Arrays.asList("1条", "11条"), values((Chart<?>) pie.findViewById(R.id.chart1)));
        ((Chart<?>) pie.findViewById(R.id.chart1)).highlightValue(1, 0);
        // Slice 1 lists the overdue tasks; 逾期任务11 is on the first page.
        Screen.waitFor("the first page", () -> Screen.findText(Screen.root(pie), "逾期任务11") != null);
        RecyclerView rows = (RecyclerView) fragment(pie, com.mirito.forbuild.main.fragment.TaskNewPieChartDataFragment.class)
                .getView().findViewById(R.id.result_recyclerview);
        // Scrolling to the end loads the next page; reaching 11 rows with no 进行中任务 shows the later
        // page kept the overdue slice.
        rows.scrollBy(0, 100000);
        Screen.waitFor("both pages of late tasks", () -> rows.getAdapter().getItemCount() == 11);
        assertTrue(Screen.findText(Screen.root(pie), "进行中任务") == null);
    }

    /**
     * 任务管理 → 任务查询 → 简易查询: the ring of the user's tasks by state (a tapped slice lists its tasks) and
     * the list of terminated ones; a first tab item with no body is skipped and the others still show.
     */
    @Test
    public void simpleTaskQueryRingAndTerminatedList() throws Exception {
        // The route's handler is wrapped so its answer gets an extra first tab item with an empty
        // body, which the query screen must skip.
        final Handler given = Screen.backend().handler("/api/task/indexSearch");
        Screen.backend().route("/api/task/indexSearch", req -> {
            JsonObject answer = (JsonObject) given.handle(req);
            JsonArray items = Json.arr(Json.obj("title", "空白", "data_status", "list", "key", "none", "is_arr", "0",
                    "body", new JsonArray()));
            items.addAll(answer.getAsJsonArray("data"));
            answer.add("data", items);
            return answer;
        });
        // finally puts the handler back even when an assertion fails.
        try {
            simpleTaskQuery();
        } finally {
            Screen.backend().route("/api/task/indexSearch", given);
        }
    }

    private void simpleTaskQuery() throws Exception {
        Activity hub = Screen.login(USER1);
        // An overdue task to user 1 from USER2.
        task(Screen.token(USER2), "巡查脚手架", PAST, "1");
        String t1 = Screen.token(USER1);
        // USER1's own tasks to user 4: one running, and one created and then ended through
        // /api/task/endTask with a reason.
        task(t1, "清理材料", FUTURE, "4");
        Screen.post(t1, "/api/task/endTask", "id", task(t1, "临时围挡", FUTURE, "4"), "body", "方案变更");
        Activity module = BriefingTest.officeApp(hub, "任务管理");
        Screen.click(module, "任务查询");
        Activity query = Screen.next();
        assertTrue(query instanceof QueryTaskActivity);
        Screen.waitFor("the ring", () -> fragment(query, com.mirito.forbuild.main.fragment.TaskShowFragment.class) != null
                && ((Chart<?>) fragment(query, com.mirito.forbuild.main.fragment.TaskShowFragment.class).getView()
                .findViewById(R.id.chart1)).getData() != null);
        View ring = fragment(query, com.mirito.forbuild.main.fragment.TaskShowFragment.class).getView();
        // Two slices of 1 each; the percentages 0% and 50% also show.
        assertEquals(Arrays.asList("1", "1"), values((Chart<?>) ring.findViewById(R.id.chart1)));
        assertTrue(Screen.texts(ring).containsAll(Arrays.asList("已完成", "进行中", "已超时", "0%", "50%")));
        ((Chart<?>) ring.findViewById(R.id.chart1)).highlightValue(1, 0);
        Screen.waitFor("the late tasks", () -> Screen.findText(ring, "巡查脚手架") != null);
        assertTrue(Screen.findText(ring, "清理材料") == null);

        // 已中止的任务 switches to the terminated list, which must hold the ended task and not the
        // running one.
        Screen.click(query, "已中止的任务");
        View ended = fragment(query, com.mirito.forbuild.main.adapter.TaskShowListFragment.class).getView();
        Screen.waitFor("the terminated task", () -> Screen.findText(ended, "临时围挡") != null);
        assertTrue(Screen.findText(ended, "清理材料") == null);
    }

    /** No checks at all: 整改统计分析 says there is nothing to show. */
    @Test
    public void rectificationStatisticsWithoutChecksSayNothingToShow() {
        Activity form = nth(safetyMenu(Screen.login(USER1)), "统计分析", 0);
        Screen.waitFor("the rows", () -> Screen.texts(form).contains("选择项目部"));
        Screen.click(form, "查询");
        // The query yields only this toast.
        Screen.waitFor("the toast", () -> "暂无数据或没有相关权限".equals(Screen.toast()));
    }

    /**
     * 高级分析: the creator picked (twice, from the member tree) narrows the bars to that creator.
     */
    @Test
    public void seniorTaskAnalysisOfAPickedCreator() throws Exception {
        Activity hub = Screen.login(USER1);
        task(Screen.token(USER2), "巡查脚手架", FUTURE, "4");
        task(Screen.token(USER4), "清理材料", FUTURE, "1");
        Activity analysis = nth(safetyMenu(hub), "统计分析", 1);
        Screen.click(analysis, "高级分析");
        Screen.waitFor("the form", () -> Screen.texts(analysis).contains("发起人"));
        // Two picks in a row; 已选1人 afterwards shows the second pick replaces the first, and the
        // bars show only that creator.
        for (String who : new String[]{"王静怡", "李安平"}) {
            Screen.click(analysis, "发起人");
            Activity users = Screen.next();
            Screen.waitFor("the project", () -> Screen.findText(Screen.root(users), "城东花园项目部") != null);
            Screen.click(users, "城东花园项目部");
            Screen.waitFor("the people", () -> Screen.findText(Screen.root(users), who) != null);
            View v = Screen.findText(Screen.root(users), who);
            while (v.findViewById(R.id.choose_box) == null) {
                v = (View) v.getParent();
            }
            v.findViewById(R.id.choose_box).performClick();
            Screen.click(users, "完成");
            Screen.returnTo(analysis, users);
        }
        assertTrue(Screen.texts(analysis).contains("已选1人"));
        Screen.click(analysis, "分析任务");
        Activity bars = Screen.next();
        assertEquals(Arrays.asList("李安平=1"), values((Chart<?>) bars.findViewById(R.id.chart1)));
    }

    /** 高级统计 → 项目部: the department ticked in the picker narrows the list to its checks. */
    @Test
    public void seniorSafetyStatisticsOfAPickedDepartment() throws Exception {
        Activity hub = Screen.login(USER1);
        check(USER1, "1", "41", "4");
        Screen.post(Screen.token(USER1), "/api/user/mainDemo", "id", "102");
        check(USER1, "1", "43", "4");
        Activity stats = nth(safetyMenu(hub), "安全统计", 0);
        Screen.click(stats, "高级统计");
        Screen.waitFor("the form", () -> Screen.texts(stats).contains("项目部"));
        Screen.click(stats, "项目部");
        Activity picker = Screen.next();
        assertTrue(picker instanceof ChooseProjectActivity);
        View row = Screen.findText(Screen.root(picker), "滨江大桥项目部");
        while (row.findViewById(R.id.choose_box) == null) {
            row = (View) row.getParent();
        }
        ((android.widget.CheckBox) row.findViewById(R.id.choose_box)).setChecked(true);
        // The box is set checked directly rather than clicked.
        Screen.click(picker, "确定");
        Screen.returnTo(stats, picker);
        // One department is chosen, and the list holds only the check sent after the department
        // switch.
        assertTrue(Screen.texts(stats).contains("已选1个"));
        Screen.click(stats, "查询");
        Activity result = Screen.next();
        assertTrue(Screen.texts(result).containsAll(Arrays.asList("总计1条", "消防安全")));
        assertTrue(!Screen.texts(result).contains("临边防护"));

        // a 项目部 row with no departments to offer: 确定 answers an empty choice
        Activity empty = Screen.open(new Intent(stats, ChooseProjectActivity.class)
                .putStringArrayListExtra("values", new ArrayList<String>())
                .putStringArrayListExtra("titles", new ArrayList<String>()));
        Screen.click(empty, "确定");
        // Empty lists in, and 确定 still answers result code 6 with an empty values list.
        assertEquals(6, shadowOf(empty).getResultCode());
        assertEquals(0, shadowOf(empty).getResultIntent().getStringArrayListExtra("values").size());
    }

    // ---- helpers
    private static final String PAST = "2020-01-02";
    /**
     * Tasks ending PAST are overdue, while those ending FUTURE are still running.
     */
    private static final String FUTURE = "2099-12-31";

    /** A task sent with the token's user to recipient ids, ending on end; its id. */
    private static String task(String token, String title, String end, String... to) throws Exception {
        // start_time is fixed before both end dates, and recipients go as users[0], users[1] and
        // so on.
        List<String> kv = new ArrayList<>(Arrays.asList("title", title, "body", title + "，按要求完成",
                "start_time", "2020-01-01", "end_time", end));
        for (int i = 0; i < to.length; i++) {
            kv.add("users[" + i + "]");
            kv.add(to[i]);
        }
        String answer = Screen.post(token, "/api/task/create", kv.toArray(new String[0]));
        // The id field of the create answer.
        return JsonParser.parseString(answer).getAsJsonObject().get("id").getAsString();
    }

    /** The shown fragment of this class, searched through the activity's and the fragments' managers. */
    private static Fragment fragment(Activity activity, Class<?> cls) {
        return fragment(((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().getFragments(), cls);
    }

    /**
     * Depth-first: a fragment of the class with a view is returned, otherwise the search goes into
     * each added fragment's child manager; null when nothing matches.
     */
    private static Fragment fragment(List<Fragment> fragments, Class<?> cls) {
        for (Fragment f : fragments) {
            if (cls.isInstance(f) && f.getView() != null) {
                return f;
            }
            Fragment inner = f.isAdded() ? fragment(f.getChildFragmentManager().getFragments(), cls) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /**
     * id must name a TextView under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** 现场检查 → 安全管理 from the hub. */
    private static Activity safetyMenu(Activity hub) {
        Screen.click(hub, "现场检查");
        Activity site = Screen.next();
        Screen.click(site, "安全管理");
        return Screen.next();
    }

    /** What a chart shows: "label=count" per bar (x label from the axis formatter), the label per slice. */
    private static List<String> values(Chart<?> chart) {
        // Only data set 0 is read, and getData must not be null.
        List<String> out = new ArrayList<>();
        com.github.mikephil.charting.interfaces.datasets.IDataSet<?> set = chart.getData().getDataSetByIndex(0);
        for (int i = 0; i < set.getEntryCount(); i++) {
            com.github.mikephil.charting.data.Entry e = set.getEntryForIndex(i);
            if (e instanceof com.github.mikephil.charting.data.PieEntry) {
                out.add(((com.github.mikephil.charting.data.PieEntry) e).getLabel());
            } else {
                // A bar is labelled by the x-axis formatter at its x, with the height cut to int:
                // x 0 labelled with the sender's name and height 12 gives that name plus "=12".
                out.add(chart.getXAxis().getValueFormatter().getFormattedValue(e.getX(), chart.getXAxis()) + "="
                        + (int) e.getY());
            }
        }
        return out;
    }

    /** The id of the latest reply to check id (the stand-in's stored log). */
    private static String replyId(String check) {
        // Scans the inspects table; the check's log must have at least one entry, and its last
        // entry's id is returned.
        for (com.google.gson.JsonElement e : Screen.backend().store().table("inspects")) {
            JsonObject in = e.getAsJsonObject();
            if (in.get("id").getAsString().equals(check)) {
                com.google.gson.JsonArray log = in.getAsJsonArray("log");
                return log.get(log.size() - 1).getAsJsonObject().get("id").getAsString();
            }
        }
        throw new AssertionError("no check " + check);
    }

    /** Opens the n-th (0-based) shown tile with this label, and the screen it starts. */
    private static Activity nth(Activity menu, String label, int n) {
        // Exact text matches among visible views, in tree order; n counts among those matches.
        List<TextView> found = new ArrayList<>();
        collect(Screen.root(menu), label, found);
        assertTrue(label + " among " + Screen.texts(menu), found.size() > n);
        View target = found.get(n);
        // Climbs to the first clickable ancestor, since the text itself may not take clicks.
        while (!target.isClickable()) {
            target = (View) target.getParent();
        }
        target.performClick();
        return Screen.next();
    }

    private static void collect(View v, String text, List<TextView> out) {
        // INVISIBLE and GONE subtrees are skipped, so hidden tiles are never counted.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            out.add((TextView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), text, out);
            }
        }
    }

    /** A check of type ("1" safety, "2" quality) and problem type nature sent by the user to recipient ids. */
    private static void check(String phone, String type, String nature, String... to) throws Exception {
        // Each check is dated 2030-01-01 10:00, its item text is 整改内容 plus nature, and recipients
        // go as rectificationMan[i].
        List<String> kv = new ArrayList<>(Arrays.asList("time", "2030-01-01 10:00", "status", type,
                "check_item", "整改内容" + nature, "nature", nature));
        for (int i = 0; i < to.length; i++) {
            kv.add("rectificationMan[" + i + "]");
            kv.add(to[i]);
        }
        Screen.post(Screen.token(phone), "/api/inspect/create", kv.toArray(new String[0]));
    }
}
