/*
 * An Android screen for building a statistics query from a column of filter rows and opening a
 * chart of the results. The rows are rectification status, problem type, time period and, for
 * users whose level is not "1", recipients. Tapping a row opens a bottom dialog or a member
 * picker, and the choice replaces that row's map in the shared `list`. The footer button sends the
 * chosen filters to the statistics endpoint as step 1. A reply with several entries opens a bar
 * chart. A reply with exactly one entry triggers a second request, whose reply opens a pie chart.
 * `initView` must run before `getInfo` and `setData`, because they fill the lists it creates.
 */
package com.mirito.forbuild.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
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

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.ShowTypeAdapter;
import com.mirito.forbuild.main.adapter.TongjiAdapter;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.SharePrefManager;
import com.mirito.forbuild.main.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives row taps from the filter list through SwipeItemClickListener and routes each row
 * position to its picker.
 */
public class NewTongJiFenXi extends BaseActivity implements SwipeItemClickListener {

    private SwipeMenuRecyclerView mRecyclerView;
    /**
     * `list` holds one map per filter row, with the keys top_text (the label) and choose_text (the
     * current choice). Rows sit at fixed indexes: 0 status, 1 problem type, 2 time period, 3
     * recipients. The other three lists are rebuilt as option lists each time a picker dialog
     * opens.
     */
    private List<Map<String, String>> list, list2,showlist,datelist;
    private TongjiAdapter mAdapter;
    private ImageView image_back;
    private TextView toolbar_title;
    private ShowTypeAdapter showTypeAdapter;
    private String userid;
    /**
     * The name arrays pair index by index with the id arrays below them; `getInfo` copies both
     * members of each pair in the same loop, so each pair must keep equal lengths.
     */
    private String[] anquan_mingzi = {"全部", "一般安全隐患", "较大安全隐患", "轻微安全事故", "一般安全事故", "较大安全事故", "重大安全事故", "特别重大安全事故"};
    private String[] anquan_ids = {"0", "7", "8", "44", "11", "12", "13", "14"};
    private String[] zhiliang_mingzi = {"全部", "一般质量隐患", "一般质量事件", "一般质量事故", "重大质量事故", "较大质量隐患", "较大质量事件", "较大质量事故", "特别重大质量事故"};
    private String[] zhiliang_ids = {"0", "22", "24", "25", "26", "30", "31", "32", "33"};
    /**
     * `anquan_id` and `zhiliang_id` hold the ids that go with the names at the same index.
     * `userid_list` holds the user ids returned by the member picker and is read when the query is
     * built.
     */
    private ArrayList<String> anquan_level, zhiliang_level, anquan_id, zhiliang_id, namelist,userid_list;
    /**
     * `commit_name`, `commit_id`, `zhuangtai` and `time` hold the chosen problem type, status and
     * period. `lookFor` sets them and `getStep2` reads them back, and both pass them on to the
     * chart screens.
     */
    private String commit_name, commit_id,zhuangtai,time;
    private ArrayList<Integer> idlist;
    private String newdata;
    /**
     * Request code for the member picker; `onActivityResult` accepts a reply only when this code
     * comes back together with RESULTCODE.
     */
    private static final int MEMBER_CODE = 6;
    private static final int RESULTCODE = 8;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_fenxi_activity);
        // `initView` creates every list that `getInfo` and `setData` fill, so it has to run first.
        initView();
        getInfo();
        setData();
    }

    /**
     * Rebuilds the safety and quality level lists from the fixed arrays. Clearing first means a
     * second call replaces the contents instead of appending duplicates.
     */
    private void getInfo() {
        anquan_level.clear();
        zhiliang_level.clear();
        anquan_id.clear();
        zhiliang_id.clear();

        // Both arrays of a pair are indexed by the same i. For example, i = 3 adds the fourth
        // safety name together with id "44".
        for (int i = 0; i < anquan_mingzi.length; i++) {
            anquan_level.add(anquan_mingzi[i]);
            anquan_id.add(anquan_ids[i]);
        }

        for (int i = 0; i < zhiliang_mingzi.length; i++) {
            zhiliang_level.add(zhiliang_mingzi[i]);
            zhiliang_id.add(zhiliang_ids[i]);
        }
    }

    /**
     * Builds the filter rows. Level "1" users get three rows and no recipients row; all other
     * users get four. Status and problem type start as 全部 ("all"), and the time period starts as
     * 一天 ("one day").
     */
    private void setData() {
        if (SharePrefManager.instance().getLevel().equals("1")){
            for (int i =0;i<3;i++){
                Map<String,String> map = new HashMap<>();
                if(i == 0){
                    map.put("top_text", "整改状态");
                    map.put("choose_text", "全部");
                }else if (i==1){
                    map.put("top_text", "问题类型");
                    map.put("choose_text", "全部");
                }else if (i==2){
                    map.put("top_text", "时间段");
                    map.put("choose_text", "一天");
                }
                list.add(map);
            }
        }else{
            for (int i = 0; i < 4; i++) {
                Map<String, String> map = new HashMap<>();
                if (i == 0) {
                    map.put("top_text", "整改状态");
                    map.put("choose_text", "全部");
                } else if (i == 1) {
                    map.put("top_text", "问题类型");
                    map.put("choose_text", "全部");
                } else if (i == 2) {
                    map.put("top_text", "时间段");
                    map.put("choose_text", "一天");
                } else if (i == 3) {
                    map.put("top_text", "接收对象");
                    map.put("choose_text", "全部");
                }
                list.add(map);
            }
        }

        mAdapter = new TongjiAdapter(list, this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The footer holds the look_for button that submits the query. It is inflated against the
        // recycler view without being attached, and then added as a footer below the filter rows.
        final View view = LayoutInflater.from(this).inflate(R.layout.newtongjifenxi_bottomview, mRecyclerView, false);
        mRecyclerView.addFooterView(view);
        // Click positions match row indexes, as handled in onItemClick. The listener must be set
        // before setAdapter.
        mRecyclerView.setSwipeItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        LinearLayout linearLayout = view.findViewById(R.id.look_for);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lookFor();
            }
        });
    }

    /**
     * Builds the step-1 POST from the current rows and sends it. The shape of the JSON array in
     * the reply decides the next step: more than one element opens BarChartActivity, exactly one
     * element starts `getStep2`, and an empty array shows a toast.
     */
    private void lookFor() {
        Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/statistics/dataIndex3?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        // `setData` always leaves three or four rows in `list`, so rows 0 to 2 can be read here
        // without a further check.
        if (list != null & list.size() > 0) {
            zhuangtai = list.get(0).get("choose_text");
            // Status labels map to user_class 1, 2 or 3. 全部, and any other label, sends "all".
            if (zhuangtai.equals("整改中")) {
                request.add("user_class", "1");
            } else if (zhuangtai.equals("未整改")) {
                request.add("user_class", "2");
            } else if (zhuangtai.equals("已完成")) {
                request.add("user_class", "3");
            } else {
                request.add("user_class", "all");
            }

            // The period label from row 2 maps to day, week, month, season or year. The 全部 option
            // from `ShowList3` falls through to "all".
            time = list.get(2).get("choose_text");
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

            commit_name = list.get(1).get("choose_text");
            // Level "2" users filter by inspect_nature, using the id picked in the type dialog. A
            // missing id, or id "0" (the id of the first 全部 option), sends "all". Other users
            // filter by inspect_status instead: 5 for 安全 (safety), 6 for 质量 (quality), otherwise
            // "all".
            if (SharePrefManager.instance().getLevel().equals("2")){
                if (!TextUtils.isEmpty(commit_id) && !commit_id.equals("0")) {
                    request.add("inspect_nature", commit_id);
                }else{
                    request.add("inspect_nature", "all");
                }
            }else {
                if (commit_name.equals("安全")){
                    request.add("inspect_status", "5");
                }else if (commit_name.equals("质量")){
                    request.add("inspect_status", "6");
                }else {
                    request.add("inspect_status", "all");
                }
            }

            // The recipient filter is sent only for users who have the recipients row. Each chosen
            // id is added under an indexed key. For example, ids [a, b] become user_id[0]=a and
            // user_id[1]=b.
            if (!SharePrefManager.instance().getLevel().equals("1")){
                Map<String,String> map = new HashMap<>();
                if (userid_list != null && userid_list.size()>0){
                    for (int i =0;i<userid_list.size();i++){
                        map.put("user_id["+i+"]",userid_list.get(i));
                    }
                    request.add(map);
                }else{
                    // When no recipients have been picked, a single user_id[] entry with the value
                    // "all" is sent instead.
                    map.put("user_id[]","all");
                    request.add(map);
                }
            }

            request.add("step", "1");
        }

        CallServer.getRequestInstance().add(NewTongJiFenXi.this,0 ,request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String data = response.get();
                Log.d("",data);
                try {
                    JSONArray jsonArray  = new JSONArray(data);
                    // The raw reply string is forwarded to the bar chart unchanged, together with
                    // the filter values and the level lists, so that screen can show and reuse the
                    // same filters.
                    if (jsonArray.length()>1){
                        Intent intent = new Intent(NewTongJiFenXi.this,BarChartActivity.class);
                        intent.putExtra("data",data);
                        intent.putExtra("zhuangtai", zhuangtai);
                        intent.putExtra("time", time);
                        intent.putStringArrayListExtra("users", userid_list);
                        intent.putExtra("commit_name",commit_name);
                        intent.putExtra("commit_id",commit_id);
                        // The recipients row picks whom the user's own checks were sent to.
                        intent.putExtra("type", "我发起的");

                        if (anquan_id !=null && anquan_id.size()>0){
                            intent.putStringArrayListExtra("anquan_id", anquan_id);
                        }
                        if (anquan_level !=null && anquan_level.size()>0){
                            intent.putStringArrayListExtra("anquan_level", anquan_level);
                        }
                        if (zhiliang_id !=null && zhiliang_id.size()>0){
                            intent.putStringArrayListExtra("zhiliang_id", zhiliang_id);
                        }
                        if (zhiliang_level !=null && zhiliang_level.size()>0){
                            intent.putStringArrayListExtra("zhiliang_level", zhiliang_level);
                        }

                        startActivity(intent);
                    }else if (jsonArray.length() == 1){
                        for (int i  = 0;i<jsonArray.length();i++){
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String username = jsonObject.getString("user_name");
                            userid = jsonObject.getString("user_id");
                            int count = jsonObject.getInt("count");
                            String colour = jsonObject.getString("colour");
                        }
                        getStep2();
                    }else{
                        ToastUtils.showShort(NewTongJiFenXi.this,"暂无数据或没有相关权限");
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

    /**
     * Second request, made only from the step-1 success path for a one-entry reply. It relies on
     * `zhuangtai`, `time` and `userid` having been set by that call. It repeats the status, time
     * and type filters, and its reply is opened in PieChartActivity.
     */
    private void getStep2() {
        Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/statistics/dataIndex3?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        if (zhuangtai.equals("整改中")) {
            request.add("user_class", "1");
        } else if (zhuangtai.equals("未整改")) {
            request.add("user_class", "2");
        } else if (zhuangtai.equals("已完成")) {
            request.add("user_class", "3");
        } else {
            request.add("user_class", "all");
        }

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

        if (SharePrefManager.instance().getLevel().equals("2")) {
            // Unlike step 1, an empty but non-null `commit_id` is sent as-is here rather than
            // being replaced by "all".
            if (commit_id != null && !commit_id.equals("0")) {
                request.add("inspect_nature", commit_id);
            } else {
                request.add("inspect_nature", "all");
            }
        } else {
            // Non-level-2 users send inspect_nature "all" in addition to the inspect_status taken
            // from the row 1 label.
            commit_name = list.get(1).get("choose_text");
            request.add("inspect_nature", "all");
            if (commit_name.equals("安全")){
                request.add("inspect_status", "5");
            }else if (commit_name.equals("质量")){
                request.add("inspect_status", "6");
            }else {
                request.add("inspect_status", "all");
            }
        }

        // Only the single user found in the step-1 reply is sent, under the key user_id[].
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("user_id[]", userid);
        request.add(map);

        // Any specific status requests step 4. 全部, or any other label, requests step 2.
        if (zhuangtai.equals("整改中")) {
            request.add("step", "4");
        } else if (zhuangtai.equals("未整改")) {
            request.add("step", "4");
        } else if (zhuangtai.equals("已完成")) {
            request.add("step", "4");
        } else {
            request.add("step", "2");
        }

        CallServer.getRequestInstance().add(NewTongJiFenXi.this,0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                // The reply is kept in `newdata` and handed unparsed to the pie chart, along with
                // the same filter values used to request it.
                newdata = response.get();
                Intent intent = new Intent(NewTongJiFenXi.this, PieChartActivity.class);
                intent.putExtra("data", newdata);
                intent.putExtra("zhuangtai", zhuangtai);
                intent.putExtra("time", time);
                intent.putExtra("commit_id", commit_id);
                intent.putExtra("commit_name", commit_name);
                intent.putExtra("userid", userid);
                intent.putExtra("type", "我发起的");
                intent.putStringArrayListExtra("anquan_id", anquan_id);
                intent.putStringArrayListExtra("anquan_level", anquan_level);
                intent.putStringArrayListExtra("zhiliang_id", zhiliang_id);
                intent.putStringArrayListExtra("zhiliang_level", zhiliang_level);
                startActivity(intent);
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, true);
    }


    /**
     * Looks up the toolbar views and the filter list, and creates every list field empty. The back
     * arrow closes the screen.
     */
    private void initView() {
        image_back = (ImageView) findViewById(R.id.image_back);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        mRecyclerView = findViewById(R.id.tongji_recyclerview);
        list = new ArrayList<>();
        list.clear();
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        list2 = new ArrayList<>();
        showlist = new ArrayList<>();
        anquan_level = new ArrayList<>();
        zhiliang_level = new ArrayList<>();
        anquan_id = new ArrayList<>();
        zhiliang_id = new ArrayList<>();
        datelist = new ArrayList<>();
        idlist = new ArrayList<>();
        namelist = new ArrayList<>();
        userid_list = new ArrayList<>();
        idlist.clear();
        namelist.clear();
        userid_list.clear();
    }

    @Override
    public void onItemClick(View itemView, int position) {
        switch (position) {
            case 0:
                ShowListPos(0);
                break;
            case 1:
                ShowList2(1);
                break;
            case 2:
                ShowList3(2);
                break;
            case 3:
                ShowList4(3);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the member chooser with the extra "if" = "yes". The picked members come back through
     * `onActivityResult` under MEMBER_CODE.
     */
    private void ShowList4(int position) {

        Intent intent = new Intent(this,ChooseMemberActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("if","yes");
        intent.putExtras(bundle);
        startActivityForResult(intent,MEMBER_CODE);

    }

    /**
     * Offers six periods with ids 0 to 5. The chosen label replaces row 2, and `lookFor` later
     * turns that label into the request's time value.
     */
    private void ShowList3(int position) {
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

        final Dialog dialog = new Dialog(NewTongJiFenXi.this, R.style.ActionSheetDialogStyle);
        View v = LayoutInflater.from(NewTongJiFenXi.this).inflate(R.layout.safety_level_list, null);
        dialog.setContentView(v);
        ListView listView = v.findViewById(R.id.safe_listview);

        // Sets the dialog to sit at the bottom of the screen with full width, no padding and
        // height fitted to its content. The other two picker dialogs use the same setup.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialog.show();

        listView.setAdapter(new ShowTypeAdapter(datelist,this,"1"));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A new map replaces row 2 instead of editing the old one. `notifyDataSetChanged`
                // then redraws the row with the new label.
                String name = datelist.get(position).get("name");
                Map<String, String> map = new HashMap<>();
                map.put("top_text", "时间段");
                map.put("choose_text", name);
                list.set(2, map);
                mAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
    }

    /**
     * The type options depend on the user. Level "2" users whose title contains 安全 get the safety
     * levels, and those whose title contains 质 get the quality levels, each with their ids.
     * Everyone else gets 全部, 安全 and 质量, all with id "0".
     */
    private void ShowList2(int position) {
        list2.clear();
        // The safety test comes first, so a title containing both 安全 and 质 gets the safety list.
        if (SharePrefManager.instance().getLevel().equals("2") && SharePrefManager.instance().getTITLE().contains("安全")) {
            for (int i = 0; i < anquan_level.size(); i++) {
                Map<String, String> map = new HashMap<>();
                map.put("name", anquan_level.get(i));
                map.put("id", anquan_id.get(i));
                list2.add(map);
            }
        } else if (SharePrefManager.instance().getLevel().equals("2") && SharePrefManager.instance().getTITLE().contains("质")) {
            for (int i = 0; i < zhiliang_level.size(); i++) {
                Map<String, String> map = new HashMap<>();
                map.put("name", zhiliang_level.get(i));
                map.put("id", zhiliang_id.get(i));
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

        final Dialog dialog = new Dialog(NewTongJiFenXi.this, R.style.ActionSheetDialogStyle);
        View v = LayoutInflater.from(NewTongJiFenXi.this).inflate(R.layout.safety_level_list, null);
        dialog.setContentView(v);
        ListView listView = v.findViewById(R.id.safe_listview);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialog.show();

        // Level "2" users get adapter mode "0" and everyone else gets "1", matching which option
        // list was built above.
        if (!SharePrefManager.instance().getLevel().equals("2")) {
            showTypeAdapter = new ShowTypeAdapter(list2, this, "1");
            listView.setAdapter(showTypeAdapter);
        } else {
            showTypeAdapter = new ShowTypeAdapter(list2, this, "0");
            listView.setAdapter(showTypeAdapter);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores both the name and the id of the chosen option. `lookFor` reads
                // `commit_id` for level "2" users, while row 1 keeps the name for display and for
                // the inspect_status check.
                if (list2 != null && list2.size() > 0) {
                    Map<String, String> map = new HashMap<>();
                    commit_name = list2.get(position).get("name");
                    commit_id = list2.get(position).get("id");
                    Log.d("",commit_name);
                    Log.d("",commit_id);
                    map.put("top_text", "问题类型");
                    map.put("choose_text", commit_name);
                    list.set(1, map);
                    mAdapter.notifyDataSetChanged();
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Offers the four status labels 全部, 整改中, 未整改 and 已完成. The chosen label replaces row 0, and
     * `lookFor` maps it to a user_class value.
     */
    private void ShowListPos(final int position) {
        showlist.clear();
        final Dialog dialog = new Dialog(NewTongJiFenXi.this, R.style.ActionSheetDialogStyle);
        View v = LayoutInflater.from(NewTongJiFenXi.this).inflate(R.layout.safety_level_list, null);
        dialog.setContentView(v);
        ListView listView = v.findViewById(R.id.safe_listview);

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

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialog.show();

        listView.setAdapter(new ShowTypeAdapter(showlist,this,"1"));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = showlist.get(position).get("name");
                Map<String, String> map = new HashMap<>();
                map.put("top_text", "整改状态");
                map.put("choose_text", name);
                list.set(0, map);
                mAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MEMBER_CODE && resultCode == RESULTCODE) {
            idlist = data.getIntegerArrayListExtra("ids");
            namelist = data.getStringArrayListExtra("names");
            userid_list = data.getStringArrayListExtra("userids");
            // Each name is followed by 、, including the last one. For example, names [A, B]
            // produce "A、B、".
            String names = "";
            for (int i = 0; i < namelist.size(); i++) {
                String name = namelist.get(i);
                names = names + name + "、";
            }

            Map<String, String> map = new HashMap<>();
            map.put("top_text", "接收对象");
            map.put("choose_text", names);
            // Row 3 exists only for users whose level is not "1", because `setData` builds just
            // three rows for level "1".
            list.set(3, map);
            mAdapter.notifyDataSetChanged();
        }
    }
}
