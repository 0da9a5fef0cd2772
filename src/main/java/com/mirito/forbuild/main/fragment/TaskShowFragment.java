/*
 * Shows a pie chart of task counts per category fetched from the server, a colour list of every
 * category, and a paged list of the tasks for whichever slice the user taps. onCreateView binds
 * the views and creates the lists. When the arguments carry a ModelData under "data", it then
 * posts that model's key and value to build the chart through setData. Tapping a slice calls
 * setRecyData, which records the slice id in commit_status, loads page one and attaches a new task
 * adapter. Scrolling the task list to its end then calls setUpData, which appends further pages
 * until total_pages is reached. The parallel category lists, the page counters and commit_status
 * are shared by these callbacks, and tapping a task row opens TaskDetailsActivity with that task's
 * id.
 */
package com.mirito.forbuild.main.fragment;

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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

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
import com.mirito.forbuild.main.adapter.TaskTypeInfoAdapter;
import com.mirito.forbuild.main.model.TaskTypeInfo;
import com.mirito.forbuild.main.model.TaskTypeInfoUsers;
import com.mirito.forbuild.main.model.fenxi.ModelData;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.SharePrefManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both the chart's selection listener and the task adapter's row-click listener, so
 * slice taps and row taps both arrive in this class.
 */
public class TaskShowFragment extends Fragment implements OnChartValueSelectedListener, TaskTypeInfoAdapter.LayoutClick {

    private PieChart mPieChart;
    private View view;
    private RecyclerView type_reyclerview;
    /**
     * num_list, color_lists, color_ints, id_list and x_data are parallel: index i in each
     * describes the same category, and only categories with a positive num are added, so index i
     * also matches the i-th pie entry.
     */
    private ArrayList<Integer> num_list;
    private ArrayList<String> color_lists;
    private ArrayList<Integer> color_ints;
    private ArrayList<String> id_list;
    private ArrayList<String> x_data;
    /**
     * One map per category with keys colour, text and num, including zero-count categories, handed
     * to ColorsTextAdapter.
     */
    private List<Map<String, String>> data_colors;
    /**
     * Task rows shown in tongji_recyclerview; setRecyData empties and refills it, and setUpData
     * appends to it.
     */
    private List<TaskTypeInfo> list;
    /**
     * Sum of num_list, set by getAllNum and shown in the chart's centre.
     */
    private int num;
    private ColorsTextAdapter colorsTextAdapter;
    private TaskTypeInfoAdapter mAdapter;
    private SwipeMenuRecyclerView tongji_recyclerview;
    /**
     * Last page requested for the selected slice; setUpData raises it before sending and lowers it
     * again when that request fails.
     */
    private int page;
    /**
     * Page count from the last pagination reply; with page and total_pages both 0 before any slice
     * is loaded, setUpData sends nothing.
     */
    private int total_pages;
    /**
     * Created with no looper argument, so it runs on the thread that builds the fragment;
     * setRecyData uses it to scroll after new rows are set, in a later pass of the message queue
     * rather than inside the response callback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                //滚动到列表位置
                is_show.scrollTo(0, tongji_recyclerview.getTop());
            }
        }
    };
    /**
     * Outer scroll view that the handler scrolls to the task list's top offset.
     */
    private ScrollView is_show;
    /**
     * Request settings from the fragment arguments; all three requests build their URL from its
     * url and send its key.
     */
    private ModelData modelData;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.task_show_fragment, container, false);

        // The views and lists must exist before getBundle runs, because the request it may start
        // fills them in its callback.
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
    }

    private void setData() {
        // The token is appended straight after the url path, and the model's own key and value are
        // sent alongside type simple.
        Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/" + modelData.getUrl() + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        request.add(modelData.getKey(), modelData.getValue());
        request.add("type", "simple");

        CallServer.getRequestInstance().add(getActivity(), 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String s = response.get();
                Log.d("", s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Clears every chart list before parsing, so a repeated load replaces the
                    // categories instead of appending to them.
                    x_data.clear();
                    num_list.clear();
                    color_lists.clear();
                    color_ints.clear();
                    data_colors.clear();
                    id_list.clear();
                    // Only a reply carrying a code key is read; otherwise the lists stay empty and
                    // the chart, colour list and total are not rebuilt.
                    if (jsonObject.has("code")) {
                        String data = jsonObject.getString("data");
                        JSONArray jsonArray = new JSONArray(data);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            int num = jsonObject1.getInt("num");
                            String color = jsonObject1.getString("color");
                            String title = jsonObject1.getString("title");
                            String value = jsonObject1.getString("value");
                            // Zero or negative counts stay out of the pie lists so their indexes
                            // keep matching pie entries, but the map below still sends them to the
                            // colour list.
                            if (num > 0) {
                                x_data.add(title);
                                num_list.add(num);
                                color_lists.add(color);
                                // Expects # followed by six hex digits: for "#FF8000" the pairs
                                // FF, 80 and 00 parse to 255, 128 and 0, and Color.rgb turns them
                                // into an opaque colour.
                                String r = color.substring(1, 3);
                                String g = color.substring(3, 5);
                                String b = color.substring(5, 7);
                                int red = Integer.parseInt(r, 16);
                                int green = Integer.parseInt(g, 16);
                                int blue = Integer.parseInt(b, 16);
                                int clo = Color.rgb(red, green, blue);
                                color_ints.add(clo);
                                id_list.add(value);
                            }
                            Map<String, String> map = new HashMap<>();
                            map.put("colour", color);
                            map.put("text", title);
                            map.put("num", String.valueOf(num));
                            data_colors.add(map);
                        }
                        // getAllNum has to run first, because setPieData and setColorsAdapter both
                        // read num.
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

    private void setListAdapter() {
        // Builds a new adapter over the shared list on each slice load, so setUpData's
        // notifyDataSetChanged reaches the adapter from the latest load.
        mAdapter = new TaskTypeInfoAdapter(list, getActivity(), 0);
        mAdapter.setLayoutClick(this);
        tongji_recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        tongji_recyclerview.setAdapter(mAdapter);
    }

    private void getAllNum() {
        // Resets and then sums; counts 3, 1 and 6 give 10.
        num = 0;
        if (num_list != null && num_list.size() > 0) {
            for (int i = 0; i < num_list.size(); i++) {
                num = num + num_list.get(i);
            }
        }
    }

    private void setColorsAdapter() {
        // Passes every category from data_colors together with the total from getAllNum.
        colorsTextAdapter = new ColorsTextAdapter(data_colors, getActivity(), num, 1);
        LinearLayoutManager ms = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        type_reyclerview.setLayoutManager(ms);
        type_reyclerview.setAdapter(colorsTextAdapter);
    }

    private void setPieData() {
        // Percent mode shows each slice as its share of the sum of all entries rather than as its
        // raw value.
        mPieChart.setUsePercentValues(true);
        mPieChart.getDescription().setEnabled(false);
        mPieChart.setExtraOffsets(5, 10, 5, 5);

        mPieChart.setDragDecelerationFrictionCoef(0.95f);
        mPieChart.setNoDataText("暂无数据");
        mPieChart.setNoDataTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));

        // The centre shows the total count as plain text.
        mPieChart.setCenterText(num + "");
        mPieChart.setCenterTextSize(22f);

        mPieChart.setDrawHoleEnabled(true);
        mPieChart.setHoleColor(Color.WHITE);

        mPieChart.setTransparentCircleColor(Color.WHITE);
        mPieChart.setTransparentCircleAlpha(110);

        // Hole radius and transparent-circle radius are percentages of the chart radius, so the
        // faint ring spans 58% to 61% around the white hole.
        mPieChart.setHoleRadius(58f);
        mPieChart.setTransparentCircleRadius(61f);

        mPieChart.setDrawCenterText(true);

        mPieChart.setRotationAngle(0);
        // enable rotation of the chart by touch
        mPieChart.setRotationEnabled(true);
        // Tap highlighting is what triggers onValueSelected.
        mPieChart.setHighlightPerTapEnabled(true);

        mPieChart.setOnChartValueSelectedListener(this);
        ArrayList<PieEntry> entries = new ArrayList<>();
        for (int i = 0; i < x_data.size(); i++) {
            // Every num here is already positive, so no entry is skipped and entry i stays
            // category i. Values are scaled by 10 without changing the percentages: counts 3 and 1
            // become 30 and 10, which are still 75% and 25%. The label keeps the raw count.
            if (num_list.get(i) != 0) {
                entries.add(new PieEntry(num_list.get(i) * 10, "" + String.valueOf(num_list.get(i))));
            }
        }
        setDatas(entries);
        // Slices grow vertically over 1400 ms.
        mPieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        Legend l = mPieChart.getLegend();
        // The chart's own legend is switched off, so the alignment and spacing set below only take
        // effect if it is enabled again.
        l.setEnabled(false);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);
        // Entry labels are the raw counts from the PieEntry labels, drawn in white.
        mPieChart.setEntryLabelColor(Color.WHITE);
        mPieChart.setEntryLabelTextSize(18f);
    }

    private void setDatas(ArrayList<PieEntry> entries) {
        PieDataSet dataSet = new PieDataSet(entries, "整改状态");

        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);
        // Colours are applied in order, so slice i gets color_ints i; MATERIAL_COLORS is used only
        // when no category had a positive count.
        if (color_ints != null && color_ints.size() > 0) {
            dataSet.setColors(color_ints);
        } else {
            dataSet.setColors(ColorTemplate.MATERIAL_COLORS);
        }

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(6f);
        data.setValueTextColor(ContextCompat.getColor(getActivity(), R.color.transparent));
        mPieChart.setData(data);
        // Clears any highlight carried over from the previous data, so a stale slice index is not
        // kept selected.
        mPieChart.highlightValues(null);

        // Redraws the chart with the new data.
        mPieChart.invalidate();
    }


    private void getBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing bundle or a missing "data" entry leaves modelData null, and then no
            // request is sent.
            modelData = (ModelData) bundle.getSerializable("data");
            if (modelData != null) {
                setData();
            }
        }
    }

    private void initView() {

        mPieChart = (PieChart) view.findViewById(R.id.chart1);
        type_reyclerview = (RecyclerView) view.findViewById(R.id.type_reyclerview);
        tongji_recyclerview = (SwipeMenuRecyclerView) view.findViewById(R.id.tongji_recyclerview);
        is_show = (ScrollView) view.findViewById(R.id.is_show);
        // This listener is what drives paging through setUpData.
        tongji_recyclerview.addOnScrollListener(mOnScrollListener);
    }

    private void setUpData() {
        // page is raised before sending, so another scroll event while this request is pending
        // asks for the following page instead of repeating this one.
        if (page < total_pages) {
            page++;
            Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/" + modelData.getUrl() + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
            Log.d("", SharePrefManager.instance().getIp() + "/" + modelData.getUrl());
            // Before any slice has been tapped, no category key is sent.
            if (commit_status != null) {
                request.add(modelData.getKey(), commit_status);
            }
            request.add("type", "simple");
            request.add("page", page);
            request.add("step", "3");
            // Captures the slice and page this request belongs to, so the callbacks can tell
            // whether another slice was picked or the page moved on in the meantime.
            final String requestedStatus = commit_status;
            final int requestedPage = page;
            CallServer.getRequestInstance().add(getActivity(), 0, request, new HttpListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    // A reply for a slice that is no longer selected is dropped, so it cannot
                    // append rows to the new slice's list.
                    if (!TextUtils.equals(requestedStatus, commit_status)) {
                        return;
                    }
                    String s = response.get();
                    Log.d("", s);
                    // Marks where this page's rows begin, for the rollback in the catch block.
                    int start = list.size();
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String data = jsonObject.getString("data");

                        JSONArray datas = new JSONArray(data);

                        String meta = jsonObject.getString("meta");
                        JSONObject meto = new JSONObject(meta);
                        String pagination = meto.getString("pagination");
                        JSONObject pag = new JSONObject(pagination);
                        // total_pages is refreshed from every page, so the guard follows the
                        // server's latest count.
                        total_pages = pag.getInt("total_pages");
                        //当前页数据
                        for (int i = 0; i < datas.length(); i++) {
                            JSONObject jsonObject1 = datas.getJSONObject(i);
                            String id = jsonObject1.getString("id");
                            String title = jsonObject1.getString("title");
                            String body = jsonObject1.getString("body");
                            String users = jsonObject1.getString("users");
                            String create_time = jsonObject1.getString("create_time");
                            String end_time = jsonObject1.getString("end_time");
                            TaskTypeInfo taskTypeInfo = new TaskTypeInfo();
                            taskTypeInfo.setBody(body);
                            taskTypeInfo.setId(id);
                            taskTypeInfo.setTitle(title);
                            taskTypeInfo.setTime(create_time);
                            taskTypeInfo.setEnd_time(end_time);
                            JSONArray users_info = new JSONArray(users);
                            ArrayList<TaskTypeInfoUsers> usersList = new ArrayList<>();
                            for (int w = 0; w < users_info.length(); w++) {
                                TaskTypeInfoUsers taskTypeInfoUsers = new TaskTypeInfoUsers();
                                JSONObject jsonObject2 = users_info.getJSONObject(w);
                                String user_name = jsonObject2.getString("user_name");
                                String status = jsonObject2.getString("status");
                                String user_title = jsonObject2.getString("user_title");
                                taskTypeInfoUsers.setStatus(status);
                                taskTypeInfoUsers.setUser_name(user_name);
                                taskTypeInfoUsers.setUser_title(user_title);
                                usersList.add(taskTypeInfoUsers);
                            }
                            taskTypeInfo.setUsers(usersList);
                            list.add(taskTypeInfo);
                        }
                        // Notifies the adapter that setRecyData attached over this same list.
                        mAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        // Drops the rows this page added before the error, so a retry does not
                        // repeat them.
                        list.subList(start, list.size()).clear();
                        // Steps page back only if no later request has changed it, so the next
                        // scroll asks for the same page again; page 3 failing while page is still
                        // 3 resets it to 2.
                        if (page == requestedPage) {
                            page = requestedPage - 1;
                        }
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    // Same rollback on a failed request, applied only if the slice is unchanged
                    // and the page has not moved.
                    if (TextUtils.equals(requestedStatus, commit_status) && page == requestedPage) {
                        page = requestedPage - 1;
                    }
                }
            }, false, true);
        }
    }

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // 判断移动到底部
            if (!recyclerView.canScrollVertically(1) && total_pages != 1) {//手指不能向上滑动了
                // canScrollVertically(1) is false once the list cannot move further down;
                // single-page results are skipped here, and setUpData's own guard stops at the
                // last page.
                setUpData();
            }
        }
    };

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // e is null when the tap hits no slice.
        if (e == null)
            return;
        // For a pie chart the highlight x is the entry index, which matches the parallel lists
        // because setPieData adds one entry per kept category, in order.
        int x = (int) h.getX();
        setRecyData(id_list.get(x), x_data.get(x), color_lists.get(x));
    }

    private void setRecyData(String id, String title, String color) {
        Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/" + modelData.getUrl() + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        request.add(modelData.getKey(), id);
        // Set before sending, so any paging reply still pending for the previous slice is dropped
        // by setUpData.
        commit_status = id;
        request.add("step", "3");
        request.add("type", "simple");
        CallServer.getRequestInstance().add(getActivity(), 1, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String s = response.get();
                Log.d("", s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Once the body is valid JSON, paging restarts at page one and the list is
                    // emptied; the current adapter is told at once, so it does not keep drawing
                    // rows that are gone.
                    page = 1;
                    list.clear();
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    String data = jsonObject.getString("data");
                    String meta = jsonObject.getString("meta");
                    JSONArray datas = new JSONArray(data);
                    JSONObject meto = new JSONObject(meta);
                    String pagination = meto.getString("pagination");
                    JSONObject pag = new JSONObject(pagination);
                    total_pages = pag.getInt("total_pages");
                    //当前页数据
                    for (int i = 0; i < datas.length(); i++) {
                        JSONObject jsonObject1 = datas.getJSONObject(i);
                        String id = jsonObject1.getString("id");
                        String title = jsonObject1.getString("title");
                        String body = jsonObject1.getString("body");
                        String users = jsonObject1.getString("users");
                        // The value is discarded, but reading it means a row without data_status
                        // ends the parse with a JSONException.
                        jsonObject1.getString("data_status");
                        String create_time = jsonObject1.getString("create_time");
                        String end_time = jsonObject1.getString("end_time");
                        TaskTypeInfo taskTypeInfo = new TaskTypeInfo();
                        taskTypeInfo.setBody(body);
                        taskTypeInfo.setId(id);
                        taskTypeInfo.setTime(create_time);
                        taskTypeInfo.setTitle(title);
                        taskTypeInfo.setEnd_time(end_time);
                        JSONArray users_info = new JSONArray(users);
                        ArrayList<TaskTypeInfoUsers> usersList = new ArrayList<>();
                        for (int w = 0; w < users_info.length(); w++) {
                            TaskTypeInfoUsers taskTypeInfoUsers = new TaskTypeInfoUsers();
                            JSONObject jsonObject2 = users_info.getJSONObject(w);
                            String user_name = jsonObject2.getString("user_name");
                            String status = jsonObject2.getString("status");
                            String user_title = jsonObject2.getString("user_title");
                            taskTypeInfoUsers.setStatus(status);
                            taskTypeInfoUsers.setUser_name(user_name);
                            taskTypeInfoUsers.setUser_title(user_title);
                            usersList.add(taskTypeInfoUsers);
                        }
                        taskTypeInfo.setUsers(usersList);
                        list.add(taskTypeInfo);
                    }
                    // The new adapter is attached only after every row of page one is in the list.
                    setListAdapter();
                    // Moves the outer scroll view down to the freshly filled task list.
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
     * Id of the last tapped slice, which setUpData sends as the value of the model's key; null
     * until the first tap.
     */
    private String commit_status;

    @Override
    public void onNothingSelected() {

    }

    @Override
    public void clickitem(View view, int position) {
        Intent intent = new Intent(getActivity(), TaskDetailsActivity.class);
        // position indexes the shared list that the current adapter was built over.
        intent.putExtra("id", list.get(position).getId());
        startActivity(intent);
    }
}
