/*
 * Shows a donut chart of counts fetched from the server for one chosen option, and on a slice tap
 * loads a paged list of tasks for that slice. onCreateView binds the views, creates the lists,
 * then getBundle parses the "result" argument into a single option group in lists and calls
 * getTimeData, whose callback fills the slice lists and then runs getAllNum, setPieData and
 * setColorsAdapter in that order. The chosen option (item_pos and commit_value), the tapped slice
 * (commit_type) and the paging counters (page, total_pages) are fields shared by every request
 * builder. Picking an option in the bottom dialog reloads the chart, a slice tap calls setRecyData
 * for the first page, and scrolling the list to its end calls setUpData for later pages.
 */
package com.mirito.forbuild.main.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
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
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.TaskDetailsActivity;
import com.mirito.forbuild.main.adapter.ColorsTextAdapter;
import com.mirito.forbuild.main.adapter.ShowTypeAdapter3;
import com.mirito.forbuild.main.adapter.TaskTypeInfoAdapter;
import com.mirito.forbuild.main.model.TaskTypeInfo;
import com.mirito.forbuild.main.model.TaskTypeInfoUsers;
import com.mirito.forbuild.main.model.fenxi.ModelData;
import com.mirito.forbuild.main.model.fenxi.ZiModelData;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.SharePrefManager;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the chart's selection listener, so slice taps reach onValueSelected, and as the task
 * adapter's LayoutClick, so row taps reach clickitem.
 */
public class TaskJianYiMyFragment extends Fragment implements OnChartValueSelectedListener, TaskTypeInfoAdapter.LayoutClick {

    private PieChart mPieChart;
    private View view;
    /**
     * Sum of num_list, set by getAllNum; it is shown in the chart centre, used as the percentage
     * base and passed to ColorsTextAdapter.
     */
    private int num;
    private ImageView click_img;
    private String text, result;
    /**
     * Holds at most one ModelData, built by getBundle; every other method reads only index 0, so
     * each of them needs getBundle to have added it first.
     */
    private List<ModelData> lists;
    private TextView text_baifenbi, tx_time;
    /**
     * commit_value is the option value chosen in the dialog and is sent by getTimeData;
     * commit_type is the value of the tapped slice and is sent as "is_ok" by the list requests.
     */
    private String commit_value, commit_type;
    /**
     * num_list, id_list, x_data, color_lists and color_ints are parallel: index i in each
     * describes the same pie slice, and only rows with a positive count are added.
     */
    private ArrayList<Integer> num_list;
    private ArrayList<String> id_list, x_data;
    private ArrayList<String> color_lists;
    private ArrayList<Integer> color_ints;
    private ColorsTextAdapter colorsTextAdapter;
    /**
     * One map per server row, zero counts included, so its indexes follow the raw rows and not the
     * slices.
     */
    private List<Map<String, String>> data_colors;
    private RecyclerView type_reyclerview;
    private SwipeMenuRecyclerView tongji_recyclerview;
    private List<TaskTypeInfo> list;
    private TaskTypeInfoAdapter mAdapter;
    /**
     * page is the last list page loaded and total_pages comes from the latest pagination block;
     * both start at 0, so setUpData does nothing until a first list load.
     */
    private int page,total_pages;
    private ScrollView is_show;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment; message 0 scrolls the ScrollView to the top of the task list.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==0){
                is_show.scrollTo(0, tongji_recyclerview.getTop());
            }
        }
    };
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.task_jianyi_my_fragment, container, false);
        // initView runs first so the views exist, and initList runs before getBundle because
        // getBundle fills lists and can start a request whose callback writes into the other
        // lists.
        initView();
        initList();
        getBundle();
        return view;
    }

    private void initList() {
        num_list = new ArrayList<>();
        color_lists = new ArrayList<>();
        color_ints = new ArrayList<>();
        id_list = new ArrayList<>();
        x_data = new ArrayList<>();
        data_colors = new ArrayList<>();
        list = new ArrayList<>();
        lists = new ArrayList<>();
    }

    private void initView() {
        mPieChart = view.findViewById(R.id.chart1);
        click_img = view.findViewById(R.id.click_img);
        type_reyclerview = view.findViewById(R.id.type_reyclerview);
        tongji_recyclerview = view.findViewById(R.id.tongji_recyclerview);
        is_show = view.findViewById(R.id.is_show);
        text_baifenbi = view.findViewById(R.id.text_baifenbi);
        tx_time = view.findViewById(R.id.tx_time);
        click_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showListDialog();
            }
        });
        tongji_recyclerview.addOnScrollListener(mOnScrollListener);
    }
    /**
     * -1 means no option has been picked; every request builder then falls back to option 0.
     */
    private int item_pos = -1;
    private void showListDialog() {
        // lists stays empty when there were no arguments or their JSON failed to parse, so there
        // are no options to show.
        if (lists.isEmpty()) {
            return;
        }
        final Dialog dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.safety_level_list, null);
        dialog.setContentView(view);
        final ListView listView = view.findViewById(R.id.safe_listview);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        DisplayMetrics metrics = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // 设置宽度为屏宽、靠近屏幕底部。
        int screenWidth = metrics.widthPixels; // 屏幕宽（像素，如：480px）
        int screenHeight = metrics.heightPixels; // 屏幕高（像素，如：800px）
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        // Dialog height is 40% of the screen height, e.g. 800 px gives 320 px; the width is the
        // full screen width.
        params.height = (int) (screenHeight * 0.4); // 高度设置为屏幕的0.4
        params.width = screenWidth * 1;
        dialog.getWindow().setAttributes(params);
        dialog.show();
        // Each row of the dialog is one option from the first group's body array, in server order.
        listView.setAdapter(new ShowTypeAdapter3(lists.get(0).getDatas(), getActivity()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                lists.get(0).getDatas().get(position).getTitle();
                // commit_value is what getTimeData sends, while item_pos is what getAllNum,
                // setUpData and setRecyData use to find the option; both are set together here.
                commit_value = lists.get(0).getDatas().get(position).getValue();
                lists.get(0).getDatas().get(position).getShow_text();
                item_pos = position;
                dialog.dismiss();
                // Reloads the chart for the new option; this also hides the task list.
                getTimeData();
            }
        });
    }

    /**
     * Builds the option group from the "result" argument: only the first element of its data array
     * is used, and each entry of that element's body becomes a ZiModelData with title, value, and
     * show_text taken from "data".
     */
    private void getBundle() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            text = arguments.getString("text");
            result = arguments.getString("result");
            if (!result.isEmpty()) {
                lists.clear();
                try {
                    JSONObject jsonOb = new JSONObject(result);
                    // getString throws JSONException when a key is missing, so a missing "code" or
                    // "error" key ends parsing in the catch and leaves lists empty.
                    jsonOb.getString("code");
                    jsonOb.getString("error");
                    String data = jsonOb.getString("data");
                    JSONArray array = new JSONArray(data);
                    ModelData md = new ModelData();
                    if (array.length() > 0) {
                        JSONObject job = array.getJSONObject(0);
                        String title = job.getString("title");
                        String body = job.getString("body");
                        job.getString("data_status");
                        // key names the request parameter that carries the chosen option's value
                        // in every later request.
                        String key = job.getString("key");
                        job.getString("is_arr");
                        JSONArray array1 = new JSONArray(body);
                        ArrayList<ZiModelData> zmds = new ArrayList<>();
                        for (int i = 0; i < array1.length(); i++) {
                            JSONObject job1 = array1.getJSONObject(i);
                            ZiModelData zmd = new ZiModelData();
                            zmd.setTitle(job1.getString("title"));
                            zmd.setValue(job1.getString("value"));
                            zmd.setShow_text(job1.getString("data"));
                            zmds.add(zmd);
                        }
                        md.setShow_text(job.getString("title"));
                        md.setChoose_text(job.getString("title"));
                        md.setTop_title(title);
                        md.setDatas(zmds);
                        // The group is always stored with id "0" at index 0, which is the only
                        // slot the rest of the fragment reads.
                        md.setId("0");
                        md.setKey(key);
                        lists.add(md);
                    }
                    // Runs only when the entry above was added, since getTimeData reads
                    // lists.get(0).
                    if (!lists.isEmpty()) {
                        getTimeData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Posts a step-2 "simple" search for the current option and rebuilds the chart data from the
     * reply; the task list is hidden because its rows belong to the previous chart.
     */
    private void getTimeData() {
        tongji_recyclerview.setVisibility(View.GONE);
        Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/task/searchData2?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        request.add("step", "2");
        request.add("type", "simple");
        // Uses the dialog choice when there is one, otherwise the first option, which needs the
        // group's body to hold at least one entry.
        if (commit_value != null) {
            request.add(lists.get(0).getKey(), commit_value);
        } else {
            request.add(lists.get(0).getKey(), lists.get(0).getDatas().get(0).getValue());
        }
        CallServer.getRequestInstance().add(getActivity(), 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String result_text = response.get();
                try {
                    JSONObject jsonOb = new JSONObject(result_text);
                    // All six collections are cleared before parsing, so a reload replaces the
                    // previous chart data instead of adding to it.
                    x_data.clear();
                    num_list.clear();
                    color_lists.clear();
                    color_ints.clear();
                    data_colors.clear();
                    id_list.clear();
                    // Replies without a "code" key leave the lists cleared and the chart, total
                    // and colour list unchanged.
                    if (jsonOb.has("code")) {
                        String data = jsonOb.getString("data");
                        JSONArray array = new JSONArray(data);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            int num = jsonObject.getInt("num");
                            String color = jsonObject.getString("color");
                            String title = jsonObject.getString("title");
                            String value = jsonObject.getString("value");
                            // Rows with a zero count get no slice, which keeps slice index i equal
                            // to list index i in the parallel lists; they still reach data_colors
                            // below.
                            if (num > 0) {
                                x_data.add(title);
                                num_list.add(num);
                                color_lists.add(color);
                                // The colour must be "#" followed by six hex digits; each pair is
                                // parsed base 16, e.g. "#FF8000" gives rgb(255, 128, 0).
                                String r16 = color.substring(1, 3);
                                String g16 = color.substring(3, 5);
                                String b16 = color.substring(5, 7);
                                int nColor = Color.rgb(Integer.parseInt(r16, 16), Integer.parseInt(g16, 16), Integer.parseInt(b16, 16));
                                color_ints.add(nColor);
                                id_list.add(value);
                            }
                            Map map = new HashMap();
                            map.put("colour", color);
                            map.put("text", title);
                            map.put("num", String.valueOf(num));
                            data_colors.add(map);
                        }
                        // getAllNum must run first because setPieData puts num in the centre and
                        // setColorsAdapter passes it on.
                        getAllNum();
                        setPieData();
                        setColorsAdapter();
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
     * Rebuilt on every reload as a horizontal list over data_colors, so zero-count rows also
     * appear there with their colour and count.
     */
    private void setColorsAdapter() {
        colorsTextAdapter = new ColorsTextAdapter(data_colors, getActivity(), num,0);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        type_reyclerview.setLayoutManager(manager);
        type_reyclerview.setAdapter(colorsTextAdapter);
    }

    /**
     * Configures the donut and feeds it one entry per slice list index; with percent values on,
     * each slice's value is its share of the total.
     */
    private void setPieData() {
        mPieChart.setUsePercentValues(true);
        mPieChart.getDescription().setEnabled(false);
        mPieChart.setExtraOffsets(5, 10, 5, 5);
        mPieChart.setDragDecelerationFrictionCoef(0.95f);
        mPieChart.setNoDataText("暂无数据");
        mPieChart.setNoDataTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        // Centre text is the total count, e.g. counts 3 and 5 show "8".
        mPieChart.setCenterText(num + "");
        mPieChart.setCenterTextSize(22);
        mPieChart.setDrawHoleEnabled(true);
        mPieChart.setHoleColor(Color.WHITE);
        mPieChart.setTransparentCircleColor(Color.WHITE);
        mPieChart.setTransparentCircleAlpha(110);
        // Hole and translucent ring radii are percentages of the chart radius, so a 3% ring is
        // visible around the hole.
        mPieChart.setHoleRadius(58f);
        mPieChart.setTransparentCircleRadius(61f);
        mPieChart.setDrawCenterText(true);
        mPieChart.setRotationAngle(0);
        mPieChart.setRotationEnabled(true);
        mPieChart.setHighlightPerTapEnabled(true);
        mPieChart.setOnChartValueSelectedListener(this);
        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
        for (int i = 0; i < x_data.size(); i++) {
            // The values are always non-zero here because only positive counts were collected, so
            // the entry index stays aligned with id_list for onValueSelected.
            if (num_list.get(i) != 0) {
                // Multiplying every value by 10 leaves each slice's percentage unchanged; the
                // label shows the raw count, e.g. count 4 gives value 40 and label "4".
                entries.add(new PieEntry(num_list.get(i) * 10, "" + num_list.get(i)));
            }
        }
        setDatas(entries);
        mPieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        Legend l = mPieChart.getLegend();
        // The legend is hidden; the horizontal colour list plays that role, so the layout settings
        // below do not show.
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
     * Wraps the entries in one data set, colours it, and hands it to the chart; colors are applied
     * in order, so slice i gets color_ints entry i.
     */
    private void setDatas(ArrayList<PieEntry> entries) {

        PieDataSet dataSet = new PieDataSet(entries, "整改状态");
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);
        if (color_ints != null && color_ints.size() > 0) {
            dataSet.setColors(color_ints);
        } else {
            // The template colours are used only when color_ints is empty, which also means there
            // are no entries.
            dataSet.setColors(ColorTemplate.MATERIAL_COLORS);
        }
        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(6f);
        // Percentage values are drawn in a transparent colour, so only the white entry labels with
        // raw counts are visible.
        data.setValueTextColor(ContextCompat.getColor(getActivity(), R.color.transparent));
        mPieChart.setData(data);
        // Clears any highlight from the previous data before redrawing.
        mPieChart.highlightValues(null);
        mPieChart.invalidate();
    }

    /**
     * Sums num_list into num, shows the selected option's show_text, and shows the first raw row's
     * share of the total as a percentage.
     */
    private void getAllNum() {
        num = 0;
        if (num_list != null && num_list.size() > 0) {
            for (int i = 0; i < num_list.size(); i++) {
                num = num + num_list.get(i);
            }
        }
        if (item_pos == -1) {
            // item_pos is still -1 when only the default first option has been loaded.
            tx_time.setText(lists.get(0).getDatas().get(0).getShow_text());
        } else {
            tx_time.setText(lists.get(0).getDatas().get(item_pos).getShow_text());
        }
        // A zero total is handled separately so the division below never divides by zero.
        if (0 == num) {
            text_baifenbi.setText("0%");
        } else {
            // Uses the first raw row, which may have count 0: counts 2, 0, 6 give num 8 and "25%".
            String number = data_colors.get(0).get("num");
            // Uses the default locale's format with at most two decimals, e.g. 1 of 3 gives
            // "33.33".
            NumberFormat format = NumberFormat.getInstance();
            format.setMaximumFractionDigits(2);
            String res1 = format.format((float) Integer.valueOf(number) / num * 100);
            text_baifenbi.setText(res1 + "%");
        }
    }

    /**
     * canScrollVertically(1) is false once the list cannot scroll further down, and a page load is
     * then attempted unless the server reported a single page.
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (!recyclerView.canScrollVertically(1))
                // 这里滚动到了最底
                if (total_pages != 1) {
                    setUpData();
                }
        }
    };

    /**
     * Loads the next page for the current slice and option and appends it; page is raised before
     * the request and lowered again on failure.
     */
    private void setUpData() {
        if (page < total_pages) {
            page++;
            // The slice value at request time is kept so a reply that arrives after another slice
            // was tapped can be recognised.
            final String type = commit_type;
            Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/task/searchData2?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
            request.add("page", page);
            request.add("step", "3");
            request.add("type", "simple");
            // commit_type is null until a slice has been tapped.
            if (commit_type != null){
                request.add("is_ok", commit_type);
            }
            if (item_pos==-1){
                request.add(lists.get(0).getKey(), lists.get(0).getDatas().get(0).getValue());
            }else {
                request.add(lists.get(0).getKey(), lists.get(0).getDatas().get(item_pos).getValue());
            }
            CallServer.getRequestInstance().add(getActivity(), 1, request, new HttpListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    String result_text = response.get();
                    Log.d("", result_text);
                    // Replies for a slice that is no longer selected are dropped, so they never
                    // mix into the new slice's list.
                    if (!TextUtils.equals(type, commit_type)) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(result_text);
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        String data = jsonObject.getString("data");
                        String meta = jsonObject.getString("meta");
                        JSONArray array_data = new JSONArray(data);
                        JSONObject job_meta = new JSONObject(meta);
                        String pagination = job_meta.getString("pagination");
                        JSONObject job_pagination = new JSONObject(pagination);
                        // total_pages is refreshed from every page, so the end check follows the
                        // server's latest count.
                        total_pages = job_pagination.getInt("total_pages");
                        for (int i = 0; i < array_data.length(); i++) {
                            JSONObject job = array_data.getJSONObject(i);
                            String id = job.getString("id");
                            String title = job.getString("title");
                            String body = job.getString("body");
                            String users = job.getString("users");
                            job.getString("data_status");
                            String create_time = job.getString("create_time");
                            String end_time = job.getString("end_time");
                            TaskTypeInfo taskTypeInfo = new TaskTypeInfo();
                            taskTypeInfo.setBody(body);
                            taskTypeInfo.setId(id);
                            taskTypeInfo.setTime(create_time);
                            taskTypeInfo.setTitle(title);
                            taskTypeInfo.setEnd_time(end_time);
                            JSONArray user_array = new JSONArray(users);
                            ArrayList<TaskTypeInfoUsers> list = new ArrayList<>();
                            for (int j = 0; j < user_array.length(); j++) {
                                TaskTypeInfoUsers taskTypeInfoUsers = new TaskTypeInfoUsers();
                                JSONObject job_data = user_array.getJSONObject(j);
                                String user_name = job_data.getString("user_name");
                                String status = job_data.getString("status");
                                String user_title = job_data.getString("user_title");
                                taskTypeInfoUsers.setStatus(status);
                                taskTypeInfoUsers.setUser_name(user_name);
                                taskTypeInfoUsers.setUser_title(user_title);
                                list.add(taskTypeInfoUsers);
                            }
                            taskTypeInfo.setUsers(list);
                            // Appends to the fragment's task list; the local list above only holds
                            // this task's users.
                            TaskJianYiMyFragment.this.list.add(taskTypeInfo);
                        }
                        mAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    // The page counter is rolled back only when the slice is unchanged, because a
                    // new slice load sets page itself.
                    if (TextUtils.equals(type, commit_type)) {
                        page--;
                    }
                }
            }, true, false);
        }
    }

    /**
     * For a pie chart the highlight's x is the entry index, which equals the index into the
     * parallel lists, e.g. rows with counts 0, 4, 2 make slice 0 map to the second row's value.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
        if (e == null)
            return;
        int x_num = (int) h.getX();
        String id = id_list.get(x_num);
        String text = x_data.get(x_num);
        String color = color_lists.get(x_num);
        setRecyData(id, text, color);
    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Loads page one of the tasks for the tapped slice and replaces the list with it.
     */
    private void setRecyData(String id, final String text, final String color) {
        tongji_recyclerview.setVisibility(View.VISIBLE);
        Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/task/searchData2?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        // Set before the request goes out, so replies to page loads for the previous slice are
        // ignored.
        commit_type = id;
        request.add("is_ok", id);
        request.add("step", "3");
        request.add("type", "simple");
        Log.d("",item_pos+"");
        // Sends the same option that the chart was loaded with, picked by item_pos or the first
        // option.
        if (item_pos==-1){
            request.add(lists.get(0).getKey(), lists.get(0).getDatas().get(0).getValue());
        }else {
            request.add(lists.get(0).getKey(), lists.get(0).getDatas().get(item_pos).getValue());
        }

        CallServer.getRequestInstance().add(getActivity(), 1, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String result_text = response.get();
                Log.d("", result_text);
                try {
                    JSONObject jsonObject = new JSONObject(result_text);
                    // page is reset to 1 only when the first page arrives, so later scrolling
                    // continues from page 2.
                    page = 1;
                    list.clear();
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    String data = jsonObject.getString("data");
                    String meta = jsonObject.getString("meta");
                    JSONArray array_data = new JSONArray(data);
                    JSONObject job_meta = new JSONObject(meta);
                    String pagination = job_meta.getString("pagination");
                    JSONObject job_pagination = new JSONObject(pagination);
                    total_pages = job_pagination.getInt("total_pages");
                    for (int i = 0; i < array_data.length(); i++) {
                        JSONObject job = array_data.getJSONObject(i);
                        String id = job.getString("id");
                        String title = job.getString("title");
                        String body = job.getString("body");
                        String users = job.getString("users");
                        job.getString("data_status");
                        String create_time = job.getString("create_time");
                        String end_time = job.getString("end_time");
                        TaskTypeInfo taskTypeInfo = new TaskTypeInfo();
                        taskTypeInfo.setBody(body);
                        taskTypeInfo.setId(id);
                        taskTypeInfo.setTime(create_time);
                        taskTypeInfo.setTitle(title);
                        taskTypeInfo.setEnd_time(end_time);
                        JSONArray user_array = new JSONArray(users);
                        ArrayList<TaskTypeInfoUsers> list = new ArrayList<>();
                        for (int j = 0; j < user_array.length(); j++) {
                            TaskTypeInfoUsers taskTypeInfoUsers = new TaskTypeInfoUsers();
                            JSONObject job_data = user_array.getJSONObject(j);
                            String user_name = job_data.getString("user_name");
                            String status = job_data.getString("status");
                            String user_title = job_data.getString("user_title");
                            taskTypeInfoUsers.setStatus(status);
                            taskTypeInfoUsers.setUser_name(user_name);
                            taskTypeInfoUsers.setUser_title(user_title);
                            list.add(taskTypeInfoUsers);
                        }
                        taskTypeInfo.setUsers(list);
                        TaskJianYiMyFragment.this.list.add(taskTypeInfo);
                    }
                    setListAdapter();
                    // Sent after the adapter is set, so the scroll is handled on a later pass of
                    // the message loop.
                    handler.sendEmptyMessage(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, true, false);
    }

    /**
     * A new adapter over the shared list is created each time a slice is loaded; this fragment
     * handles its row clicks.
     */
    private void setListAdapter() {
        mAdapter = new TaskTypeInfoAdapter(list, getActivity(), 0);
        mAdapter.setLayoutClick(this);
        tongji_recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        tongji_recyclerview.setAdapter(mAdapter);
    }

    /**
     * position indexes the shared task list, and the task's id is passed to the details screen as
     * the "id" extra.
     */
    @Override
    public void clickitem(View view, int position) {
        Intent intent = new Intent(getActivity(), TaskDetailsActivity.class);
        intent.putExtra("id", list.get(position).getId());
        startActivity(intent);
    }
}
