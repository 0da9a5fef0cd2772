/*
 * Shows a team's task statistics as a pie chart of task counts per status. The user can switch the
 * person and the filter option, and can page through the task list behind a tapped slice. Setup
 * parses a JSON string from the fragment arguments into one filter definition (lists), a flat row
 * of people (users) and a company/office/person tree (parents), then asks the server for step-2
 * counts. Those counts fill five index-aligned lists that drive the chart, so a slice index maps
 * straight back to its status value. Tapping a slice sends a step-3 request that resets paging,
 * and reaching the bottom of that list appends further pages, with commit_userid,
 * item_pos/commit_value and commit_type carrying the current person, option and status into the
 * calls that follow.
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
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.mirito.forbuild.main.adapter.TreeRecyclerAdapter;
import com.mirito.forbuild.main.adapter.TeamUserAdapter;
import com.mirito.forbuild.main.base.bean.CompanyItem;
import com.mirito.forbuild.main.base.bean.FirstItem;
import com.mirito.forbuild.main.base.bean.InfoItem;
import com.mirito.forbuild.main.base.bean.TextItem;
import com.mirito.forbuild.main.factory.ItemHelperFactory;
import com.mirito.forbuild.main.item.TreeItem;
import com.mirito.forbuild.main.model.TaskTypeInfo;
import com.mirito.forbuild.main.model.TaskTypeInfoUsers;
import com.mirito.forbuild.main.model.fenxi.ModelData;
import com.mirito.forbuild.main.model.fenxi.ZiModelData;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.SharePrefManager;
import com.mirito.forbuild.main.wrapper.TreeRecyclerType;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 整改任务统计
 */
public class TaskJianYiTeamFragment extends Fragment implements TeamUserAdapter.LayoutClick, OnChartValueSelectedListener, TaskTypeInfoAdapter.LayoutClick {

    /**
     * Root view inflated in onCreateView; initView looks up every child widget through it, so it
     * must be set before initView runs.
     */
    private View view;
    private PieChart mPieChart;
    private TextView tx_time;
    private TextView text_baifenbi;
    private TextView name_wancheng;
    private RecyclerView type_reyclerview;
    private SwipeMenuRecyclerView tongji_recyclerview;
    private ImageView click_img;
    private ScrollView is_show;
    /**
     * Value of the filter option picked in the dialog; while it is null, getTimeData sends the
     * first option's value instead.
     */
    private String commit_value;
    /**
     * Index of the picked filter option in lists.get(0).getDatas(); -1 means no pick yet, and
     * setUpData, setRecyData and getAllNum then use index 0. The dialog sets it together with
     * commit_value, so both name the same option.
     */
    private int item_pos = -1;

    private String text;
    /**
     * JSON text passed under the "result" argument; getBundle calls isEmpty on it, so the argument
     * must be present whenever arguments are set.
     */
    private String result;
    //颜色和文字
    private List<Map<String, String>> data_colors;
    //文字
    private ArrayList<String> x_data;
    //num
    private ArrayList<Integer> num_list;
    //颜色
    private ArrayList<String> color_lists;

    //颜色
    private ArrayList<Integer> color_ints;

    // 传递id
    private ArrayList<String> id_list;


    /**
     * Filter definitions parsed from the arguments; only index 0 is ever read, and its key is used
     * as the request parameter name for the chosen option's value.
     */
    private List<ModelData> lists;
    /**
     * Tasks shown in tongji_recyclerview; setRecyData replaces its contents and setUpData appends
     * to it, and the adapter is built over this same list object, so clickitem reads tapped
     * positions from it.
     */
    private List<TaskTypeInfo> list;
    /**
     * People parsed from the first group in the arguments; when no person has been chosen, index 0
     * supplies the get_user[] value for every request.
     */
    private ArrayList<InfoItem> users;
    private RecyclerView mRecyclerview;
    private RecyclerView user_bumen_recyclerview;
    private TeamUserAdapter teamUserAdapter;
    /**
     * Last page loaded into list; setRecyData sets it to 1 and setUpData moves it up by one per
     * request.
     */
    private int page;
    private TaskTypeInfoAdapter mAdapter;
    /**
     * Status value of the last tapped pie slice, sent as is_ok by setUpData so later pages keep
     * the same status.
     */
    private String commit_type;
    /**
     * Page count from the last step-3 response's pagination meta; it stays 0 until one arrives, so
     * setUpData's page<total_pages test sends nothing before a slice has been tapped.
     */
    private int total_pages;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.task_jianyi_team_fragment, container, false);
        // Registration is checked first because onCreateView can run again for the same fragment
        // when its view is recreated, while onDestroy, which unregisters, runs only once; EventBus
        // throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Order matters here: initView binds the widgets and initList creates the lists before
        // getBundle fills them, builds adapters on those widgets and fires the first request.
        initView();
        initList();
        getBundle();
        return view;
    }

    /**
     * u_id of the person chosen by a grid tap or an EventBus event; null means the first entry of
     * users is used.
     */
    private String commit_userid;
    /**
     * Company nodes for the tree list; setCompanyAdapter rebuilds the whole tree from this list
     * after each company is added.
     */
    private ArrayList<FirstItem> parents;
    /**
     * Loads the next page when the task list can no longer scroll down. With total_pages 1 nothing
     * is sent; with total_pages still 0, setUpData's own check stops it, since page is not below
     * 0.
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (!recyclerView.canScrollVertically(1)) {
                if (total_pages!=1){
                    setUpData();
                }
            }
        }
    };
    /**
     * Runs on the main thread, so it can update name_wancheng directly; the event's u_id becomes
     * the person for all later requests, and the counts are fetched again for that person.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(InfoItem user) {
        commit_userid=user.getU_id();
        getTimeData();
        name_wancheng.setText(user.getTitle() + "完成率");
    }

    /**
     * Creates the collections once; none of these fields is reassigned later, and other methods
     * only clear and refill them.
     */
    private void initList() {
        num_list = new ArrayList<>();
        color_lists = new ArrayList<>();
        color_ints = new ArrayList<>();
        id_list = new ArrayList<>();
        x_data = new ArrayList<>();
        data_colors = new ArrayList<>();
        list = new ArrayList<>();
        lists = new ArrayList<>();
        users = new ArrayList<>();
        parents = new ArrayList<>();

    }


    /**
     * Binds widgets from view, so onCreateView must have inflated view first.
     */
    private void initView() {
        name_wancheng = view.findViewById(R.id.name_wancheng);
        mPieChart = view.findViewById(R.id.chart1);
        click_img = view.findViewById(R.id.click_img);
        type_reyclerview = view.findViewById(R.id.type_reyclerview);
        tongji_recyclerview = view.findViewById(R.id.tongji_recyclerview);
        is_show = view.findViewById(R.id.is_show);
        text_baifenbi = view.findViewById(R.id.text_baifenbi);
        tx_time = view.findViewById(R.id.tx_time);
        mRecyclerview = view.findViewById(R.id.rl_content);
        user_bumen_recyclerview = view.findViewById(R.id.user_bumen_recyclerview);
        //选择查询条件
        click_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showListDialog();
            }
        });
        // The listener is attached once here; whether a page is actually requested is decided by
        // page and total_pages.
        tongji_recyclerview.addOnScrollListener(mOnScrollListener);
    }

    /**
     * Bottom sheet listing the options of the single filter definition; picking one stores it and
     * refreshes the chart. It reads lists.get(0) directly, so getBundle must have added that
     * definition first.
     */
    private void showListDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.safety_level_list, null);
        dialog.setContentView(inflate);
        ListView safe_listview = inflate.findViewById(R.id.safe_listview);
        //获得dialog的window窗口
        Window window = dialog.getWindow();
        //设置dialog在屏幕底部
        window.setGravity(Gravity.BOTTOM);
        //获得窗口管理器
        WindowManager windowManager = getActivity().getWindowManager();
        //得到屏幕的宽高
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;
        // The height is 40% of the screen and the width is the full screen width: on a
        // 1920-pixel-tall screen the dialog is 768 pixels high.
        WindowManager.LayoutParams attributes = window.getAttributes();
        //设置dialog高度为屏幕的0.4
        attributes.height = (int) (height * 0.4);
        //设置dialog的宽度为屏幕的宽
        attributes.width = width * 1;
        //将属性设置给窗体
        window.setAttributes(attributes);
        dialog.show();//显示对话框
        // The adapter gets the option list of lists.get(0), so a row position in the dialog is the
        // same index in lists.get(0).getDatas().
        ShowTypeAdapter3 showTypeAdapter2 = new ShowTypeAdapter3(lists.get(0).getDatas(), getActivity());
        safe_listview.setAdapter(showTypeAdapter2);
        safe_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String title = lists.get(0).getDatas().get(position).getTitle();
                // commit_value feeds getTimeData, while item_pos feeds paging, slice requests and
                // the option label; both are set from the same position.
                commit_value = lists.get(0).getDatas().get(position).getValue();
                String show_text = lists.get(0).getDatas().get(position).getShow_text();
                item_pos=position;
                dialog.dismiss();
                // Counts are fetched again with the new option; getTimeData also hides the task
                // list until a slice is tapped again.
                getTimeData();


            }
        });

    }

    /**
     * Requests the next page of tasks for the current person, filter option and tapped status, and
     * appends them to list. Unlike the first step-3 request in setRecyData, it sends no type
     * field.
     */
    private void setUpData() {
        // page counts pages already appended. It moves up before the request and moves back if
        // the request fails.
        if (page<total_pages){
            page = page + 1;
            // requestedPage remembers the page this request claimed, so the rollbacks below undo
            // it only if nothing else changed page meanwhile. Example: page 2 is requested, a
            // slice tap sets page to 1, then page 2 fails, and page stays 1.
            final int requestedPage = page;
            Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/task/searchData2?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
            request.add("page",page);
            // is_ok is sent only after a slice tap has set commit_type.
            if (commit_type != null) {
                request.add("is_ok", commit_type);
            }
            request.add("step", "3");
            if (commit_userid != null) {
                request.add("get_user[]",commit_userid);
            } else {
                request.add("get_user[]", users.get(0).getU_id());
            }
            // With no dialog pick, the first option's value is sent, the same value getTimeData
            // used for the chart.
            if (item_pos==-1){
                request.add(lists.get(0).getKey(), lists.get(0).getDatas().get(0).getValue());
            }else{
                request.add(lists.get(0).getKey(), lists.get(0).getDatas().get(item_pos).getValue());
            }
            CallServer.getRequestInstance().add(getActivity(), 1, request, new HttpListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    String result = response.get();
                    Log.d("", result);
                    // start marks where this page's rows begin in list, for the cleanup in the
                    // catch block.
                    int start = list.size();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        String data = jsonObject.getString("data");
                        String meta = jsonObject.getString("meta");
                        JSONArray jsonArray = new JSONArray(data);
                        JSONObject jsonObject1 = new JSONObject(meta);
                        String pagination = jsonObject1.getString("pagination");
                        JSONObject jsonObject2 = new JSONObject(pagination);
                        // total_pages is refreshed from every page's meta, so a changed count on
                        // the server moves the point where paging stops.
                        total_pages = jsonObject2.getInt("total_pages");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject3 = jsonArray.getJSONObject(i);
                            String id = jsonObject3.getString("id");
                            String title = jsonObject3.getString("title");
                            String body = jsonObject3.getString("body");
                            // Inside this loop the local users string hides the users field; the
                            // field is not touched here.
                            String users = jsonObject3.getString("users");
                            String data_status = jsonObject3.getString("data_status");
                            String create_time = jsonObject3.getString("create_time");
                            String end_time = jsonObject3.getString("end_time");
                            TaskTypeInfo typeInfo = new TaskTypeInfo();
                            typeInfo.setBody(body);
                            typeInfo.setId(id);
                            typeInfo.setTime(create_time);
                            typeInfo.setTitle(title);
                            typeInfo.setEnd_time(end_time);
                            JSONArray jsonArray1 = new JSONArray(users);
                            ArrayList<TaskTypeInfoUsers> userslist = new ArrayList<>();
                            for (int j = 0; j < jsonArray1.length(); j++) {
                                TaskTypeInfoUsers taskTypeInfoUsers = new TaskTypeInfoUsers();
                                JSONObject jsonObject4 = jsonArray1.getJSONObject(j);
                                String user_name = jsonObject4.getString("user_name");
                                String status = jsonObject4.getString("status");
                                String user_title = jsonObject4.getString("user_title");
                                taskTypeInfoUsers.setStatus(status);
                                taskTypeInfoUsers.setUser_name(user_name);
                                taskTypeInfoUsers.setUser_title(user_title);
                                userslist.add(taskTypeInfoUsers);
                            }
                            typeInfo.setUsers(userslist);
                            TaskJianYiTeamFragment.this.list.add(typeInfo);
                        }

                        // One notify after all rows of the page have been appended.
                        mAdapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Drops the rows this page added before the error, so a retry does not
                        // repeat them.
                        list.subList(start, list.size()).clear();
                        // Same rollback rule as onFailed: page goes back only if it still equals
                        // the page this request claimed.
                        if (page == requestedPage) {
                            page = requestedPage - 1;
                        }
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    // A failed page frees its number again, so the next bottom scroll asks for it
                    // again: page moved from 1 to 2, the request failed, page returns to 1, and
                    // the next scroll requests 2.
                    if (page == requestedPage) {
                        page = requestedPage - 1;
                    }
                }
            }, true, false);
        }

    }

    /**
     * Parses the arguments once, at view creation. The "data" array needs at least two elements,
     * element 0 being the filter definition and element 1 the people; with fewer, nothing is
     * parsed, yet getTimeData is still called.
     */
    private void getBundle() {
        Bundle args = getArguments();
        if (args != null) {
            text = args.getString("text");
            result = args.getString("result");
            // result must be non-null here, since isEmpty is called on it; an empty string skips
            // both the parsing and the first counts request.
            if (!result.isEmpty()) {
                lists.clear();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    String error = jsonObject.getString("error");
                    String data = jsonObject.getString("data");
                    // getString returns the JSON text of a nested array or object, so each level
                    // is parsed again from that string with new JSONArray or new JSONObject.
                    JSONArray jsonArray = new JSONArray(data);

                    ModelData modelData = new ModelData();
                    if (jsonArray.length() > 1) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                        //顶部文字
                        String title = jsonObject1.getString("title");
                        String body = jsonObject1.getString("body");
                        String data_status = jsonObject1.getString("data_status");
                        // key is the name of the request parameter that later carries the chosen
                        // option's value.
                        String key = jsonObject1.getString("key");
                        String is_arr = jsonObject1.getString("is_arr");

                        // Each option has a title, a value sent to the server, and a data text
                        // that tx_time shows while that option is active.
                        JSONArray jsonArray1 = new JSONArray(body);
                        ArrayList<ZiModelData> dataslist = new ArrayList<>();
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            JSONObject jsonObject2 = jsonArray1.getJSONObject(i);
                            String title1 = jsonObject2.getString("title");
                            String value = jsonObject2.getString("value");
                            String data1 = jsonObject2.getString("data");
                            ZiModelData data_zi = new ZiModelData();
                            data_zi.setTitle(title1);
                            data_zi.setValue(value);
                            data_zi.setShow_text(data1);
                            dataslist.add(data_zi);
                        }
                        //底下文字
                        String title1 = jsonObject1.getString("title");
                        modelData.setShow_text(title1);
                        modelData.setChoose_text(title1);
                        modelData.setTop_title(title);
                        modelData.setDatas(dataslist);
                        modelData.setId("0");
                        modelData.setKey(key);
                        // lists was cleared above, so after this add it holds exactly this one
                        // definition.
                        lists.add(modelData);
                        //文字说明
                        JSONObject jsonObject2 = jsonArray.getJSONObject(1);
                        String title2 = jsonObject2.getString("title");
                        String body1 = jsonObject2.getString("body");
                        JSONArray jsonArray2 = new JSONArray(body1);
                        Log.d("", jsonArray2 + "");
                        for (int i = 0; i < jsonArray2.length(); i++) {
                            // Index 0 is itself an array; only its first object is read, and that
                            // object's user array fills users.
                            if (i == 0) {
                                JSONArray jsonArray3 = jsonArray2.getJSONArray(i);
                                Log.d("", jsonArray3 + "");
                                JSONObject jsonObject3 = jsonArray3.getJSONObject(0);
                                Log.d("", jsonObject3 + "");

                                String user = jsonObject3.getString("user");
                                JSONArray jsonArray4 = new JSONArray(user);
                                for (int j = 0; j < jsonArray4.length(); j++) {

                                    JSONObject jsonObject5 = jsonArray4.getJSONObject(j);


                                    String user_name = jsonObject5.getString("user_name");
                                    String user_id = jsonObject5.getString("user_id");
                                    String user_avatar = jsonObject5.getString("user_avatar");
                                    String user_title = jsonObject5.getString("user_title");
                                    String user_phone = jsonObject5.getString("user_phone");
                                    String im_colour = jsonObject5.getString("im_colour");
                                    String u_id = jsonObject5.getString("u_id");

                                    InfoItem ii1 = new InfoItem();
                                    ii1.setTitle(user_name);
                                    // The content is the section title rather than the person's
                                    // user_title, unlike the people in the company tree below.
                                    ii1.setContent(title2);
                                    ii1.setPhone(user_phone);
                                    ii1.setId(user_id);
                                    ii1.setImageResource(user_avatar);
                                    ii1.setColor(im_colour);
                                    ii1.setChecked(false);
                                    ii1.setU_id(u_id);
                                    users.add(ii1);

                                }

                                // The person grid is built once, after every person of the first
                                // group has been added to users.
                                setMineUserAdapter();

                            } else {
                                // From index 1 onwards, each object is a company with offices, and
                                // each office has its people, giving a three-level
                                // FirstItem/TextItem/InfoItem tree.
                                JSONObject jsonObject3 = jsonArray2.getJSONObject(i);
                                Log.d("", jsonObject3 + "");
                                String company_name = jsonObject3.getString("company_name");
                                String offices = jsonObject3.getString("offices");
                                FirstItem firstItem = new FirstItem();
                                JSONArray jsonArray3 = new JSONArray(offices);


                                firstItem.setLeft_jt(R.mipmap.down);
                                firstItem.setTitle(company_name);
                                firstItem.setTubiao(R.mipmap.guanli);
                                // The tag is the company's position in body, so the first company
                                // gets tag 1.
                                firstItem.setTag(i);
                                ArrayList<TextItem> textItems = new ArrayList<>();

                                for (int k = 0; k < jsonArray3.length(); k++) {
                                    JSONObject jsonObject4 = jsonArray3.getJSONObject(k);
                                    String office_name = jsonObject4.getString("office_name");
                                    String office_id = jsonObject4.getString("office_id");
                                    String demo_name = jsonObject4.getString("demo_name");
                                    String user = jsonObject4.getString("user");
                                    TextItem textItem = new TextItem();
                                    textItem.setName(office_name);

                                    textItem.setLeft_image(R.mipmap.down);
                                    JSONArray jsonArray4 = new JSONArray(user);
                                    ArrayList<InfoItem> infoItems = new ArrayList<>();
                                    for (int j = 0; j < jsonArray4.length(); j++) {
                                        JSONObject jsonObject5 = jsonArray4.getJSONObject(j);
                                        String user_name = jsonObject5.getString("user_name");
                                        String user_id = jsonObject5.getString("user_id");
                                        String user_avatar = jsonObject5.getString("user_avatar");
                                        String user_title = jsonObject5.getString("user_title");
                                        String user_phone = jsonObject5.getString("user_phone");
                                        String im_colour = jsonObject5.getString("im_colour");
                                        String u_id = jsonObject5.getString("u_id");
                                        InfoItem infoItem = new InfoItem();
                                        infoItem.setTitle(user_name);
                                        infoItem.setContent(user_title);
                                        infoItem.setPhone(user_phone);
                                        infoItem.setId(user_id);
                                        infoItem.setImageResource(user_avatar);
                                        infoItem.setColor(im_colour);
                                        infoItem.setChecked(false);
                                        infoItem.setU_id(u_id);
                                        infoItems.add(infoItem);
                                    }
                                    textItem.setInfoItems(infoItems);

                                    textItems.add(textItem);

                                }


                                firstItem.setItems(textItems);
                                parents.add(firstItem);
                                Log.d("", parents + "");

                                // Runs once per company, each time rebuilding the tree from all
                                // companies added so far; the last call shows them all.
                                setCompanyAdapter();
                            }
                        }
                    }
                    // The first counts request runs after users and lists are filled, since with
                    // nothing chosen it reads users.get(0) and lists.get(0).
                    getTimeData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Fetches step-2 counts per status for the current person and filter option, then rebuilds the
     * chart, the colour legend and the labels from them. Any task list on screen is hidden first,
     * because it belongs to the old counts.
     */
    private void getTimeData() {
        tongji_recyclerview.setVisibility(View.GONE);
        // With no person chosen, the header names the first user, the same one whose u_id is sent
        // below.
        if (commit_userid == null && users != null && users.size() > 0) {
            name_wancheng.setText(users.get(0).getTitle() + "完成率");
        }
        Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/task/searchData2?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);

        request.add("step", "2");
        request.add("type", "simple");
        if (commit_userid != null) {
            request.add("get_user[]", commit_userid);
        } else {
            request.add("get_user[]", users.get(0).getU_id());
        }
        if (commit_value != null) {
            request.add(lists.get(0).getKey(), commit_value);
        } else {
            request.add(lists.get(0).getKey(), lists.get(0).getDatas().get(0).getValue());
        }
        CallServer.getRequestInstance().add(getActivity(), 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String result = response.get();
                Log.d("", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    //文字
                    x_data.clear();
                    //num
                    num_list.clear();
                    //颜色
                    color_lists.clear();
                    //颜色
                    color_ints.clear();
                    //颜色和文字
                    data_colors.clear();
                    //value
                    id_list.clear();


                    // The lists were cleared before this check, so a reply without code leaves
                    // them empty but does not redraw the chart, legend or labels.
                    if (jsonObject.has("code")) {


                        String data = jsonObject.getString("data");
                        JSONArray jsonArray = new JSONArray(data);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            int num = jsonObject1.getInt("num");
                            String color = jsonObject1.getString("color");
                            String title = jsonObject1.getString("title");
                            String value = jsonObject1.getString("value");
                            // Only statuses with a positive count become slices, and the five
                            // slice lists each get one entry per slice, which keeps them
                            // index-aligned: with counts 0, 3 and 5, slice 0 is the second status
                            // and slice 1 the third.
                            if (num > 0) {
                                x_data.add(title);
                                num_list.add(num);
                                color_lists.add(color);

                                // The colour is read as #RRGGBB and needs at least seven
                                // characters: "#1E90FF" gives 1E=30, 90=144 and FF=255, so
                                // Color.rgb(30, 144, 255).
                                String r16 = color.substring(1, 3);
                                String g16 = color.substring(3, 5);
                                String b16 = color.substring(5, 7);

                                int red = Integer.parseInt(r16, 16);
                                int green = Integer.parseInt(g16, 16);
                                int blue = Integer.parseInt(b16, 16);
                                int sliceColor = Color.rgb(red, green, blue);


                                color_ints.add(sliceColor);

                                id_list.add(value);
                            }
                            // data_colors gets every status, zero counts included, so it is not
                            // aligned with the slice lists; the legend adapter and the percentage
                            // label read it.
                            Map<String, String> map = new HashMap<>();
                            map.put("colour", color);
                            map.put("text", title);
                            map.put("num", String.valueOf(num));
                            data_colors.add(map);

                        }

                        // getAllNum must run first because it sets num, which setPieData shows in
                        // the centre and setColorsAdapter passes to the legend adapter.
                        getAllNum();
                        setPieData();
                        setColorsAdapter();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request leaves the previous chart, legend and labels in place.
            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, false);

    }

    //    颜色和文字
    private ColorsTextAdapter colorsTextAdapter;
    /**
     * Sum of all slice counts, recomputed by getAllNum on each counts response.
     */
    private int num;

    /**
     * A new legend adapter is built for each response over data_colors and the total num, laid out
     * as one horizontal row.
     */
    private void setColorsAdapter() {
        colorsTextAdapter = new ColorsTextAdapter(data_colors, getActivity(), num, 0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        type_reyclerview.setLayoutManager(layoutManager);
        type_reyclerview.setAdapter(colorsTextAdapter);

    }

    /**
     * Applies the chart settings, then feeds the chart one slice per kept status, with the total
     * count as centre text.
     */
    private void setPieData() {
        mPieChart.setUsePercentValues(true);
        mPieChart.getDescription().setEnabled(false);
        mPieChart.setExtraOffsets(5, 10, 5, 5);
        mPieChart.setDragDecelerationFrictionCoef(0.95f);
        mPieChart.setNoDataText("暂无数据");
        mPieChart.setNoDataTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        mPieChart.setCenterText(num + "");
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
        ArrayList<PieEntry> yValues = new ArrayList<PieEntry>();
        for (int i = 0; i < x_data.size(); i++) {
            if (num_list.get(i) != 0) {
                // Values are counts times 10; in percent mode only the ratios matter, so counts 3
                // and 1 become 30 and 10 and still show as 75% and 25%. The label is the raw
                // count. Every kept count is above zero, so this test keeps each slice, and its
                // index still matches x_data, id_list and color_lists.
                yValues.add(new PieEntry(num_list.get(i) * 10, "" + String.valueOf(num_list.get(i))));
            }
        }
        setDatas(yValues);


        //设置动画
        mPieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        Legend l = mPieChart.getLegend();
        // The legend is turned off, so the alignment and spacing settings after this have no
        // visible effect while it stays off; colours and titles are listed in type_reyclerview
        // instead.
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
     * Wraps the entries in a data set, applies colours and replaces the chart's data.
     */
    private void setDatas(ArrayList<PieEntry> yValues) {

//设置数据
        PieDataSet pieDataSet = new PieDataSet(yValues, "整改状态");
        pieDataSet.setSliceSpace(3f);
        pieDataSet.setSelectionShift(5f);
        // color_ints is in slice order, so each slice gets the colour the server sent for its
        // status; with no slices, the library's material palette is used.
        if (color_ints != null && color_ints.size() > 0) {
            pieDataSet.setColors(color_ints);
        } else {
            pieDataSet.setColors(ColorTemplate.MATERIAL_COLORS);
        }

//数据和颜色
        PieData pieData = new PieData(pieDataSet);
        pieData.setValueFormatter(new PercentFormatter());
        pieData.setValueTextSize(6f);
        pieData.setValueTextColor(ContextCompat.getColor(getActivity(), R.color.transparent));
        mPieChart.setData(pieData);
        // Clears any highlight left from the previous data, so an old selection does not stay on
        // the new slices.
        mPieChart.highlightValues(null);
        mPieChart.invalidate();
    }

    //统计总数
    private void getAllNum() {
        // Sums all slice counts, then sets the option label and the percentage text from them.
        num = 0;
        if (num_list != null && num_list.size() > 0) {
            for (int i = 0; i < num_list.size(); i++) {
                num = num + num_list.get(i);
            }
        }
        // tx_time shows the show text of the active option, the first one until a dialog pick.
        if (item_pos==-1){
            tx_time.setText(lists.get(0).getDatas().get(0).getShow_text());
        }else{
            tx_time.setText(lists.get(0).getDatas().get(item_pos).getShow_text());
        }
        // A zero total shows 0% and avoids dividing by zero below.
        if (num==0){
            text_baifenbi.setText("0%");
        }else{
            // The percentage is the first status row of the reply over the total, read from
            // data_colors, which keeps zero rows: counts 3, 0 and 5 give 3 / 8 = 0.375, shown as
            // 37.5.
            String num_co=data_colors.get(0).get("num");
            // NumberFormat.getInstance uses the default locale, so the decimal separator follows
            // the device setting.
            NumberFormat numberFormat = NumberFormat.getInstance();
// 设置精确到小数点后2位
            numberFormat.setMaximumFractionDigits(2);
            float ratio = (float) Integer.valueOf(num_co) / num ;
            String result = numberFormat.format(ratio*100);
            text_baifenbi.setText(result+"%");
        }

    }

    /**
     * Shows the company tree in a four-column grid, building a new adapter from all of parents on
     * each call.
     */
    private void setCompanyAdapter() {


        mRecyclerview.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mRecyclerview.setItemAnimator(new DefaultItemAnimator());
        List<TreeItem> treeItems = ItemHelperFactory.createTreeItemList(parents, CompanyItem.class, null);
        treeRecyclerAdapter = new TreeRecyclerAdapter(TreeRecyclerType.SHOW_DEFUTAL);
        treeRecyclerAdapter.setDatas(treeItems);
        mRecyclerview.setAdapter(treeRecyclerAdapter);
        treeRecyclerAdapter.notifyDataSetChanged();


    }

    private TreeRecyclerAdapter treeRecyclerAdapter;


    /**
     * Person grid of four columns over users; taps come back through click.
     */
    private void setMineUserAdapter() {
        teamUserAdapter = new TeamUserAdapter(users, getActivity());
        teamUserAdapter.setLayoutClick(this);
        user_bumen_recyclerview.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        user_bumen_recyclerview.setAdapter(teamUserAdapter);
    }


    /**
     * Switches the chart to the tapped person; their u_id is used by every later request until
     * another person is chosen.
     */
    @Override
    public void click(View view, int pos) {

        // pos indexes users, the same list handed to TeamUserAdapter.
        commit_userid = users.get(pos).getU_id();

        getTimeData();
        if (users != null && users.size() > 0) {
            name_wancheng.setText(users.get(pos).getTitle() + "完成率");
        }

    }

    /**
     * Maps a tapped slice back to its status: h.getX() is the slice index, which matches the
     * aligned lists because only positive counts became slices. With counts 0, 3 and 5, tapping
     * slice 0 sends the second status's value.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
        if (e == null) {
            return;
        }
        int id = (int) h.getX();
        setRecyData(id_list.get(id), x_data.get(id), color_lists.get(id));

    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Loads page 1 of tasks for the tapped status, replaces list with them and scrolls the page
     * down to the list. Only the id parameter is used; it is stored in commit_type so that later
     * pages stay on this status.
     */
    private void setRecyData(String id, String title, String color) {
        /**
         * id和类型
         */
        tongji_recyclerview.setVisibility(View.VISIBLE);
        Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/task/searchData2?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        commit_type = id;
        request.add("is_ok", id);
        request.add("step", "3");
        request.add("type", "simple");
        if (commit_userid != null) {
            request.add("get_user[]",commit_userid);
        } else {
            request.add("get_user[]", users.get(0).getU_id());

        }
        if (item_pos==-1){
            request.add(lists.get(0).getKey(), lists.get(0).getDatas().get(0).getValue());
        }else{
            request.add(lists.get(0).getKey(), lists.get(0).getDatas().get(item_pos).getValue());
        }

        CallServer.getRequestInstance().add(getActivity(), 1, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String result = response.get();
                Log.d("", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // page and list are reset only when a reply arrives, so a failed tap keeps the
                    // old rows and paging state.
                    page = 1;
                    list.clear();
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    String data = jsonObject.getString("data");
                    String meta = jsonObject.getString("meta");
                    JSONArray jsonArray = new JSONArray(data);
                    JSONObject jsonObject1 = new JSONObject(meta);
                    String pagination = jsonObject1.getString("pagination");
                    JSONObject jsonObject2 = new JSONObject(pagination);
                    total_pages = jsonObject2.getInt("total_pages");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject3 = jsonArray.getJSONObject(i);
                        String id = jsonObject3.getString("id");
                        String title = jsonObject3.getString("title");
                        String body = jsonObject3.getString("body");
                        String users = jsonObject3.getString("users");
                        String data_status = jsonObject3.getString("data_status");
                        String create_time = jsonObject3.getString("create_time");
                        String end_time = jsonObject3.getString("end_time");
                        TaskTypeInfo typeInfo = new TaskTypeInfo();
                        typeInfo.setBody(body);
                        typeInfo.setId(id);
                        typeInfo.setTime(create_time);
                        typeInfo.setTitle(title);
                        typeInfo.setEnd_time(end_time);
                        JSONArray jsonArray1 = new JSONArray(users);

                        ArrayList<TaskTypeInfoUsers> userslist = new ArrayList<>();
                        for (int j = 0; j < jsonArray1.length(); j++) {
                            TaskTypeInfoUsers taskTypeInfoUsers = new TaskTypeInfoUsers();
                            JSONObject jsonObject4 = jsonArray1.getJSONObject(j);
                            String user_name = jsonObject4.getString("user_name");
                            String status = jsonObject4.getString("status");
                            String user_title = jsonObject4.getString("user_title");
                            taskTypeInfoUsers.setStatus(status);
                            taskTypeInfoUsers.setUser_name(user_name);
                            taskTypeInfoUsers.setUser_title(user_title);
                            userslist.add(taskTypeInfoUsers);
                        }
                        typeInfo.setUsers(userslist);
                        TaskJianYiTeamFragment.this.list.add(typeInfo);
                    }
                    // A new adapter is set each time here, while setUpData only notifies the
                    // current one.
                    setListAdapter();
                    // The scroll goes through handler so that it runs after this callback returns
                    // and the new adapter is in place.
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
     * Bound to the looper of the thread that creates the fragment; message 0 scrolls the outer
     * ScrollView so the task list's top edge is at the top of the view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                is_show.scrollTo(0, tongji_recyclerview.getTop());
            }
        }
    };

    /**
     * Each call builds a new TaskTypeInfoAdapter over the same list and routes row taps to
     * clickitem.
     */
    private void setListAdapter() {

        mAdapter = new TaskTypeInfoAdapter(list, getActivity(), 0);
        mAdapter.setLayoutClick(this);
        tongji_recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        tongji_recyclerview.setAdapter(mAdapter);

    }

    /**
     * Opens task details for the tapped row; pos indexes list, the list the adapter was built on,
     * and "show" always carries is_look.
     */
    @Override
    public void clickitem(View view, int pos) {
        Intent intent=new Intent(getActivity(), TaskDetailsActivity.class);
        intent.putExtra("id",list.get(pos).getId());
        intent.putExtra("show","is_look");
        startActivity(intent);

    }


    /**
     * This unregister pairs with the guarded register in onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
