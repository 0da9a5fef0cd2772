/*
 * Builds the hub from two JSON strings kept in SharePrefManager: view2 becomes the module grid and
 * quick_view becomes the paged quick entries, both filled once in onCreate. Each onResume asks the
 * server for unread counts. getAllNum writes them onto the module tiles and getNoticeNum onto the
 * 通知 quick entry. modules and viewNames are parallel lists, so a tile's position also gives its
 * view name for the counts and for openModule. The static helpers isModule, moduleScreen,
 * openModule and getAllNum are shared with other screens of the package.
 */
package com.mirito.forbuild.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.MyGridViewAdapter;
import com.mirito.forbuild.main.adapter.MyViewPagerAdapter;
import com.mirito.forbuild.main.adapter.UseModelAdapter;
import com.mirito.forbuild.main.fragment.WorkFragment;
import com.mirito.forbuild.main.model.ProductListBean;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.OnItemClickListener;
import com.mirito.forbuild.main.util.SharePrefManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作台: the hub after login. Quick entries (quick_view) on top, one tile per module the user's
 * view2 permissions grant (num 1) with its unread count, and the work list below.
 */
public class UseActivity extends BaseActivity implements OnItemClickListener {

    /**
     * Entries per pager page; also passed to MyGridViewAdapter so each page shows its own slice of
     * quickList.
     */
    private static final int QUICK_PAGER_SIZE = 8;

    private SharePrefManager sp;
    private SwipeMenuRecyclerView mRecyclerview;
    private ViewPager quickPager;
    /**
     * Tiles of the grid; entry i belongs to viewNames entry i, and only setModules fills the two,
     * always together.
     */
    private List<ProductListBean> modules = new ArrayList<>();
    private List<String> viewNames = new ArrayList<>();
    private List<ProductListBean> quickList = new ArrayList<>();
    private UseModelAdapter useModelAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.use_activity);
        sp = SharePrefManager.instance();
        initView();
        setModules();
        setQuickEntries();
        // After a recreation the fragment manager restores WorkFragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.work_container, new WorkFragment()).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts are fetched again on every return, so the tiles reflect messages read in the
        // module screens.
        getAllNum();
        getNoticeNum();
    }

    private void initView() {
        ((TextView) findViewById(R.id.toolbar_text)).setText("工作台");
        ((TextView) findViewById(R.id.user_text)).setText(sp.getNAME() + "  " + sp.getCompanyName());
        findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
        mRecyclerview = (SwipeMenuRecyclerView) findViewById(R.id.app_recyclerview);
        quickPager = (ViewPager) findViewById(R.id.quick_pager);
    }

    /**
     * The modules of view2 whose num flag grants them.
     */
    private void setModules() {
        modules.clear();
        viewNames.clear();
        try {
            JSONArray view2 = new JSONArray(sp.getView2());
            // First pass: whether 办公应用 is granted at all, so the second pass can hide office apps
            // whatever their order in the array.
            boolean office = false;
            for (int i = 0; i < view2.length(); i++) {
                JSONObject item = view2.getJSONObject(i);
                office |= item.getInt("num") > 0 && item.getString("view_description").equals("办公应用");
            }
            // Example: [{任务管理, num 1}, {办公应用, num 1}, {通知, num 0}] gives office true, so 任务管理 is
            // dropped as an office app, 通知 has no grant, and the grid shows only 办公应用.
            for (int i = 0; i < view2.length(); i++) {
                JSONObject item = view2.getJSONObject(i);
                String name = item.getString("view_description");
                if (item.getInt("num") > 0 && isModule(name, office)) {
                    // The count starts at 0 and is set later by getAllNum.
                    modules.add(new ProductListBean(name, 0, R.drawable.module_icon, 0, null));
                    viewNames.add(item.getString("view_name"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a parse failure, so the adapter exists before onResume hands it to
        // getAllNum.
        mRecyclerview.setLayoutManager(new GridLayoutManager(this, 4));
        useModelAdapter = new UseModelAdapter(modules, this);
        useModelAdapter.setOnItemClickListener(this);
        mRecyclerview.setAdapter(useModelAdapter);
    }

    /**
     * quick_view: the names of the quick entries, shown eight to a page.
     */
    private void setQuickEntries() {
        quickList.clear();
        try {
            JSONArray quick = new JSONArray(sp.getQuick_view());
            for (int i = 0; i < quick.length(); i++) {
                String name = quick.getString(i);
                quickList.add(new ProductListBean(name, 0, R.drawable.module_icon, 0, null));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showQuickPages();
    }

    private void showQuickPages() {
        List<View> pages = new ArrayList<>();
        // Rounds up: 17 entries make (17 + 7) / 8 = 3 pages, the last holding one; no entries make
        // 0 pages and hide the pager.
        int pageCount = (quickList.size() + QUICK_PAGER_SIZE - 1) / QUICK_PAGER_SIZE;
        for (int i = 0; i < pageCount; i++) {
            // Pages are inflated fresh on every call; getNoticeNum calls this again to show a new
            // count.
            GridView gridView = (GridView) getLayoutInflater().inflate(R.layout.quick_gridview, quickPager, false);
            gridView.setAdapter(new MyGridViewAdapter(this, quickList, i, QUICK_PAGER_SIZE));
            pages.add(gridView);
        }
        quickPager.setAdapter(new MyViewPagerAdapter(pages));
        quickPager.setVisibility(pages.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void getAllNum() {
        getAllNum(this, viewNames, modules, useModelAdapter);
    }

    /**
     * 查看所有消息数字: [{view_name, num}], the unread count of each module, set on the tiles of
     * those view names (the hub's and GuanLiActivity's).
     */
    static void getAllNum(Activity activity, final List<String> viewNames, final List<ProductListBean> tiles,
                          final RecyclerView.Adapter<?> adapter) {
        SharePrefManager sp = SharePrefManager.instance();
        // Request id 0; getNoticeNum uses 1 on the same queue.
        Request<String> request = NoHttp.createStringRequest(sp.getIp() + "/api/user/allUnread?token=" + sp.getTOKEN(), RequestMethod.POST);
        CallServer.getRequestInstance().add(activity, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                try {
                    JSONArray jsonArray = new JSONArray(response.get());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Matches by view name, not by position: names the server sends that are
                        // not on this grid are skipped, and tiles it leaves out keep their earlier
                        // count.
                        int index = viewNames.indexOf(jsonObject.getString("view_name"));
                        if (index >= 0) {
                            tiles.get(index).setNum(jsonObject.getInt("num"));
                        }
                    }
                    // One redraw after all counts are set; a parse error before here leaves the
                    // counts partly set and the grid not redrawn.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // On failure the tiles keep their previous counts.
            @Override
            public void onFailed(int what, Response<String> response) {
            }
        }, false, false);
    }

    /**
     * 通知列表未读消息数量, shown on the 通知 quick entry.
     */
    private void getNoticeNum() {
        Request<String> request = NoHttp.createStringRequest(sp.getIp() + "/api/user/viewUpdateNum?token=" + sp.getTOKEN(), RequestMethod.POST);
        CallServer.getRequestInstance().add(this, 1, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.get());
                    // Any other code leaves the quick entries as they were.
                    if (jsonObject.getString("code").equals("200")) {
                        for (ProductListBean bean : quickList) {
                            // Every entry named 通知 gets the count, however many times quick_view
                            // lists it.
                            if (bean.getName().equals("通知")) {
                                bean.setNum(jsonObject.getInt("num"));
                            }
                        }
                        // The pages are rebuilt rather than notified, since each page has its own
                        // grid adapter.
                        showQuickPages();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
            }
        }, false, false);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Ignores a negative position such as -1, which has no tile.
        if (position < 0) {
            return;
        }
        openModule(this, modules.get(position).getName(), viewNames.get(position));
    }

    private void logout() {
        // Clears the stored token and signs out of the NIM service before starting MainActivity;
        // finish keeps the back key from returning to the hub.
        sp.deleteToken();
        NIMClient.getService(AuthService.class).logout();
        MainActivity.start(this);
        finish();
    }

    /**
     * The office apps, listed by OfficeActivity instead of the hub when the user has 办公应用.
     */
    static final List<String> OFFICE_APPS = java.util.Arrays.asList("任务管理", "会议记录", "视频会议", "安全交底", "安全日志", "签到");

    /**
     * The module names that have a screen, office apps only where 办公应用 doesn't list them.
     */
    static boolean isModule(String name, boolean office) {
        // Example: 签到 with office true is hidden because OfficeActivity lists it; 通知 passes either
        // way; a name that moduleScreen does not know never passes.
        return moduleScreen(name) != null && !(office && OFFICE_APPS.contains(name));
    }

    static Class<?> moduleScreen(String name) {
        // Names not listed here return null, which both hides them in isModule and makes
        // openModule do nothing.
        switch (name) {
            case "办公应用":
                return OfficeActivity.class;
            case "任务管理":
                return NewTaskActivity.class;
            case "进度管理":
                return ProgressActivity.class;
            case "进度计划编制":
                return ProgressCompileActivity.class;
            case "会议记录":
                return MeetingActivity.class;
            case "视频会议":
                return ShiPinUserActivity.class;
            case "通讯录":
            case "聊天":
                // Both names open the MainActivity of the main.activity package, not the
                // MainActivity that logout starts.
                return com.mirito.forbuild.main.main.activity.MainActivity.class;
            case "安全交底":
                return AnQuanJiaoDiActivity.class;
            case "安全日志":
                return AnQuanRiZhiActivity.class;
            case "签到":
                return SignActivity.class;
            case "通知":
                return NoticeActivity.class;
            case "现场检查":
                return ShigongActivity.class;
            case "统计分析":
                return TongJiFenXi.class;
            case "整改记录":
                // The 整改 menu (整改中 / 整改完成): RectificationRecordActivity needs the "type" it lists.
                return SafeRectificationActivity.class;
            default:
                return null;
        }
    }

    /**
     * Opens a module's screen, with the extras the screen reads.
     */
    static void openModule(Context context, String name, String viewName) {
        Class<?> screen = moduleScreen(name);
        // An unknown name is ignored silently rather than throwing.
        if (screen == null) {
            return;
        }
        Intent intent = new Intent(context, screen);
        // Every screen gets the module's view name, whether or not it reads it.
        intent.putExtra("view_name", viewName);
        context.startActivity(intent);
    }
}
