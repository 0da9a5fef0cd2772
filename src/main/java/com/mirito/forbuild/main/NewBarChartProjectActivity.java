/*
 * Draws a bar chart of per-department counts from a JSON array passed in the launching intent, and
 * drills down when a bar is tapped. onCreate creates five parallel lists, fills them from the
 * intent extras, binds the views, and then configures and fills the chart. Tapping a bar posts the
 * incoming filter pairs to the statistics endpoint, with the tapped department id put in place of
 * the office filter. A reply with several rows opens NewBarChartActivity. A reply with exactly one
 * row triggers getStep3, which posts again filtered by that row's user id and opens
 * NewPieChartActivity. The step number last sent is kept in status and passed on to the pie chart.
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
 * Registers itself as the chart's selection listener, so onValueSelected drives the drill-down.
 */
public class NewBarChartProjectActivity extends BaseActivity implements OnChartValueSelectedListener {

    private BarChart mChart;
    private LinearLayout is_show, zhanwei_layout;
    private TextView toolbar_title, change_text;
    private ImageView image_back;
    /**
     * x_data, num_list, color_lists, id_list and color_strings are filled in the same loop, so
     * index i in each refers to the same JSON row and to the bar at x = i; onValueSelected depends
     * on this alignment.
     */
    private List<String> x_data;
    private List<Integer> num_list;
    private List<Integer> color_lists;
    private List<String> color_strings;
    private String user_name;
    /**
     * Raw JSON text from the intent; onValueSelected also checks it for emptiness before
     * rebuilding filters.
     */
    private String data;
    private String type;
    private int pos;
    /**
     * sendDatas holds the incoming filter key/value pairs; new_sendDatas is the rebuilt list
     * handed to the next bar chart.
     */
    private ArrayList<SendData> sendDatas;
    private ArrayList<SendData> new_sendDatas;
    private List<String> id_list;
    /**
     * Step value last added to a request: 1 in onValueSelected, 2 or 4 in getStep3, then forwarded
     * to the pie chart.
     */
    private int status;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barchart);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // Order matters: the lists must exist before getBundle appends to them, and mChart must be
        // bound by initView before setDataView configures it and reads x_data.
        initList();
        getBundle();
        initView();
        setDataView();
    }

    private void setDataView() {
        mChart.setOnChartValueSelectedListener(this);

        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(true);

        mChart.getDescription().setEnabled(false);

        mChart.setMaxVisibleValueCount(100);

        // scaling can now only be done on x- and y-axis separately
        mChart.setPinchZoom(false);

        mChart.setDrawGridBackground(false); //背景色

        mChart.setNoDataText("暂无数据");
        mChart.setNoDataTextColor(ContextCompat.getColor(this, R.color.colorPrimary));

        // Used only by the marker view; the axis labels come from the anonymous formatter set
        // below.
        DataAxisValueFormatter xAxisFormatter = new DataAxisValueFormatter(mChart, x_data);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setTextSize(16f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f); // only intervals of 1
        // Asks for one label per bar; with force false the library may still adjust the count.
        xAxis.setLabelCount(x_data.size(), false);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The axis value is a bar index into x_data, e.g. value 2 with names [A, B, C]
                // shows "C". Values outside the list, such as 5 with three names or a negative
                // index, fall back to the integer itself.
                try {
                    return String.valueOf(x_data.get((int) value));
                } catch (IndexOutOfBoundsException e) {
                    return String.valueOf((int) value);
                }
            }
        });

        YAxis leftAxis = mChart.getAxisLeft();
        // Counts are whole numbers, so the Y axis starts at zero and steps by 1.
        leftAxis.setLabelCount(8, false);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);

        leftAxis.setGranularity(1f);
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false); // no right axis

        XYMarkerView mv = new XYMarkerView(this, xAxisFormatter);
        mv.setChartView(mChart); // For bounds control
        mChart.setMarker(mv); // Set the marker to the chart

        setData();
        setUi();

    }

    /**
     * Splits the row by weight between the chart (0.25 per bar) and the spacer layout. For
     * example, 4 bars give the chart weight 1 against spacer weight 1, so the chart gets half the
     * row. 12 bars give 3 against 0.1, so the chart gets about 97%. With no bars the layout is
     * left as inflated.
     */
    private void setUi() {
        if (x_data != null && x_data.size() > 0) {
            float count = x_data.size()*0.25f;
            if (x_data.size() > 8) {
                LinearLayout.LayoutParams rl3 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, count);
                LinearLayout.LayoutParams rl2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.1f);
                mChart.setLayoutParams(rl3);
                zhanwei_layout.setLayoutParams(rl2);
            } else {
                LinearLayout.LayoutParams rl3 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, count);
                LinearLayout.LayoutParams rl2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
                mChart.setLayoutParams(rl3);
                zhanwei_layout.setLayoutParams(rl2);
            }
        }
    }

    private void setData() {
        ArrayList<BarEntry> yVals1 = new ArrayList<>();

        // One entry per name at x = i; num_list has the same length because getBundle fills both
        // lists together.
        for (int i = 0; i < x_data.size(); i += 1) {
            yVals1.add(new BarEntry(i, num_list.get(i)));
        }
        Log.d("", "" + yVals1);
        // If the chart already holds a data set, only its values are swapped and the chart is told
        // to refresh. Otherwise a new set is built with colours, a formatter and the bar width.
        if (mChart.getData() != null &&
                mChart.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) mChart.getData().getDataSetByIndex(0);
            set1.setValues(yVals1);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
        } else {
            BarDataSet set1;
            set1 = new BarDataSet(yVals1, "人员代表颜色");
            // Uses the per-row colours parsed from the JSON, applied by bar index; when none were
            // parsed it falls back to the Material palette.
            if (color_lists != null && color_lists.size() > 0) {
                set1.setColors(color_lists);
            } else {
                set1.setColors(ColorTemplate.MATERIAL_COLORS);
            }
            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            BarData data = new BarData(dataSets);
            data.setValueFormatter(new ValueFormatter());
            data.setValueTextSize(16f);
            // X positions are 1 apart, so a width of 1.0 makes neighbouring bars touch with no
            // gap.
            data.setBarWidth(1.0f);

            mChart.setData(data);
        }

    }

    /**
     * Formats bar values without a fractional part, e.g. 12.0 is drawn as "12".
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


    private void initView() {
        is_show = findViewById(R.id.is_show);
        zhanwei_layout = findViewById(R.id.zhanwei_layout);
        // The is_show section is hidden on this screen.
        is_show.setVisibility(View.GONE);
        toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText("选择部门");
        mChart = findViewById(R.id.chart1);
        change_text = findViewById(R.id.change_text);
        image_back = findViewById(R.id.image_back);
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Created here rather than in initList; onValueSelected clears it, so it must exist before
        // a bar can be tapped.
        new_sendDatas = new ArrayList<>();

        mChart.setVisibility(View.VISIBLE);
    }


    /**
     * Parses rows only when a non-empty send list came with the intent; data is then dereferenced,
     * so that extra must be present. Each row needs name, id, count and colour.
     */
    private void getBundle() {
        Intent intent = getIntent();
        data = intent.getStringExtra("data");
        type = intent.getStringExtra("type");
        sendDatas = (ArrayList<SendData>) intent.getSerializableExtra("send");
        if (sendDatas != null && sendDatas.size() > 0) {
            if (data.isEmpty()) {

            } else {
                try {
                    JSONArray jsonArray = new JSONArray(data);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String name = jsonObject.getString("name");//x轴数据
                        String id = jsonObject.getString("id");
                        int count = jsonObject.getInt("count");//数量
                        String colour = jsonObject.getString("colour");//颜色
                        // colour is read as "#RRGGBB": characters 1–2, 3–4 and 5–6 are parsed as
                        // hex, so "#FF8000" gives r=255, g=128, b=0.
                        String re = colour.substring(1, 3);
                        String green = colour.substring(3, 5);
                        String blue = colour.substring(5, 7);
                        int r = Integer.parseInt(re, 16);
                        int g = Integer.parseInt(green, 16);
                        int b = Integer.parseInt(blue, 16);
                        int rgb = Color.rgb(r, g, b);
                        // All five appends come after every field of the row has been read, so a
                        // JSONException on a later row stops the loop but leaves the lists equal
                        // in length.
                        x_data.add(name);
                        num_list.add(count);
                        color_lists.add(rgb);
                        id_list.add(id);
                        color_strings.add(colour);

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


    /**
     * Maps the tapped bar's x back to its row. When id_list is empty (no rows parsed) a tap does
     * nothing.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
        int x = (int) e.getX();
        if (id_list != null && id_list.size() > 0) {

            String id = id_list.get(x);
            user_name = x_data.get(x);
            // POST to the stored server address, with the stored token as a query parameter.
            Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/statistics/dataIndex4?token=" + SharePrefManager.instance().getTOKEN(),
                    RequestMethod.POST);

            // Cleared first so repeated taps don't pile up filters from earlier selections.
            new_sendDatas.clear();
            Log.d("", "" + sendDatas);
            if (sendDatas != null && sendDatas.size() > 0) {

                if (data.isEmpty()) {
                } else {
                    for (int i = 0; i < sendDatas.size(); i++) {
                        SendData sendData = sendDatas.get(i);

                        // Each user_class pair is copied unchanged and also adds step=1 to the
                        // request.
                        if (sendData.getKey().contains("user_class")) {
                            request.add(sendData.getKey(), sendData.getValue());
                            SendData send_Data = new SendData();
                            send_Data.setKey(sendData.getKey());
                            send_Data.setValue(sendData.getValue());
                            send_Data.setPos(i);
                            new_sendDatas.add(send_Data);

                            status = 1;
                            request.add("step", status);
                        } else {
                            if (sendData.getKey().contains("get_user")) {
                                request.add(sendData.getKey(), sendData.getValue());
                                SendData send_Data = new SendData();
                                send_Data.setValue(sendData.getValue());
                                send_Data.setKey(sendData.getKey());
                                send_Data.setPos(i);
                                new_sendDatas.add(send_Data);
                            } else {
                                // Each office_id pair is replaced by office_id[0] holding the
                                // tapped id, at position 0. For example, filters {office_id[0]=3,
                                // user_class=all} and a tapped bar with id 7 send office_id[0]=7,
                                // user_class=all, step=1.
                                if (sendData.getKey().contains("office_id")) {
                                    request.add("office_id[0]", id);
                                    SendData send_Data = new SendData();
                                    send_Data.setValue(id);
                                    send_Data.setKey("office_id[0]");
                                    send_Data.setPos(0);
                                    new_sendDatas.add(send_Data);
                                } else {
                                    request.add(sendData.getKey(), sendData.getValue());
                                    SendData send_Data = new SendData();
                                    send_Data.setValue(sendData.getValue());
                                    send_Data.setKey(sendData.getKey());
                                    send_Data.setPos(i);
                                    new_sendDatas.add(send_Data);
                                }
                            }
                        }
                    }
                }


            }
            // view_name picks which statistics view the server queries, chosen from the type text
            // passed in the intent.
            if (type != null && type.contains("质量")) {
                request.add("view_name", "zhiLiangTongJi");
            } else {
                request.add("view_name", "anQuanTongJi");
            }
            request.add("status", "senior");
            CallServer.getRequestInstance().add(NewBarChartProjectActivity.this, 0, request, new HttpListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    // This local response text shadows the data field, which keeps the intent's
                    // JSON.
                    String data = response.get();
                    Log.d("", data);
                    try {
                        Log.d("", "" + String.valueOf(new_sendDatas));
                        JSONArray array = new JSONArray(data);

                        // several entries open another bar chart, a single one goes on to the pie chart
                        if (array.length() > 1) {
                            Intent intent = new Intent(NewBarChartProjectActivity.this, NewBarChartActivity.class);
                            intent.putExtra("data", data);
                            intent.putExtra("send", new_sendDatas);
                            intent.putExtra("type", type);
                            startActivity(intent);
                        } else if (array.length() == 1) {
                            // Only user_name and user_id from the single row are passed on;
                            // getStep3 uses the id as the create_user filter.
                            JSONObject jsonObject = array.getJSONObject(0);
                            String name = jsonObject.getString("user_name");
                            String id = jsonObject.getString("user_id");
                            int count = jsonObject.getInt("count");//数量
                            String colour = jsonObject.getString("colour");//颜色
                            getStep3(name, id);
                        } else {
                            ToastUtil.toast(NewBarChartProjectActivity.this, "暂无数据");
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                }

                @Override
                public void onFailed(int what, Response<String> response) {

                }
            }, false, true);


        }
    }


    /**
     * Builds the final request. The local list shadows the field and is final so the callback can
     * forward it. Filters are copied from sendDatas as received, so office_id keys keep their
     * incoming values rather than the tapped department id.
     */
    private void getStep3(String name, String id) {
        final ArrayList<SendData> new_sendDatas = new ArrayList<>();
        new_sendDatas.clear();
        Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/statistics/dataIndex4?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);

        for (int i = 0; i < sendDatas.size(); i++) {
            SendData sendData = sendDatas.get(i);

            if (sendData.getKey().contains("user_class")) {
                request.add(sendData.getKey(), sendData.getValue());
                SendData send_Data = new SendData();
                send_Data.setKey(sendData.getKey());
                send_Data.setValue(sendData.getValue());
                send_Data.setPos(i);
                new_sendDatas.add(send_Data);

                // A user_class other than "all" sends step 4; "all" sends step 2. If no user_class
                // key exists, status keeps its previous value (0 before any step is set).
                if (!sendData.getValue().equals("all")) {
                    status = 4;
                    request.add("step", status);
                } else {
                    status = 2;
                    request.add("step", status);
                }
            } else if (sendData.getKey().contains("get_user")) {
                request.add(sendData.getKey(), sendData.getValue());
                SendData send_Data = new SendData();
                send_Data.setValue(sendData.getValue());
                send_Data.setKey(sendData.getKey());
                send_Data.setPos(i);
                new_sendDatas.add(send_Data);
            } else if (sendData.getKey().contains("create_user")) {
                request.add(sendData.getKey(), sendData.getValue());
                SendData send_Data = new SendData();
                send_Data.setValue(sendData.getValue());
                send_Data.setKey(sendData.getKey());
                send_Data.setPos(i);
                new_sendDatas.add(send_Data);
            } else {
                request.add(sendData.getKey(), sendData.getValue());
                SendData send_Data = new SendData();
                send_Data.setValue(sendData.getValue());
                send_Data.setKey(sendData.getKey());
                send_Data.setPos(i);
                new_sendDatas.add(send_Data);
            }
        }
        // Appended after the loop so the selected user id is always sent, at position 0 in the
        // forwarded list.
        request.add("create_user[0]", id);
        SendData send_Data = new SendData();
        send_Data.setValue(id);
        send_Data.setKey("create_user[0]");
        send_Data.setPos(0);
        new_sendDatas.add(send_Data);
        if (type != null && type.contains("质量")) {
            request.add("view_name", "zhiLiangTongJi");
        } else {
            request.add("view_name", "anQuanTongJi");
        }
        request.add("status", "senior");
        // Only a non-empty array opens the pie chart; the name, type and final status go along so
        // that screen can label and re-query.
        CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String data = response.get();
                Log.d("", data);
                try {
                    Log.d("", "" + String.valueOf(new_sendDatas));
                    JSONArray array = new JSONArray(data);
                    if (array.length() > 0) {
                        Intent intent = new Intent(NewBarChartProjectActivity.this, NewPieChartActivity.class);
                        intent.putExtra("data", data);
                        intent.putExtra("send", new_sendDatas);
                        intent.putExtra("status", status);
                        intent.putExtra("type", type);
                        intent.putExtra("name", name);
                        startActivity(intent);
                    } else {
                        ToastUtil.toast(NewBarChartProjectActivity.this, "暂无数据");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, true);
    }


    /**
     * Deselecting a bar needs no action; a new request is sent only when a bar is tapped.
     */
    @Override
    public void onNothingSelected() {

    }
}
