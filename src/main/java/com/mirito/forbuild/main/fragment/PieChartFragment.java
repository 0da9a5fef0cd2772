/*
 * Shows a colour legend and a three-row filter panel (rectification status, problem type, time
 * period) for a statistics chart, then asks the server for the filtered data. Tapping a filter row
 * opens a bottom-sheet dialog whose choice replaces that row's map in the shared row list. Tapping
 * the footer turns the current rows, the stored role JSON and the bundle arguments into POST
 * parameters. The response body and the chosen filters go to the host activity through
 * FragmentInteraction.process. onAttach must find that interface on the activity, and onCreateView
 * must run initView and initList before getBundle, which fills lists and attaches adapters.
 */
package com.mirito.forbuild.main.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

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
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.SharePrefManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment registers itself as the swipe list's item click listener, so taps on the three
 * filter rows arrive at onItemClick below.
 */
public class PieChartFragment extends Fragment implements SwipeItemClickListener {

    private View view;
    private SwipeMenuRecyclerView colors_reyclerview,tongji_recyclerview;
    private ArrayList<String> color_lists;
    private ArrayList<String> x_data;
    private ColorsAdapter colorsAdapter;
    /**
     * Legend rows: each map pairs a "colour" from color_lists with the "text" at the same index of
     * x_data.
     */
    private List<Map<String,String>> data_colors;
    private TongjiAdapter tongjiAdapter;
    /**
     * Filter rows, each a map with "top_text" and "choose_text": index 0 is status, 1 is problem
     * type, 2 is time period. The dialogs and lookFor read and replace rows by these fixed
     * positions.
     */
    private List<Map<String,String>> list;
    private List<Map<String,String>> showlist;
    private List<Map<String,String>> list2;
    private List<Map<String,String>> datelist;
    private ShowTypeAdapter showTypeAdapter;
    /**
     * Current selections, seeded from the arguments, then overwritten by the dialogs and lookFor,
     * and finally handed back to the activity in process.
     */
    private String zhuangtai = null;
    private String time = null;
    private String commit_name = null;
    private String commit_id = null;
    /**
     * Parallel arrays: the name at index i goes with the id at the same index (8 safety entries, 9
     * quality entries). Each "全部" entry has id "0", which lookFor turns into inspect_nature "all".
     */
    private String[] anquan_mingzi = {"全部", "一般安全隐患", "较大安全隐患", "轻微安全事故", "一般安全事故", "较大安全事故", "重大安全事故", "特别重大安全事故"};
    private String[] anquan_ids = {"0", "7", "8", "44", "11", "12", "13", "14"};
    private String[] zhiliang_mingzi = {"全部", "一般质量隐患", "一般质量事件", "一般质量事故", "重大质量事故", "较大质量隐患", "较大质量事件", "较大质量事故", "特别重大质量事故"};
    private String[] zhiliang_ids = {"0", "22", "24", "25", "26", "30", "31", "32", "33"};
    private Bundle bundle;
    private String userid=null;
    private String type=null;
    private String xiangmuid=null;
    /**
     * Set in onAttach; receives the server response after a successful lookFor.
     */
    private FragmentInteraction listterner;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root must be stored before initView, which looks up both recycler views
        // inside it.
        view = inflater.inflate(R.layout.piechart_fragment,container,false);
        initView();
        initList();
        // Runs last because it writes into the lists created by initList and sets adapters on the
        // views found by initView.
        getBundle();
        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throwing here means a fragment attached to any other activity fails at once, rather than
        // when the request callback calls process.
        if (context instanceof FragmentInteraction){
            listterner= (FragmentInteraction) context;
        }else {
            throw new IllegalArgumentException("activity must implements FragmentInteraction");
        }
    }

    /**
     * Creates empty lists so the dialogs and lookFor always have something to clear or read.
     * getBundle may later replace color_lists and x_data with the argument lists.
     */
    private void initList() {
        color_lists = new ArrayList<>();
        x_data = new ArrayList<>();
        data_colors = new ArrayList<>();
        list = new ArrayList<>();
        showlist = new ArrayList<>();
        list2 = new ArrayList<>();
        datelist = new ArrayList<>();
    }

    /**
     * With no arguments, nothing here runs: no adapters are set and the filter list stays empty,
     * so no filter rows or footer are shown.
     */
    private void getBundle() {
        bundle = getArguments();
        if (bundle!=null){
            color_lists = bundle.getStringArrayList("string_colors");
            x_data = bundle.getStringArrayList("x_data");
            zhuangtai = bundle.getString("zhuangtai");
            Log.d("",String.valueOf(zhuangtai));
            time = bundle.getString("time");
            commit_name = bundle.getString("commit_name");
            commit_id = bundle.getString("commit_id");
            userid=bundle.getString("userid");
            xiangmuid=bundle.getString("xiangmuid");
            type=bundle.getString("type");
            // Requires x_data to hold at least as many entries as color_lists, because entry i of
            // each is read together.
            if(color_lists!=null&&color_lists.size()>0){
                for(int i=0;i<color_lists.size();i++){
                    Map<String, String> map = new HashMap<>();
                    map.put("colour",color_lists.get(i));
                    map.put("text", x_data.get(i));
                    data_colors.add(map);
                }
            }
            colorsAdapter = new ColorsAdapter(data_colors, getActivity());
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            colors_reyclerview.setLayoutManager(linearLayoutManager);
            colors_reyclerview.setAdapter(colorsAdapter);

            // Builds exactly three rows in the fixed order status, problem type, time. A missing
            // argument shows "全部", except time, which shows the literal "all". lookFor's fallback
            // branch also sends "all" for that value.
            for (int i=0;i<3;i++){
                Map<String,String> map = new HashMap<>();
                if (i==0){
                    map.put("top_text","整改状态");
                    if (zhuangtai!=null){
                        map.put("choose_text",zhuangtai);
                    }else{
                        map.put("choose_text","全部");
                    }
                }else if (i==1){
                    if (SharePrefManager.instance().getLevel().equals("2")) {
                        map.put("top_text","问题类型");
                        if (commit_name!=null){
                            map.put("choose_text",commit_name);
                        }else{
                            map.put("choose_text","全部");
                        }

                    }else {
                        map.put("top_text","问题类型");
                        if (commit_name!=null){
                            map.put("choose_text",commit_name);
                        }else{
                            map.put("choose_text","全部");
                        }

                    }
                }else if (i==2){
                    map.put("top_text","时间段");
                    if (time!=null){
                        map.put("choose_text",time);
                    }else{
                        map.put("choose_text","all");
                    }

                }
                list.add(map);
            }
            setAdapter();

        }
    }

    /**
     * Binds the filter rows and adds the footer that holds the search button.
     */
    private void setAdapter() {
        tongjiAdapter = new TongjiAdapter(list, getActivity());
        LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(getActivity());
        tongji_recyclerview.setLayoutManager(linearLayoutManager3);
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.newtongjifenxi_bottomview, tongji_recyclerview, false);
        // Checking the footer count keeps at most one footer on the list if this method runs
        // again.
        if (tongji_recyclerview.getFooterItemCount() == 0) {
            tongji_recyclerview.addFooterView(footerView);
        }
        tongji_recyclerview.setSwipeItemClickListener(this);
        tongji_recyclerview.setAdapter(tongjiAdapter);
        // The footer's look_for view is the only trigger for the server request.
        LinearLayout look_for = (LinearLayout) footerView.findViewById(R.id.look_for);
        look_for.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lookFor();
            }
        });
    }

    /**
     * Builds a POST to the stored server address with the token in the query string. Every other
     * parameter is derived from the filter rows, the role JSON and the bundle values.
     */
    private void lookFor() {
        Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp()+"/api/statistics/dataIndex3?token="+ SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        // All parameters are added only when rows exist. With an empty row list, the request
        // carries just the token.
        if (list != null & list.size() > 0) {
            // Reads the status back from row 0 so the value reported to the activity matches what
            // is shown. 整改中→1, 未整改→2, 已完成→3, 全部→"all". Any other text adds no user_class.
            zhuangtai = list.get(0).get("choose_text");
            if (zhuangtai.equals("整改中")) {
                request.add("user_class","1");
            } else if (zhuangtai.equals("未整改")) {
                request.add("user_class","2");
            } else if (zhuangtai.equals("已完成")) {
                request.add("user_class","3");
            } else if (zhuangtai.equals("全部")) {
                request.add("user_class","all");
            }
            // Row 2 maps to a period keyword, for example "一周" → "week". Anything unmatched,
            // including the default "all" text, sends "all".
            time = list.get(2).get("choose_text");
            if (time.equals("一天")) {
                request.add("time","day");
            } else if (time.equals("一周")) {
                request.add("time","week");
            } else if (time.equals("一个月")) {
                request.add("time","month");
            } else if (time.equals("一个季度")) {
                request.add("time","season");
            } else if (time.equals("一年")) {
                request.add("time","year");
            } else {
                request.add("time","all");
            }
            // Roles are stored as a JSON object string, and only the presence of keys is tested.
            // Branches are checked in a fixed order and the first match wins, the same order
            // ShowList2 uses. This keeps the dialog's options consistent with the parameters sent
            // here.
            if (SharePrefManager.instance().getRoles()!=null&&!SharePrefManager.instance().getRoles().equals("")){
                try {
                    JSONObject jsonObject = new JSONObject(SharePrefManager.instance().getRoles());
                    // Company-wide viewers send status_id 1 and, when given, the project id.
                    // inspect_status is 5 for "安全", 6 for "质量" and "all" otherwise. inspect_nature
                    // is always "all" in this branch.
                    if (jsonObject.has("查看公司所有项目")){
                        request.add("status_id",1);
                        if (xiangmuid!=null){
                            request.add("demo_id",xiangmuid);
                        }
                        if ("安全".equals(commit_name)) {
                            request.add("inspect_status","5");
                        } else if ("质量".equals(commit_name)) {
                            request.add("inspect_status","6");
                        } else {
                            request.add("inspect_status","all");
                        }
                        request.add("inspect_nature","all");
                    }else if (jsonObject.has("发送安全检查")&&jsonObject.has("发送质量检查")&&jsonObject.has("创建回复")){
                        // Holders of both check permissions plus reply pick status_id 2 only when
                        // the bundle type is "我发起的", and 1 otherwise.
                        if (type!=null&&type.equals("我发起的")){
                            request.add("status_id","2");
                        }else {
                            request.add("status_id","1");
                        }
                        if ("安全".equals(commit_name)) {
                            request.add("inspect_status","5");
                        } else if ("质量".equals(commit_name)) {
                            request.add("inspect_status","6");
                        } else {
                            request.add("inspect_status","all");
                        }
                        request.add("inspect_nature","all");
                    }else if (jsonObject.has("发送安全检查")){
                        // Single-permission users send the chosen level id as inspect_nature. For
                        // example, picking the entry with id "8" sends 8, while an empty id or "0"
                        // sends "all". No inspect_status is added in this branch.
                        if (!TextUtils.isEmpty(commit_id)&&!commit_id.equals("0")) {
                            request.add("inspect_nature",commit_id);
                        } else {
                            request.add("inspect_nature","all");
                        }
                        request.add("status_id","2");
                    }else if (jsonObject.has("发送质量检查")){
                        if (!TextUtils.isEmpty(commit_id)&&!commit_id.equals("0")) {
                            request.add("inspect_nature",commit_id);
                        } else {
                            request.add("inspect_nature","all");
                        }
                        request.add("status_id","2");
                    }else if (jsonObject.has("更改审批")){
                        request.add("status_id","1");
                        if ("安全".equals(commit_name)) {
                            request.add("inspect_status","5");
                        } else if ("质量".equals(commit_name)) {
                            request.add("inspect_status","6");
                        } else {
                            request.add("inspect_status","all");
                        }
                        request.add("inspect_nature","all");
                    }else {
                        if ("安全".equals(commit_name)) {
                            request.add("inspect_status","5");
                        } else if ("质量".equals(commit_name)) {
                            request.add("inspect_status","6");
                        } else {
                            request.add("inspect_status","all");
                        }
                        request.add("status_id","2");
                        request.add("inspect_nature","all");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The array-style key "user_id[]" carries the single user id from the arguments.
            Map<String, Object> map1 = new HashMap<String, Object>();
            map1.put("user_id[]", userid);
            request.add(map1);

            // Any specific status sends step 4. "全部", or any other text, sends step 2.
            if (zhuangtai.equals("整改中")) {
                request.add("step","4");
            } else if (zhuangtai.equals("未整改")) {
                request.add("step","4");
            } else if (zhuangtai.equals("已完成")) {
                request.add("step","4");
            }else {
                request.add("step","2");
            }
        }

        // Queues the request with what = 0. On success, the raw body is passed on with the
        // selections: commit_id fills the interface's type_id and commit_name fills title.
        CallServer.getRequestInstance().add(getActivity(), 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String s = response.get();
                Log.d("",s);
                Log.d("",zhuangtai);
                listterner.process(s,time,zhuangtai,commit_id,commit_name);
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        },false,true);
    }


    /**
     * Looks up the legend list and the filter list inside the inflated layout.
     */
    private void initView() {
        colors_reyclerview = (SwipeMenuRecyclerView) view.findViewById(R.id.colors_reyclerview);
        tongji_recyclerview = (SwipeMenuRecyclerView) view.findViewById(R.id.tongji_recyclerview);
    }

    /**
     * Positions 0–2 are the filter rows in list order. Any other position does nothing.
     */
    @Override
    public void onItemClick(View itemView, int position) {
        switch (position) {
            case 0:
                ShowListPos(position);
                break;
            case 1:
                ShowList2(position);
                break;
            case 2:
                ShowList3(position);
                break;
        }
    }


    /**
     * Six time options, each with an id equal to its index. The labels must match the strings
     * lookFor compares, or the choice falls back to "all".
     */
    private void ShowList3(int pos) {
        datelist.clear();
        for (int i = 0; i < 6; i++) {
            Map<String, String> map = new HashMap<>();
            if (i == 0) {
                map.put("name", "全部");
            } else if (i == 1) {
                map.put("name", "一天");
            } else if (i == 2) {
                map.put("name", "一周");
            } else if (i == 3) {
                map.put("name", "一个月");
            } else if (i == 4) {
                map.put("name", "一个季度");
            } else if (i == 5) {
                map.put("name", "一年");
            }

            map.put("id", String.valueOf(i));
            datelist.add(map);
        }

        // Bottom-anchored, full-width, content-height sheet. All three dialogs use the same setup.
        final Dialog r = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        View inflate1 = LayoutInflater.from(getActivity()).inflate(R.layout.safety_level_list, null);
        r.setContentView(inflate1);
        ListView listView1 = (ListView) inflate1.findViewById(R.id.safe_listview);


        Window window = r.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        r.show();
        ShowTypeAdapter showTypeAdapter = new ShowTypeAdapter(datelist, getActivity(), "1");
        listView1.setAdapter(showTypeAdapter);
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking an option replaces row 2 with a new two-key map, and the notify call
                // redraws the filter list with the new label.
                String s = datelist.get(position).get("name");
                Map<String, String> map = new HashMap<>();

                map.put("top_text", "时间段");
                map.put("choose_text", s);
                list.set(2, map);
                tongjiAdapter.notifyDataSetChanged();
                r.dismiss();
            }
        });
    }

    /**
     * Options depend on the role keys, checked in the same order as lookFor. Multi-category
     * branches give 全部/安全/质量, all with id "0". Single-permission branches list the specific levels
     * from the parallel arrays.
     */
    private void ShowList2(int pos) {
        list2.clear();
        // When roles are missing, empty or unparseable, list2 stays empty, so the dialog opens
        // with no entries and the guard below ignores taps.
        if (SharePrefManager.instance().getRoles() != null && !SharePrefManager.instance().getRoles().equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(SharePrefManager.instance().getRoles());
                if (jsonObject.has("查看公司所有项目")) {
                    for (int i = 0; i < 3; i++) {
                        Map<String, String> map = new HashMap<>();
                        if (i == 0) {
                            map.put("name", "全部");
                        } else if (i == 1) {
                            map.put("name", "安全");
                        } else if (i == 2) {
                            map.put("name", "质量");
                        }
                        map.put("id", String.valueOf(0));
                        list2.add(map);
                    }
                } else if (jsonObject.has("发送安全检查") && jsonObject.has("发送质量检查") && jsonObject.has("创建回复")) {
                    for (int i = 0; i < 3; i++) {
                        Map<String, String> map = new HashMap<>();
                        if (i == 0) {
                            map.put("name", "全部");
                        } else if (i == 1) {
                            map.put("name", "安全");
                        } else if (i == 2) {
                            map.put("name", "质量");
                        }
                        map.put("id", String.valueOf(0));
                        list2.add(map);
                    }
                } else if (jsonObject.has("发送安全检查")) {
                    for (int i = 0; i < anquan_mingzi.length; i++) {
                        Map<String, String> map = new HashMap<>();
                        map.put("name", anquan_mingzi[i]);
                        map.put("id", anquan_ids[i]);
                        list2.add(map);
                    }
                }else if (jsonObject.has("发送质量检查")) {
                    for (int i = 0; i < zhiliang_mingzi.length; i++) {
                        Map<String, String> map = new HashMap<>();
                        map.put("name", zhiliang_mingzi[i]);
                        map.put("id", zhiliang_ids[i]);
                        list2.add(map);
                    }
                }else if (jsonObject.has("更改审批")){
                    for (int i = 0; i < 3; i++) {
                        Map<String, String> map = new HashMap<>();
                        if (i == 0) {
                            map.put("name", "全部");
                        } else if (i == 1) {
                            map.put("name", "安全");
                        } else if (i == 2) {
                            map.put("name", "质量");
                        }
                        map.put("id", String.valueOf(0));
                        list2.add(map);
                    }
                } else {
                    for (int i = 0; i < 3; i++) {
                        Map<String, String> map = new HashMap<>();
                        if (i == 0) {
                            map.put("name", "全部");
                        } else if (i == 1) {
                            map.put("name", "安全");
                        } else if (i == 2) {
                            map.put("name", "质量");
                        }
                        map.put("id", String.valueOf(0));
                        list2.add(map);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        final Dialog r = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        View inflate1 = LayoutInflater.from(getActivity()).inflate(R.layout.safety_level_list, null);
        r.setContentView(inflate1);
        ListView listView1 = (ListView) inflate1.findViewById(R.id.safe_listview);

        Window window = r.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        r.show();

        showTypeAdapter = new ShowTypeAdapter(list2, getActivity(), "1");
        listView1.setAdapter(showTypeAdapter);
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (list2 != null && list2.size() > 0) {
                    Map<String, String> map = new HashMap<>();
                    // Sets commit_name and commit_id straight away, before any search. In lookFor,
                    // the name drives inspect_status and the id drives inspect_nature.
                    commit_name = list2.get(position).get("name");
                    commit_id = list2.get(position).get("id");
                    Log.d("",commit_name);
                    map.put("top_text", "问题类型");
                    map.put("choose_text", commit_name);
                    // Replaces row 1 so the panel shows the chosen problem type.
                    list.set(1, map);
                    tongjiAdapter.notifyDataSetChanged();
                    r.dismiss();
                }
            }
        });
    }

    /**
     * Four status options with ids 0–3. The labels must match the strings lookFor maps to
     * user_class and step.
     */
    private void ShowListPos(int pos) {
        showlist.clear();
        final Dialog r = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        View inflate1 = LayoutInflater.from(getActivity()).inflate(R.layout.safety_level_list, null);
        r.setContentView(inflate1);
        ListView listView1 = (ListView) inflate1.findViewById(R.id.safe_listview);
        for (int i = 0; i < 4; i++) {
            Map<String, String> map = new HashMap<>();
            if (i == 0) {
                map.put("name", "全部");
            } else if (i == 1) {
                map.put("name", "整改中");
            } else if (i == 2) {
                map.put("name", "未整改");
            } else if (i == 3) {
                map.put("name", "已完成");
            }
            map.put("id", String.valueOf(i));
            showlist.add(map);
        }

        Window window = r.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        r.show();

        ShowTypeAdapter showTypeAdapter = new ShowTypeAdapter(showlist, getActivity(), "1");
        listView1.setAdapter(showTypeAdapter);
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String choose_name = showlist.get(position).get("name");
                Map<String, String> map = new HashMap<>();
                map.put("top_text", "整改状态");
                map.put("choose_text", choose_name);
                // Replaces row 0 only. zhuangtai itself is refreshed from this row when lookFor
                // runs.
                list.set(0, map);
                tongjiAdapter.notifyDataSetChanged();
                r.dismiss();
            }
        });
    }

    /**
     * Host activities implement this to receive the raw response body with the time, status,
     * problem-type id and problem-type name used for the request.
     */
    public interface FragmentInteraction{
        void process(String data, String time, String zhuangtai, String type_id, String title);

    }

}
