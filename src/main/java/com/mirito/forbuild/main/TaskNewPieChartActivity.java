/*
 * Shows a donut chart of per-category counts passed in through the launching Intent, with a
 * two-page pager below it: the chart legend page and a detail-data page. onCreate first fills the
 * parallel category lists from the Intent's JSON, then builds the views and fragments, then
 * configures the chart from those lists. Tapping a slice posts the stored filters plus the tapped
 * category's value to the server. If the server returns rows, both pager fragments are rebuilt
 * with the response and the pager jumps to the detail page. The back listener returns the pager to
 * the chart page.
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
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.mirito.forbuild.main.fragment.NewPieChartFragment;
import com.mirito.forbuild.main.fragment.PieChartDataFragment;
import com.mirito.forbuild.main.fragment.TaskNewPieChartDataFragment;
import com.mirito.forbuild.main.model.SendData;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.SharePrefManager;
import com.mirito.forbuild.main.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskNewPieChartActivity extends BaseActivity implements OnChartValueSelectedListener{

    private PieChart mPieChart;
    /**
     * Count for each category. It shares its index with x_data, color_lists, color_ints, id_list
     * and keys, because getBundle appends to all six together for each category it keeps.
     */
    private ArrayList<Integer> num_list;
    private ViewPager mViewpager;
    private NewPieChartFragment pieChartFragment;
    private TaskNewPieChartDataFragment pieChartDataFragment;
    private PagerFragmentAdapter pagerFragmentAdapter;
    /**
     * Pager pages, in order: index 0 is the chart legend fragment and index 1 is the detail-data
     * fragment. setRecyData clears and refills this list.
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    private ViewGroup points;
    private ImageView[] ivPoints;
    private int currentPage;
    private FragmentManager fm = getSupportFragmentManager();
    private ArrayList<Integer> color_ints;
    private ArrayList<String> color_lists;
    private ArrayList<String> x_data;
    private ImageView image_back;
    private int num;
    private TextView toolbar_title;
    private String name;
    private String type;
    /**
     * Filter key/value pairs taken from the Intent. They are forwarded to both fragments and to
     * every detail request. setRecyData may overwrite entries in place, so later requests and
     * rebuilt fragments see the updated values.
     */
    private ArrayList<SendData> sendDatas;
    private String data;
    private int status;
    private ArrayList<String> keys;
    private ArrayList<String> id_list;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_piechart);
        greyStyle();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // Order matters here. The lists must exist before getBundle appends to them, getBundle
        // must run before initView reads name, color_lists, x_data and sendDatas, and initView
        // must find mPieChart before initData configures it.
        initList();
        getBundle();
        initView();
        initData();
    }

    /**
     * Passed to each detail fragment it creates, so the detail page can send the pager back to
     * page 0.
     */
    private PieChartDataFragment.BackListener backListener = new PieChartDataFragment.BackListener() {

        @Override
        public void back() {
            mViewpager.setCurrentItem(0);
        }
    };

    /**
     * 初始化占比
     */
    private void initData() {
        mPieChart.setUsePercentValues(true);
        mPieChart.getDescription().setEnabled(false);
        mPieChart.setExtraOffsets(5, 10, 5, 5);

        mPieChart.setDragDecelerationFrictionCoef(0.95f);

        mPieChart.setNoDataText("暂无数据");
        mPieChart.setNoDataTextColor(ContextCompat.getColor(this, R.color.colorPrimary));

        // Total of all counts, shown in the hole as the center text. For example, counts 3 and 5
        // give "8条". An empty list gives "0条".
        num = 0;
        if (num_list != null && num_list.size() > 0) {
            for (int i = 0; i < num_list.size(); i++) {
                num = num + num_list.get(i);
            }
        }
        mPieChart.setCenterText(num + "条");
        mPieChart.setCenterTextSize(22);

        mPieChart.setDrawHoleEnabled(true);
        mPieChart.setHoleColor(Color.WHITE);

        mPieChart.setTransparentCircleColor(Color.WHITE);
        mPieChart.setTransparentCircleAlpha(110);

        mPieChart.setHoleRadius(58f);
        mPieChart.setTransparentCircleRadius(61f);

        mPieChart.setDrawCenterText(true);

        mPieChart.setRotationAngle(0);

        mPieChart.setRotationEnabled(true);
        mPieChart.setHighlightPerTapEnabled(true);

        mPieChart.setOnChartValueSelectedListener(this);
        ArrayList<PieEntry> entries = new ArrayList<>();
        // One slice per category. The zero check skips nothing in practice, because getBundle only
        // stores counts above zero. That is what keeps a slice's x index equal to its index in the
        // parallel lists, which onValueSelected relies on.
        for (int i=0;i<x_data.size();i++){
            if(num_list.get(i)!=0){
                // Because percent mode is on, multiplying by 10 leaves each slice's share
                // unchanged. The label shows the raw count, for example 4 becomes value 40 with
                // label "4条".
                entries.add(new PieEntry(num_list.get(i)*10, String.valueOf(num_list.get(i))+"条"));
            }
        }

        setData(entries);

        mPieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        Legend l = mPieChart.getLegend();
        l.setEnabled(false);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);

        mPieChart.setEntryLabelColor(Color.WHITE);
        mPieChart.setEntryLabelTextSize(18f);
    }

    /**
     * 设置占比数值及颜色
     * @param entries
     */
    private void setData(ArrayList<PieEntry> entries) {

        // Wraps the entries in a single data set, uses the per-category colours when getBundle
        // parsed any and falls back to the library's material palette otherwise, then hands the
        // data to the chart.
        PieDataSet dataSet = new PieDataSet(entries, "整改状态");
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);

        if(color_ints!=null&&color_ints.size()>0){
            dataSet.setColors(color_ints);
        }else {
            dataSet.setColors(ColorTemplate.MATERIAL_COLORS);
        }

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(6f);
        // The percentage labels are drawn in the transparent colour, so only the count labels stay
        // visible on the slices.
        data.setValueTextColor(ContextCompat.getColor(this, R.color.transparent));

        mPieChart.setData(data);

        // Clears any previous selection before redrawing, so no slice starts out highlighted.
        mPieChart.highlightValues(null);

        mPieChart.invalidate();
    }

    /**
     * 初始化试图
     */
    private void initView() {
        image_back = (ImageView) findViewById(R.id.image_back);
        mPieChart = (PieChart) findViewById(R.id.chart1);
        mViewpager = (ViewPager) findViewById(R.id.mviewpager);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        // Uses the Intent's "name" extra when present and "统计分析" otherwise.
        if(name!=null){
            toolbar_title.setText(name);
        }else {
            toolbar_title.setText("统计分析");
        }
        points = (ViewGroup) findViewById(R.id.points);

        // Builds the two initial pages. Page 0 gets the colour strings, category names and
        // filters. Page 1 starts with only a "data" value of "1" and the back listener, until a
        // slice tap replaces it.
        for (int i = 0; i < 2; i++) {
            if (i == 0) {
                pieChartFragment = new NewPieChartFragment();
                Bundle mBundle = new Bundle();
                mBundle.putStringArrayList("string_colors", color_lists);
                mBundle.putStringArrayList("x_data", x_data);
                mBundle.putSerializable("send", sendDatas);
                pieChartFragment.setArguments(mBundle);
                mFragments.add(pieChartFragment);
            } else {
                pieChartDataFragment = new TaskNewPieChartDataFragment();
                Bundle mBundle = new Bundle();
                mBundle.putString("data", "1");
                pieChartDataFragment.setArguments(mBundle);
                pieChartDataFragment.setBackListener(backListener);
                mFragments.add(pieChartDataFragment);
            }
        }
        pagerFragmentAdapter = new PagerFragmentAdapter(fm, mFragments);
        mViewpager.setAdapter(pagerFragmentAdapter);
        mViewpager.setCurrentItem(0);

        // Two indicator dots, one per page, each 20x20 with 20 px side margins. The first one
        // starts selected to match page 0.
        ivPoints = new ImageView[2];

        for (int j = 0; j < ivPoints.length; j++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
            if (j == 0) {
                imageView.setBackgroundResource(R.drawable.page_selected);
            } else {
                imageView.setBackgroundResource(R.drawable.page__normal_indicator);
            }
            ivPoints[j] = imageView;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 20;
            layoutParams.rightMargin = 20;
            points.addView(imageView, layoutParams);
        }
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Keeps the indicator dots and currentPage in step with the visible page. Only
                // positions 0 and 1 are handled, matching the two pages.
                switch (position) {
                    case 0:
                        setImageBackground(position);
                        currentPage = position;
                        mViewpager.setCurrentItem(0);
                        break;
                    case 1:
                        setImageBackground(position);
                        currentPage = position;
                        mViewpager.setCurrentItem(1);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Marks the dot at selectItems as selected and resets every other dot to the normal drawable.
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

    /**
     * 接收传递过来的数据
     */
    private void getBundle() {
        // Reads type, data, status, the filter list and an optional name from the Intent. When
        // filters exist, it parses data as a JSON array of objects with name, value, count, colour
        // and key fields.
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        data = intent.getStringExtra("data");
        status = intent.getIntExtra("status",0);
        sendDatas = (ArrayList<SendData>) intent.getSerializableExtra("send");
        if(intent.hasExtra("name")){
            name = intent.getStringExtra("name");
        }
        // The category lists stay empty unless filters were passed, and then the chart has no
        // entries.
        if(sendDatas!=null&&sendDatas.size()>0&&!data.isEmpty()){
            try {
                JSONArray array = new JSONArray(data);
                for(int i=0;i<array.length();i++){
                    JSONObject subobject = array.getJSONObject(i);
                    String name = subobject.getString("name");
                    String value = subobject.getString("value");
                    int count = subobject.getInt("count");
                    String colour = subobject.getString("colour");   //颜色
                    String key = subobject.getString("key");
                    String red;
                    String green;
                    String blue;
                    int rgb;
                    // Categories with a zero or negative count are dropped from every list at
                    // once, so all six lists stay the same length.
                    if(count>0){
                        keys.add(key);
                        x_data.add(name);
                        num_list.add(count);
                        color_lists.add(colour);
                        // Expects one leading character followed by six hex digits. For example,
                        // "#FF8800" gives red 255, green 136 and blue 0.
                        red = colour.substring(1, 3);
                        green = colour.substring(3, 5);
                        blue = colour.substring(5, 7);
                        rgb = Color.rgb(Integer.parseInt(red,16),Integer.parseInt(green,16),Integer.parseInt(blue,16));
                        color_ints.add(rgb);
                        id_list.add(value);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化list集合列表
     */
    private void initList() {
        num_list = new ArrayList<>();
        color_lists = new ArrayList<>();
        color_ints = new ArrayList<>();
        id_list = new ArrayList<>();
        x_data = new ArrayList<>();
        keys = new ArrayList<>();
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        if (e == null)
            return;
        // The highlight's x is the slice index, which is also the category's index in the parallel
        // lists.
        int x = (int) h.getX();
        setRecyData(id_list.get(x),x_data.get(x),color_lists.get(x),keys.get(x));
    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * 设置二级页面的recyClerView
     *
     * @param type
     * @param name
     */
    private void setRecyData(String type, final String name, final String color, final String key) {
        // Shows the detail page right away if the fragment manager already holds both pages.
        if (fm.getFragments()!=null&&fm.getFragments().size()>=2) {
            mViewpager.setCurrentItem(1);
        }
        // Posts to the task search endpoint with the stored token. Nothing is sent when there are
        // no filters.
        Request<String> stringRequestTask = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/task/searchData2?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        if(sendDatas!=null&&sendDatas.size()>0){
            for (int i=0;i<sendDatas.size();i++){
                SendData sendData = sendDatas.get(i);
                // User filters are copied unchanged. An is_overtime or is_ok filter is replaced
                // only when the tapped category's key names the same field. The request then sends
                // the slice's value under that field, and the stored filter is updated so the
                // rebuilt fragments receive it.
                if(sendData.getKey().contains("get_user")){
                    stringRequestTask.add(sendData.getKey(),sendData.getValue());
                }else if(sendData.getKey().contains("create_user")){
                    stringRequestTask.add(sendData.getKey(),sendData.getValue());
                }else if(sendData.getKey().contains("is_overtime")&&key.contains("is_overtime")){
                    stringRequestTask.add("is_overtime",type);
                    SendData sendData1 = new SendData();
                    sendData1.setKey(sendData.getKey());
                    sendData1.setValue(type);
                    sendDatas.set(i,sendData1);
                }else if(sendData.getKey().contains("is_ok")&&key.contains("is_ok")){
                    stringRequestTask.add("is_ok",type);
                    SendData sendData1 = new SendData();
                    sendData1.setKey(sendData.getKey());
                    sendData1.setValue(type);
                    sendDatas.set(i,sendData1);
                }else {
                    stringRequestTask.add(sendData.getKey(),sendData.getValue());
                }
            }
            // Fixed parameters added to every detail request.
            stringRequestTask.add("step", "3");
            stringRequestTask.add("type", "senior");
            Log.d("",""+stringRequestTask);
            CallServer.getRequestInstance().add(this, 0, stringRequestTask, new HttpListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    String data = response.get();
                    Log.d("",data);
                    try {
                        JSONObject object = new JSONObject(data);
                        String data1 = object.getString("data");
                        JSONArray array = new JSONArray(data1);
                        // A non-empty "data" array rebuilds both pages. An empty array leaves the
                        // pager as it was and shows the no-data toast.
                        if(array.length()>0){
                            // Drops the old fragments and tells the adapter before new ones are
                            // created, so stale pages are not reused.
                            fm.getFragments().clear();
                            mFragments.clear();
                            pagerFragmentAdapter.notifyDataSetChanged();
                            for (int i = 0; i < 2; i++) {
                                if (i == 0) {
                                    pieChartFragment = new NewPieChartFragment();
                                    Bundle mBundle = new Bundle();
                                    mBundle.putStringArrayList("string_colors", color_lists);
                                    mBundle.putStringArrayList("x_data", x_data);
                                    mBundle.putSerializable("send", sendDatas);
                                    pieChartFragment.setArguments(mBundle);
                                    mFragments.add(pieChartFragment);
                                } else {
                                    pieChartDataFragment = new TaskNewPieChartDataFragment();
                                    Bundle mBundle = new Bundle();
                                    // The detail page receives the whole raw response body, along
                                    // with the tapped slice's colour and name.
                                    mBundle.putString("data", data);
                                    mBundle.putString("color", color);
                                    mBundle.putString("name", name);
                                    mBundle.putSerializable("send", sendDatas);
                                    pieChartDataFragment.setArguments(mBundle);
                                    pieChartDataFragment.setBackListener(backListener);
                                    mFragments.add(pieChartDataFragment);
                                }
                            }
                            // A fresh adapter over the new list forces the pager to create the
                            // rebuilt pages, and then it opens the detail page.
                            pagerFragmentAdapter = new PagerFragmentAdapter(fm, mFragments);
                            mViewpager.setAdapter(pagerFragmentAdapter);
                            mViewpager.setCurrentItem(1);
                            // Removes the listener added in initView before adding the same
                            // dot-syncing listener again, so each page change is handled once.
                            mViewpager.clearOnPageChangeListeners();
                            mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                                @Override
                                public void onPageSelected(int position) {
                                    switch (position) {
                                        case 0:
                                            setImageBackground(position);
                                            currentPage = position;
                                            mViewpager.setCurrentItem(0);
                                            break;
                                        case 1:
                                            setImageBackground(position);
                                            currentPage = position;
                                            mViewpager.setCurrentItem(1);
                                            break;
                                        default:
                                            break;
                                    }
                                }

                                @Override
                                public void onPageScrolled(int arg0, float arg1, int arg2) {

                                }

                                @Override
                                public void onPageScrollStateChanged(int arg0) {

                                }
                            });
                        }else {
                            ToastUtils.showShort(TaskNewPieChartActivity.this,"暂无数据");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showShort(TaskNewPieChartActivity.this,"暂无数据");
                    }

                }

                @Override
                public void onFailed(int what,Response<String> response) {

                }
            },false,false);
        }
    }
}
