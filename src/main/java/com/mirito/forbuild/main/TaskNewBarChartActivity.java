/*
 * Shows a bar chart of one count per user, read from the JSON array passed in the "data" extra,
 * and opens a pie chart screen for the user whose bar is tapped. onCreate must call initList
 * before getBundle, which appends to the lists, and getBundle before setDataView, whose axis
 * labels and bars read them. The five lists x_data, num_list, color_lists, id_list and
 * color_strings are parallel: index i in each describes the same user and bar i on the chart. A
 * tap rebuilds the search parameters from the "send" extra with that user's id, posts them, and
 * passes the result on.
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

public class TaskNewBarChartActivity extends BaseActivity implements
        OnChartValueSelectedListener{
    private BarChart mChart;
    private LinearLayout is_show;
    private ImageView image_back;
    private TextView toolbar_title,change_text;
    private String data;
    private ArrayList<SendData> sendDatas;
    private List<String> x_data,id_list,color_strings;
    private List<Integer> num_list,color_lists;
    private ArrayList<SendData> new_sendDatas;
    private String user_name;
    private int status,pos;
    private LinearLayout zhanwei_layout;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_barchart);
        greyStyle();
        // Hides the status bar and lets the window extend past the screen insets, giving the chart
        // the whole screen.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        initList();
        getBundle();
        initView();
        setDataView();
    }

    private void setDataView() {
        mChart.setOnChartValueSelectedListener(this);

        mChart.setDrawBarShadow(false);
        // Values are drawn above each bar, formatted by ValueFormatter once setData builds the
        // data.
        mChart.setDrawValueAboveBar(true);

        mChart.getDescription().setEnabled(false);

        // if more than 100 entries are displayed in the chart, no values will be
        // drawn
        mChart.setMaxVisibleValueCount(100);

        // scaling can now only be done on x- and y-axis separately
        mChart.setPinchZoom(false);

        mChart.setDrawGridBackground(false);
        mChart.setNoDataText("暂无数据");
        mChart.setNoDataTextColor(ContextCompat.getColor(this,R.color.colorPrimary));

        // This formatter is handed only to the marker view; the axis itself uses the anonymous
        // formatter set below.
        DataAxisValueFormatter xAxisFormatter = new DataAxisValueFormatter(mChart, x_data);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setTextSize(16f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f); // one label per bar
        // One label per user; false leaves the library free to place them rather than forcing
        // exactly that count.
        xAxis.setLabelCount(x_data.size(), false);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                try {
                    return String.valueOf(x_data.get((int)value));
                } catch (IndexOutOfBoundsException e) {
                    return String.valueOf((int) value);
                }
            }
        });

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setLabelCount(8, false);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        leftAxis.setGranularity(1f); // 最小间距
        // Pinning the minimum at zero keeps bar heights proportional to the counts.
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        // create a custom MarkerView (extend MarkerView) and specify the layout
        // to use for it
        XYMarkerView mv = new XYMarkerView(this, xAxisFormatter);
        mv.setChartView(mChart); // For bounds control
        mChart.setMarker(mv); // Set the marker to the chart

        setData();
        setUi();
    }

    private void setUi() {
        // The chart and the spacer layout share the row by weight, with the chart's weight at 0.2
        // per bar: 5 bars give 1.0 against a spacer of 1, half the width, while 12 bars give 2.4
        // against 0.1, about 96%. With no names the layout is left as inflated.
        if (x_data!=null&&x_data.size()>0){
            float weidth = x_data.size() * 0.2f;
            if (x_data.size() > 8){
                LinearLayout.LayoutParams chart = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, weidth);
                LinearLayout.LayoutParams zhanwei = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.1f);
                mChart.setLayoutParams(chart);
                zhanwei_layout.setLayoutParams(zhanwei);
            }else{
                LinearLayout.LayoutParams chart = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, weidth);
                LinearLayout.LayoutParams zhanwei = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                mChart.setLayoutParams(chart);
                zhanwei_layout.setLayoutParams(zhanwei);
            }
        }
    }

    //获取数值
    private class ValueFormatter implements IValueFormatter {

        private DecimalFormat mFormat;

        public ValueFormatter() {
            // The pattern has no fraction digits, so a bar value of 7.0 is printed as "7".
            mFormat = new DecimalFormat("######");
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return mFormat.format(value);
        }
    }

    private void setData() {
        ArrayList<BarEntry> yVals1 = new ArrayList<>();

        for (int i = 0; i < x_data.size(); i++) {
            // Each bar's x is its list index, which the axis formatter and onValueSelected turn
            // back into a user.
            yVals1.add(new BarEntry(i, num_list.get(i)));
        }
        Log.d("",""+yVals1);
        // If the chart already holds a data set, only its entries are swapped and the chart is
        // told to redraw; otherwise a new set is built with colours and formatting.
        if (mChart.getData() != null && mChart.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) mChart.getData().getDataSetByIndex(0);
            set1.setValues(yVals1);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
        } else {
            BarDataSet set1;
            set1 = new BarDataSet(yVals1, "人员代表颜色");

            // Colours parsed from the JSON line up with the bars by index; without them the
            // library's material palette is used.
            if (color_lists!=null&&color_lists.size()>0){
                set1.setColors(color_lists);
            }else{
                set1.setColors(ColorTemplate.MATERIAL_COLORS);
            }

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            BarData data = new BarData(dataSets);
            data.setValueFormatter(new ValueFormatter());
            data.setValueTextSize(16f);
            // A width of 1 equals the spacing between x indices, so adjacent bars touch.
            data.setBarWidth(1f);

            mChart.setData(data);
        }
    }
    private void getBundle() {
        Intent intent = getIntent();
        data = intent.getStringExtra("data");
        sendDatas = (ArrayList<SendData>) intent.getSerializableExtra("send");
        // The JSON is parsed only when the "send" extra holds at least one parameter, so without
        // it the lists stay empty and no bars are drawn.
        if (sendDatas!=null&&sendDatas.size()>0){
            if (!data.isEmpty()){
                JSONArray jsonArray = null;
                try {
                    jsonArray = new JSONArray(data);
                    for (int i =0;i<jsonArray.length();i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String name = jsonObject.getString("user_name");
                        String id = jsonObject.getString("user_id");
                        int num = jsonObject.getInt("count");
                        String color = jsonObject.getString("colour");
                        // "colour" is read as "#RRGGBB": characters 1-2, 3-4 and 5-6 are the hex
                        // channels, so "#FF8000" becomes rgb(255, 128, 0).
                        String color_one = color.substring(1,3);
                        String color_two = color.substring(3,5);
                        String color_three = color.substring(5,7);
                        int color_int = Color.rgb(Integer.parseInt(color_one,16),Integer.parseInt(color_two,16),Integer.parseInt(color_three,16));
                        // All five lists are appended only after every field of this element has
                        // parsed, so a JSONException leaves them the same length; elements before
                        // the failing one stay, later ones are dropped.
                        x_data.add(name);
                        num_list.add(num);
                        color_lists.add(color_int);
                        id_list.add(id);
                        color_strings.add(color);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    private void initList() {
        x_data = new ArrayList<>();
        num_list = new ArrayList<>();
        color_lists = new ArrayList<>();
        id_list = new ArrayList<>();
        color_strings = new ArrayList<>();
    }

    private void initView() {
        is_show = (LinearLayout) findViewById(R.id.is_show);
        zhanwei_layout = (LinearLayout) findViewById(R.id.zhanwei_layout);
        is_show.setVisibility(View.GONE);

        mChart = (BarChart) findViewById(R.id.chart1);
        change_text = (TextView) findViewById(R.id.right_text);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText("统计分析");
        change_text.setText("");
        change_text.setVisibility(View.VISIBLE);
        image_back = (ImageView) findViewById(R.id.image_back);
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Created here and cleared on each tap, this list carries the parameters of the latest
        // request to the pie chart screen.
        new_sendDatas = new ArrayList<>();
        mChart.setVisibility(View.VISIBLE);
    }


    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // Bar x values are list indices, so x recovers the position in id_list and x_data.
        int pos = (int) e.getX();
        String id;
        // With no ids parsed a tap does nothing, since there is no user to filter by.
        if (id_list!=null&&id_list.size()>0) {
            id = id_list.get(pos);
            user_name = x_data.get(pos);
            // The URL is the stored server address, the search path and the stored token as a
            // query parameter.
            Request<String> mRequest = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/task/searchData2" + "?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
            // Clearing drops the previous tap's parameters before this tap's are collected.
            new_sendDatas.clear();
            Log.d("",""+sendDatas);
            if (sendDatas!=null&&sendDatas.size()>0){
                if (!data.isEmpty()){
                    for (int i =0;i<sendDatas.size();i++){
                        SendData sendData = sendDatas.get(i);
                        // Every original parameter is re-added in order and recorded with its
                        // index in sendDatas as pos. Keys containing "get_user" are tested first
                        // and pass through unchanged; keys containing "create_user" have their
                        // value replaced by the tapped user's id, sent as "create_user[0]" while
                        // the recorded copy keeps the original key; all others pass through
                        // unchanged.
                        if (sendData.getKey().contains("get_user")){
                            mRequest.add(sendData.getKey(),sendData.getValue());
                            SendData sendData1 = new SendData();
                            sendData1.setValue(sendData.getValue());
                            sendData1.setKey(sendData.getKey());
                            sendData1.setPos(i);
                            new_sendDatas.add(sendData1);
                        }else if (sendData.getKey().contains("create_user")){
                            mRequest.add("create_user[0]",id);
                            SendData sendData1 = new SendData();
                            sendData1.setValue(id);
                            sendData1.setKey(sendData.getKey());
                            sendData1.setPos(i);

                            new_sendDatas.add(sendData1);
                        }else{
                            mRequest.add(sendData.getKey(),sendData.getValue());
                            SendData sendData1 = new SendData();
                            sendData1.setValue(sendData.getValue());
                            sendData1.setKey(sendData.getKey());
                            sendData1.setPos(i);
                            new_sendDatas.add(sendData1);
                        }
                    }
                }

            }

            // These two fixed parameters are added after the copied ones and are not recorded in
            // new_sendDatas.
            mRequest.add("type", "senior");
            mRequest.add("step", "2");
            // The response is handled in the listener below; what is 0, the only request id this
            // screen sends.
            CallServer.getRequestInstance().add(TaskNewBarChartActivity.this, 0, mRequest, new HttpListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    String pie_data = response.get();
                    Log.d("",pie_data);
                    try {
                        Log.d("",""+new_sendDatas);
                        JSONObject jsonObject = new JSONObject(pie_data);
                        String status_code = jsonObject.getString("code");
                        // Only a "200" code with a non-empty data array opens the pie chart; an
                        // empty array shows the no-data toast and any other code does nothing.
                        if (status_code.equals("200")){
                            // This local data shadows the field, so the pie chart screen receives
                            // the response's array rather than the original extra.
                            String data = jsonObject.getString("data");
                            JSONArray jsonArray = new JSONArray(data);
                            if (jsonArray.length()>0) {
                                Intent intent = new Intent(TaskNewBarChartActivity.this, TaskNewPieChartActivity.class);
                                intent.putExtra("data", data);
                                intent.putExtra("send", new_sendDatas);
                                intent.putExtra("status", status);
                                intent.putExtra("name", user_name);
                                startActivity(intent);
                            } else {
                                ToastUtil.toast(TaskNewBarChartActivity.this,"暂无数据");
                            }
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
    }

    @Override
    public void onNothingSelected() {
    }
}
