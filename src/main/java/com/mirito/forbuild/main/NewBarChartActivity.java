/*
 * Shows a bar chart of per-user counts read from a JSON array in the launching Intent. Tapping a
 * bar posts a follow-up statistics request for that user and opens NewPieChartActivity with the
 * response. onCreate runs a fixed order: initList creates the lists, getBundle fills them,
 * initView binds the views, and setDataView configures and fills the chart. The lists x_data,
 * num_list, color_lists, id_list and color_strings share one index per user. That index is also
 * each bar's x value, so a tapped bar maps back to its user. The filter pairs from the "send"
 * extra are forwarded together with the chosen user id.
 */
package com.mirito.forbuild.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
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
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.chart.DataAxisValueFormatter;
import com.mirito.forbuild.main.chart.XYMarkerView;
import com.mirito.forbuild.main.model.SendData;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.SharePrefManager;
import com.mirito.forbuild.main.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the chart's selection listener in setDataView, so taps arrive in
 * onValueSelected.
 */
public class NewBarChartActivity extends BaseActivity implements OnChartValueSelectedListener {

    private BarChart mChart;
    /**
     * User names used as bar labels, in the same order as the count, colour and id lists.
     */
    private List<String> x_data;
    private String data;
    /**
     * Per-user counts that become bar heights; index i belongs to x_data index i.
     */
    private List<Integer> num_list;
    /**
     * Colours parsed from each user's colour string; when empty, setData uses the default material
     * palette instead.
     */
    private List<Integer> color_lists;
    /**
     * User ids read in onValueSelected to send the tapped user's id.
     */
    private List<String> id_list;
    /**
     * Raw colour text kept in the same order as color_lists.
     */
    private List<String> color_strings;
    private TextView change_text, toolbar_title;
    private ImageView image_back;
    private LinearLayout is_show, zhanwei_layout;
    /**
     * Key/value filter pairs received from the previous screen; new_sendDatas is rebuilt from them
     * on every tap and passed on.
     */
    private ArrayList<SendData> sendDatas;
    private ArrayList<SendData> new_sendDatas;
    /**
     * Step value sent with the request and passed to the pie chart: 2 when a user_class pair has
     * the value "all", otherwise 4. It keeps its previous value (initially 0) when no user_class
     * pair is present.
     */
    private int pos, status;
    private String type,user_name;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barchart);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // Order matters: the lists must exist before getBundle adds to them, and mChart is only
        // found in initView, which setDataView needs.
        initList();
        getBundle();
        initView();
        setDataView();
    }

    private void setDataView() {
        mChart.setOnChartValueSelectedListener(this);
        //不是3d柱状图
        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(true);
        //关闭描述信息
        mChart.getDescription().setEnabled(false);
        //最多显示的柱状图上的值的个数
        mChart.setMaxVisibleValueCount(100);
        //双指是否可以缩放
        mChart.setPinchZoom(false);
        mChart.setDrawGridBackground(false);
        //没数据的提示
        mChart.setNoDataText("暂无数据");
        mChart.setNoDataTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        // This formatter is used only by the marker view; the x axis gets its own anonymous
        // formatter below.
        DataAxisValueFormatter dataAxisValueFormatter = new DataAxisValueFormatter(mChart, x_data);
        XAxis xAxis = mChart.getXAxis();
        xAxis.setTextSize(16f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Granularity 1 keeps labels on whole bar indexes, which is what the label lookup expects.
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(x_data.size(), false);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {

                //x轴是自己的数据集合
                try {
                    // The float position is truncated to a list index, e.g. 2.0 shows the third
                    // name; positions outside the list fall back to the number itself.
                    return String.valueOf(x_data.get((int) value));
                } catch (IndexOutOfBoundsException e) {
                    return String.valueOf((int) value);
                }

            }
        });
        YAxis leftAxis = mChart.getAxisLeft();
        // Counts are whole numbers, so the left axis starts at zero and steps by at least 1.
        leftAxis.setLabelCount(8, false);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        leftAxis.setGranularity(1f);
        leftAxis.setAxisMinimum(0f);
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);
        //自定义的控件
        XYMarkerView mv = new XYMarkerView(this, dataAxisValueFormatter);
        mv.setChartView(mChart); // For bounds control.点击信息框
        mChart.setMarker(mv); // Set the marker to the chart.

        // setData must run after the axes are set up, and setUi resizes the chart once the number
        // of bars is known.
        setData();
        setUi();

    }

    private void setUi() {
        if (x_data != null && x_data.size() > 0) {
            // Chart width weight grows by 0.25 per user, e.g. 12 users give 3.0 against a 0.1
            // spacer, so the chart fills almost the full width.
            float val = (float) x_data.size() * (float) 0.25;
            if (x_data.size() > 8) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, val);
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, (float) 0.1);
                mChart.setLayoutParams(params);
                zhanwei_layout.setLayoutParams(params2);
            } else {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, val);
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, (float) 1);
                mChart.setLayoutParams(params);
                zhanwei_layout.setLayoutParams(params2);
            }
        }
    }

    private void setData() {
        ArrayList<BarEntry> values = new ArrayList<>();
        // One entry per user with x equal to its list index; onValueSelected relies on this to
        // find the user.
        for (int i = 0; i < x_data.size(); i++) {

            values.add(new BarEntry(i, num_list.get(i)));

        }
        Log.d("",""+values);
        // When the chart already holds a data set, its values are replaced in place and the chart
        // is told to refresh. Otherwise a new data set is built.
        if (mChart.getData() != null &&
                mChart.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) mChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
        } else {
            BarDataSet set1;
            set1 = new BarDataSet(values, "人员代表颜色");
            if (color_lists != null && color_lists.size() > 0) {
                // Colours are applied per bar in entry order, so each bar gets its user's colour.
                set1.setColors(color_lists);
            } else {
                set1.setColors(ColorTemplate.MATERIAL_COLORS);
            }
            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            BarData data = new BarData(dataSets);
            data.setValueFormatter(new ValueFormatter());
            data.setValueTextSize(16f);
            // X positions are 1 apart, so a width of 1 makes adjacent bars touch.
            data.setBarWidth(1);
            mChart.setData(data);
        }
    }

    private void initList() {
        x_data = new ArrayList<>();
        num_list = new ArrayList<>();
        color_lists = new ArrayList<>();
        id_list = new ArrayList<>();
        color_strings = new ArrayList<>();
    }

    private void getBundle() {
        Intent intent = getIntent();
        data = intent.getStringExtra("data");
        type = intent.getStringExtra("type");
        sendDatas = (ArrayList<SendData>) intent.getSerializableExtra("send");
        // Parsing only happens when a non-empty "send" list arrived; otherwise all lists stay
        // empty and the chart shows its no-data text.
        if (sendDatas != null && sendDatas.size() > 0) {
            if (!data.isEmpty()) {
                try {
                    JSONArray jsonArray = new JSONArray(data);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String user_name = jsonObject.getString("user_name");
                        String id = jsonObject.getString("user_id");
                        int count = jsonObject.getInt("count");
                        String colour = jsonObject.getString("colour");
                        // The colour is read as #RRGGBB text: characters 1–2 are red, 3–4 green
                        // and 5–6 blue, e.g. "#FF8000" gives rgb(255, 128, 0).
                        String first = colour.substring(1, 3);
                        String second = colour.substring(3, 5);
                        String third = colour.substring(5, 7);
                        int coloir = Color.rgb(Integer.parseInt(first, 16), Integer.parseInt
                                (second, 16), Integer.parseInt(third, 16));
                        x_data.add(user_name);
                        num_list.add(count);
                        color_lists.add(coloir);
                        id_list.add(id);
                        color_strings.add(colour);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    private void initView() {
        is_show = (LinearLayout) findViewById(R.id.is_show);
        zhanwei_layout = (LinearLayout) findViewById(R.id.zhanwei_layout);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        // Hides the is_show container and titles the toolbar for choosing a user.
        is_show.setVisibility(View.GONE);
        toolbar_title.setText("选择人员");
        mChart = (BarChart) findViewById(R.id.chart1);
        change_text = (TextView) findViewById(R.id.change_text);
        image_back = (ImageView) findViewById(R.id.image_back);
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewBarChartActivity.this.finish();
            }
        });
        // Created here so onValueSelected can clear and refill it on each tap.
        new_sendDatas = new ArrayList<>();
        mChart.setVisibility(View.VISIBLE);
    }

    private class ValueFormatter implements IValueFormatter {
        private DecimalFormat mFormat;
        public ValueFormatter() {
            // The pattern prints values without decimals, e.g. 7.0 becomes "7".
            mFormat = new DecimalFormat("######");
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return mFormat.format(value);
        }
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // The entry's x is the user index assigned in setData.
        int index = (int) e.getX();
        if (id_list != null && id_list.size() > 0) {
            String id = id_list.get(index);
            // Kept in a field so the response callback can pass the name to the pie chart.
            user_name=x_data.get(index);
            // POSTs to the server address from preferences, with the token in the query string.
            Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/statistics/dataIndex4?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
            // Cleared first so repeated taps do not accumulate pairs from earlier selections.
            new_sendDatas.clear();
            Log.d("",""+sendDatas);
            if (sendDatas != null && sendDatas.size() > 0) {
                if (!data.isEmpty()) {
                    // Every incoming pair is added to the request and copied with its original
                    // position. Only user_class pairs also set the step, and the last such pair
                    // decides it.
                    for (int i = 0; i < sendDatas.size(); i++) {
                        SendData datas = sendDatas.get(i);
                        if (datas.getKey().contains("user_class")) {
                            request.add(datas.getKey(), datas.getValue());
                            SendData send = new SendData();
                            send.setKey(datas.getKey());
                            send.setValue(datas.getValue());
                            send.setPos(i);
                            new_sendDatas.add(send);
                            if (datas.getValue().equals("all")) {
                                status = 2;
                                request.add("step", status);
                            } else {
                                status = 4;
                                request.add("step", status);
                            }
                        } else if (datas.getKey().contains("get_user")) {
                            request.add(datas.getKey(), datas.getValue());
                            SendData send = new SendData();
                            send.setValue(datas.getValue());
                            send.setKey(datas.getKey());
                            send.setPos(i);
                            new_sendDatas.add(send);

                        } else {
                            request.add(datas.getKey(), datas.getValue());
                            SendData send = new SendData();
                            send.setValue(datas.getValue());
                            send.setKey(datas.getKey());
                            send.setPos(i);
                            new_sendDatas.add(send);
                        }
                    }
                }
            }
            // The tapped user's id is always sent as create_user[0] and recorded with position 0
            // for the next screen.
            request.add("create_user[0]", id);
            SendData send = new SendData();
            send.setValue(id);
            send.setKey("create_user[0]");
            send.setPos(0);
            new_sendDatas.add(send);
            // The view name depends on whether the type text contains 质量; a null type takes the
            // else branch.
            if (type!=null&&type.contains("质量")){
                request.add("view_name","zhiLiangTongJi");
            }else {
                request.add("view_name","anQuanTongJi");
            }
            request.add("status", "senior");
            // The callback fields status, type, user_name and new_sendDatas are read when the
            // response arrives, so another tap before then would change what gets forwarded.
            CallServer.getRequestInstance().add(NewBarChartActivity.this, 0, request, new HttpListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    String data = response.get();
                    Log.d("", data);
                    try {
                        Log.d("", "" + new_sendDatas);
                        JSONArray jsonArray = new JSONArray(data);
                        // Only a non-empty JSON array opens the pie chart, carrying the raw
                        // response, the filter pairs, the step, the type and the user name.
                        if (jsonArray.length() > 0) {
                            Intent intent = new Intent(NewBarChartActivity.this, NewPieChartActivity.class);
                            intent.putExtra("data", data);
                            intent.putExtra("send", new_sendDatas);
                            intent.putExtra("status", status);
                            intent.putExtra("type",type);
                            intent.putExtra("name",user_name);
                            startActivity(intent);
                        } else {
                            ToastUtil.toast(NewBarChartActivity.this, "暂无数据");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Unparseable responses show the same no-data toast as an empty array.
                        ToastUtil.toast(NewBarChartActivity.this, "暂无数据");
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {

                }
            }, false, true);

        }

    }

    /**
     * Clearing the selection needs no action, because each tap builds its own request.
     */
    @Override
    public void onNothingSelected() {
    }
}
