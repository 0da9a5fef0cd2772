/*
 * Shows progress for one plan across four pager tabs (total, year, month and week) and lets the
 * user pick a sub-plan for the year, month or week tab from a dialog. onCreate reads the RadioItem
 * and status from the Intent, builds four fragments that share them, and then asks the server for
 * the dialog entries, which fill the buttons list asynchronously. Tapping a tab header highlights
 * it and moves the pager; for tabs 1 to 3 it also opens a dialog built from the buttons entry at
 * the same index. Choosing an entry rebuilds all four fragments, gives only the chosen tab the
 * picked Plan, and reattaches the pager adapter.
 */
package com.mirito.forbuild.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.PagerFragmentAdapter;
import com.mirito.forbuild.main.fragment.ProgressFragment;
import com.mirito.forbuild.main.fragment.ProgressZongFragment;
import com.mirito.forbuild.main.model.DialogButton;
import com.mirito.forbuild.main.model.Plan;
import com.mirito.forbuild.main.model.RadioItem;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.SharePrefManager;
import com.mirito.forbuild.main.view.ControlScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryProgressActivity extends BaseActivity implements View.OnClickListener {

    private ImageView image_back;
    private TextView toolbar_title,text_zong,text_nian,text_yue,text_zhou;
    private ImageView img_nian,img_yue,img_zhou;
    private LinearLayout all_layout,year_layout,yue_layout,zhou_layout;
    private ControlScrollViewPager mViewPager;
    private List<Fragment> list;
    /**
     * Shared by every PagerFragmentAdapter this activity creates; setNewData clears the list of
     * fragments it returns before rebuilding the pages.
     */
    private FragmentManager fm = getSupportFragmentManager();
    private PagerFragmentAdapter pagerFragmentAdapter;
    private ProgressZongFragment progressZongFragment;
    private ProgressFragment fragment;
    /**
     * Fragment titles in tab order; an index here matches both the pager position and the buttons
     * index.
     */
    private String texts[] = {"总","年","月","周"} ;
    private RadioItem radioItem;
    private String status;
    /**
     * Indexed by tab position, because dialogShow for tab pos uses buttons.get(pos). Tab 1 uses
     * entry 1, and no tab in this activity opens a dialog for entry 0.
     */
    private ArrayList<DialogButton> buttons; //存储对话框按钮及其计划

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_progress);
        greyStyle();
        // getBundle and initView must come before setData, because the fragments' arguments take
        // radioItem and status, and initView creates list. getId needs both radioItem and the
        // buttons list from initView.
        getBundle();
        initView();
        setData();
        setonClickListener();
        getId();
    }

    private void setData() {
        // Builds four pages. Index 0 is the summary fragment without a plan, and indexes 1 to 3
        // get an empty Plan until the user picks one through setNewData.
        for (int i=0;i<4;i++) {
            if (i==0) {
                progressZongFragment = new ProgressZongFragment();
                Bundle bundle = new Bundle();
                bundle.putString("title",texts[i]);
                bundle.putSerializable("data",radioItem);
                bundle.putString("status",status);
                progressZongFragment.setArguments(bundle);
                list.add(progressZongFragment);
            }else {
                fragment = new ProgressFragment();
                Bundle bundle = new Bundle();
                bundle.putString("title",texts[i]);
                bundle.putSerializable("data",radioItem);
                bundle.putString("status",status);
                bundle.putSerializable("plans",new Plan());
                fragment.setArguments(bundle);
                list.add(fragment);
            }

        }
        setPagerAdapter(0);
    }

    //获取对话框的标识
    private void getId() {
        // Cleared first so that a repeated call replaces entries rather than appending to them.
        buttons.clear();
        final Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp()+"/api/plan/planIndex?token="+SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        // The plan id comes from the RadioItem passed in the Intent, so radioItem must be set
        // before this runs.
        request.add("plan_id",radioItem.getId());
        CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String result = response.get();
                Log.d("",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    String data = jsonObject.getString("data");
                    JSONArray array = new JSONArray(data);
                    // Each array entry becomes one DialogButton with its title, its is_click flag
                    // and a list of Plans built from plan_name, plan_id and Gent_url.
                    for (int i=0;i<array.length();i++) {
                        DialogButton button = new DialogButton();
                        JSONObject object = array.getJSONObject(i);
                        String title = object.getString("title");
                        String plans = object.getString("plans");
                        int is_click = object.getInt("is_click");
                        button.setIs_click(is_click);
                        button.setTitle(title);
                        JSONArray plans_array = new JSONArray(plans);
                        ArrayList<Plan> plans1 = new ArrayList<>();
                        for (int j=0;j<plans_array.length();j++) {
                            Plan plan = new Plan();
                            JSONObject object1 = plans_array.getJSONObject(j);
                            String plan_name = object1.getString("plan_name");
                            String plan_id = object1.getString("plan_id");
                            String gent_url = object1.getString("Gent_url");
                            plan.setId(plan_id);
                            plan.setName(plan_name);
                            plan.setUrl(gent_url);
                            plans1.add(plan);
                        }
                        button.setPlans(plans1);
                        buttons.add(button);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        },false,true);
    }

    private void setonClickListener() {
        image_back.setOnClickListener(this);
        all_layout.setOnClickListener(this);
        year_layout.setOnClickListener(this);
        yue_layout.setOnClickListener(this);
        zhou_layout.setOnClickListener(this);
    }

    private void getBundle() {
        Intent intent = getIntent();
        radioItem = (RadioItem) intent.getSerializableExtra("data");
        status = intent.getStringExtra("status");
    }

    private void initView() {
        image_back = (ImageView) findViewById(R.id.image_back);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        all_layout = (LinearLayout) findViewById(R.id.all_layout);
        year_layout = (LinearLayout) findViewById(R.id.year_layout);
        yue_layout = (LinearLayout) findViewById(R.id.yue_layout);
        zhou_layout = (LinearLayout) findViewById(R.id.zhou_layout);
        mViewPager = (ControlScrollViewPager) findViewById(R.id.viewPager);
        text_zong = (TextView) findViewById(R.id.text_zong);
        text_nian = (TextView) findViewById(R.id.text_nian);
        text_yue = (TextView) findViewById(R.id.text_yue);
        text_zhou = (TextView) findViewById(R.id.text_zhou);
        img_nian = (ImageView) findViewById(R.id.img_nian);
        img_yue = (ImageView) findViewById(R.id.img_yue);
        img_zhou = (ImageView) findViewById(R.id.img_zhou);
        list = new ArrayList<>();
        buttons = new ArrayList<>();
        // The toolbar shows the status string from the Intent as its title.
        toolbar_title.setText(status);
    }

    //ViewPager加载数据
    private void setPagerAdapter(final int position) {
        // Each call creates a fresh adapter over the current list and adds another page change
        // listener whose callbacks do nothing.
        pagerFragmentAdapter = new PagerFragmentAdapter(fm,list);
        mViewPager.setAdapter(pagerFragmentAdapter);
        // position selects the starting page; setNewData passes the tab the user picked a plan
        // for, so the pager stays on that tab.
        mViewPager.setCurrentItem(position);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    //设置选项文字颜色
    private void setFirst(int pos) {
        // Selects the summary tab: its label turns blue, the other labels take the default color
        // and every arrow points down. Unlike the other three tabs, it opens no dialog.
        mViewPager.setCurrentItem(pos);
        text_zong.setTextColor(getResources().getColor(R.color.other_blue_color)); //设置为蓝色
        text_nian.setTextColor(getResources().getColor(R.color.choose_yuan_moren_color));
        text_yue.setTextColor(getResources().getColor(R.color.choose_yuan_moren_color));
        text_zhou.setTextColor(getResources().getColor(R.color.choose_yuan_moren_color));
        img_yue.setImageResource(R.drawable.down); //设置为向下符号
        img_zhou.setImageResource(R.drawable.down);
        img_nian.setImageResource(R.drawable.down);
    }

    //设置选项文字颜色
    private void setSecond(int pos) {
        // Year tab: its arrow flips up while the month and week arrows point down, then the year
        // plan dialog opens.
        mViewPager.setCurrentItem(pos);
        text_zong.setTextColor(getResources().getColor(R.color.choose_yuan_moren_color));
        text_nian.setTextColor(getResources().getColor(R.color.other_blue_color)); //设置为蓝色
        text_yue.setTextColor(getResources().getColor(R.color.choose_yuan_moren_color));
        text_zhou.setTextColor(getResources().getColor(R.color.choose_yuan_moren_color));
        img_yue.setImageResource(R.drawable.down); //设置为向下符号
        img_zhou.setImageResource(R.drawable.down);
        img_nian.setImageResource(R.drawable.up);
        dialogShow(pos);
    }

    //设置选项文字颜色
    private void setThird(int pos) {
        // Month tab, following the same pattern as setSecond, with the month arrow up.
        mViewPager.setCurrentItem(pos);
        text_zong.setTextColor(getResources().getColor(R.color.choose_yuan_moren_color));
        text_nian.setTextColor(getResources().getColor(R.color.choose_yuan_moren_color));
        text_yue.setTextColor(getResources().getColor(R.color.other_blue_color)); //设置为蓝色
        text_zhou.setTextColor(getResources().getColor(R.color.choose_yuan_moren_color));
        img_yue.setImageResource(R.drawable.up); //设置为向上符号
        img_zhou.setImageResource(R.drawable.down);
        img_nian.setImageResource(R.drawable.down);
        dialogShow(pos);
    }

    //设置选项文字颜色
    private void setFourth(int pos) {
        // Week tab, following the same pattern, with the week arrow up.
        mViewPager.setCurrentItem(pos);
        text_zong.setTextColor(getResources().getColor(R.color.choose_yuan_moren_color));
        text_nian.setTextColor(getResources().getColor(R.color.choose_yuan_moren_color));
        text_yue.setTextColor(getResources().getColor(R.color.choose_yuan_moren_color));
        text_zhou.setTextColor(getResources().getColor(R.color.other_blue_color)); //设置为蓝色
        img_yue.setImageResource(R.drawable.down); //设置为向下符号
        img_zhou.setImageResource(R.drawable.up);
        img_nian.setImageResource(R.drawable.down);
        dialogShow(pos);
    }

    //弹出对话框
    private void dialogShow(final int pos) {
        //计划数据尚未加载时不弹出
        if (pos >= buttons.size()) {
            return;
        }
        // Example: if three entries were returned, the year and month tabs open dialogs built from
        // buttons 1 and 2, while the week tab (pos 3) is stopped by the size check above.
        final CustomAlertDialog alertDialog = new CustomAlertDialog(this);
        alertDialog.setTitle("选择"+buttons.get(pos).getTitle()+"进度计划");
        for (int i=0;i<buttons.get(pos).getPlans().size();i++) {
            // Captures the loop index for the click callback, which runs after the loop has ended.
            final int finalI = i;
            alertDialog.addItem(buttons.get(pos).getPlans().get(i).getName(), new CustomAlertDialog.onSeparateItemClickListener() {
                @Override
                public void onClick() {
                    // The Plan is looked up in buttons at click time, not when the item is added
                    // to the dialog.
                    Plan plan = buttons.get(pos).getPlans().get(finalI);
                    setNewData(plan,pos);
                }
            });
        }
        alertDialog.show();
    }

    //根据选择的item设置新的数据
    private void setNewData(Plan item,int position) {
        // Empties the fragment manager's returned list and the page list, then notifies the
        // adapter, before four new fragments are built.
        fm.getFragments().clear();
        list.clear();
        pagerFragmentAdapter.notifyDataSetChanged();
        // Example: picking a plan from the month dialog (position 2) yields the summary page, the
        // year page with an empty Plan, the month page with the chosen Plan and the week page with
        // an empty Plan. A plan picked earlier on another tab is replaced by an empty one.
        for (int i=0;i<4;i++) {
            if (i==0) {
                progressZongFragment = new ProgressZongFragment();
                Bundle bundle = new Bundle();
                bundle.putString("title",texts[i]);
                bundle.putSerializable("data",radioItem);
                bundle.putString("status",status);
                progressZongFragment.setArguments(bundle);
                list.add(progressZongFragment);
            }else if (position!=0 && i==position) {
                fragment = new ProgressFragment();
                Bundle bundle = new Bundle();
                bundle.putString("title",texts[i]);
                bundle.putSerializable("data",radioItem);
                bundle.putSerializable("plans",item);
                bundle.putString("status",status);
                fragment.setArguments(bundle);
                list.add(fragment);
            }else {
                fragment = new ProgressFragment();
                Bundle bundle = new Bundle();
                bundle.putString("title",texts[i]);
                bundle.putSerializable("data",radioItem);
                bundle.putSerializable("plans",new Plan());
                bundle.putString("status",status);
                fragment.setArguments(bundle);
                list.add(fragment);
            }
        }
        setPagerAdapter(position);
    }

    @Override
    public void onClick(View v) {
        // Each header maps to its pager index: total 0, year 1, month 2, week 3.
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.all_layout:
                setFirst(0);
                break;
            case R.id.year_layout:
                setSecond(1);
                break;
            case R.id.yue_layout:
                setThird(2);
                break;
            case R.id.zhou_layout:
                setFourth(3);
                break;
        }
    }

    /**
     * dp转px
     */
    private int dp2px(Context context, float dpVal) {
        // Adds 0.5 before truncating to round to the nearest pixel. For example, 7dp at density
        // 2.75 is 19.25; adding 0.5 gives 19.75, which truncates to 19.
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
