/*
 * Shows a pie chart built from a JSON array of named, coloured counts passed in the launching
 * intent, inside a two-page ViewPager with dot indicators. Page 0 holds the chart fragment and
 * page 1 holds a detail fragment. Tapping a slice posts a statistics request: the filter pairs
 * from the intent go along, with the tapped slice's id swapped into one filter chosen by status. A
 * non-empty response rebuilds both pages and moves to the detail page. The five per-slice lists
 * are filled once in getBundle and read by initView, initData and the slice tap handler.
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

/**
 * 新版本的饼状图
 */
public class NewPieChartActivity extends BaseActivity
        implements OnChartValueSelectedListener {

    private ImageView image_back;
    private PieChart mPieChart;
    /**
     * data is the raw JSON array string from the intent; name, when given, becomes the toolbar
     * title.
     */
    private String data, name;//图表数据
    /**
     * status defaults to 0 and decides which filter gets the tapped slice id (2 → user_class, 4 →
     * inspect_nature); num is the sum of all counts, shown in the chart centre.
     */
    private int status, num;//整改清单状态,图表总数据条数
    /**
     * Filter key/value pairs from the intent; setRecyData replaces some entries in place, so
     * fragments built afterwards receive the updated values.
     */
    private ArrayList<SendData> sendDatas;//发送数据数组
    private String bundle_type;//图表类别

    /**
     * id_list, x_data, num_list, color_lists and color_ints are parallel: getBundle appends to all
     * five together, only for items with count > 0, so index i in each list describes the same
     * slice.
     */
    private ArrayList<String> id_list;//class_id或者nature_id列表
    private ArrayList<String> x_data;//x坐标轴标签数组
    private ArrayList<Integer> num_list; //data数据y值的数组整数类型
    private ArrayList<String> color_lists;//颜色数组字符串类型
    private ArrayList<Integer> color_ints;//颜色数组整数类型

    private ViewPager mViewpager;
    /**
     * Backing list for the pager: index 0 is the chart fragment, index 1 the detail fragment; it
     * is cleared and refilled after each successful detail load.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Obtained at construction and shared by both adapters created in this class; setRecyData also
     * counts its fragments.
     */
    private FragmentManager fm = getSupportFragmentManager();
    private NewPieChartFragment pieChartFragment;
    private PieChartDataFragment pieChartDataFragment;
    private PagerFragmentAdapter pagerFragmentAdapter;
    private ViewGroup points;
    private ImageView[] ivPoints;//小圆点图片集合
    private int currentPage; //当前页面
    private boolean is_has_create = false;
    private boolean is_has_user = false;
    private TextView toolbar_title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_piechart);
        //去除状态栏
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // Order matters: initList creates the lists that getBundle appends to, and getBundle must
        // run before initView and initData, which read the lists, sendDatas and name.
        initList();
        getBundle();
        initView();
        initData();
    }

    private void initData() {
        mPieChart.setUsePercentValues(true);
        mPieChart.getDescription().setEnabled(false);
        //设置上下左右的偏移，偏移量可自定义
        mPieChart.setExtraOffsets(5, 10, 5, 5);

        //设置摩擦系数 数值越小，转的越快
        mPieChart.setDragDecelerationFrictionCoef(0.95f);

        mPieChart.setNoDataText("暂无数据");
        mPieChart.setNoDataTextColor(ContextCompat.getColor(this, R.color.colorPrimary));

        // Total of all counts; e.g. counts 3, 5 and 2 give num = 10 and the centre reads "10条".
        num = 0;
        if (num_list != null && num_list.size() > 0) {
            for (int i = 0; i < num_list.size(); i++) {
                num += num_list.get(i);
            }
        }
        mPieChart.setCenterText(num + "条");
        mPieChart.setCenterTextSize(22);

        //设置是否显示中圆
        mPieChart.setDrawHoleEnabled(true);
        mPieChart.setHoleColor(Color.WHITE);
        mPieChart.setTransparentCircleColor(Color.WHITE);
        mPieChart.setTransparentCircleAlpha(110);
        mPieChart.setHoleRadius(58f);
        mPieChart.setTransparentCircleRadius(61f);
        mPieChart.setDrawCenterText(true);

        //初始旋转角度
        mPieChart.setRotationAngle(0);
        mPieChart.setRotationEnabled(true);//可以手动旋转
        mPieChart.setHighlightPerTapEnabled(true);//触摸高亮扇形

        // 监听触摸点击事件
        mPieChart.setOnChartValueSelectedListener(this);
        // Each slice value is count × 10 with label "count条"; with percent values on, the chart
        // shows each slice's share of the total, so scaling changes nothing: 30, 50 and 20 become
        // 30%, 50% and 20%.
        ArrayList<PieEntry> dataEntries = new ArrayList<>();
        // Loops over x_data but indexes num_list, relying on the parallel lists having equal
        // length.
        for (int i = 0; i < x_data.size(); i++) {
            // getBundle already drops zero counts, so no entry is skipped here and entry index
            // equals list index, which onValueSelected depends on.
            if (num_list.get(i) != 0) {
                dataEntries.add(new PieEntry(num_list.get(i) * 10, num_list.get(i) + "条"));
            }
        }
        setData(dataEntries);

        // Animates slices along Y over 1400 ms.
        mPieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        Legend l = mPieChart.getLegend();
        //显示位置，左下左上右下右上，里面外面
        l.setEnabled(false);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);//设置X轴
        l.setYEntrySpace(0f);//设置Y轴
        l.setYOffset(0f);

        // Entry labels, the "count条" strings, are drawn in white on the slices.
        mPieChart.setEntryLabelColor(Color.WHITE);
        // entry label styling
        mPieChart.setEntryLabelTextSize(18f);
    }

    //设置数据
    private void setData(ArrayList<PieEntry> entries) {

        // Builds a single data set; one colour per slice is applied in order from color_ints, or
        // the library's material palette if no colours were parsed.
        PieDataSet pieDataSet = new PieDataSet(entries, "整改状态");
        pieDataSet.setSliceSpace(3);
        pieDataSet.setSelectionShift(5);
        if (color_ints != null && color_ints.size() > 0) {
            pieDataSet.setColors(color_ints);
        } else {
            pieDataSet.setColors(ColorTemplate.MATERIAL_COLORS);
        }

        PieData data = new PieData(pieDataSet);
        data.setValueFormatter(new PercentFormatter());

        data.setValueTextSize(6f);
        // Percent value text is drawn in a transparent colour, so only the entry labels are
        // visible on the slices.
        data.setValueTextColor(ContextCompat.getColor(this, R.color.transparent));
        mPieChart.setData(data);
        // Clears any highlighted slice before invalidate() forces a redraw with the new data.
        mPieChart.highlightValues(null);
        mPieChart.invalidate();
    }

    private void initView() {
        //标题栏控件实例化及监听
        image_back = (ImageView) findViewById(R.id.image_back);
        mPieChart = (PieChart) findViewById(R.id.chart1);

        mViewpager = (ViewPager) findViewById(R.id.mviewpager);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        // Falls back to a fixed title when the intent had no "name" extra.
        if (name != null) {
            toolbar_title.setText(name);
        } else {
            toolbar_title.setText("统计分析");
        }

        //ViewPager小圆点
        points = (ViewGroup) findViewById(R.id.points);
        // Creates the chart fragment at index 0 and the detail fragment at index 1; this order
        // defines the page positions used by setCurrentItem and backListener.
        for (int i = 0; i < 2; i++) {
            if (i == 0) {
                pieChartFragment = new NewPieChartFragment();
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("string_colors", color_lists);
                bundle.putStringArrayList("x_data", x_data);
                bundle.putSerializable("send", sendDatas);
                bundle.putString("type", bundle_type);
                pieChartFragment.setArguments(bundle);
                mFragments.add(pieChartFragment);
            } else {
                pieChartDataFragment = new PieChartDataFragment();
                Bundle bundle = new Bundle();
                // Before any slice is tapped, the detail page gets "1" as its data and no colour
                // or name.
                bundle.putString("data", "1");
                pieChartDataFragment.setArguments(bundle);
                // backListener is a field initialised at construction, so it is already set when
                // this runs.
                pieChartDataFragment.setBackListener(backListener);
                mFragments.add(pieChartDataFragment);
            }
        }

        //初始化adapter
        pagerFragmentAdapter = new PagerFragmentAdapter(fm, mFragments);
        mViewpager.setAdapter(pagerFragmentAdapter);
        mViewpager.setCurrentItem(0);

        //小圆点控件
        ivPoints = new ImageView[2];
        for (int i = 0; i < ivPoints.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
            if (i == 0) {
                // 默认选中第一张图片
                imageView.setBackgroundResource(R.drawable.page_selected);
            } else {
                imageView.setBackgroundResource(R.drawable.page__normal_indicator);
            }

            ivPoints[i] = imageView;
            // 设置图片的左右边距
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 20;
            layoutParams.rightMargin = 20;
            points.addView(imageView, layoutParams);

        }
        //小圆点监听
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only pages 0 and 1 exist; each case syncs the dots to the selected page and
                // records it in currentPage.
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
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen and returns to the previous activity.
                finish();
            }
        });
    }

    /**
     * 设置小圆点状态
     */
    private void setImageBackground(int selectItems) {
        // The dot at index selectItems gets the selected drawable and every other dot the normal
        // one; an index outside 0–1 leaves all dots normal.
        for (int i = 0; i < ivPoints.length; i++) {
            // 遍历点，若为当前项就把它点亮
            if (i == selectItems) {
                ivPoints[i].setBackgroundResource(R.drawable.page_selected);
            } else {
                ivPoints[i].setBackgroundResource(R.drawable.page__normal_indicator);
            }
        }
    }

    /**
     * 获取Bundle数据
     */
    private void getBundle() {
        Intent intent = getIntent();
        bundle_type = intent.getStringExtra("type");
        data = intent.getStringExtra("data");
        // Defaults to 0 when absent, which matches neither filter case in setRecyData.
        status = intent.getIntExtra("status", 0);
        sendDatas = (ArrayList<SendData>) intent.getSerializableExtra("send");
        // name stays null without this extra, and initView then uses the default title.
        if (intent.hasExtra("name")) {
            name = intent.getStringExtra("name");
        }
        // Parsing happens only when filter pairs exist and data is non-empty; otherwise all five
        // lists stay empty and the chart gets no entries.
        if (sendDatas != null && sendDatas.size() > 0 && !data.isEmpty()) {
            try {
                JSONArray jsonArray = new JSONArray(data);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // This local name hides the field, so parsing never changes the toolbar title.
                    String name = jsonObject.getString("name");
                    String id = jsonObject.getString("id");
                    int count = jsonObject.getInt("count");
                    String colour = jsonObject.getString("colour");
                    // Items with count 0 or below are left out of all five lists, keeping their
                    // indices aligned with the chart entries.
                    if (count > 0) {
                        x_data.add(name);
                        num_list.add(count);
                        color_lists.add(colour);
                        // Expects colour as "#RRGGBB": characters 1–2, 3–4 and 5–6 are parsed as
                        // hex, e.g. "#1A2B3C" gives rgb(26, 43, 60).
                        String r = colour.substring(1, 3);
                        String g = colour.substring(3, 5);
                        String b = colour.substring(5, 7);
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

    /**
     * 初始化数组
     */
    private void initList() {
        num_list = new ArrayList<>();
        color_lists = new ArrayList<>();
        color_ints = new ArrayList<>();
        id_list = new ArrayList<>();
        x_data = new ArrayList<>();
    }

    //选择点击的是哪一块，并获取位置段id
    @Override
    public void onValueSelected(Entry e, Highlight h) {
        if (e == null) {
            return;
        }
        // For a pie chart the highlight's x is the entry index within the data set; since entries
        // follow list order with none skipped, it indexes the parallel lists directly.
        int position = (int) h.getX();
        setRecyData(id_list.get(position), x_data.get(position), color_lists.get(position));
    }

    @Override
    public void onNothingSelected() {

    }

    //加载二级列表
    private void setRecyData(String id, final String name, final String color) {
        // Jumps to the detail page at once only when the fragment manager already holds both
        // pages.
        if (fm.getFragments() != null && fm.getFragments().size() >= 2) {
            mViewpager.setCurrentItem(1);
        }
        // POST to the server address and token kept in shared preferences.
        Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().
                getIp() + "/api/statistics/dataIndex4?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        // With no filter pairs nothing is sent, so a tap at most switches the page.
        if (sendDatas != null && sendDatas.size() > 0) {
            for (int i = 0; i < sendDatas.size(); i++) {
                SendData data = sendDatas.get(i);
                // get_user and create_user keys are checked first and passed unchanged, so they
                // take precedence over the later branches even if the key also contains another
                // keyword.
                if (data.getKey().contains("get_user")) {
                    request.add(data.getKey(), data.getValue());
                } else if (data.getKey().contains("create_user")) {
                    request.add(data.getKey(), data.getValue());
                } else if (data.getKey().contains("user_class") && status == 2) {
                    request.add(data.getKey(), id);
                    SendData sendData = new SendData();
                    sendData.setPos(i);
                    sendData.setKey(data.getKey());
                    sendData.setValue(id);
                    sendDatas.set(i, sendData);
                } else if (data.getKey().contains("inspect_nature") && status == 4) {
                    request.add(data.getKey(), id);
                    SendData sendData = new SendData();
                    sendData.setPos(i);
                    sendData.setKey(data.getKey());
                    sendData.setValue(id);
                    sendDatas.set(i, sendData);
                } else {
                    request.add(data.getKey(), data.getValue());
                }
            }
            // step is always 3; view_name depends on whether the chart type contains "质量".
            request.add("step", "3");
            if (bundle_type != null && bundle_type.contains("质量")) {
                request.add("view_name", "zhiLiangTongJi");
            } else {
                request.add("view_name", "anQuanTongJi");
            }
            Log.d("", "" + request);
            CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    // This local data holds the response body and hides the field holding the
                    // intent JSON.
                    String data = response.get();
                    Log.d("", data);
                    try {
                        JSONArray jsonArray = new JSONArray(data);
                        // Only a non-empty array rebuilds the pages; an empty one shows a toast
                        // and leaves the current pages as they are.
                        if (jsonArray.length() > 0) {
                            //先移除之前fragment
                            fm.getFragments().clear();
                            mFragments.clear();
                            //先更新适配器
                            pagerFragmentAdapter.notifyDataSetChanged();

                            for (int i = 0; i < 2; i++) {
                                if (i == 0) {
                                    pieChartFragment = new NewPieChartFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putStringArrayList("string_colors", color_lists);
                                    bundle.putStringArrayList("x_data", x_data);
                                    bundle.putSerializable("send", sendDatas);
                                    bundle.putString("type", bundle_type);
                                    pieChartFragment.setArguments(bundle);
                                    mFragments.add(pieChartFragment);
                                } else {
                                    pieChartDataFragment = new PieChartDataFragment();
                                    Bundle bundle = new Bundle();
                                    // The detail page receives the raw response JSON together with
                                    // the tapped slice's colour and name.
                                    bundle.putString("data", data);
                                    bundle.putString("color", color);
                                    bundle.putString("name", name);
                                    pieChartDataFragment.setArguments(bundle);
                                    pieChartDataFragment.setBackListener(backListener);
                                    mFragments.add(pieChartDataFragment);
                                }
                            }
                            //初始化adapter
                            pagerFragmentAdapter = new PagerFragmentAdapter(fm, mFragments);
                            mViewpager.setAdapter(pagerFragmentAdapter);
                            mViewpager.setCurrentItem(1);
                            //小圆点监听
                            mViewpager.clearOnPageChangeListeners();
                            mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                }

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
                                    }
                                }

                                @Override
                                public void onPageScrollStateChanged(int state) {

                                }
                            });

                        } else {
                            ToastUtils.showShort(NewPieChartActivity.this, "暂无数据");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Response that is not a JSON array is treated like an empty result.
                        ToastUtils.showShort(NewPieChartActivity.this, "暂无数据");
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {

                }
            }, false, false);
        }
    }

    /**
     * 返回饼状图页面
     */
    private PieChartDataFragment.BackListener backListener = new PieChartDataFragment.BackListener() {
        @Override
        public void back() {
            mViewpager.setCurrentItem(0);
        }
    };
}
