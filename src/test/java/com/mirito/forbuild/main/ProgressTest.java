/*
 * Drives the progress-plan screens end to end under Robolectric as USER1, walking from the hub by
 * tapping texts, so every test relies on the seed data Screen starts from after Screen.reset.
 * Screen.next takes each screen a tap opens, and Screen.returnTo hands a finished screen's result
 * back. Screen.waitFor polls wherever a screen fills in after opening. The helpers share only the
 * per-test hub field. pickDate takes a 0-based month, so 2027, 2, 1 enters 2027-03-01. Process
 * names are matched as a two-digit number, the separator S and the name.
 */
package com.mirito.forbuild.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.fragment.ApprovalFragment;
import com.mirito.forbuild.main.fragment.ProgressFragment;
import com.mirito.forbuild.main.fragment.ShenPiFragment;
import com.mirito.forbuild.start.Screen;
import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Progress plans through the screens and the backend stand-in: compile, approve or reject and
 * re-edit, import, plans by period, requirements, feedback, query and comparison. User 1 (张建国)
 * compiles the plans of 城东花园项目部 and, holding 更改审批, is also its approver; the seed has the
 * approved 总 plan 城东花园总进度计划 with its month plan, a month plan waiting for approval, and
 * 滨江大桥总进度计划 of another department.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ProgressTest {

    /**
     * Phone number the tests log in with through Screen.login.
     */
    private static final String USER1 = "13800000001";
    /**
     * U+3000 ideographic space that the screens put between a process's two-digit number and its
     * name, as in "01" + S + "桩基施工".
     */
    private static final String S = "\u3000";

    /**
     * Hub screen of the logged-in user, filled on first use by hub() and cleared in setUp so each
     * test logs in afresh.
     */
    private Activity hub;

    @Before
    public void setUp() {
        // Runs before each test so each one starts from Screen's initial state, whatever ran
        // before.
        Screen.reset();
        hub = null;
    }

    /**
     * From the hub: 进度计划编制 → 总进度 → 新建, two processes (the second after the first), its
     * Gantt chart, commit; it waits in 待审批 and in the approver's 待处理, who approves it; it then
     * leaves both and is listed under 进度计划 → 总.
     */
    @Test
    public void planCompiledThenApproved() throws Exception {
        // The menu screen stays open and is reused later for 待审批计划; each compileMenu call opens a
        // fresh one.
        Activity compile = compileMenu();
        Screen.click(compile, "总进度");
        // 总进度 offers a choice sheet; 新建 opens the empty form, while 导入 opens the picker used in
        // planImportedFromAnotherDepartment.
        Screen.choose("新建");
        Activity add = Screen.next();
        assertTrue(add instanceof AddProgressPlanActivity);
        assertTrue(Screen.texts(add).contains("总进度计划名称"));
        // The 总 form has no parent-plan row, unlike the month plan re-edited in
        // rejectedPlanReEdited.
        assertFalse(Screen.texts(add).contains("选择所属计划"));
        Screen.type(add, R.id.ed_plan_name, "城东花园二期总进度计划");
        pickDate(add, R.id.date_layout, 2027, 2, 1);
        Screen.type(add, R.id.ed_gongji, "60");

        Screen.click(add, "添加工序");
        // The first process starts on the plan's own start day and lasts 20 days; addProcess
        // leaves add on top with the process listed.
        addProcess(add, "桩基施工", 2027, 2, 1, "20");
        Screen.click(add, "继续添加工序");
        Activity second = Screen.next();
        // The second process form numbers itself 02 after the one already added.
        assertTrue(Screen.texts(second).contains("02"));
        Screen.type(second, R.id.ed_gongxu_name, "承台施工");
        pickDate(second, R.id.date_layout, 2027, 2, 21);
        Screen.type(second, R.id.ed_gongji, "15");
        // jinqian_recyclerview offers the processes already added as predecessors; ticking row 0's
        // choose_box makes 01 the predecessor of 02, which the Gantt row below then shows.
        RecyclerView before = (RecyclerView) second.findViewById(R.id.jinqian_recyclerview);
        assertEquals("01" + S + "桩基施工", ((TextView) before.getChildAt(0).findViewById(R.id.title)).getText().toString());
        before.getChildAt(0).findViewById(R.id.choose_box).performClick();
        Screen.click(second, R.id.commit_bt);
        // Returning to add delivers the new process, listed as 02.
        Screen.returnTo(add, second);
        assertTrue(Screen.texts(add).contains("02" + S + "承台施工"));

        Screen.click(add, "生成横道图");
        Activity chart = Screen.next();
        // BriefingTest.page gives the chart screen's HTML.
        String gantt = BriefingTest.page(chart);
        assertTrue(gantt.contains("城东花园二期总进度计划"));
        // Row cells: number and name, start from month 2 day 21 (2027-03-21), duration,
        // predecessor.
        assertTrue(gantt.contains("02" + S + "承台施工</td><td>2027-03-21</td><td>15天</td><td>01" + S + "桩基施工"));

        // 提交 is tapped on the form even though the chart screen opened over it; isFinishing then
        // shows the form closed after the create answer.
        Screen.click(add, "提交");
        Screen.waitFor("the plan to be created", add::isFinishing);
        assertEquals("创建成功", Screen.toast());

        // 待审批计划 opens the author's ShenPiFragment lists (index 0 rejected, index 1 waiting, as
        // these tests use them) and a 待处理 tab for the approver.
        Screen.click(compile, "待审批计划");
        Activity lists = Screen.next();
        // texts() gives an empty list until the fragment has a view, so the poll can start before
        // the page exists.
        Screen.waitFor("my plan waiting", () -> texts(fragment(lists, ShenPiFragment.class, 1)).contains("城东花园二期总进度计划"));
        // The same login holds the approver role, so the plan shows under 待处理 without switching
        // users.
        Screen.click(lists, "待处理");
        View pending = fragment(lists, ApprovalFragment.class, 0).getView();
        Screen.waitFor("the plan to approve", () -> Screen.texts(pending).contains("城东花园二期总进度计划"));
        Screen.click(pending, "城东花园二期总进度计划");
        Activity info = Screen.next();
        Screen.waitFor("the plan", () -> Screen.texts(info).contains("02" + S + "承台施工"));
        // 60天 is the total duration typed into ed_gongji on the form.
        assertTrue(Screen.texts(info).contains("60天"));
        assertTrue(Screen.texts(info).contains("驳回"));
        Screen.click(info, "通过");
        Screen.waitFor("the approval", () -> "提交成功".equals(Screen.toast()));
        // Once the approval succeeds, zong_layout is expected to be GONE.
        assertEquals(View.GONE, info.findViewById(R.id.zong_layout).getVisibility());
        Screen.click(info, "02" + S + "承台施工");
        Activity process = Screen.next();
        // 2027-04-04 is the second process's end: 2027-03-21 plus 15 days, counting the start day
        // as the first (21 + 14 = 35, i.e. April 4).
        Screen.waitFor("the process", () -> Screen.texts(process).contains("2027-04-04"));
        assertTrue(Screen.texts(process).contains("01" + S + "桩基施工"));

        Screen.click(compile, "待审批计划");
        Activity again = Screen.next();
        // Waiting for the seed's own waiting month plan shows the lists have loaded, so the
        // absence check on the next line is meaningful.
        Screen.waitFor("the lists", () -> Screen.texts(again).contains("城东花园一月进度计划"));
        assertFalse(Screen.texts(again).contains("城东花园二期总进度计划"));

        // Once approved, the plan is listed among the 总 plans of 进度管理 → 进度计划.
        Activity plans = progressMenu("进度计划");
        Screen.waitFor("the approved plan under 总", () -> Screen.texts(plans).contains("城东花园二期总进度计划"));
    }

    /**
     * The approver rejects a waiting plan with a reason; the author finds it under 被驳回 with the
     * reason, re-edits it (choosing its 总 plan again) and it waits for approval once more.
     */
    @Test
    public void rejectedPlanReEdited() {
        Activity compile = compileMenu();
        Screen.click(compile, "待审批计划");
        Activity lists = Screen.next();
        Screen.click(lists, "待处理");
        View pending = fragment(lists, ApprovalFragment.class, 0).getView();
        // The seed's month plan waiting for approval is the one rejected.
        Screen.waitFor("the plan to judge", () -> Screen.texts(pending).contains("城东花园一月进度计划"));
        Screen.click(pending, "城东花园一月进度计划");
        Activity judge = Screen.next();
        Screen.waitFor("the plan", () -> Screen.texts(judge).contains("02" + S + "门窗安装"));
        Screen.click(judge, "驳回");
        // The reason dialog is an AlertDialog whose layout holds edit_text; its positive button
        // sends the rejection with that text.
        AlertDialog ask = (AlertDialog) Screen.dialog();
        ((EditText) ask.findViewById(R.id.edit_text)).setText("工期安排过紧");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screen.waitFor("the rejection", () -> "提交成功".equals(Screen.toast()));

        // A fresh 待审批计划 screen reloads the author's lists after the rejection.
        Screen.click(compile, "待审批计划");
        Activity mine = Screen.next();
        // Index 0 of the ShenPiFragments is the 被驳回 list.
        View rejected = fragment(mine, ShenPiFragment.class, 0).getView();
        Screen.waitFor("my rejected plan", () -> Screen.texts(rejected).contains("城东花园一月进度计划"));
        Screen.click(rejected, "城东花园一月进度计划");
        Activity info = Screen.next();
        // show scrolls the detail until the rejection reason appears.
        show(Screen.root(info), "why it was rejected", "驳回理由：工期安排过紧");
        assertTrue(Screen.texts(info).contains("已驳回"));
        // The sender line gives the approver's role and name, joined by S.
        assertTrue(Screen.texts(info).contains("来自：项目经理" + S + "张建国"));
        Screen.click(info, "重新编辑");
        Activity edit = Screen.next();
        // Re-editing starts from the rejected plan's name and processes.
        assertEquals("城东花园一月进度计划", ((TextView) edit.findViewById(R.id.ed_plan_name)).getText().toString());
        assertTrue(Screen.texts(edit).contains("02" + S + "门窗安装"));
        Screen.type(edit, R.id.ed_gongji, "30");
        // The parent plan is picked again from the department's 总 plans before 提交.
        Screen.click(edit, "选择所属计划");
        Activity parent = Screen.next();
        Screen.waitFor("the 总 plans", () -> Screen.texts(parent).contains("城东花园总进度计划"));
        Screen.click(parent, "城东花园总进度计划");
        Screen.click(parent, "确定");
        // Returning to edit delivers the picker's choice to the form.
        Screen.returnTo(edit, parent);
        Screen.click(edit, "提交");
        Screen.waitFor("the plan to be sent again", edit::isFinishing);
        assertEquals("提交成功", Screen.toast());
        // After the plan is sent again, the rejected plan's detail screen is expected to be
        // finishing as well.
        Screen.returnTo(info, edit);
        assertTrue(info.isFinishing());

        Screen.click(compile, "待审批计划");
        Activity after = Screen.next();
        // The plan is back in the waiting list (index 1) and gone from the rejected one (index 0).
        Screen.waitFor("waiting again", () -> texts(fragment(after, ShenPiFragment.class, 1)).contains("城东花园一月进度计划"));
        assertFalse(texts(fragment(after, ShenPiFragment.class, 0)).contains("城东花园一月进度计划"));
    }

    /** 总进度 → 导入: another department's 总 plan fills the form with its processes, and is committed. */
    @Test
    public void planImportedFromAnotherDepartment() {
        Activity compile = compileMenu();
        Screen.click(compile, "总进度");
        // 导入 opens a picker of other departments' 总 plans, each named with its department in
        // full-width brackets.
        Screen.choose("导入");
        Activity pick = Screen.next();
        Screen.waitFor("the other department's plans", () -> Screen.texts(pick).contains("滨江大桥总进度计划（滨江大桥项目部）"));
        // The user's own department's 总 plan is not offered.
        assertFalse(Screen.texts(pick).contains("城东花园总进度计划"));
        // 确定 is tapped without tapping a row, and the form is expected to be filled from
        // 滨江大桥总进度计划.
        Screen.click(pick, "确定");
        Activity add = Screen.next();
        assertEquals("滨江大桥总进度计划", ((TextView) add.findViewById(R.id.ed_plan_name)).getText().toString());
        // The imported start date and processes come with it, down to the third process.
        assertTrue(Screen.texts(add).contains("2026-11-01"));
        assertTrue(Screen.texts(add).contains("03" + S + "墩身施工"));
        // Only the name changes; the imported processes are committed as they are.
        Screen.type(add, R.id.ed_plan_name, "城东花园三期总进度计划");
        Screen.click(add, "提交");
        Screen.waitFor("the plan to be created", add::isFinishing);
        assertEquals("创建成功", Screen.toast());

        Screen.click(compile, "待审批计划");
        Activity lists = Screen.next();
        // The imported copy waits for approval like a newly compiled plan.
        Screen.waitFor("it waits", () -> texts(fragment(lists, ShenPiFragment.class, 1)).contains("城东花园三期总进度计划"));
    }

    /** A week plan sent without the plan it belongs to: the form asks for that plan and stays. */
    @Test
    public void weekPlanWithoutItsPlanAsksForIt() {
        Activity compile = compileMenu();
        Screen.click(compile, "周进度");
        Screen.choose("新建");
        Activity add = Screen.next();
        Screen.type(add, R.id.ed_plan_name, "第51周进度计划");
        // Month 11 is December: 2026-12-14.
        pickDate(add, R.id.date_layout, 2026, 11, 14);
        Screen.type(add, R.id.ed_gongji, "7");
        // No parent plan was chosen, so 提交 gives a toast and the form stays open; both are checked
        // right after the tap, with no wait.
        Screen.click(add, "提交");
        assertEquals("请选择所属计划", Screen.toast());
        assertFalse(add.isFinishing());
    }

    /**
     * 进度管理 → 进度计划: the approved plans by period; a plan opens with its processes under 未完成
     * and 已完成; a finished one shows its detail, whose 进度反馈 opens the form for it.
     */
    @Test
    public void plansByPeriodShowTheirProcesses() {
        // The 进度计划 screen opens on 总; 月 switches to month plans and 总 switches back.
        Activity plans = progressMenu("进度计划");
        Screen.waitFor("the 总 plans", () -> Screen.texts(plans).contains("城东花园总进度计划"));
        Screen.click(plans, "月");
        Screen.waitFor("the month plans", () -> Screen.texts(plans).contains("城东花园十二月进度计划"));
        Screen.click(plans, "总");
        // Tapping a plan expands its processes on the same screen, under 未完成 and 已完成.
        Screen.click(plans, "城东花园总进度计划");
        assertTrue(Screen.texts(plans).contains("未完成"));
        assertTrue(Screen.texts(plans).contains("已完成"));
        // the last process, after two others
        show(Screen.root(plans), "its processes", "04" + S + "主体结构\n05" + S + "屋面工程");
        // The process detail gives its date, its result text and the process that follows it.
        Screen.click(plans, "01" + S + "施工准备");
        Activity info = Screen.next();
        assertTrue(info instanceof PlanInfoActivity);
        assertTrue(Screen.texts(info).contains("2026-10-05"));
        assertTrue(Screen.texts(info).contains("场地平整、临设搭建完成"));
        assertTrue(Screen.texts(info).contains("02" + S + "土方开挖"));
        // 进度反馈 on the detail opens FeedbackActivity for this process, with its start date
        // 2026-10-01.
        Screen.click(info, "进度反馈");
        Activity form = Screen.next();
        assertTrue(form instanceof FeedbackActivity);
        Screen.waitFor("the form for it", () -> Screen.texts(form).contains("01" + S + "施工准备"));
        assertTrue(Screen.texts(form).contains("2026-10-01"));
    }

    /** 进度管理 → 进度要求: the department's requirements, one opens with its text. */
    @Test
    public void requirementOpens() {
        Activity list = progressMenu("进度要求");
        Screen.waitFor("the requirements", () -> Screen.texts(list).contains("土方开挖边坡防护要求"));
        // Each requirement row also names the process it belongs to.
        assertTrue(Screen.texts(list).contains("03" + S + "基础施工"));
        Screen.click(list, "土方开挖边坡防护要求");
        Activity info = Screen.next();
        Screen.waitFor("its text", () -> Screen.texts(info).contains("02" + S + "土方开挖"));
        // toString over the whole list allows a substring match, since the rule is only part of a
        // longer text.
        assertTrue(Screen.texts(info).toString().contains("坑边1米内不得堆土"));
    }

    /**
     * 进度反馈 on the 总 plan: a process not fed back shows placeholders and needs its dates; with
     * them it is fed back, and 进度查询 and 对比分析 then show the actual dates and the delay.
     */
    @Test
    public void feedbackShowsInQueryAndComparison() throws Exception {
        // query() opens the 进度反馈 page of 城东花园总进度计划.
        Activity query = query("进度反馈");
        View zong = query.findViewById(R.id.viewPager);
        // show scrolls the pages' lists until row 03 is bound.
        show(zong, "the processes", "03" + S + "基础施工");
        // The row's is_show view opens the feedback form for that process.
        rowOf(query, "03" + S + "基础施工").findViewById(R.id.is_show).performClick();
        Activity form = Screen.next();
        Screen.waitFor("the process", () -> Screen.texts(form).contains("2026-11-04"));
        // With no earlier feedback the date fields keep their prompts and the content is empty;
        // the predecessor shown is 02.
        assertEquals("选择开始时间", ((TextView) form.findViewById(R.id.start_time)).getText().toString());
        assertEquals("选择结束时间", ((TextView) form.findViewById(R.id.end_time)).getText().toString());
        assertEquals("", ((TextView) form.findViewById(R.id.ed_content)).getText().toString());
        assertEquals("02" + S + "土方开挖", ((TextView) form.findViewById(R.id.jinqian_text)).getText().toString());
        // Sending without a start date is refused with a toast.
        Screen.click(form, "提交反馈");
        assertEquals("请选择开始时间", Screen.toast());
        // With 0-based months, the actual start is 2026-10-18 and the actual end 2026-11-08.
        pickDate(form, R.id.date_layout, 2026, 9, 18);
        pickDate(form, R.id.date_end_layout, 2026, 10, 8);
        Screen.type(form, R.id.ed_content, "基础验收合格");
        Screen.click(form, "提交反馈");
        Screen.waitFor("the feedback", form::isFinishing);
        assertEquals("反馈成功", Screen.toast());

        Activity look = query("进度查询");
        View pages = look.findViewById(R.id.viewPager);
        // The planned end 2026-11-04 against the fed-back end 2026-11-08 gives 延迟04天, four days
        // written with two digits.
        show(pages, "the processes", "延迟04天");
        // The 进度查询 page offers no 反馈 action, unlike the 进度反馈 page.
        assertFalse(Screen.texts(pages).contains("反馈"));
        Screen.click(look, "03" + S + "基础施工");
        Activity detail = Screen.next();
        Screen.waitFor("the fed back dates", () -> Screen.texts(detail).contains("2026-11-08"));
        assertTrue(Screen.texts(detail).contains("2026-10-18"));
        assertTrue(Screen.texts(detail).contains("基础验收合格"));
        assertTrue(Screen.texts(detail).contains("04" + S + "主体结构"));

        Activity compare = progressMenu("对比分析");
        Screen.waitFor("the plans", () -> Screen.texts(compare).contains("城东花园总进度计划"));
        Screen.click(compare, "城东花园总进度计划");
        Activity web = Screen.next();
        assertTrue(web instanceof ContrastActivity);
        String page = BriefingTest.page(web);
        // Comparison row: planned start and end, actual start and end, then the delay cell with
        // class late.
        assertTrue(page.contains("03" + S + "基础施工</td><td>2026-10-16</td><td>2026-11-04</td><td>2026-10-18</td><td>2026-11-08</td><td class=\"late\">延迟04天"));
    }

    /**
     * A photo taken for the feedback is kept when the feedback is sent again without a new one,
     * and the process's detail shows it.
     */
    @Test
    public void feedbackPhotoKeptWhenSentAgain() {
        Activity query = query("进度反馈");
        View zong = query.findViewById(R.id.viewPager);
        show(zong, "the processes", "02" + S + "土方开挖");
        rowOf(query, "02" + S + "土方开挖").findViewById(R.id.is_show).performClick();
        Activity form = Screen.next();
        // The seed already holds feedback for 02 土方开挖, so the form opens with its text and end
        // date.
        Screen.waitFor("its feedback", () -> Screen.texts(form).contains("连续降雨停工两天"));
        assertEquals("2026-10-17", ((TextView) form.findViewById(R.id.end_time)).getText().toString());
        // + 添加 → 拍照 opens the camera screen, whose 拍照 button takes the picture and hands it back
        // to form.
        Screen.click(form, "+ 添加");
        Screen.choose("拍照");
        Activity camera = Screen.next();
        Screen.click(camera, "拍照");
        Screen.returnTo(form, camera);
        // The form's pic_recy counts 2 items here, while the detail at the end counts the photo
        // alone as 1.
        assertEquals(2, ((RecyclerView) form.findViewById(R.id.pic_recy)).getAdapter().getItemCount());
        Screen.click(form, "提交反馈");
        Screen.waitFor("the feedback", form::isFinishing);

        // Reopening the same row loads the feedback just sent, photo included, before anything
        // changes.
        rowOf(query, "02" + S + "土方开挖").findViewById(R.id.is_show).performClick();
        Activity again = Screen.next();
        // The adapter is set only once the feedback loads, so the poll checks it for null before
        // counting.
        Screen.waitFor("its photo", () -> ((RecyclerView) again.findViewById(R.id.pic_recy)).getAdapter() != null
                && ((RecyclerView) again.findViewById(R.id.pic_recy)).getAdapter().getItemCount() == 2);
        // Only the text changes; no new photo is taken before sending again.
        Screen.type(again, R.id.ed_content, "连续降雨停工两天，已补回");
        Screen.click(again, "提交反馈");
        Screen.waitFor("the feedback sent again", again::isFinishing);
        assertEquals("反馈成功", Screen.toast());

        Screen.click(query, "02" + S + "土方开挖");
        Activity detail = Screen.next();
        Screen.waitFor("the detail", () -> Screen.texts(detail).contains("连续降雨停工两天，已补回"));
        // The detail keeps the one photo from the first send.
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.pic_recy)).getAdapter().getItemCount());
    }

    /**
     * 进度查询 → 月 → the month plan picked in the dialog: its page lists its 12 processes once,
     * the second page loaded when the list is scrolled to its end.
     */
    @Test
    public void monthPlanQueriedPageByPage() {
        final Activity query = query("进度查询");
        // The tap on 月 is repeated at each poll until a showing CustomAlertDialog is the current
        // dialog.
        Screen.waitFor("the month plans dialog", () -> {
            Screen.click(query, "月");
            return Screen.dialog() instanceof CustomAlertDialog && Screen.dialog().isShowing();
        });
        // The dialog's views are reached through its window's decor view.
        View pick = Screen.dialog().getWindow().getDecorView();
        assertTrue(Screen.texts(pick).contains("选择月度进度计划"));
        Screen.click(pick, "城东花园十二月进度计划");
        // monthList is null until the month page and its view exist, so the poll copes with both;
        // the first page gives at least 10 rows.
        Screen.waitFor("the month plan's first page", () -> monthList(query) != null
                && monthList(query).getAdapter() != null && monthList(query).getAdapter().getItemCount() >= 10);
        assertTrue(Screen.texts(monthPage(query).getView()).contains("城东花园十二月进度计划"));
        // Each poll scrolls far past the end, which asks for the next page, until row 12 shows.
        Screen.waitFor("the second page", () -> {
            monthList(query).scrollBy(0, 100000);
            return Screen.texts(monthPage(query).getView()).contains("12" + S + "三层砌体");
        });
        // 12 in all means each process is listed once across the two pages.
        assertEquals(12, monthList(query).getAdapter().getItemCount());
    }

    /**
     * Finds the month page's list_recyclerview, or null while monthPage finds nothing or the page
     * has no view yet.
     */
    private static RecyclerView monthList(Activity query) {
        Fragment page = monthPage(query);
        return page == null || page.getView() == null ? null : (RecyclerView) page.getView().findViewById(R.id.list_recyclerview);
    }

    // ---- helpers ----

    /** The hub of user 1, logged in once per test. */
    private Activity hub() {
        // Logs in on first use and reuses the hub for the rest of the test.
        if (hub == null) {
            hub = Screen.login(USER1);
        }
        return hub;
    }

    /**
     * Taps 进度计划编制 on the hub and returns the menu screen it opens.
     */
    private Activity compileMenu() {
        Screen.click(hub(), "进度计划编制");
        return Screen.next();
    }

    /**
     * Two taps, 进度管理 on the hub and then tile on its menu; the menu stays open under the returned
     * screen.
     */
    private Activity progressMenu(String tile) {
        Screen.click(hub(), "进度管理");
        Activity menu = Screen.next();
        Screen.click(menu, tile);
        return Screen.next();
    }

    /** 进度管理 → 进度反馈 / 进度查询 → the 总 plan 城东花园总进度计划 → its query screen. */
    private Activity query(String tile) {
        // The picker needs a row tapped and then 确定; the query screen shows tile, which tells 进度反馈
        // and 进度查询 apart.
        Activity pick = progressMenu(tile);
        Screen.waitFor("the 总 plans", () -> Screen.texts(pick).contains("城东花园总进度计划"));
        Screen.click(pick, "城东花园总进度计划");
        Screen.click(pick, "确定");
        Activity query = Screen.next();
        assertTrue(query instanceof QueryProgressActivity);
        assertTrue(Screen.texts(query).contains(tile));
        return query;
    }

    /**
     * Waits until root shows the text, scrolling its lists down a little at each look, as a person
     * reads down a list.
     */
    private static void show(final View root, String what, final String text) {
        // Looks before scrolling, so a text already shown needs no scroll; after a scroll,
        // Screen.idle lets the lists bind new rows before the second look.
        Screen.waitFor(what, () -> {
            if (Screen.texts(root).contains(text)) {
                return true;
            }
            scrollLists(root);
            Screen.idle();
            return Screen.texts(root).contains(text);
        });
    }

    /**
     * Scrolls each visible RecyclerView in the tree by 120 px and recurses into every visible
     * child, nested lists included; INVISIBLE or GONE subtrees are skipped.
     */
    private static void scrollLists(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof RecyclerView) {
            ((RecyclerView) view).scrollBy(0, 120);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scrollLists(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The month page of the query, once a plan is picked for it. */
    private static Fragment monthPage(Activity query) {
        // A ProgressFragment counts as the month page only when it is added and its arguments
        // carry title 月; null until then.
        for (Fragment f : ((FragmentActivity) query).getSupportFragmentManager().getFragments()) {
            if (f instanceof ProgressFragment && f.getArguments() != null && "月".equals(f.getArguments().getString("title"))
                    && f.isAdded()) {
                return f;
            }
        }
        return null;
    }

    /** One process row of a query page: the row that shows this name. */
    private static View rowOf(Activity activity, String name) {
        // The name's TextView sits two levels below the row, so the row is its grandparent; a name
        // not on screen makes findText give null and this line throw.
        View text = Screen.findText(Screen.root(activity), name);
        return (View) text.getParent().getParent();
    }

    /** The index-th added fragment of this type on the screen. */
    private static Fragment fragment(Activity activity, Class<? extends Fragment> type, int index) {
        // Keeps only added fragments of the type, in the manager's order; an index past the end
        // throws IndexOutOfBoundsException.
        List<Fragment> found = new ArrayList<>();
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded()) {
                found.add(f);
            }
        }
        return found.get(index);
    }

    private static List<String> texts(Fragment fragment) {
        // Empty until the fragment has a view, so pollers can call it early.
        return fragment.getView() == null ? new ArrayList<String>() : Screen.texts(fragment.getView());
    }

    /** Opens the date dialog behind the view and sets a date (month 0-based). */
    private static void pickDate(Activity activity, int viewId, int year, int month, int day) {
        // The click opens a DatePickerDialog; updateDate takes the month 0-based (2026, 11, 14 is
        // 2026-12-14), the positive button sets it, and idle lets the screen show it.
        Screen.click(activity, viewId);
        DatePickerDialog dialog = (DatePickerDialog) Screen.dialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screen.idle();
    }

    /** Fills in AddGongxuActivity (opened from add) and hands its process back. */
    private static void addProcess(Activity add, String name, int year, int month, int day, String days) {
        // The tap made before the call must already have opened the process form; commit_bt sends
        // the process back, and returnTo delivers it to add.
        Activity process = Screen.next();
        Screen.type(process, R.id.ed_gongxu_name, name);
        pickDate(process, R.id.date_layout, year, month, day);
        Screen.type(process, R.id.ed_gongji, days);
        Screen.click(process, R.id.commit_bt);
        Screen.returnTo(add, process);
    }
}
