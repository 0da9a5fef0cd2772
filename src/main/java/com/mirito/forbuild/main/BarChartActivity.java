/*
 * Shows per-user issue counts as two bar charts, a vertical one and a horizontal one, of which
 * only one is visible at a time, plus a colour legend list and a three-row filter list. The first
 * data comes as a JSON array in the launching intent; the footer button of the filter list posts
 * the chosen filters to the statistics endpoint and rebuilds both charts from the reply. Each
 * user's name, count, colour and id are held twice in parallel lists, once in reply order for the
 * vertical chart and once reversed for the horizontal one, so a bar's x index picks the user from
 * the set that matches the visible chart. Tapping a bar posts a narrower query for that user and,
 * if rows come back, opens PieChartActivity with the reply and the current filters. The stored
 * role JSON decides which request parameters and which issue type options each user gets.
 */
package com.mirito.forbuild.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.ColorsAdapter;
import com.mirito.forbuild.main.adapter.ShowTypeAdapter;
import com.mirito.forbuild.main.adapter.TongjiAdapter;
import com.mirito.forbuild.main.chart.DataAxisValueFormatter;
import com.mirito.forbuild.main.chart.XYMarkerView;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.SharePrefManager;
import com.mirito.forbuild.main.util.ToastUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for bar taps on both charts and for taps on the filter rows; filter row positions 0, 1
 * and 2 stand for rectification state, issue type and time range throughout the class.
 */
public class BarChartActivity extends BaseActivity implements OnChartValueSelectedListener, SwipeItemClickListener {

    /**
     * Built from x_data, num_list and color_lists, so its bar index i is the i-th user of the
     * reply.
     */
    private BarChart mChart;//纵向
    private ShowTypeAdapter showTypeAdapter;
    /**
     * Per-user counts in reply order; index i matches x_data, color_lists, color_strings and
     * id_list, and all five are cleared and refilled together.
     */
    private List<Integer> num_list;//数据
    /**
     * Bar colours parsed from the colour strings, e.g. #FF8000 gives Color.rgb(255, 128, 0).
     */
    private List<Integer> color_lists;//颜色
    /**
     * Raw colour strings, kept for the legend list that setColorData builds.
     */
    private List<String> color_strings;//文字颜色
    private List<String> x_data;//名字

    /**
     * Same data as the lists above but in reverse order, feeding the horizontal chart; index i
     * here is the user at position length-1-i of the reply.
     */
    private List<Integer> new_num_list;
    private List<Integer> new_color_lists;
    private List<String> new_x_data;
    private List<String> new_id_list;
    /**
     * Sent as demo_id, but only when the role JSON has the company-wide key.
     */
    private String xiangmuid;
    private List<String> new_color_strings;

    /**
     * User ids in reply order, used to map a tapped vertical bar back to its user.
     */
    private List<String> id_list;
    private SwipeMenuRecyclerView colors_recyclerview;//显示颜色的表示
    /**
     * Legend rows, one map per user with the keys colour and text, rebuilt by setColorData from
     * x_data and color_strings.
     */
    private List<Map<String, String>> data_colors; //文字颜色
    private ColorsAdapter colorsAdapter;
    private SwipeMenuRecyclerView tongji_recyclerview;
    private TextView change_text;
    /**
     * The three filter rows shown in tongji_recyclerview, each a map with top_text as the label
     * and choose_text as the current pick; lookFor reads the picks by position.
     */
    private List<Map<String, String>> list;
    /**
     * Option lists for the three pickers, cleared and refilled each time a picker opens.
     */
    private List<Map<String, String>> list2;//问题详情类型
    private List<Map<String, String>> showlist; //整改状态
    private List<Map<String, String>> datelist; //时间段
    private HorizontalBarChart horizontalBarChart;
    private TongjiAdapter mAdapter;
    /**
     * Raw JSON array text from the intent's data extra, parsed once in getBundle.
     */
    private String data;//接收条目
    /**
     * Picked filter texts: set from the intent, then overwritten from the filter rows each time
     * lookFor runs, so bar taps see the last queried values.
     */
    private String zhuangtai;
    private String time;
    /**
     * Users to restrict the query to; getBundle replaces it with the intent's users extra, and
     * lookFor sends it as indexed user_id parameters.
     */
    private ArrayList<String> userid_list;
    /**
     * Names and ids at the same index belong together, e.g. index 1 pairs 一般安全隐患 with 7; both
     * arrays must keep the same length (8 here), because ShowList2 walks the names and reads the
     * ids by the same index.
     */
    private String[] anquan_mingzi = {"全部", "一般安全隐患", "较大安全隐患", "轻微安全事故", "一般安全事故", "较大安全事故", "重大安全事故", "特别重大安全事故"};
    private String[] anquan_ids = {"0", "7", "8", "44", "11", "12", "13", "14"};
    /**
     * Same pairing rule for the quality options, with 9 names and 9 ids.
     */
    private String[] zhiliang_mingzi = {"全部", "一般质量隐患", "一般质量事件", "一般质量事故", "重大质量事故", "较大质量隐患", "较大质量事件", "较大质量事故", "特别重大质量事故"};
    private String[] zhiliang_ids = {"0", "22", "24", "25", "26", "30", "31", "32", "33"};
    /**
     * Compared with 我发起的 for the project-lead role to choose status_id 2 over 1.
     */
    private String type;
    /**
     * Issue type id picked in the type dialog; null or "0" is sent as inspect_nature all.
     */
    private String commit_id;
    private String commit_name;
    private String userid;
    private ImageView image_back;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The order matters: initHenFan and initList create the lists and find the views before
        // getBundle fills the data lists, the two chart setups read those lists, and setRecyData
        // reads the filter values that getBundle took from the intent.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barchart);
        initHenFan();
        initList();
        getBundle();
        initView();
        initHorView();
        setRecyData();
    }

    /**
     * Sets up the horizontal chart with the same tap listener as the vertical one and fills it
     * from the reversed lists through setHorData.
     */
    private void initHorView() {
        horizontalBarChart.setOnChartValueSelectedListener(this);

        horizontalBarChart.setDrawBarShadow(false);

        horizontalBarChart.setDrawValueAboveBar(true);

        horizontalBarChart.getDescription().setEnabled(false);

        // Bar value labels stop being drawn once more than 100 entries are visible.
        horizontalBarChart.setMaxVisibleValueCount(100);

        // scaling can now only be done on x- and y-axis separately
        horizontalBarChart.setPinchZoom(false);
        // Shown while the chart has no data, e.g. after lookFor clears it and the reply is an
        // empty array.
        horizontalBarChart.setNoDataText("暂无数据");
        horizontalBarChart.setNoDataTextColor(ContextCompat.getColor(this, R.color.colorPrimary));

        horizontalBarChart.setDrawGridBackground(false);

        DataAxisValueFormatter xAxisFormatter = new DataAxisValueFormatter(horizontalBarChart, new_x_data);

        XAxis xAxis = horizontalBarChart.getXAxis();
        // Bars are 1 wide and centred on their index, so the first bar spans -0.5 to 0.5; starting
        // the axis at -0.5 keeps that bar whole.
        xAxis.setAxisMinimum(-(float) 0.5);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(16);
        xAxis.setGranularity(1f);
        // The label count is taken from the list size at setup; later refreshes in lookFor do not
        // change it.
        xAxis.setLabelCount(new_x_data.size(), false);
        // Labels read new_x_data at call time, so once lookFor refills it the axis shows the new
        // names.
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                //这里value会根据你数据条数的多少顺序返回 0，1，2，3，...
                try {
                    // The float axis value is cast to an index, e.g. 2.0 with three names gives
                    // the third name.
                    return String.valueOf(new_x_data.get((int) value));
                } catch (IndexOutOfBoundsException e) {
                    // Any index outside the list, e.g. 5 with three names, or -1, falls back to
                    // the number itself.
                    return String.valueOf((int) value);
                }

            }
        });


        // Both value axes start at 0 and step by whole counts.
        YAxis leftAxis = horizontalBarChart.getAxisLeft();
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGranularity(1f);
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = horizontalBarChart.getAxisRight();
        rightAxis.setDrawAxisLine(true);
        rightAxis.setDrawGridLines(false);
        rightAxis.setGranularity(1f);
        rightAxis.setAxisMinimum(0f);

        setHorData();

        // Pads the x range by half a bar on each side so the edge bars are not cut.
        horizontalBarChart.setFitBars(true);
        horizontalBarChart.animateY(2500);

        // The marker shown on a tapped bar formats its x value with a DataAxisValueFormatter built
        // over new_x_data.
        XYMarkerView mv = new XYMarkerView(this, xAxisFormatter);
        mv.setChartView(horizontalBarChart); // For bounds control
        horizontalBarChart.setMarker(mv); // Set the marker to the chart
        // The chart's own legend sits below the chart, left aligned, in one row.
        Legend l = horizontalBarChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setFormSize(8f);
        l.setXEntrySpace(4f);

    }

    /**
     * Builds one entry per name in new_x_data, with x as the index and y as the count at that
     * index, so new_num_list must be at least as long as new_x_data.
     */
    private void setHorData() {
        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        for (int i = 0; i < new_x_data.size(); i++) {
            yVals1.add(new BarEntry(i, new_num_list.get(i)));
        }
        // When the chart already holds a data set, only its values are swapped and its colours
        // stay as they were; lookFor clears the chart first, which leaves getData() null and
        // routes to the else branch so the new colours apply.
        if (horizontalBarChart.getData() != null &&
                horizontalBarChart.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) horizontalBarChart.getData().getDataSetByIndex(0);
            set1.setValues(yVals1);
            horizontalBarChart.getData().notifyDataChanged();
            horizontalBarChart.notifyDataSetChanged();

        } else {

            BarDataSet set1 = new BarDataSet(yVals1, "人员代表颜色");
            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            BarData data = new BarData(dataSets);
            data.setValueTextSize(16);
            // An empty colour list falls back to the library's material colours.
            if (new_color_lists != null && new_color_lists.size() > 0) {
                set1.setColors(new_color_lists);
            } else {
                set1.setColors(ColorTemplate.MATERIAL_COLORS);
            }
            // Counts are printed without decimals.
            data.setValueFormatter(new ValueFormatter());
            // A width of 1 leaves no gap between neighbouring bars.
            data.setBarWidth(1f);
            horizontalBarChart.setData(data);
        }
        // The legend is built from x_data and color_strings, the reply-order lists, not from the
        // reversed ones.
        setColorData();  //底部颜色

    }

    /**
     * Builds the three filter rows in the fixed order state, type, time, each preset from the
     * intent value or from the default 全部 or all, then attaches the footer view whose button
     * starts lookFor.
     */
    private void setRecyData() {
        for (int i = 0; i < 3; i++) {
            Map<String, String> map = new HashMap<>();
            if (i == 0) {
                map.put("top_text", "整改状态");
                if (zhuangtai != null) {
                    map.put("choose_text", zhuangtai);
                } else {
                    map.put("choose_text", "全部");
                }
            } else if (i == 1) {
                map.put("top_text", "问题类型");
                if (commit_name != null) {
                    map.put("choose_text", commit_name);
                } else {
                    map.put("choose_text", "全部");
                }
            } else if (i == 2) {
                map.put("top_text", "时间段");
                if (time != null) {
                    map.put("choose_text", time);
                } else {
                    // all is not one of the picker names, so lookFor maps it to time all through
                    // its last branch.
                    map.put("choose_text", "all");
                }
            }
            list.add(map);
        }
        mAdapter = new TongjiAdapter(list, this);
        tongji_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        // The footer is inflated against the list for its layout params but not attached, because
        // addFooterView attaches it.
        View view = LayoutInflater.from(this).inflate(R.layout.newtongjifenxi_bottomview, tongji_recyclerview, false);
        tongji_recyclerview.addFooterView(view);
        tongji_recyclerview.setSwipeItemClickListener(this); //recyclerview的点击事件
        tongji_recyclerview.setAdapter(mAdapter);
        LinearLayout look_for = view.findViewById(R.id.look_for);
        look_for.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The query needs both charts, since its reply handler clears and redraws them.
                if (mChart != null && horizontalBarChart != null) {
                    lookFor();
                }
            }
        });
    }

    /**
     * Posts the picked filters to the statistics endpoint and, on a reply, rebuilds the data lists
     * and both charts; nothing is sent when no role string is stored.
     */
    private void lookFor() {
        // The token goes in the query string, and the filters are added below as POST parameters.
        Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/statistics/dataIndex3" + "?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST); // 请求接口。
        if (SharePrefManager.instance().getRoles() != null && !SharePrefManager.instance().getRoles().equals("")) {
            try {
                // The role JSON is only tested for which keys it has; their values are not read.
                JSONObject object = new JSONObject(SharePrefManager.instance().getRoles());
                if (list != null && list.size() > 0) {
                    // Reading the rows also updates zhuangtai, time and commit_name, which
                    // onValueSelected later sends with bar taps.
                    zhuangtai = list.get(0).get("choose_text");//整改状态
                    // Any text other than the three states, including the default 全部, is sent as
                    // all.
                    if (zhuangtai.equals("整改中")) {
                        request.add("user_class", "1");
                    } else if (zhuangtai.equals("未整改")) {
                        request.add("user_class", "2");
                    } else if (zhuangtai.equals("已完成")) {
                        request.add("user_class", "3");
                    } else {
                        request.add("user_class", "all");
                    }
                    time = list.get(2).get("choose_text");//时间段
                    if (time.equals("一天")) {
                        request.add("time", "day");
                    } else if (time.equals("一周")) {
                        request.add("time", "week");
                    } else if (time.equals("一个月")) {
                        request.add("time", "month");
                    } else if (time.equals("一个季度")) {
                        request.add("time", "season");
                    } else if (time.equals("一年")) {
                        request.add("time", "year");
                    } else {
                        request.add("time", "all");
                    }
                    // The type id comes from the picker choice, not from the row text; the id "0"
                    // of the generic options means no type filter.
                    if (commit_id != null && !commit_id.equals("0")) {
                        request.add("inspect_nature", commit_id);//详情类别
                    } else {
                        request.add("inspect_nature", "all");//详情类别
                    }
                    // Only the exact texts 安全 and 质量 select 5 or 6; a detailed option such as
                    // 一般安全隐患 sends all here and narrows the query through inspect_nature instead.
                    commit_name = list.get(1).get("choose_text");//安全还是质量
                    if (commit_name.equals("安全")) {
                        request.add("inspect_status", "5");
                    } else if (commit_name.equals("质量")) {
                        request.add("inspect_status", "6");
                    } else {
                        request.add("inspect_status", "all");//安全质量
                    }
                    Map<String, String> map = new HashMap<>();
                    // Several users are sent as user_id[0], user_id[1] and so on; with none, e.g.
                    // when the users extra was missing, the single parameter user_id[]=all is
                    // sent.
                    if (userid_list != null && userid_list.size() > 0) {
                        for (int i = 0; i < userid_list.size(); i++) {
                            map.put("user_id[" + i + "]", userid_list.get(i));
                        }
                        request.add(map);
                    } else {
                        map.put("user_id[]", "all");
                        request.add(map);
                    }
                    // step 1 marks this list query; bar taps send 2 or 4.
                    request.add("step", "1");
                    // The checks run in this order and the first matching key wins, so a role
                    // holding the company-wide key is treated that way even if it also holds the
                    // other keys.
                    if (object.has("查看公司所有项目")) { //1就是管理员角色
                        if (xiangmuid != null) {
                            request.add("demo_id", xiangmuid);
                        }
                        request.add("status_id", 1);
                    } else if (object.has("发送安全检查") && object.has("发送质量检查") && object.has("创建回复")) {//项目负责人
                        // type must be non-null when this branch is taken, as equals is called on
                        // it.
                        if (type.equals("我发起的")) {//点击柱状图需要传递的
                            request.add("status_id", "2");
                        } else {
                            request.add("status_id", "1");//1是查看整个项目的，2查看自己发起的
                        }
                    } else if (object.has("发送安全检查")) {
                        request.add("status_id", 2);

                    } else if (object.has("发送质量检查")) {
                        request.add("status_id", 2);
                    } else if (object.has("更改审批")) {
                        request.add("status_id", 1);
                    } else {
                        request.add("status_id", 2);
                    }
                }
                CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        String body = response.get();
                        Log.d("", body);
                        // Clearing the charts drops their data, so setData and setHorData build
                        // fresh data sets with the new colours instead of reusing the old ones.
                        mChart.clear();
                        mChart.invalidate();
                        // The lists are cleared in place before parsing, so old and new users
                        // never mix.
                        x_data.clear();
                        num_list.clear();
                        color_lists.clear();
                        color_strings.clear();
                        id_list.clear();

                        horizontalBarChart.clear();
                        horizontalBarChart.invalidate();

                        new_x_data.clear();
                        new_num_list.clear();
                        new_color_lists.clear();
                        new_id_list.clear();
                        new_color_strings.clear();
                        try {
                            // Each element must have user_name, user_id, count and colour; a
                            // missing key throws JSONException and ends in the catch below.
                            JSONArray array = new JSONArray(body);
                            if (array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject o = array.getJSONObject(i);
                                    String name = o.getString("user_name");
                                    String user_id = o.getString("user_id");
                                    int count = o.getInt("count");
                                    String colour = o.getString("colour");
                                    // colour must be in #RRGGBB form: characters 1-2, 3-4 and 5-6
                                    // are the red, green and blue hex pairs, e.g. #1A2B3C gives
                                    // 26, 43, 60; a shorter string throws
                                    // StringIndexOutOfBoundsException, which the JSONException
                                    // catch does not handle.
                                    String hong = colour.substring(1, 3);
                                    String lv = colour.substring(3, 5);
                                    String lan = colour.substring(5, 7);
                                    int color = android.graphics.Color.rgb(Integer.parseInt(hong, 16),
                                            Integer.parseInt(lv, 16), Integer.parseInt(lan, 16));
                                    x_data.add(name);
                                    num_list.add(count);
                                    color_lists.add(color);
                                    id_list.add(user_id);
                                    color_strings.add(colour);
                                }
                                // The second pass fills the reversed lists, so for a reply A, B, C
                                // the horizontal chart's lists get C, B, A.
                                for (int i = array.length() - 1; i >= 0; i--) {
                                    JSONObject o = array.getJSONObject(i);
                                    String name = o.getString("user_name");
                                    String user_id = o.getString("user_id");
                                    int count = o.getInt("count");
                                    String colour = o.getString("colour");
                                    String hong = colour.substring(1, 3);
                                    String lv = colour.substring(3, 5);
                                    String lan = colour.substring(5, 7);
                                    int color = android.graphics.Color.rgb(Integer.parseInt(hong, 16),
                                            Integer.parseInt(lv, 16), Integer.parseInt(lan, 16));
                                    new_x_data.add(name);
                                    new_num_list.add(count);
                                    new_color_lists.add(color);
                                    new_id_list.add(user_id);
                                    new_color_strings.add(colour);
                                }
                                // Both charts are rebuilt even though one is hidden, so toggling
                                // always shows current data.
                                setData();
                                setHorData();
                            } else if (array.length() == 0) {
                                setColorData();
                            } else {
                                ToastUtils.showShort(BarChartActivity.this, "暂无数据");
                            }
                        } catch (JSONException e) {
                            // Parsing may fail after part of the reply was added, so the lists are
                            // cleared again before the legend is rebuilt empty.
                            e.printStackTrace();
                            x_data.clear();
                            num_list.clear();
                            color_lists.clear();
                            color_strings.clear();
                            id_list.clear();
                            new_x_data.clear();
                            new_num_list.clear();
                            new_color_lists.clear();
                            new_id_list.clear();
                            new_color_strings.clear();
                            setColorData();
                            ToastUtils.showShort(BarChartActivity.this, "暂无数据");
                        }
                    }

                    // A failed request leaves the charts and lists as they were.
                    @Override
                    public void onFailed(int what, Response<String> response) {

                    }
                }, false, true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the filter row list and the three picker option lists, which setRecyData and the
     * pickers fill.
     */
    private void initHenFan() {
        list = new ArrayList<>();
        list.clear();
        list2 = new ArrayList<>();
        showlist = new ArrayList<>();
        datelist = new ArrayList<>();
    }

    /**
     * Creates the data lists and finds the views; it must run before getBundle, which adds to
     * these lists, and before the chart setups.
     */
    private void initList() {
        userid_list = new ArrayList<>();
        x_data = new ArrayList<>();
        num_list = new ArrayList<>();
        color_lists = new ArrayList<>();
        color_strings = new ArrayList<>();
        id_list = new ArrayList<>();
        data_colors = new ArrayList<>();//存储文字颜色

        new_x_data = new ArrayList<>();
        new_num_list = new ArrayList<>();
        new_color_lists = new ArrayList<>();
        new_id_list = new ArrayList<>();
        new_color_strings = new ArrayList<>();

        colors_recyclerview = (SwipeMenuRecyclerView) findViewById(R.id.colors_reyclerview);
        tongji_recyclerview = (SwipeMenuRecyclerView) findViewById(R.id.tongji_recyclerview);
        mChart = findViewById(R.id.chart1); //竖向
        horizontalBarChart = (HorizontalBarChart) findViewById(R.id.line_chart1);//横向
        change_text = findViewById(R.id.change_text);
        image_back = (ImageView) findViewById(R.id.image_back);
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The toggle's text names the chart it switches to: 横向 means the vertical chart is shown
        // and 纵向 the horizontal one, and the first visibility follows the text the layout sets.
        if (change_text.getText().equals("横向")) {
            mChart.setVisibility(View.VISIBLE);
            horizontalBarChart.setVisibility(View.GONE);
        } else {
            mChart.setVisibility(View.GONE);
            horizontalBarChart.setVisibility(View.VISIBLE);
        }
        change_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onValueSelected relies on this text to choose between id_list and new_id_list,
                // so the text and the visible chart must change together.
                if (change_text.getText().equals("横向")) { //显示横向的
                    change_text.setText("纵向");
                    mChart.setVisibility(View.GONE);
                    horizontalBarChart.setVisibility(View.VISIBLE);
                } else {  //显示纵向的
                    change_text.setText("横向");
                    mChart.setVisibility(View.VISIBLE);
                    horizontalBarChart.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Reads the filters and the initial data from the intent; the data extra must be present,
     * since isEmpty is called on it.
     */
    private void getBundle() {
        Intent intent = getIntent();
        if (intent != null) {
            data = intent.getStringExtra("data");
            zhuangtai = intent.getStringExtra("zhuangtai");
            time = intent.getStringExtra("time");
            commit_id = intent.getStringExtra("commit_id");//问题详情的类别
            // This replaces the empty list from initList, so userid_list is null when the extra is
            // missing.
            userid_list = intent.getStringArrayListExtra("users");
            commit_name = intent.getStringExtra("commit_name");
            type = intent.getStringExtra("type");
            xiangmuid = intent.getStringExtra("xiangmuid");
            if (!data.isEmpty()) {
                try {
                    // The reverse pass first fills the horizontal chart's lists, then the forward
                    // pass fills the vertical chart's; a JSONException part way through leaves
                    // whatever entries were already added.
                    JSONArray array = new JSONArray(data);
                    for (int i = array.length() - 1; i >= 0; i--) {
                        JSONObject o = array.getJSONObject(i);
                        String name = o.getString("user_name");
                        String user_id = o.getString("user_id");
                        int count = o.getInt("count");
                        String colour = o.getString("colour");
                        // Same #RRGGBB parsing as in lookFor.
                        String hong = colour.substring(1, 3);
                        String lv = colour.substring(3, 5);
                        String lan = colour.substring(5, 7);
                        int color = android.graphics.Color.rgb(Integer.parseInt(hong, 16),
                                Integer.parseInt(lv, 16), Integer.parseInt(lan, 16));
                        new_x_data.add(name);
                        new_num_list.add(count);
                        new_color_lists.add(color);
                        new_id_list.add(user_id);
                        new_color_strings.add(colour);
                    }
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.getJSONObject(i);
                        String name = o.getString("user_name");
                        String user_id = o.getString("user_id");
                        int count = o.getInt("count");
                        String colour = o.getString("colour");
                        String hong = colour.substring(1, 3);
                        String lv = colour.substring(3, 5);
                        String lan = colour.substring(5, 7);
                        int color = android.graphics.Color.rgb(Integer.parseInt(hong, 16),
                                Integer.parseInt(lv, 16), Integer.parseInt(lan, 16));
                        x_data.add(name);
                        num_list.add(count);
                        color_lists.add(color);
                        id_list.add(user_id);
                        color_strings.add(colour);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sets up the vertical chart like initHorView, but without the -0.5 axis start and with the
     * right axis hidden, and fills it through setData.
     */
    private void initView() {
        mChart.setOnChartValueSelectedListener(this);

        mChart.setDrawBarShadow(false);

        mChart.setDrawValueAboveBar(true);

        mChart.getDescription().setEnabled(false);

        mChart.setMaxVisibleValueCount(100);

        // scaling can now only be done on x- and y-axis separately
        mChart.setPinchZoom(false);

        mChart.setDrawGridBackground(false);
        mChart.setNoDataText("暂无数据");
        mChart.setNoDataTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        DataAxisValueFormatter xAxisFormatter = new DataAxisValueFormatter(mChart, x_data);
        XAxis xAxis = mChart.getXAxis();
        xAxis.setTextSize(16);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);//柱状图条目的间隔
        // As on the horizontal chart, the label count follows the list size at setup.
        xAxis.setLabelCount(x_data.size(), false);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                try {
                    // Indexes x_data with the float x value, falling back to the number when out
                    // of range.
                    return String.valueOf(x_data.get((int) value));
                } catch (IndexOutOfBoundsException e) {
                    return String.valueOf((int) value);
                }
            }
        });

        YAxis leftAxis = mChart.getAxisLeft();

        // Asks for about 8 labels on the count axis; granularity 1 keeps them on whole counts.
        leftAxis.setLabelCount(8, false);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // Leaves 15 percent headroom above the tallest bar for its value label.
        leftAxis.setSpaceTop(15f);
        leftAxis.setGranularity(1f);
        leftAxis.setAxisMinimum(0f); // this replaces setStartAtZero(true)

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        XYMarkerView mv = new XYMarkerView(this, xAxisFormatter);
        mv.setChartView(mChart); // For bounds control
        mChart.setMarker(mv); // Set the marker to the chart

        setData();
    }


    /**
     * Same pattern as setHorData but over x_data, num_list and color_lists: one entry per name
     * with x as the index, the data set reused when present or built with colours otherwise, then
     * the legend.
     */
    private void setData() {
        Log.d("", "" + x_data);
        ArrayList<BarEntry> values = new ArrayList<>();
        for (int i = 0; i < x_data.size(); i++) {
            values.add(new BarEntry(i, num_list.get(i)));
        }
        Log.d("", "" + values);

        // Reusing the set keeps its old colours; lookFor clears the chart, so this branch is
        // skipped after a new reply.
        if (mChart.getData() != null &&
                mChart.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) mChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();

        } else {

            BarDataSet set1 = new BarDataSet(values, "人员代表颜色");
            if (color_lists != null && color_lists.size() > 0) {
                set1.setColors(color_lists);
            } else {
                set1.setColors(ColorTemplate.MATERIAL_COLORS);
            }
            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            BarData data = new BarData(dataSets);
            data.setValueFormatter(new ValueFormatter());
            data.setValueTextSize(16);
            data.setBarWidth(1f);

            mChart.setData(data);
        }
        setColorData();  //底部颜色

    }

    /**
     * Rebuilds the legend from x_data and color_strings, so color_strings must be at least as long
     * as x_data; with empty lists the legend is emptied, and a new adapter and layout manager are
     * set on each call.
     */
    private void setColorData() { //显示颜色
        data_colors.clear();
        for (int i = 0; i < x_data.size(); i++) {
            Map<String, String> map = new HashMap<>();
            map.put("colour", color_strings.get(i));
            map.put("text", x_data.get(i));
            data_colors.add(map);
        }
        colorsAdapter = new ColorsAdapter(data_colors, this);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        colors_recyclerview.setLayoutManager(manager);
        colors_recyclerview.setAdapter(colorsAdapter);
    }

    /**
     * Turns a tapped bar into a detail query for its user; pos is the entry's x, which is the list
     * index used when the entries were built.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
        final int pos = (int) e.getX();
        // Both id lists must hold data, which rules out taps before any data has loaded.
        if (id_list != null && id_list.size() > 0 && new_id_list != null && new_id_list.size() > 0) { //点击条目是才会显示
            Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/statistics/dataIndex3" + "?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST); // 请求接口。
            if (SharePrefManager.instance().getRoles() != null && !SharePrefManager.instance().getRoles().equals("")) {
                try {
                    JSONObject object = new JSONObject(SharePrefManager.instance().getRoles());
                    // The per-role parameters differ from lookFor: only the safety-only and
                    // quality-only senders send the picked type id, and all other roles send
                    // inspect_nature all; this admin branch adds inspect_status only when
                    // commit_name is set.
                    if (object.has("查看公司所有项目")) { //1就是管理员角色
                        if (xiangmuid != null) {
                            request.add("demo_id", xiangmuid);
                        }
                        request.add("status_id", 1);
                        if (commit_name != null) {
                            if (commit_name.equals("安全")) {
                                request.add("inspect_status", "5");
                            } else if (commit_name.equals("质量")) {
                                request.add("inspect_status", "6");
                            } else {
                                request.add("inspect_status", "all");//安全质量
                            }
                        }
                        request.add("inspect_nature", "all");//详情类别
                    } else if (object.has("发送安全检查") && object.has("发送质量检查") && object.has("创建回复")) {//项目负责人
                        // type must be non-null here, as in lookFor.
                        if (type.equals("我发起的")) {//点击柱状图需要传递的
                            request.add("status_id", "2");
                        } else {
                            request.add("status_id", "1");//1是查看整个项目的，2查看自己发起的
                        }
                        request.add("inspect_nature", "all");//详情类别
                        if ("安全".equals(commit_name)) {
                            request.add("inspect_status", "5");
                        } else if ("质量".equals(commit_name)) {
                            request.add("inspect_status", "6");
                        } else {
                            request.add("inspect_status", "all");//安全质量
                        }
                    } else if (object.has("发送安全检查")) {
                        request.add("status_id", 2);
                        if (commit_id != null && !commit_id.equals("0")) {
                            request.add("inspect_nature", commit_id);//详情类别
                        } else {
                            request.add("inspect_nature", "all");//详情类别
                        }
                    } else if (object.has("发送质量检查")) {
                        if (commit_id != null && !commit_id.equals("0")) {
                            request.add("inspect_nature", commit_id);//详情类别
                        } else {
                            request.add("inspect_nature", "all");//详情类别
                        }
                        request.add("status_id", 2);
                    } else if (object.has("更改审批")) {
                        request.add("status_id", 1);
                        request.add("inspect_nature", "all");//详情类别
                        if ("安全".equals(commit_name)) {
                            request.add("inspect_status", "5");
                        } else if ("质量".equals(commit_name)) {
                            request.add("inspect_status", "6");
                        } else {
                            request.add("inspect_status", "all");//安全质量
                        }
                    } else {
                        request.add("status_id", 2);
                        request.add("inspect_nature", "all");//详情类别
                        if ("安全".equals(commit_name)) {
                            request.add("inspect_status", "5");
                        } else if ("质量".equals(commit_name)) {
                            request.add("inspect_status", "6");
                        } else {
                            request.add("inspect_status", "all");//安全质量
                        }
                    }
                    // zhuangtai, time and commit_name may be null here, which counts as "全部". They come from the
                    // intent or from the last lookFor, not from the filter rows directly. A choice
                    // made in a dialog affects bar taps only after the query is run, except
                    // commit_id, which the type dialog sets at once.
                    if ("整改中".equals(zhuangtai)) {
                        request.add("user_class", "1");
                    } else if ("未整改".equals(zhuangtai)) {
                        request.add("user_class", "2");
                    } else if ("已完成".equals(zhuangtai)) {
                        request.add("user_class", "3");
                    } else {
                        request.add("user_class", "all");
                    }
                    if ("一天".equals(time)) {
                        request.add("time", "day");
                    } else if ("一周".equals(time)) {
                        request.add("time", "week");
                    } else if ("一个月".equals(time)) {
                        request.add("time", "month");
                    } else if ("一个季度".equals(time)) {
                        request.add("time", "season");
                    } else if ("一年".equals(time)) {
                        request.add("time", "year");
                    } else {
                        request.add("time", "all");
                    }

                    Map<String, String> map = new HashMap<>();
                    // With 纵向 showing, the horizontal chart is visible and its indexes follow the
                    // reversed lists, so pos is looked up in new_id_list; e.g. with users A, B, C,
                    // tapping index 0 on the horizontal chart picks C.
                    if (change_text.getText().equals("纵向")) {
                        map.put("user_id[]", new_id_list.get(pos));
                    } else {
                        map.put("user_id[]", id_list.get(pos));
                    }
                    request.add(map);
                    // A picked state sends step 4; 全部 or no state sends step 2.
                    if ("整改中".equals(zhuangtai)) {
                        request.add("step", "4");
                    } else if ("未整改".equals(zhuangtai)) {
                        request.add("step", "4");
                    } else if ("已完成".equals(zhuangtai)) {
                        request.add("step", "4");
                    } else {
                        request.add("step", "2");
                    }
                    CallServer.getRequestInstance().add(BarChartActivity.this, 0, request, new HttpListener<String>() {
                        @Override
                        public void onSucceed(int what, Response<String> response) {
                            String body = response.get();
                            Log.d("", body);
                            try {
                                JSONArray array = new JSONArray(body);
                                // Only a non-empty reply opens the pie chart; an empty one does
                                // nothing.
                                if (array.length() > 0) {
                                    Intent intent = new Intent(BarChartActivity.this, PieChartActivity.class);
                                    // The pie chart screen receives the raw reply, the current
                                    // filters and the tapped user's id, chosen the same way as
                                    // above.
                                    intent.putExtra("data", body);
                                    intent.putExtra("zhuangtai", zhuangtai);
                                    intent.putExtra("time", time);
                                    intent.putExtra("commit_id", commit_id);
                                    intent.putExtra("commit_name", commit_name);
                                    intent.putExtra("xiangmuid", xiangmuid);
                                    intent.putExtra("type", type);
                                    if (change_text.getText().equals("纵向")) {
                                        intent.putExtra("userid", new_id_list.get(pos));
                                    } else {
                                        intent.putExtra("userid", id_list.get(pos));
                                    }
                                    startActivity(intent);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(int what, Response<String> response) {

                        }
                    }, false, true);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }

    }

    @Override
    public void onNothingSelected() {
    }

    @Override
    public void onItemClick(View view, int position) {
        // Opens the picker for the tapped filter row; positions other than 0 to 2 are ignored.
        switch (position) {
            case 0:
                ShowListPos(position); //整改状态
                break;
            case 1:
                ShowList2(position);   //问题类型
                break;
            case 2:
                ShowList3(position);   //时间
                break;
        }
    }

    /**
     * Opens the issue type picker as a bottom sheet; nothing opens when no role string is stored.
     */
    private void ShowList2(final int i) { //处理问题的类型
        list2.clear();
        if (SharePrefManager.instance().getRoles() != null && !SharePrefManager.instance().getRoles().equals("")) {
            try {
                JSONObject object = new JSONObject(SharePrefManager.instance().getRoles());
                // Safety-only senders get the detailed safety options and quality-only senders the
                // detailed quality options; every other role gets 全部, 安全 and 质量, all with id 0.
                if (object.has("查看公司所有项目")) { //1就是管理员角色
                    for (int j = 0; j < 3; j++) {
                        Map<String, String> map = new HashMap<>();
                        if (j == 0) {
                            map.put("name", "全部");
                        } else if (j == 1) {
                            map.put("name", "安全");
                        } else if (j == 2) {
                            map.put("name", "质量");
                        }
                        map.put("id", String.valueOf(0));
                        list2.add(map);
                    }
                } else if (object.has("发送安全检查") && object.has("发送质量检查") && object.has("创建回复")) {//项目负责人
                    for (int j = 0; j < 3; j++) {
                        Map<String, String> map = new HashMap<>();
                        if (j == 0) {
                            map.put("name", "全部");
                        } else if (j == 1) {
                            map.put("name", "安全");
                        } else if (j == 2) {
                            map.put("name", "质量");
                        }
                        map.put("id", String.valueOf(0));
                        list2.add(map);
                    }
                } else if (object.has("发送安全检查")) {
                    for (int j = 0; j < anquan_mingzi.length; j++) {
                        Map<String, String> map = new HashMap<>();
                        map.put("name", anquan_mingzi[j]);
                        map.put("id", anquan_ids[j]);
                        list2.add(map);
                    }
                } else if (object.has("发送质量检查")) {
                    for (int j = 0; j < zhiliang_mingzi.length; j++) {
                        Map<String, String> map = new HashMap<>();
                        map.put("name", zhiliang_mingzi[j]);
                        map.put("id", zhiliang_ids[j]);
                        list2.add(map);
                    }
                } else if (object.has("更改审批")) {
                    for (int j = 0; j < 3; j++) {
                        Map<String, String> map = new HashMap<>();
                        if (j == 0) {
                            map.put("name", "全部");
                        } else if (j == 1) {
                            map.put("name", "安全");
                        } else if (j == 2) {
                            map.put("name", "质量");
                        }
                        map.put("id", String.valueOf(0));
                        list2.add(map);
                    }
                } else {
                    for (int j = 0; j < 3; j++) {
                        Map<String, String> map = new HashMap<>();
                        if (j == 0) {
                            map.put("name", "全部");
                        } else if (j == 1) {
                            map.put("name", "安全");
                        } else if (j == 2) {
                            map.put("name", "质量");
                        }
                        map.put("id", String.valueOf(0));
                        list2.add(map);
                    }
                }

                // All three pickers share this bottom sheet setup: full width, content height, and
                // window padding removed so the sheet reaches the screen edges.
                Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);//自定义的样式
                View inflate = LayoutInflater.from(this).inflate(R.layout.safety_level_list, null);
                dialog.setContentView(inflate);
                ListView listview = (ListView) inflate.findViewById(R.id.safe_listview);
                Window dialogWindow = dialog.getWindow();
                //设置Dialog从窗体底部弹出
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                //将属性设置给窗体
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialogWindow.setAttributes(lp);

                dialog.show();//显示对话框
                ShowTypeAdapter showTypeAdapter = new ShowTypeAdapter(list2, this, "1");
                listview.setAdapter(showTypeAdapter);
                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String name = list2.get(position).get("name");
                        // commit_id is updated at once, while commit_name follows only when
                        // lookFor next reads the row.
                        commit_id = list2.get(position).get("id");
                        Map<String, String> map = new HashMap<>();
                        map.put("top_text", "问题类型");
                        map.put("choose_text", name);
                        // Replacing row i and notifying the adapter shows the pick; no query runs
                        // until the footer button is pressed.
                        list.set(i, map);
                        mAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lists the six time ranges; the ids are just indexes and only the name is used, which lookFor
     * maps to day, week, month, season, year or all.
     */
    private void ShowList3(final int i) { //处理时间
        datelist.clear();
        for (int j = 0; j < 6; j++) {
            Map<String, String> map = new HashMap<>();
            if (j == 0) {
                map.put("name", "全部");
            } else if (j == 1) {
                map.put("name", "一天");
            } else if (j == 2) {
                map.put("name", "一周");
            } else if (j == 3) {
                map.put("name", "一个月");
            } else if (j == 4) {
                map.put("name", "一个季度");
            } else if (j == 5) {
                map.put("name", "一年");
            }
            map.put("id", String.valueOf(j));
            datelist.add(map);
        }
        Dialog dialog = new Dialog(BarChartActivity.this, R.style.ActionSheetDialogStyle);//自定义的样式
        View inflate = LayoutInflater.from(BarChartActivity.this).inflate(R.layout.safety_level_list, null);
        dialog.setContentView(inflate);
        ListView listview = (ListView) inflate.findViewById(R.id.safe_listview);
        Window dialogWindow = dialog.getWindow();
        //设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //将属性设置给窗体
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        dialog.show();//显示对话框
        ShowTypeAdapter showTypeAdapter = new ShowTypeAdapter(datelist, BarChartActivity.this, "1");
        listview.setAdapter(showTypeAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = datelist.get(position).get("name");
                Map<String, String> map = new HashMap<>();
                map.put("top_text", "时间段");
                map.put("choose_text", name);
                // Writes only the row; the time field changes when lookFor runs.
                list.set(i, map);
                mAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
    }

    /**
     * Lists the four rectification states; lookFor maps 整改中, 未整改 and 已完成 to user_class 1, 2 and 3,
     * and 全部 to all.
     */
    private void ShowListPos(final int i) {//点击任务状态
        showlist.clear();
        Dialog dialog = new Dialog(BarChartActivity.this, R.style.ActionSheetDialogStyle);//自定义的样式
        View inflate = LayoutInflater.from(BarChartActivity.this).inflate(R.layout.safety_level_list, null);
        dialog.setContentView(inflate);
        ListView listview = (ListView) inflate.findViewById(R.id.safe_listview);
        for (int j = 0; j < 4; j++) {
            Map<String, String> map = new HashMap<>();
            if (j == 0) {
                map.put("name", "全部");
            } else if (j == 1) {
                map.put("name", "整改中");
            } else if (j == 2) {
                map.put("name", "未整改");
            } else if (j == 3) {
                map.put("name", "已完成");
            }
            map.put("id", String.valueOf(j));
            showlist.add(map);
        }
        Window dialogWindow = dialog.getWindow();
        //设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //将属性设置给窗体
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        dialog.show();//显示对话框
        ShowTypeAdapter showTypeAdapter = new ShowTypeAdapter(showlist, BarChartActivity.this, "1");
        listview.setAdapter(showTypeAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = showlist.get(position).get("name");
                Map<String, String> map = new HashMap<>();
                map.put("top_text", "整改状态");
                map.put("choose_text", name);
                list.set(i, map);
                mAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
    }

    /**
     * Label formatter that indexes its list directly, with no out-of-range fallback; its
     * constructor rebinds the activity's x_data to the given list, which setData, setColorData and
     * the vertical axis labels all read.
     */
    private class NewFormatter implements IAxisValueFormatter {
        public NewFormatter(List<String> list) {
            x_data = list;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            return x_data.get((int) value);
        }
    }

    /**
     * Prints bar values as whole numbers, e.g. 3.0 as 3; DecimalFormat rounds half-even, so 2.5
     * shows as 2.
     */
    private class ValueFormatter implements IValueFormatter {

        private DecimalFormat mFormat;

        public ValueFormatter() {
            mFormat = new DecimalFormat("######");
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return mFormat.format(value);
        }
    }
}
