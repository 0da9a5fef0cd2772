/*
 * Shows a pie chart of counts that arrive in the intent as a JSON array, above a two-page
 * ViewPager with a chart fragment on page 0 and a data fragment on page 1. onCreate fills five
 * parallel lists from the intent, builds the views and pages, then configures the chart from those
 * lists. Tapping a slice looks up that row's id and label by slice index and posts a filtered
 * request. A non-empty JSON array in reply rebuilds both pages, passes the reply to page 1 and
 * switches to it. PieChartFragment's process callback replaces the lists and filters, redraws the
 * chart and rebuilds the pages on page 0.
 */
package com.mirito.forbuild.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.PagerFragmentAdapter;
import com.mirito.forbuild.main.adapter.ResultAdapter;
import com.mirito.forbuild.main.fragment.PieChartDataFragment;
import com.mirito.forbuild.main.fragment.PieChartFragment;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.SharePrefManager;
import com.mirito.forbuild.main.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the chart's selection listener, so slice taps reach onValueSelected, and as
 * PieChartFragment's interaction target, so that fragment can hand back new data and filters
 * through process.
 */
public class PieChartActivity extends BaseActivity implements OnChartValueSelectedListener, PieChartFragment.FragmentInteraction {
    private ViewPager mViewpager;
    /**
     * Holds the pager's pages: after initView and after every rebuild it has exactly two entries,
     * the chart fragment at index 0 and the data fragment at index 1.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * One indicator dot per page, with indexes matching the pager's page indexes so
     * setImageBackground can highlight by page number.
     */
    private ImageView[] ivPoints;
    private ViewGroup points;
    /**
     * Supplies every PagerFragmentAdapter, and setRecyData checks its fragment count before
     * jumping to page 1.
     */
    private FragmentManager fm = getSupportFragmentManager();
    private PagerFragmentAdapter pagerFragmentAdapter;
    private PieChartFragment pieChartFragment;
    private PieChartDataFragment pieChartDataFragment;
    /**
     * Written by the page listeners whenever a page is selected.
     */
    private int currentPage;
    private ResultAdapter mAdapter;
    private List<Map<String, String>> list;
    private String data;
    /**
     * Sum of all positive counts, recomputed by initData and shown in the chart centre.
     */
    private int num;
    private ImageView image_back;
    private PieChart mPieChart;
    /**
     * num_list, color_lists, color_ints, id_list and x_data are parallel: index i in each
     * describes the same JSON row, and only rows with a positive count are stored.
     */
    private ArrayList<Integer> num_list;
    private ArrayList<String> color_lists;
    private ArrayList<Integer> color_ints;
    private ArrayList<String> id_list;
    private ArrayList<String> x_data;
    /**
     * Status label from the intent, replaced by process; setRecyData tests it against three fixed
     * labels before it looks at the tapped slice's label.
     */
    private String zhuangtai;
    private String time;
    private String commit_id;
    private String commit_name;
    private String userid;
    private String xiangmuid;
    /**
     * Holds the intent's "type" extra; it is forwarded to the chart fragment and checked for
     * "我发起的" in setRecyData.
     */
    private String newtype;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The order of the calls below matters: getBundle adds to the lists initList creates,
        // initView puts those lists and strings into the fragment arguments, and initData needs
        // the mPieChart that initView finds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_piechart);
        initList();
        getBundle();
        initView();
        initData();
    }

    /**
     * Posts to the same statistics endpoint as setRecyData, mapping the status, time and filter
     * labels to form values; on success it only logs the response body.
     */
    private void setListData(String type) {
        Request<String> stringRequest = NoHttp.createStringRequest(SharePrefManager.instance().getIp() +"/api/statistics/dataIndex3?token=" + SharePrefManager.instance().getTOKEN(),
                RequestMethod.POST);
        // The three status labels map to "1", "2" and "3"; any other label sends "all".
        if (type.equals("整改中")) {
            stringRequest.add("user_class", "1");
        } else if (type.equals("未整改")) {
            stringRequest.add("user_class","2");
        } else if (type.equals("已完成")) {
            stringRequest.add("user_class","3");
        } else {
            stringRequest.add("user_class","all");
        }

        // Same time mapping as setRecyData, e.g. "一周" becomes "week"; a label outside the five
        // listed sends "all".
        if (time.equals("一天")) {
            stringRequest.add("time", "day");
        } else if (time.equals("一周")) {
            stringRequest.add("time", "week");
        } else if (time.equals("一个月")) {
            stringRequest.add("time", "month");
        } else if (time.equals("一个季度")){
            stringRequest.add("time", "season");
        } else if (time.equals("一年")){
            stringRequest.add("time", "year");
        } else {
            stringRequest.add("time", "all");
        }

        // Level "2" filters by inspect_nature taken from commit_id, where an empty id or "0" means
        // "all"; other levels filter by inspect_status, with "安全" as 5, "质量" as 6 and anything
        // else "all".
        if (SharePrefManager.instance().getLevel().equals("2")) {
            if (!TextUtils.isEmpty(commit_id) && !(commit_id.equals("0"))) {
                stringRequest.add("inspect_nature",commit_id);
            } else {
                stringRequest.add("inspect_nature", "all");
            }
        } else {
            if (commit_name.equals("安全")) {
                stringRequest.add("inspect_status", "5");
            } else if (commit_name.equals("质量")) {
                stringRequest.add("inspect_status", "6");
            } else {
                stringRequest.add("inspect_status", "all");
            }
        }

        // The user id goes in through a map under the key "user_id[]" rather than a plain add
        // call.
        Map<String,Object> params = new HashMap<>();
        params.put("user_id[]", userid);
        Log.d("", userid);
        stringRequest.add(params);
        stringRequest.add("step", "3");
        CallServer.getRequestInstance().add(this, 0, stringRequest, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String data = response.get();
                Log.d("", data);
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, false);
    }


    /**
     * Creates the empty parallel lists plus list; this has to run before getBundle or process add
     * rows to them.
     */
    private void initList() {
        num_list = new ArrayList<>();
        color_lists = new ArrayList<>();
        color_ints = new ArrayList<>();
        id_list = new ArrayList<>();
        x_data = new ArrayList<>();
        list = new ArrayList<>();
    }

    /**
     * Copies the intent extras into fields and parses "data" as an array of objects with name, id,
     * count and colour keys, keeping only rows whose count is above zero.
     */
    private void getBundle() {
        Intent intent = getIntent();
        if (null != intent) {
            data = intent.getStringExtra("data");
            zhuangtai = intent.getStringExtra("zhuangtai");
            time = intent.getStringExtra("time");
            commit_id = intent.getStringExtra("commit_id");
            userid = intent.getStringExtra("userid");
            commit_name = intent.getStringExtra("commit_name");
            xiangmuid = intent.getStringExtra("xiangmuid");
            newtype = intent.getStringExtra("type");
            if (data != null) {
                try {
                    // A JSONException on any row stops the loop there, but rows already read stay.
                    // Each row reads all four keys before adding to any list, so the lists stay
                    // the same length.
                    JSONArray finalArr = new JSONArray(data);
                    for (int i = 0; i < finalArr.length(); i++) {
                        JSONObject finalObj = finalArr.getJSONObject(i);
                        String name = finalObj.getString("name");
                        String id = finalObj.getString("id");
                        int count = finalObj.getInt("count");
                        String color = finalObj.getString("colour");
                        if (count > 0) {
                            x_data.add(name);
                            num_list.add(count);
                            color_lists.add(color);
                            // The colour has to be in "#RRGGBB" form, at least seven characters
                            // long. For example, "#FF8000" splits into "FF", "80" and "00", giving
                            // Color.rgb(255, 128, 0).
                            String r = color.substring(1,3);
                            String g = color.substring(3,5);
                            String b = color.substring(5,7);
                            int color_int = Color.rgb(Integer.parseInt(r, 16), Integer.parseInt(g, 16), Integer.parseInt(b, 16));
                            color_ints.add(color_int);
                            id_list.add(id);
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Styles the chart, totals the counts for the centre text, builds one slice per stored row and
     * animates it in. It runs from onCreate and again from process once the lists are refilled.
     */
    private void initData() {
        mPieChart.setUsePercentValues(true);
        mPieChart.getDescription().setEnabled(false);
        mPieChart.setExtraOffsets(5, 10, 5, 5);

        mPieChart.setDragDecelerationFrictionCoef(0.95f);
        mPieChart.setNoDataText("暂无数据");
        mPieChart.setNoDataTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        // Resetting to zero keeps a second call from process from adding onto the old total;
        // counts 3, 5 and 2 give the centre text "10条".
        num = 0;
        if (num_list != null && num_list.size() > 0) {
            for (int i = 0; i < num_list.size(); i++) {
                num += num_list.get(i);
            }
        }
        mPieChart.setCenterText(num+"条");
        mPieChart.setCenterTextSize(22f);

        mPieChart.setDrawHoleEnabled(true);
        mPieChart.setHoleColor(Color.WHITE);

        mPieChart.setTransparentCircleColor(Color.WHITE);
        mPieChart.setTransparentCircleAlpha(110);

        mPieChart.setHoleRadius(58f);
        mPieChart.setTransparentCircleRadius(61f);

        mPieChart.setDrawCenterText(true);

        mPieChart.setRotationAngle(0);
        // enable rotation of the mPieChart by touch
        mPieChart.setRotationEnabled(true);
        mPieChart.setHighlightPerTapEnabled(true);

        // add a selection listener
        mPieChart.setOnChartValueSelectedListener(this);

        // Each slice value is count times 10. Percent mode divides by the total, so the factor
        // cancels: 3, 5 and 2 become 30, 50 and 20, still 30%, 50% and 20%. The label shows the
        // raw count, e.g. "3条". Since num_list only holds positive counts, slice i is row i, which
        // onValueSelected depends on.
        ArrayList<PieEntry> entries = new ArrayList<>();
        for (int i = 0; i < x_data.size(); i ++) {
            if (num_list.get(i) != 0) {
                entries.add(new PieEntry((float) num_list.get(i) * 10, String.valueOf(num_list.get(i)) +"条"));
            }
        }

        setData(entries);

        // Slices grow vertically over 1400 ms with an ease-in-out curve.
        mPieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        Legend l = mPieChart.getLegend();
        // The legend is turned off, so the layout settings below only show if it is enabled again.
        l.setEnabled(false);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);

        // entry label styling
        mPieChart.setEntryLabelColor(Color.WHITE);
        mPieChart.setEntryLabelTextSize(18f);
    }

    /**
     * Wraps the entries in a single data set and binds it to the chart. color_ints has one colour
     * per entry, so slice i is painted with row i's colour; with no parsed colours the library's
     * material palette is used.
     */
    private void setData(ArrayList<PieEntry> entries) {

        PieDataSet dataSet = new PieDataSet(entries, "整改状态");

        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);

        if (color_ints != null && (color_ints.size() > 0)) {
            dataSet.setColors(color_ints);
        } else {
            dataSet.setColors(ColorTemplate.MATERIAL_COLORS);
        }
        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(6f);
        data.setValueTextColor(ContextCompat.getColor(this, R.color.transparent));
        mPieChart.setData(data);

        // undo all highlights
        mPieChart.highlightValues(null);

        mPieChart.invalidate();
    }
    /**
     * Finds the views and builds the two pages. Page 0 gets the label and colour lists plus every
     * filter string; page 1 gets a "data" argument of "1". It then adds the indicator dots and the
     * page and back-button listeners.
     */
    private void initView() {
        image_back = findViewById(R.id.image_back);
        mPieChart = findViewById(R.id.chart1);
        mViewpager=findViewById(R.id.mviewpager);
        points = findViewById(R.id.points);
        // With i running over 0 and 1 only, exactly two pages are built: the chart fragment first,
        // then the data fragment.
        for (int i = 0; i < 2 ; i++) {
            if (i == 0) {
                pieChartFragment = new PieChartFragment();
                Bundle arguments = new Bundle();
                arguments.putStringArrayList("string_colors", color_lists);
                arguments.putStringArrayList("x_data", x_data);
                arguments.putString("zhuangtai", zhuangtai);
                Log.d("", zhuangtai);
                arguments.putString("time", time);
                arguments.putString("commit_id", commit_id);
                arguments.putString("userid", userid);
                arguments.putString("commit_name", commit_name);
                arguments.putString("xiangmuid", xiangmuid);
                arguments.putString("type", newtype);

                pieChartFragment.setArguments(arguments);
                mFragments.add(pieChartFragment);
            } else {
                pieChartDataFragment = new PieChartDataFragment();
                Bundle arguments = new Bundle();
                arguments.putString("data", "1");
                pieChartDataFragment.setArguments(arguments);
                mFragments.add(pieChartDataFragment);
            }
        }

        pagerFragmentAdapter = new PagerFragmentAdapter(fm, mFragments);
        mViewpager.setAdapter(pagerFragmentAdapter);
        mViewpager.setCurrentItem(0);

        // Two 20-pixel dots with 20-pixel side margins. The first starts selected to match
        // setCurrentItem(0).
        ivPoints = new ImageView[2];

        for (int i = 0; i < ivPoints.length; i++) {
            ImageView v = new ImageView(this);
            v.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
            if (i == 0) {
                v.setBackgroundResource(R.drawable.page_selected);
            } else {
                v.setBackgroundResource(R.drawable.page__normal_indicator);
            }
            ivPoints[i] = v;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 20;
            layoutParams.rightMargin = 20;
            points.addView(v, layoutParams);
        }

        // The pager has only pages 0 and 1, so the switch covers every selection; each case
        // highlights the dot and records currentPage.
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageSelected(int arg0) {

                switch (arg0) {
                    case 0:
                        setImageBackground(arg0);
                        currentPage = arg0;
                        mViewpager.setCurrentItem(0);
                        break;
                    case 1:
                        setImageBackground(arg0);
                        currentPage = arg0;
                        mViewpager.setCurrentItem(1);
                        break;

                }
            }
        });

        // The back arrow closes the activity.
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }


        });


    }

    /**
     * Gives the selected dot the page_selected drawable and the other the normal one; selectItems
     * is a page index, 0 or 1.
     */
    private void setImageBackground(int selectItems) {
        for (int i = 0; i < ivPoints.length; i++) {
            if (i == selectItems) {
                ivPoints[i].setBackgroundResource(R.drawable.page_selected);
            } else {
                ivPoints[i].setBackgroundResource(R.drawable.page__normal_indicator);
            }
        }
    }

    private void setAdapter() {
    }

    /**
     * For a pie chart the highlight's x value is the slice index, which is used directly as a row
     * index. Tapping the second slice gives 1, so id_list.get(1) and x_data.get(1) are sent to
     * setRecyData.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {

        // With no entry there is no row to look up, so nothing is requested.
        if (e == null)
            return;

        int result = (int) h.getX();
        String id = id_list.get(result);
        String zhuangtai = x_data.get(result);
        Log.d("", id_list + "");
        setRecyData(id, zhuangtai);



    }

    /**
     * Jumps to page 1 once the fragment manager holds both pages, then posts a filtered request.
     * Status comes from the zhuangtai field first: for example "未整改" with slice id "7" sends
     * user_class 2 and inspect_nature 7. Only if that field matches none of the three labels is
     * the slice label in type mapped, and then no slice id is sent.
     */
    private void setRecyData(String id, String type) {
        if ((fm.getFragments() != null) && (fm.getFragments().size()>=2)) {
            mViewpager.setCurrentItem(1);
        }
        Request<String> stringRequest = NoHttp.createStringRequest(SharePrefManager.instance().getIp() +"/api/statistics/dataIndex3?token=" + SharePrefManager.instance().getTOKEN(),
                RequestMethod.POST);

        if (zhuangtai.equals("整改中")) {
            stringRequest.add("user_class", "1");
            stringRequest.add("inspect_nature", id);
        } else if (zhuangtai.equals("未整改")) {
            stringRequest.add("user_class", "2");
            stringRequest.add("inspect_nature", id);
        } else if (zhuangtai.equals("已完成")) {
            stringRequest.add("user_class", "3");
            stringRequest.add("inspect_nature", id);
        } else if (type.equals("整改中")) {
            stringRequest.add("user_class", "1");
        } else if (type.equals("未整改")) {
            stringRequest.add("user_class", "2");
        } else if (type.equals("已整改")) {
            stringRequest.add("user_class", "3");
        }else {
            stringRequest.add("user_class", "all");
        }
        // Maps the time label to a period keyword exactly as setListData does; an unlisted label
        // sends "all".
        if (time.equals("一天")) {
            stringRequest.add("time", "day");
        } else if (time.equals("一周")) {
            stringRequest.add("time", "week");
        } else if (time.equals("一个月")) {
            stringRequest.add("time", "month");
        } else if (time.equals("一个季度")){
            stringRequest.add("time", "season");
        } else if (time.equals("一年")){
            stringRequest.add("time", "year");
        } else {
            stringRequest.add("time", "all");
        }

        // Stored roles are read as a JSON object, and only the presence of keys matters. With no
        // roles stored, or roles that fail to parse, no status_id or inspect filter is added, but
        // the request is still sent.
        if (SharePrefManager.instance().getRoles() != null && (!SharePrefManager.instance().getRoles().equals(""))) {
            try {
                JSONObject jo = new JSONObject(SharePrefManager.instance().getRoles());
                // The company-wide role adds demo_id when a project id exists, status_id 1, and
                // inspect_status chosen from commit_name.
                if (jo.has("查看公司所有项目")) {
                    if (xiangmuid != null) {
                        stringRequest.add("demo_id", xiangmuid);
                    }
                    stringRequest.add("status_id", 1);
                    if (commit_name.equals("安全")) {
                        stringRequest.add("inspect_status", "5");
                    } else if (commit_name.equals("质量")) {
                        stringRequest.add("inspect_status", "6");
                    } else {
                        stringRequest.add( "inspect_status", "all");
                    }


                } else {
                    // Holding both send roles and the reply role chooses status_id 2 for "我发起的"
                    // and 1 otherwise, with inspect_status from commit_name.
                    if (jo.has("发送安全检查") && jo.has("发送质量检查") && jo.has("创建回复")) {

                        if (newtype.equals("我发起的")) {
                            stringRequest.add("status_id", "2");
                        } else {
                            stringRequest.add("status_id", "1");
                        }

                        if (commit_name.equals("安全")) {
                            stringRequest.add("inspect_status", "5");
                        } else if (commit_name.equals("质量")) {
                            stringRequest.add("inspect_status", "6");
                        } else {
                            stringRequest.add( "inspect_status", "all");
                        }

                    } else if (jo.has("发送安全检查")) {
                        if (!TextUtils.isEmpty(commit_id) && !(commit_id.equals("0"))) {
                            stringRequest.add("inspect_nature",commit_id);
                        } else {
                            stringRequest.add( "inspect_nature", "all");
                        }
                        stringRequest.add("status_id", "2");
                    } else if (jo.has("发送质量检查")) {
                        if (!TextUtils.isEmpty(commit_id) && !(commit_id.equals("0"))) {
                            stringRequest.add("inspect_nature",commit_id);
                        } else {
                            stringRequest.add( "inspect_nature", "all");
                        }
                        stringRequest.add("status_id", "2");
                    } else if (jo.has("更改审批")) {
                        stringRequest.add("status_id", "1");
                        if (commit_name.equals("安全")) {
                            stringRequest.add("inspect_status", "5");
                        } else if (commit_name.equals("质量")) {
                            stringRequest.add("inspect_status", "6");
                        } else {
                            stringRequest.add( "inspect_status", "all");
                        }
                    } else {
                        // Any other role set keeps the commit_name mapping and uses status_id 2.
                        if (commit_name.equals("安全")) {
                            stringRequest.add("inspect_status", "5");
                        } else if (commit_name.equals("质量")) {
                            stringRequest.add("inspect_status", "6");
                        } else {
                            stringRequest.add( "inspect_status", "all");
                        }
                        stringRequest.add("status_id", "2");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        Map<String,Object> params = new HashMap<>();
        params.put("user_id[]", userid);
        stringRequest.add(params);
        stringRequest.add("step", "3");
        // On success the reply is parsed as a JSON array. A non-empty one rebuilds both pages,
        // gives page 1 the raw reply as its "data" argument and shows that page; an empty one
        // shows the "暂无数据" toast. A reply that is not an array only prints the exception.
        CallServer.getRequestInstance().add(this, 0, stringRequest, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String data = response.get();
                Log.d("", data);

                try {
                    JSONArray array = new JSONArray(data);
                    if (array.length() > 0) {
                        // The old page lists are emptied and the adapter notified before a new
                        // adapter is built from the new fragments.
                        fm.getFragments().clear();
                        mFragments.clear();
                        pagerFragmentAdapter.notifyDataSetChanged();
                        for (int i = 0; i < 2 ; i++) {
                            if (i == 0) {
                                pieChartFragment = new PieChartFragment();
                                Bundle arguments = new Bundle();
                                arguments.putStringArrayList("string_colors", color_lists);
                                arguments.putStringArrayList("x_data", x_data);
                                arguments.putString("zhuangtai", zhuangtai);
                                arguments.putString("time", time);
                                arguments.putString("commit_id", commit_id);
                                arguments.putString("userid", userid);
                                arguments.putString("commit_name", commit_name);
                                arguments.putString("xiangmuid", xiangmuid);
                                arguments.putString("type", newtype);
                                pieChartFragment.setArguments(arguments);
                                mFragments.add(pieChartFragment);
                            } else {
                                pieChartDataFragment = new PieChartDataFragment();
                                Bundle arguments = new Bundle();
                                arguments.putString("data", data);
                                pieChartDataFragment.setArguments(arguments);
                                mFragments.add(pieChartDataFragment);
                            }
                        }

                        pagerFragmentAdapter = new PagerFragmentAdapter(fm, mFragments);
                        mViewpager.setAdapter(pagerFragmentAdapter);
                        mViewpager.setCurrentItem(1);
                        // This listener is added on top of the ones from earlier builds, since
                        // addOnPageChangeListener keeps every registered listener; each does the
                        // same dot and currentPage update.
                        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                            @Override
                            public void onPageScrolled(int arg0, float arg1, int arg2) {

                            }

                            @Override
                            public void onPageScrollStateChanged(int arg0) {

                            }

                            @Override
                            public void onPageSelected(int arg0) {

                                switch (arg0) {
                                    case 0:
                                        setImageBackground(arg0);
                                        currentPage = arg0;
                                        mViewpager.setCurrentItem(0);
                                        break;
                                    case 1:
                                        setImageBackground(arg0);
                                        currentPage = arg0;
                                        mViewpager.setCurrentItem(1);
                                        break;

                                }
                            }
                        });
                    } else {
                        ToastUtils.showShort(PieChartActivity.this, "暂无数据");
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

    /**
     * Clearing the selection needs no action here.
     */
    @Override
    public void onNothingSelected() {

    }

    /**
     * Called by PieChartFragment with new data and filter labels. It clears the chart and every
     * parallel list, refills them from the JSON, reruns initData and rebuilds both pages on page
     * 0. If data is null or fails to parse, the cleared chart shows its "暂无数据" no-data text.
     */
    @Override
    public void process(String data, String time, String zhuangtai, String commit_id, String commit_name) {
        mPieChart.clear();
        mPieChart.invalidate();
        num_list.clear();
        x_data.clear();
        color_ints.clear();
        color_lists.clear();
        id_list.clear();
        Log.d("", zhuangtai);

        if (data != null) {
            try {
                JSONArray finalArr = new JSONArray(data);
                for (int i = 0; i < finalArr.length(); i++) {
                    JSONObject finalObj = finalArr.getJSONObject(i);
                    String name = finalObj.getString("name");
                    String id = finalObj.getString("id");
                    // As in getBundle, rows whose count is zero are dropped, so slice i (initData
                    // makes none for them) stays row i of every list.
                    int count = finalObj.getInt("count");
                    String color = finalObj.getString("colour");
                    if (count <= 0) {
                        continue;
                    }
                    // The colour is split as in getBundle, and it is converted before the row is
                    // added to any list.
                    String r = color.substring(1,3);
                    String g = color.substring(3,5);
                    String b = color.substring(5,7);
                    int color_int = Color.rgb(Integer.parseInt(r, 16), Integer.parseInt(g, 16), Integer.parseInt(b, 16));
                    x_data.add(name);
                    num_list.add(count);
                    color_ints.add(color_int);
                    id_list.add(id);
                    color_lists.add(color);
                }
                // Runs after the lists are refilled, so num and the slices come only from the new
                // rows.
                initData();
                fm.getFragments().clear();
                mFragments.clear();
                pagerFragmentAdapter.notifyDataSetChanged();
                for (int i = 0; i < 2 ; i++) {
                    if (i == 0) {
                        pieChartFragment = new PieChartFragment();
                        Bundle arguments = new Bundle();
                        arguments.putStringArrayList("string_colors", color_lists);
                        arguments.putStringArrayList("x_data", x_data);
                        arguments.putString("zhuangtai", zhuangtai);
                        Log.d("", zhuangtai);
                        // Copying the new filters into the fields makes later slice taps in
                        // setRecyData use them; userid, xiangmuid and newtype keep their intent
                        // values.
                        this.zhuangtai = zhuangtai;
                        arguments.putString("time", time);
                        this.time = time;
                        arguments.putString("commit_id", commit_id);
                        this.commit_id = commit_id;
                        arguments.putString("userid", userid);
                        arguments.putString("commit_name", commit_name);
                        this.commit_name = commit_name;
                        arguments.putString("xiangmuid", xiangmuid);
                        arguments.putString("type", newtype);
                        pieChartFragment.setArguments(arguments);
                        mFragments.add(pieChartFragment);
                    } else {
                        pieChartDataFragment = new PieChartDataFragment();
                        Bundle arguments = new Bundle();
                        // Page 1 goes back to the "1" argument, so results from an earlier tap are
                        // not carried into the rebuilt pager.
                        arguments.putString("data", "1");
                        pieChartDataFragment.setArguments(arguments);
                        mFragments.add(pieChartDataFragment);
                    }
                }

                pagerFragmentAdapter = new PagerFragmentAdapter(fm, mFragments);
                mViewpager.setAdapter(pagerFragmentAdapter);
                mViewpager.setCurrentItem(0);
                // Like the one in setRecyData, this listener adds to those already registered, and
                // all of them do the same work.
                mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {

                    }

                    @Override
                    public void onPageSelected(int arg0) {

                        switch (arg0) {
                            case 0:
                                setImageBackground(arg0);
                                currentPage = arg0;
                                mViewpager.setCurrentItem(0);
                                break;
                            case 1:
                                setImageBackground(arg0);
                                currentPage = arg0;
                                mViewpager.setCurrentItem(1);
                                break;

                        }
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
