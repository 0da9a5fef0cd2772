/*
 * Builds a statistics filter screen whose rows depend on which permission keys appear in the
 * stored roles JSON. The user changes each row through bottom-sheet pickers or a member-choosing
 * screen, then the footer button sends the choices to the statistics endpoint. Each row is a map
 * holding a label and its current choice, kept in list. onCreate, onItemClick, lookFor and
 * getStep2 repeat the same ordered role checks, so a row index means the same filter in all four.
 * A reply with several entries opens a bar chart; a reply with one entry triggers a second request
 * whose reply opens a pie chart, with fields such as zhuangtai, time, commit_name, type,
 * commit_id, xiangmuid and userid_list carrying state between these steps.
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
import com.mirito.forbuild.main.model.fenxi.XiangMu;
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
 *功能描述：统计ACTIVITY
 */
public class ChaoJiFenxi extends BaseActivity implements SwipeItemClickListener {
    private ImageView image_back;
    private TextView toolbar_title;
    private SwipeMenuRecyclerView mRecyclerView;//自动填充部分
    private TongjiAdapter mAdapter;//自动填充部分适配器
    /**
     * Each entry holds "top_text" (the row label) and "choose_text" (the current choice). lookFor
     * reads choices by row index, so the row order built by setData1 to setData6 is part of the
     * contract. Pickers replace a whole entry with list.set instead of editing the map in place.
     */
    private List<Map<String, String>> list;//自动填充部分数据源
    /**
     * Projects returned by GetXiangmu. It is filled only for the role holding 查看公司所有项目 and is the
     * source of the project picker in ShowListPos.
     */
    private ArrayList<XiangMu> xiangmu_list;
    /**
     * Set from the user_id of a single-entry reply in lookFor. getStep2 sends it as user_id[] and
     * it is then passed to the pie chart.
     */
    private String userid;//用户ID
    /**
     * Option lists for the bottom-sheet pickers. Each picker rebuilds one from scratch, and its
     * click handler reads the tapped entry by the same index the ListView reports.
     */
    private List<Map<String, String>> showlist0;//自动填充部分选择数据源
    private List<Map<String, String>> showlist1;//自动填充部分选择数据源
    private List<Map<String, String>> showlist2;//自动填充部分选择数据源
    private List<Map<String, String>> showlist3;//自动填充部分选择数据源
    /**
     * Status text read from the 整改状态 row by lookFor. getStep2 compares it without a null check, so
     * getStep2 has to run after lookFor has set it.
     */
    private String zhuangtai;
    /**
     * Period text read from the 时间段 row by lookFor. getStep2 maps it again to the same period
     * codes.
     */
    private String time;
    /**
     * Parallel arrays with 8 entries each: index i of anquan_mingzi is shown, and anquan_ids[i]
     * becomes commit_id. Both arrays must keep the same length and order. The id "0" pairs with
     * 全部, and lookFor sends it as inspect_nature=all.
     */
    private String[] anquan_mingzi={"全部","一般安全隐患","较大安全隐患","轻微安全事故","一般安全事故","较大安全事故","重大安全事故","特别重大安全事故"};
    private String[] anquan_ids={"0","7","8","44","11","12","13","14"};
    /**
     * Parallel quality arrays with 9 entries each, used like the safety arrays: the tapped index
     * selects the shown name and the id stored in commit_id.
     */
    private String[] zhiliang_mingzi={"全部","一般质量隐患","一般质量事件","一般质量事故","重大质量事故","较大质量隐患","较大质量事件","较大质量事故","特别重大质量事故"};
    private String[] zhiliang_ids={"0","22","24","25","26","30","31","32","33"};
    /**
     * Replaced by the ids and names returned from the member screen. namelist supplies the text
     * shown in the member row.
     */
    private ArrayList<Integer> idlist;
    private ArrayList<String> namelist;
    /**
     * Request code for ChooseMemberActivity. onActivityResult acts only on a reply that carries
     * this request code together with result code RESULTCODE.
     */
    private static final int MEMBER_CODE = 0x006;
    private static final int RESULTCODE = 0x008;
    /**
     * Id of the category picked in ShowListPosp1 or ShowListPosp4. lookFor and getStep2 send it as
     * inspect_nature for the send-safety and send-quality roles, where null, empty or "0" means
     * all.
     */
    private String commit_id;
    /**
     * User ids picked on the member screen. A null or empty list is sent as user_id[]=all;
     * otherwise each id goes out under its own indexed key: user_id[0], user_id[1], and so on.
     */
    private ArrayList<String> userid_list;
    /**
     * demo_id of the project picked in ShowListPos. While it is null no demo_id is sent, which
     * matches the initial 全部 label of the project row.
     */
    private String xiangmuid;
    /**
     * Text of the problem-type row (全部, 安全 or 质量) as read by lookFor, mapped to inspect_status 5,
     * 6 or all.
     */
    private String commit_name;
    /**
     * Text of the 我发起的/我接收的 row. Only the branch for the role holding all three send/reply keys
     * sets it, and getStep2 reads it only in that same branch.
     */
    private String type;

    /**
     * Builds the filter rows once, choosing the layout from the keys present in the stored roles
     * JSON. The checks run in a fixed order and the first match wins. For example, roles holding
     * 发送安全检查 and 发送质量检查 but not 创建回复 get the safety-only layout. A missing or empty roles string,
     * or one that is not valid JSON, leaves list empty and adds no footer or query button.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_fenxi_activity);
        // initView must run first because it creates list, and every setData method appends to
        // list.
        initView();
        // The roles string is parsed as a JSON object whose keys are permission names. Only the
        // presence of a key is tested, never its value.
        if(SharePrefManager.instance().getRoles()!=null&&!SharePrefManager.instance().getRoles().equals("")){
            try {
                JSONObject jsonObject=new JSONObject(SharePrefManager.instance().getRoles());
                xiangmu_list=new ArrayList<XiangMu>();
                xiangmu_list.clear();
                // This role waits for the project list: GetXiangmu builds the rows asynchronously
                // in setData1 once its reply arrives, so the screen has no rows until then.
                if(jsonObject.has("查看公司所有项目")){
                    GetXiangmu();
                }else if(jsonObject.has("发送安全检查")&&jsonObject.has("发送质量检查")&&jsonObject.has("创建回复")){
                   setData3();
                }else if(jsonObject.has("发送安全检查")){
                    setData4();
                }else if(jsonObject.has("发送质量检查")){
                    setData5();
                }else if(jsonObject.has("更改审批")){
                    setData6();
                }else{
                    setData2();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**更改审批权限的数据*/
    private void setData6() {
        // Four rows for the 更改审批 role: status, type, time and the initiating-member row. The
        // member row comes last because onActivityResult always writes to the final row.
        for (int i=0;i<4;i++){
            Map<String,String> map=new HashMap<String,String>();
            if(i==0){
                map.put("top_text","整改状态");
                map.put("choose_text","全部");
            }else if(i==1){
                map.put("top_text","问题类型");
                map.put("choose_text","全部");
            }else if(i==2){
                map.put("top_text","时间段");
                map.put("choose_text","一天");
            }else if(i==3){
                map.put("top_text","发起对象");
                map.put("choose_text","全部");
            }
            list.add(map);
        }
        setAdapter();
    }

    /**发送质量的数据*/
    private void setData5() {
        // Same four rows as setData4, for the quality-sending role. onItemClick opens the quality
        // category list on row 1 and the member picker on row 3. lookFor sends the category
        // through commit_id, not the row text.
        for (int i=0;i<4;i++){
            Map<String,String> map=new HashMap<String,String>();
            if(i==0){
                map.put("top_text","整改状态");
                map.put("choose_text","全部");
            }else if(i==1){
                map.put("top_text","问题类型");
                map.put("choose_text","全部");
            }else if(i==2){
                map.put("top_text","时间段");
                map.put("choose_text","一天");
            }else if(i==3){
                map.put("top_text","接收对象");
                map.put("choose_text","全部");
            }
            list.add(map);
        }
        setAdapter();
    }

    /**发送安全的数据*/
    private void setData4() {
        // Four rows for the safety-sending role: status, type, time and receiver. Row 1 opens the
        // safety category list, whose id goes into commit_id, and row 3 opens the member picker.
        for (int i=0;i<4;i++){
            Map<String,String> map=new HashMap<String,String>();
            if(i==0){
                map.put("top_text","整改状态");
                map.put("choose_text","全部");
            }else if(i==1){
                map.put("top_text","问题类型");
                map.put("choose_text","全部");
            }else if(i==2){
                map.put("top_text","时间段");
                map.put("choose_text","一天");
            }else if(i==3){
                map.put("top_text","接收对象");
                map.put("choose_text","全部");
            }
            list.add(map);
        }
        setAdapter();
    }

    /**有所有的权限的数据*/
    private void setData3() {
        // Five rows for the role holding all three keys. Row 3 switches between 我发起的 and 我接收的, and
        // ShowListPost3 removes or re-adds row 4 (the receiver row) to match, so this list can
        // shrink to four rows.
        for (int i=0;i<5;i++){
            Map<String,String> map=new HashMap<String,String>();
            if(i==0){
                map.put("top_text","整改状态");
                map.put("choose_text","全部");
            }else if(i==1){
                map.put("top_text","问题类型");
                map.put("choose_text","全部");
            }else if(i==2){
                map.put("top_text","时间段");
                map.put("choose_text","一天");
            }else if(i==3){
                map.put("top_text","我发起的/我接收的");
                map.put("choose_text","我发起的");
            }else if(i==4){
                map.put("top_text","接收对象");
                map.put("choose_text","全部");
            }
            list.add(map);
        }
         setAdapter();
    }

    /**
     * Fallback layout of three rows with no member row. For this layout lookFor always sends
     * user_id[]=all with status_id 2.
     */
    private void setData2() {
        for (int i=0;i<3;i++){
            Map<String,String> map=new HashMap<String,String>();
            if(i==0){
                map.put("top_text","整改状态");
                map.put("choose_text","全部");
            }else if(i==1){
                map.put("top_text","问题类型");
                map.put("choose_text","全部");
            }else if(i==2){
                map.put("top_text","时间段");
                map.put("choose_text","一天");
            }
            list.add(map);
        }
        setAdapter();
    }

    /**
     * Attaches a new adapter over list, plus a footer that holds the query button. It runs once
     * per screen from a setData method. Later row changes only call notifyDataSetChanged on
     * mAdapter, so list must stay the same object.
     */
    private void setAdapter() {
        mAdapter = new TongjiAdapter(list,ChaoJiFenxi.this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(ChaoJiFenxi.this));
        View view = LayoutInflater.from(ChaoJiFenxi.this)
                .inflate(R.layout.newtongjifenxi_bottomview, mRecyclerView, false);
        mRecyclerView.addFooterView(view);
        // Row taps come back to onItemClick with the row's position, which must match the layout
        // built for the current role. The listener must be set before setAdapter.
        mRecyclerView.setSwipeItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        //自动填充部分底部查询按钮
        LinearLayout click= (LinearLayout) view.findViewById(R.id.look_for);
        // The footer is inflated separately, so the query button is looked up on that view rather
        // than on the activity layout.
        click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lookFor();
            }
        });
    }
    /**
     * Builds the step-1 statistics POST from the current row choices. Each role branch reads rows
     * by the fixed indexes of its setData layout. If the roles string is empty or list has no
     * rows, the request is still sent with only the token in the URL. The reply decides the next
     * screen: more than one entry opens the bar chart, exactly one starts getStep2, and none shows
     * a toast.
     */
    private void lookFor() {
        // The server address and token both come from SharePrefManager. The token travels in the
        // query string, and the filters are added as POST fields below.
        Request<String> sRequest = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/statistics/dataIndex3?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        if(SharePrefManager.instance().getRoles()!=null&&!SharePrefManager.instance().getRoles().equals("")){
            if(list!=null&&list.size()>0) {
                try {
                    JSONObject jsonObject = new JSONObject(SharePrefManager.instance().getRoles());
                    if (jsonObject.has("查看公司所有项目")) {
                        if (xiangmuid != null) {
                            sRequest.add("demo_id", xiangmuid);
                        }
                        // This branch reads rows 1 to 3 because row 0 is the project picker.
                        // demo_id is added only after a project has been picked.
                        zhuangtai = list.get(1).get("choose_text");
                        // Status text to user_class code: 整改中 → 1, 未整改 → 2, 已完成 → 3, and anything
                        // else, including the 全部 default, → all.
                        if (zhuangtai.equals("整改中")) {
                            sRequest.add("user_class", "1");
                        } else if (zhuangtai.equals("未整改")) {
                            sRequest.add("user_class", "2");
                        } else if (zhuangtai.equals("已完成")) {
                            sRequest.add("user_class", "3");
                        } else {
                            sRequest.add("user_class", "all");
                        }

                        commit_name = list.get(2).get("choose_text");
                        // Type text to inspect_status: 安全 → 5, 质量 → 6, otherwise all.
                        if (commit_name.equals("安全")) {
                            sRequest.add("inspect_status", "5");
                        } else if (commit_name.equals("质量")) {
                            sRequest.add("inspect_status", "6");
                        } else {
                            sRequest.add("inspect_status", "all");
                        }

                        time = list.get(3).get("choose_text");
                        // Period text to time code. 全部 and any unknown text fall through to all,
                        // and the default row text 一天 sends day.
                        if (time.equals("一天")) {
                            sRequest.add("time", "day");
                        } else if (time.equals("一周")) {
                            sRequest.add("time", "week");
                        } else if (time.equals("一个月")) {
                            sRequest.add("time", "month");
                        } else if (time.equals("一个季度")) {
                            sRequest.add("time", "season");
                        } else if (time.equals("一年")) {
                            sRequest.add("time", "year");
                        } else {
                            sRequest.add("time", "all");
                        }
                        // This role never opens a member picker, so every user is requested, with
                        // status_id 1.
                        sRequest.add("user_id[]", "all");
                        sRequest.add("status_id", 1);
                        Log.d("", "" + sRequest);
                    } else if (jsonObject.has("发送安全检查") && jsonObject.has("发送质量检查") && jsonObject.has("创建回复")) {
                        zhuangtai = list.get(0).get("choose_text");
                        if (zhuangtai.equals("整改中")) {
                            sRequest.add("user_class", "1");
                        } else if (zhuangtai.equals("未整改")) {
                            sRequest.add("user_class", "2");
                        } else if (zhuangtai.equals("已完成")) {
                            sRequest.add("user_class", "3");
                        } else {
                            sRequest.add("user_class", "all");
                        }

                        commit_name = list.get(1).get("choose_text");
                        if (commit_name.equals("安全")) {
                            sRequest.add("inspect_status", "5");
                        } else if (commit_name.equals("质量")) {
                            sRequest.add("inspect_status", "6");
                        } else {
                            sRequest.add("inspect_status", "all");
                        }
                        time = list.get(2).get("choose_text");
                        if (time.equals("一天")) {
                            sRequest.add("time", "day");
                        } else if (time.equals("一周")) {
                            sRequest.add("time", "week");
                        } else if (time.equals("一个月")) {
                            sRequest.add("time", "month");
                        } else if (time.equals("一个季度")) {
                            sRequest.add("time", "season");
                        } else if (time.equals("一年")) {
                            sRequest.add("time", "year");
                        } else {
                            sRequest.add("time", "all");
                        }
                        // 我发起的 sends status_id 2 and the picked receivers. 我接收的 sends status_id 1
                        // with all users, because that choice also removes the receiver row.
                        type = list.get(3).get("choose_text");
                        if (type.equals("我发起的")) {
                            sRequest.add("status_id", "2");
                            Map<String, Object> user_map = new HashMap<String, Object>();
                            if (userid_list != null && userid_list.size() > 0) {
                                for (int i = 0; i < userid_list.size(); i++) {
                                    // Each id becomes its own indexed form key. For example,
                                    // userid_list [17, 42] gives user_id[0]=17 and user_id[1]=42.
                                    user_map.put("user_id[" + i + "]", userid_list.get(i));
                                }
                                sRequest.add(user_map);
                            } else {
                                sRequest.add("user_id[]", "all");
                            }
                        } else {
                            sRequest.add("status_id", "1");
                            sRequest.add("user_id[]", "all");
                        }

                    } else if (jsonObject.has("发送安全检查")) {
                        zhuangtai = list.get(0).get("choose_text");
                        if (zhuangtai.equals("整改中")) {
                            sRequest.add("user_class", "1");
                        } else if (zhuangtai.equals("未整改")) {
                            sRequest.add("user_class", "2");
                        } else if (zhuangtai.equals("已完成")) {
                            sRequest.add("user_class", "3");
                        } else {
                            sRequest.add("user_class", "all");
                        }

                        // The category comes from commit_id, set by ShowListPosp1, not from the
                        // text of row 1. Null, empty or the 全部 id "0" all send all.
                        if (!TextUtils.isEmpty(commit_id)&&!commit_id.equals("0")) {
                            sRequest.add("inspect_nature", commit_id);
                        } else {
                            sRequest.add("inspect_nature", "all");
                        }

                        time = list.get(2).get("choose_text");
                        if (time.equals("一天")) {
                            sRequest.add("time", "day");
                        } else if (time.equals("一周")) {
                            sRequest.add("time", "week");
                        } else if (time.equals("一个月")) {
                            sRequest.add("time", "month");
                        } else if (time.equals("一个季度")) {
                            sRequest.add("time", "season");
                        } else if (time.equals("一年")) {
                            sRequest.add("time", "year");
                        } else {
                            sRequest.add("time", "all");
                        }
                        // The receiver picks from row 3 are sent. With no pick, the same map form
                        // falls back to user_id[]=all.
                        Map<String, Object> user_map = new HashMap<String, Object>();
                        if (userid_list != null && userid_list.size() > 0) {
                            for (int i = 0; i < userid_list.size(); i++) {
                                user_map.put("user_id[" + i + "]", userid_list.get(i));
                            }
                            sRequest.add(user_map);
                        } else {
                            user_map.put("user_id[]", "all");
                            sRequest.add(user_map);
                        }
                        // Both send-role branches use status_id 2. The 更改审批 and project branches
                        // use 1.
                        sRequest.add("status_id", 2);
                    } else if (jsonObject.has("发送质量检查")) {
                        zhuangtai = list.get(0).get("choose_text");
                        if (zhuangtai.equals("整改中")) {
                            sRequest.add("user_class", "1");
                        } else if (zhuangtai.equals("未整改")) {
                            sRequest.add("user_class", "2");
                        } else if (zhuangtai.equals("已完成")) {
                            sRequest.add("user_class", "3");
                        } else {
                            sRequest.add("user_class", "all");
                        }

                        // Here commit_id comes from zhiliang_ids through ShowListPosp4. The same
                        // empty or "0" rule maps to all.
                        if (!TextUtils.isEmpty(commit_id)&&!commit_id.equals("0")) {
                            sRequest.add("inspect_nature", commit_id);
                        } else {
                            sRequest.add("inspect_nature", "all");
                        }

                        time = list.get(2).get("choose_text");
                        if (time.equals("一天")) {
                            sRequest.add("time", "day");
                        } else if (time.equals("一周")) {
                            sRequest.add("time", "week");
                        } else if (time.equals("一个月")) {
                            sRequest.add("time", "month");
                        } else if (time.equals("一个季度")) {
                            sRequest.add("time", "season");
                        } else if (time.equals("一年")) {
                            sRequest.add("time", "year");
                        } else {
                            sRequest.add("time", "all");
                        }

                        Map<String, Object> user_map = new HashMap<String, Object>();
                        if (userid_list != null && userid_list.size() > 0) {
                            for (int i = 0; i < userid_list.size(); i++) {
                                user_map.put("user_id[" + i + "]", userid_list.get(i));
                            }
                            sRequest.add(user_map);
                        } else {
                            user_map.put("user_id[]", "all");
                            sRequest.add(user_map);
                        }
                        sRequest.add("status_id", 2);
                    } else if (jsonObject.has("更改审批")) {
                        // Reads the same three choice rows that setData6 builds. The initiator
                        // picks from row 3 go out as user ids with status_id 1.
                        zhuangtai = list.get(0).get("choose_text");
                        if (zhuangtai.equals("整改中")) {
                            sRequest.add("user_class", "1");
                        } else if (zhuangtai.equals("未整改")) {
                            sRequest.add("user_class", "2");
                        } else if (zhuangtai.equals("已完成")) {
                            sRequest.add("user_class", "3");
                        } else {
                            sRequest.add("user_class", "all");
                        }

                        commit_name = list.get(1).get("choose_text");
                        if (commit_name.equals("安全")) {
                            sRequest.add("inspect_status", "5");
                        } else if (commit_name.equals("质量")) {
                            sRequest.add("inspect_status", "6");
                        } else {
                            sRequest.add("inspect_status", "all");
                        }
                        time = list.get(2).get("choose_text");
                        if (time.equals("一天")) {
                            sRequest.add("time", "day");
                        } else if (time.equals("一周")) {
                            sRequest.add("time", "week");
                        } else if (time.equals("一个月")) {
                            sRequest.add("time", "month");
                        } else if (time.equals("一个季度")) {
                            sRequest.add("time", "season");
                        } else if (time.equals("一年")) {
                            sRequest.add("time", "year");
                        } else {
                            sRequest.add("time", "all");
                        }

                        Map<String, Object> user_map = new HashMap<String, Object>();
                        if (userid_list != null && userid_list.size() > 0) {
                            for (int i = 0; i < userid_list.size(); i++) {
                                user_map.put("user_id[" + i + "]", userid_list.get(i));
                            }
                            sRequest.add(user_map);
                        } else {
                            user_map.put("user_id[]", "all");
                            sRequest.add(user_map);
                        }
                        sRequest.add("status_id", 1);
                    } else {
                        // Three-row fallback: the three row choices are mapped as above, and all
                        // users are always requested with status_id 2.
                        zhuangtai = list.get(0).get("choose_text");
                        if (zhuangtai.equals("整改中")) {
                            sRequest.add("user_class", "1");
                        } else if (zhuangtai.equals("未整改")) {
                            sRequest.add("user_class", "2");
                        } else if (zhuangtai.equals("已完成")) {
                            sRequest.add("user_class", "3");
                        } else {
                            sRequest.add("user_class", "all");
                        }
                        commit_name = list.get(1).get("choose_text");
                        if (commit_name.equals("安全")) {
                            sRequest.add("inspect_status", "5");
                        } else if (commit_name.equals("质量")) {
                            sRequest.add("inspect_status", "6");
                        } else {
                            sRequest.add("inspect_status", "all");
                        }
                        time = list.get(2).get("choose_text");
                        if (time.equals("一天")) {
                            sRequest.add("time", "day");
                        } else if (time.equals("一周")) {
                            sRequest.add("time", "week");
                        } else if (time.equals("一个月")) {
                            sRequest.add("time", "month");
                        } else if (time.equals("一个季度")) {
                            sRequest.add("time", "season");
                        } else if (time.equals("一年")) {
                            sRequest.add("time", "year");
                        } else {
                            sRequest.add("time", "all");
                        }
                        sRequest.add("user_id[]", "all");
                        sRequest.add("status_id", 2);
                    }
                    // step 1 is added for every role once the roles JSON parses. getStep2 later
                    // sends step 2 or 4.
                    sRequest.add("step", "1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // The reply is parsed as a JSON array. A reply that is not an array throws JSONException,
        // which is only printed, so no screen opens.
        CallServer.getRequestInstance().add(ChaoJiFenxi.this, 0, sRequest, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String str = response.get();
                try {
                    JSONArray jsonArray = new JSONArray(str);
                    // With several entries, the raw reply and every current filter value are
                    // passed as extras to BarChartActivity, including the picked user ids and the
                    // project id.
                    if (jsonArray.length() > 1) {
                        Intent intent = new Intent(ChaoJiFenxi.this, BarChartActivity.class);
                        intent.putExtra("data", str);
                        intent.putExtra("zhuangtai", zhuangtai);
                        intent.putExtra("time", time);
                        intent.putStringArrayListExtra("users",userid_list );
                        intent.putExtra("commit_name",commit_name);
                        intent.putExtra("commit_id",commit_id );
                        intent.putExtra("xiangmuid",xiangmuid );
                        intent.putExtra("type",type );
                        startActivity(intent);
                    }else if(jsonArray.length()==1){
                        // With exactly one entry the loop runs once and keeps that entry's user_id
                        // in userid for getStep2. A missing field throws before the second request
                        // is made.
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject object=jsonArray.getJSONObject(i);
                            String user_name=object.getString("user_name");
                            userid=object.getString("user_id");
                            int value=object.getInt("count");
                            String colour=object.getString("colour");
                        }
                        getStep2();
                    }else{
                        // An empty array gives this toast and nothing else.
                        ToastUtils.showShort(ChaoJiFenxi.this,"暂无数据或没有相关权限");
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
    /**饼状图请求*/
    private void getStep2() {
        // Second request for the single-user case. It reuses the zhuangtai, time, commit_name,
        // type and commit_id that lookFor last stored, so it must only follow lookFor.
        Request<String> sRequest = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/statistics/dataIndex3?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        Map<String, Object> user_map = new HashMap<String, Object>();
        // Only the one user_id taken from lookFor's reply is sent, not the receivers picked in the
        // member row.
        user_map.put("user_id[]", userid);
        sRequest.add(user_map);
        // step is 4 when a specific status was chosen and 2 for 全部. For example, 未整改 gives step 4
        // with user_class 2, while 全部 gives step 2 with user_class all.
        if(zhuangtai.equals("整改中")){
            sRequest.add("step", "4");
        }else if(zhuangtai.equals("未整改")){
            sRequest.add("step", "4");
        }else if(zhuangtai.equals("已完成")){
            sRequest.add("step", "4");
        }else{
            sRequest.add("step", "2");
        }
        if(zhuangtai.equals("整改中")){
            sRequest.add("user_class","1");
        }else if(zhuangtai.equals("未整改")){
            sRequest.add("user_class","2");
        }else if(zhuangtai.equals("已完成")){
            sRequest.add("user_class","3");
        }else {
            sRequest.add("user_class", "all");
        }

        // Same period mapping as lookFor. The text stored there is reused, so both requests cover
        // the same period.
        if(time.equals("一天")){
            sRequest.add("time","day");
        }else if(time.equals("一周")) {
            sRequest.add("time", "week");
        }else if(time.equals("一个月")){
            sRequest.add("time","month");
        }else if(time.equals("一个季度")){
            sRequest.add("time","season");
        }else if(time.equals("一年")){
            sRequest.add("time","year");
        }else{
            sRequest.add("time","all");
        }
        // Repeats lookFor's role order so each branch sends the same role-specific fields. The
        // send-safety and send-quality branches never read commit_name or type, which lookFor does
        // not set for those roles.
        if(SharePrefManager.instance().getRoles()!=null&&!SharePrefManager.instance().getRoles().equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(SharePrefManager.instance().getRoles());
                if(jsonObject.has("查看公司所有项目")){
                    if(xiangmuid!=null) {
                        sRequest.add("demo_id", xiangmuid);
                    }
                    sRequest.add("status_id",1);
                    // commit_name was assigned by lookFor's project branch, so it is not null
                    // here.
                    if(commit_name.equals("安全")){
                        sRequest.add("inspect_status","5");
                    }else if(commit_name.equals("质量")){
                        sRequest.add("inspect_status","6");
                    }else{
                        sRequest.add("inspect_status","all");
                    }
                    sRequest.add("inspect_nature","all");
                }else if(jsonObject.has("发送安全检查")&&jsonObject.has("发送质量检查")&&jsonObject.has("创建回复")) {
                    // type was set by lookFor in the matching branch, so it is present here. 我发起的
                    // again selects status_id 2.
                    if(type.equals("我发起的")) {
                        sRequest.add("status_id", "2");
                    }else{
                        sRequest.add("status_id", "1");
                    }
                    if(commit_name.equals("安全")){
                        sRequest.add("inspect_status","5");
                    }else if(commit_name.equals("质量")){
                        sRequest.add("inspect_status","6");
                    }else{
                        sRequest.add("inspect_status","all");
                    }
                    sRequest.add("inspect_nature","all");
                }else if(jsonObject.has("发送安全检查")) {
                    // Same rule as in lookFor: a real category id is sent, while empty or "0"
                    // becomes all.
                    if (!TextUtils.isEmpty(commit_id)&&!commit_id.equals("0")) {
                        sRequest.add("inspect_nature", commit_id);
                    } else {
                        sRequest.add("inspect_nature", "all");
                    }
                    sRequest.add("status_id", "2");
                }else if(jsonObject.has("发送质量检查")){
                    if(!TextUtils.isEmpty(commit_id)&&!commit_id.equals("0")){
                        sRequest.add("inspect_nature",commit_id);
                    }else{
                        sRequest.add("inspect_nature", "all");
                    }
                    sRequest.add("status_id","2");
                }else if(jsonObject.has("更改审批")){
                    // The 更改审批 branch keeps status_id 1, matching its step-1 request.
                    sRequest.add("status_id","1");
                    if(commit_name.equals("安全")){
                        sRequest.add("inspect_status","5");
                    }else if(commit_name.equals("质量")){
                        sRequest.add("inspect_status","6");
                    }else{
                        sRequest.add("inspect_status","all");
                    }
                    sRequest.add("inspect_nature","all");
                }else{
                    if(commit_name.equals("安全")){
                        sRequest.add("inspect_status","5");
                    }else if(commit_name.equals("质量")){
                        sRequest.add("inspect_status","6");
                    }else{
                        sRequest.add("inspect_status","all");
                    }
                    sRequest.add("inspect_nature","all");
                    sRequest.add("status_id","2");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The reply is not parsed here. It goes unchanged to PieChartActivity along with the
        // filters and the single userid.
        CallServer.getRequestInstance().add(ChaoJiFenxi.this, 0, sRequest, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String str = response.get();
                Intent intent = new Intent(ChaoJiFenxi.this, PieChartActivity.class);
                intent.putExtra("data", str);
                intent.putExtra("zhuangtai", zhuangtai);
                intent.putExtra("time", time);
                intent.putExtra("commit_id", commit_id);
                intent.putExtra("commit_name", commit_name);
                intent.putExtra("userid",userid );
                intent.putExtra("xiangmuid",xiangmuid );
                intent.putExtra("type",type );
                startActivity(intent);

            }
            @Override
            public void onFailed(int what, Response<String> response) {
            }
        }, false, true);
    }
    /**
     * Project-role layout: project, status, type and time. Rows are built only when GetXiangmu
     * returned at least one project. With none, list stays empty and no footer or query button
     * appears.
     */
    private void setData1(){
        if(xiangmu_list!=null&&xiangmu_list.size()>0) {
            for (int i = 0; i < 4; i++) {
                Map<String, String> map = new HashMap<String, String>();
                if (i == 0) {
                    map.put("top_text", "选择项目部");
                    map.put("choose_text", "全部");
                } else if (i == 1) {
                    map.put("top_text", "整改状态");
                    map.put("choose_text", "全部");
                } else if (i == 2) {
                    map.put("top_text", "问题类型");
                    map.put("choose_text", "全部");
                } else if (i == 3) {
                    map.put("top_text", "时间段");
                    map.put("choose_text", "一天");
                }
                list.add(map);
            }
            setAdapter();
        }
    }

    /**
     * Fetches the projects visible to the user with a GET, turns each object into a XiangMu
     * appended to xiangmu_list, then builds the rows. Each object must carry demo_name, demo_id,
     * demo_path and demo_money. A missing field makes getString throw, which skips setData1 and
     * leaves the screen without rows.
     */
    private void GetXiangmu() {
        Request<String> sRequest = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/demo/userDemo?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.GET);
        CallServer.getRequestInstance().add(ChaoJiFenxi.this, 0, sRequest, new HttpListener<String>() {

            @Override
            public void onSucceed(int what, Response<String> response) {
                String str = response.get();
                try {
                    JSONArray jsonArray = new JSONArray(str);
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object=jsonArray.getJSONObject(i);
                            String demo_name=object.getString("demo_name");
                            String demo_id=object.getString("demo_id");
                            String demo_path=object.getString("demo_path");
                            String demo_money=object.getString("demo_money");
                            XiangMu xiangMu=new XiangMu();
                            xiangMu.setDemo_name(demo_name);
                            xiangMu.setDemo_id(demo_id);
                            xiangMu.setDemo_path(demo_path);
                            xiangMu.setDemo_money(demo_money);
                            xiangmu_list.add(xiangMu);
                        }
                    }
                    setData1();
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
     * 功能描述：控件初始化
     */
    private void initView() {
        // These views come from new_fenxi_activity, which onCreate sets before calling this
        // method.
        image_back = (ImageView) findViewById(R.id.image_back);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.tongji_recyclerview);
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // list is created here, before any setData method or the GetXiangmu callback appends rows.
        list = new ArrayList<>();
        list.clear();
    }


    /**
     * Sends a row tap to its picker. The role checks and their order copy onCreate, so a position
     * means the same row as in the layout built there. A position beyond the role's rows matches
     * no case and does nothing.
     */
    @Override
    public void onItemClick(View view, int position) {
        if(SharePrefManager.instance().getRoles()!=null&&!SharePrefManager.instance().getRoles().equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(SharePrefManager.instance().getRoles());
                if (jsonObject.has("查看公司所有项目")) {
                    switch (position) {
                        case 0:
                            // The project picker opens only when projects were loaded. With an
                            // empty list this row is never shown anyway.
                            if (xiangmu_list != null && xiangmu_list.size() > 0) {
                                ShowListPos(0);
                            }
                            break;
                        case 1:
                            ShowListPos1(1);
                            break;
                        case 2:
                            ShowListPos2(2);
                            break;
                        case 3:
                            ShowListPos3(3);
                            break;
                    }
                }else if(jsonObject.has("发送安全检查")&&jsonObject.has("发送质量检查")&&jsonObject.has("创建回复")) {
                    switch (position) {
                        case 0:
                            ShowListPosp(0);
                            break;
                        case 1:
                            ShowListPoso1(1);
                            break;
                        case 2:
                            ShowListPoso2(2);
                            break;
                        case 3:
                            ShowListPost3(3);
                            break;
                        case 4:
                            ShowListPost4(4);
                            break;
                    }
                }else if(jsonObject.has("发送安全检查")){
                    switch (position){
                        case 0:
                            ShowListPosp(0);
                            break;
                        case 1:
                            ShowListPosp1(1);
                            break;
                        case 2:
                            ShowListPosp2(2);
                            break;
                        case 3:
                            ShowListPosp3(3);
                            break;
                    }
                }else if(jsonObject.has("发送质量检查")){
                    switch (position){
                        case 0:
                            ShowListPosp(0);
                            break;
                        case 1:
                            // The quality role uses the quality category list on row 1. It shares
                            // the status and time pickers with the safety role but has its own
                            // member picker.
                            ShowListPosp4(1);
                            break;
                        case 2:
                            ShowListPosp2(2);
                            break;
                        case 3:
                            ShowListPosi3(3);
                            break;
                    }
                }else if(jsonObject.has("更改审批")){
                    switch (position){
                        case 0:
                            ShowListPoso(0);
                            break;
                        case 1:
                            ShowListPoso1(1);
                            break;
                        case 2:
                            ShowListPosp2(2);
                            break;
                        case 3:
                            ShowListPosu3(3);
                            break;
                    }
                }else{
                    switch (position){
                        case 0:
                            ShowListPoso(0);
                            break;
                        case 1:
                            ShowListPoso1(1);
                            break;
                        case 2:
                            ShowListPoso2(2);
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**更改审批权限选择发起对象*/
    private void ShowListPosu3(final int position) {
            // Clears the earlier picks before opening the member screen, so a cancelled pick
            // leaves userid_list empty and lookFor falls back to all users. The type extra follows
            // commit_name: 安全 or 质量 pass through, and anything else becomes 全部. commit_name is
            // assigned in lookFor, so before the first query it is null and 全部 is sent. faqi marks
            // this as the initiator picker.
            idlist=new ArrayList<Integer>();
            idlist.clear();
            namelist=new ArrayList<String>();
            namelist.clear();
            userid_list=new ArrayList<String>();
            userid_list.clear();
            Intent intent=new Intent(ChaoJiFenxi.this,ChooseMemberActivity.class);
            Bundle bundle=new Bundle();
            if(commit_name!=null){
                if(commit_name.equals("安全")){
                    bundle.putString("type","安全");
                }else if(commit_name.equals("质量")){
                    bundle.putString("type","质量");
                }else{
                    bundle.putString("type","全部");
                }
            }else{
                bundle.putString("type","全部");
            }
            bundle.putString("faqi","发起对象");
            intent.putExtras(bundle);
            startActivityForResult(intent,MEMBER_CODE);
    }

    /**检查选择接收对象*/
    private void ShowListPosi3(final int position) {
        // Same reset as the other member pickers. The screen is opened with type 回复 for the
        // quality role's receiver row.
        idlist=new ArrayList<Integer>();
        idlist.clear();
        namelist=new ArrayList<String>();
        namelist.clear();
        userid_list=new ArrayList<String>();
        userid_list.clear();
        Intent intent=new Intent(ChaoJiFenxi.this,ChooseMemberActivity.class);
        Bundle bundle=new Bundle();
        bundle.putString("type","回复");
        intent.putExtras(bundle);
        startActivityForResult(intent,MEMBER_CODE);
    }

    /**有所有权限的接收对象*/
    private void ShowListPost4(final int position) {
        // The type extra is set only while list has five rows. That holds whenever position 4 can
        // be tapped, because ShowListPost3 removes row 4 when the list shrinks.
        idlist=new ArrayList<Integer>();
        idlist.clear();
        namelist=new ArrayList<String>();
        namelist.clear();
        userid_list=new ArrayList<String>();
        userid_list.clear();
        Intent intent=new Intent(ChaoJiFenxi.this,ChooseMemberActivity.class);
        Bundle bundle=new Bundle();
        if(list!=null&&list.size()==5) {
            bundle.putString("type", "回复");
        }
        intent.putExtras(bundle);
        startActivityForResult(intent,MEMBER_CODE);
    }
    /**有所有权限的我发起的/我接收的*/
    private void ShowListPost3(final int position) {
        // Two fixed options. The click handler writes the choice into row 3, then reshapes the
        // list: 我接收的 with five rows drops row 4, and 我发起的 with four rows appends a new receiver
        // row set to 全部.
        showlist3 = new ArrayList<Map<String, String>>();
        showlist3.clear();
        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        final View inflate = LayoutInflater.from(this).inflate(R.layout.safety_level_list, null);
        dialog.setContentView(inflate);
        final ListView view = (ListView) inflate.findViewById(R.id.safe_listview);
        for (int i = 0; i < 2; i++) {
            Map<String, String> map = new HashMap<String, String>();
            if (i == 0) {
                map.put("name", "我发起的");
            } else if (i == 1) {
                map.put("name", "我接收的");
            }
            map.put("id", String.valueOf(i));
            showlist3.add(map);
        }
        // The dialog is pinned to the bottom of the screen, with no padding, full width and
        // content height, so it appears as an action sheet. The other pickers use the same setup.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        // 设置窗体宽高
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        // 显示dialog
        dialog.show();
        // The adapter is attached after show. The tap handler below reads showlist3 by the
        // position the ListView reports.
        view.setAdapter(new ShowTypeAdapter(showlist3, ChaoJiFenxi.this, "1"));
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String s = showlist3.get(i).get("name");
                Map<String, String> map0 = new HashMap<String, String>();
                map0.put("top_text", "我发起的/我接收的");
                map0.put("choose_text", s);
                list.set(position, map0);
                mAdapter.notifyDataSetChanged();
                // Runs after the write above, so list.get(3) already holds the new choice.
                // notifyDataSetChanged runs again after each size change.
                if(list.get(3).get("choose_text").equals("我接收的")&&list.size()==5){
                    list.remove(4);
                    mAdapter.notifyDataSetChanged();
                }else if(list.get(position).get("choose_text").equals("我发起的")&&list.size()!=5){
                    if(list.size()==4) {
                        Map<String, String> map00 = new HashMap<String, String>();
                        map00.put("top_text", "接收对象");
                        map00.put("choose_text", "全部");
                        list.add(map00);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                dialog.dismiss();
            }
        });
    }

    /**质量权限时的问题类型*/
    private void ShowListPosp4(final int position) {
        // Lists the quality categories from the parallel name and id arrays. A tap puts the name
        // in the row and the id in commit_id, which lookFor sends as inspect_nature.
        showlist1 = new ArrayList<Map<String, String>>();
        showlist1.clear();
        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View inflate = LayoutInflater.from(this).inflate(R.layout.safety_level_list, null);
        dialog.setContentView(inflate);
        ListView view = (ListView) inflate.findViewById(R.id.safe_listview);
        // Loops over the names array and indexes the ids array with the same i, so zhiliang_ids
        // must be at least as long as zhiliang_mingzi.
        for (int i = 0; i < zhiliang_mingzi.length; i++) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("name", zhiliang_mingzi[i]);
            map.put("id", zhiliang_ids[i]);
            showlist1.add(map);
        }
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        // 设置窗体宽高
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        // 显示dialog
        dialog.show();
        view.setAdapter(new ShowTypeAdapter(showlist1, ChaoJiFenxi.this, "1"));
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String s = showlist1.get(i).get("name");
                commit_id = showlist1.get(i).get("id");
                Map<String, String> map = new HashMap<String, String>();
                map.put("top_text", "问题类型");
                map.put("choose_text", s);
                list.set(position, map);
                mAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
    }

    /**接收对象,选择人*/
    private void ShowListPosp3(final int position) {
        // Member picker for the safety role's receiver row. It first clears the earlier picks,
        // then opens the screen with type 回复.
        idlist=new ArrayList<Integer>();
        idlist.clear();
        namelist=new ArrayList<String>();
        namelist.clear();
        userid_list=new ArrayList<String>();
        userid_list.clear();
        Intent intent=new Intent(ChaoJiFenxi.this,ChooseMemberActivity.class);
        Bundle bundle=new Bundle();
        bundle.putString("type","回复");
        intent.putExtras(bundle);
        startActivityForResult(intent,MEMBER_CODE);
    }

    /**时间段*/
    private void ShowListPosp2(final int position) {
        // Six period options whose names must match the strings lookFor maps to day, week, month,
        // season and year. 全部 maps to all.
        showlist2 = new ArrayList<Map<String, String>>();
        showlist2.clear();
        for (int i = 0; i < 6; i++) {
            Map<String, String> map = new HashMap<String, String>();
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
            showlist2.add(map);
        }
        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        final View inflate = LayoutInflater.from(this).inflate(R.layout.safety_level_list, null);
        dialog.setContentView(inflate);
        final ListView view = (ListView) inflate.findViewById(R.id.safe_listview);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        // 设置窗体宽高
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        // 显示dialog
        dialog.show();
        view.setAdapter(new ShowTypeAdapter(showlist2, ChaoJiFenxi.this, "1"));
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String s = showlist2.get(i).get("name");
                Map<String, String> map = new HashMap<String, String>();
                map.put("top_text", "时间段");
                map.put("choose_text", s);
                list.set(position, map);
                mAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
    }

    /**发送安全时问题类型*/
    private void ShowListPosp1(final int position) {
        // Lists the safety categories. A tap puts the name in the row and the matching anquan_ids
        // entry in commit_id. For example, tapping 较大安全隐患 (index 2) stores "8".
        showlist1 = new ArrayList<Map<String, String>>();
        showlist1.clear();
        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View inflate = LayoutInflater.from(this).inflate(R.layout.safety_level_list, null);
        dialog.setContentView(inflate);
        ListView view = (ListView) inflate.findViewById(R.id.safe_listview);
        // Indexes anquan_ids with the same i as anquan_mingzi, so the two arrays must stay
        // aligned.
        for (int i = 0; i < anquan_mingzi.length; i++) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("name", anquan_mingzi[i]);
            map.put("id", anquan_ids[i]);
            showlist1.add(map);
        }
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        // 设置窗体宽高
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        // 显示dialog
        dialog.show();
        view.setAdapter(new ShowTypeAdapter(showlist1, ChaoJiFenxi.this, "1"));
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String s = showlist1.get(i).get("name");
                commit_id = showlist1.get(i).get("id");
                Map<String, String> map = new HashMap<String, String>();
                map.put("top_text", "问题类型");
                map.put("choose_text", s);
                list.set(position, map);
                mAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
    }

    /**发送安全和质量检查整改状态*/
    private void ShowListPosp(final int position) {
        // Status options whose names must match lookFor's user_class mapping: 整改中 → 1, 未整改 → 2,
        // 已完成 → 3, 全部 → all. Three roles use this picker for row 0.
        showlist0 = new ArrayList<Map<String, String>>();
        showlist0.clear();
        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View inflate = LayoutInflater.from(this).inflate(R.layout.safety_level_list, null);
        dialog.setContentView(inflate);
        ListView view = (ListView) inflate.findViewById(R.id.safe_listview);
        for (int i = 0; i < 4; i++) {
            Map<String, String> map = new HashMap<String, String>();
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
            showlist0.add(map);
        }
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        // 设置窗体宽高
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        // 显示dialog
        dialog.show();
        view.setAdapter(new ShowTypeAdapter(showlist0, ChaoJiFenxi.this, "1"));
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String s = showlist0.get(i).get("name");
                Map<String, String> map0 = new HashMap<String, String>();
                map0.put("top_text", "整改状态");
                map0.put("choose_text", s);
                list.set(position, map0);
                mAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
    }

    /**
     * Time picker for the fallback and five-row layouts, with the same six options as
     * ShowListPosp2. The choice is written back to the tapped position.
     */
    private void ShowListPoso2(final int position) {
        showlist2 = new ArrayList<Map<String, String>>();
        showlist2.clear();
        for (int i = 0; i < 6; i++) {
            Map<String, String> map = new HashMap<String, String>();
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
            showlist2.add(map);
        }
        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        final View inflate = LayoutInflater.from(this).inflate(R.layout.safety_level_list, null);
        dialog.setContentView(inflate);
        final ListView view = (ListView) inflate.findViewById(R.id.safe_listview);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        // 设置窗体宽高
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        // 显示dialog
        dialog.show();
        view.setAdapter(new ShowTypeAdapter(showlist2, ChaoJiFenxi.this, "1"));
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String s = showlist2.get(i).get("name");
                Map<String, String> map0 = new HashMap<String, String>();
                map0.put("top_text", "时间段");
                map0.put("choose_text", s);
                list.set(position, map0);
                mAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
    }

    /**问题类型*/
    private void ShowListPoso1(final int position) {
        // Type options 全部, 安全 and 质量. Only the name goes into the row, and lookFor later maps it
        // to inspect_status.
        showlist1 = new ArrayList<Map<String, String>>();
        showlist1.clear();
        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View inflate = LayoutInflater.from(this).inflate(R.layout.safety_level_list, null);
        dialog.setContentView(inflate);
        ListView view = (ListView) inflate.findViewById(R.id.safe_listview);
        for (int i = 0; i < 3; i++) {
            Map<String, String> map = new HashMap<String, String>();
            if (i == 0) {
                map.put("name", "全部");
            } else if (i == 1) {
                map.put("name", "安全");
            } else if (i == 2) {
                map.put("name", "质量");
            }
            map.put("id", String.valueOf(0));
            showlist1.add(map);
        }
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        // 设置窗体宽高
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        // 显示dialog
        dialog.show();
        view.setAdapter(new ShowTypeAdapter(showlist1, ChaoJiFenxi.this, "1"));
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String s = showlist1.get(i).get("name");
                Map<String, String> map = new HashMap<String, String>();
                map.put("top_text", "问题类型");
                map.put("choose_text", s);
                list.set(position, map);
                mAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
    }

    /**整改状态*/
    private void ShowListPoso(final int position) {
        // Status picker for the 更改审批 and fallback layouts, with the same four options and mapping
        // as ShowListPosp.
        showlist0 = new ArrayList<Map<String, String>>();
        showlist0.clear();
        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View inflate = LayoutInflater.from(this).inflate(R.layout.safety_level_list, null);
        dialog.setContentView(inflate);
        ListView view = (ListView) inflate.findViewById(R.id.safe_listview);
        for (int i = 0; i < 4; i++) {
            Map<String, String> map = new HashMap<String, String>();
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
            showlist0.add(map);
        }
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        // 设置窗体宽高
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        // 显示dialog
        dialog.show();
        view.setAdapter(new ShowTypeAdapter(showlist0, ChaoJiFenxi.this, "1"));
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String s = showlist0.get(i).get("name");
                Map<String, String> map0 = new HashMap<String, String>();
                map0.put("top_text", "整改状态");
                map0.put("choose_text", s);
                list.set(position, map0);
                mAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
    }
    /**选择时间段*/
    private void ShowListPos3(final int position) {
        // Time picker for the project role, which writes its choice into row 3 where lookFor's
        // project branch reads it.
        showlist3 = new ArrayList<Map<String, String>>();
        showlist3.clear();
        for (int i = 0; i < 6; i++) {
            Map<String, String> map = new HashMap<String, String>();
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
            showlist3.add(map);
        }
        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        final View inflate = LayoutInflater.from(this).inflate(R.layout.safety_level_list, null);
        dialog.setContentView(inflate);
        final ListView view = (ListView) inflate.findViewById(R.id.safe_listview);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        // 设置窗体宽高
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        // 显示dialog
        dialog.show();
        view.setAdapter(new ShowTypeAdapter(showlist3, ChaoJiFenxi.this, "1"));
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String s = showlist3.get(i).get("name");
                Map<String, String> map0 = new HashMap<String, String>();
                map0.put("top_text", "时间段");
                map0.put("choose_text", s);
                list.set(position, map0);
                mAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
    }
    /**类型*/
    private void ShowListPos2(final int position) {
        // Type picker for the project role. Its 全部, 安全 or 质量 text in row 2 becomes commit_name in
        // lookFor.
        showlist2 = new ArrayList<Map<String, String>>();
        showlist2.clear();
        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View inflate = LayoutInflater.from(this).inflate(R.layout.safety_level_list, null);
        dialog.setContentView(inflate);
        ListView view = (ListView) inflate.findViewById(R.id.safe_listview);
        for (int i = 0; i < 3; i++) {
            Map<String, String> map = new HashMap<String, String>();
            if (i == 0) {
                map.put("name", "全部");
            } else if (i == 1) {
                map.put("name", "安全");
            } else if (i == 2) {
                map.put("name", "质量");
            }
            map.put("id", String.valueOf(0));
            showlist2.add(map);
        }
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        // 设置窗体宽高
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        // 显示dialog
        dialog.show();
        view.setAdapter(new ShowTypeAdapter(showlist2, ChaoJiFenxi.this, "1"));
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String s = showlist2.get(i).get("name");
                Map<String, String> map = new HashMap<String, String>();
                map.put("top_text", "问题类型");
                map.put("choose_text", s);
                list.set(position, map);
                mAdapter.notifyDataSetChanged();
                dialog.dismiss();

            }
        });
    }

    /**整改状态*/
    private void ShowListPos1(final int position) {
        // Status picker for the project role, writing to row 1 because row 0 holds the project.
        showlist1 = new ArrayList<Map<String, String>>();
        showlist1.clear();
        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View inflate = LayoutInflater.from(this).inflate(R.layout.safety_level_list, null);
        dialog.setContentView(inflate);
        ListView view = (ListView) inflate.findViewById(R.id.safe_listview);
        for (int i = 0; i < 4; i++) {
            Map<String, String> map = new HashMap<String, String>();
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
            showlist1.add(map);
        }
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        // 设置窗体宽高
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        // 显示dialog
        dialog.show();
        view.setAdapter(new ShowTypeAdapter(showlist1, ChaoJiFenxi.this, "1"));
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String s = showlist1.get(i).get("name");
                Map<String, String> map = new HashMap<String, String>();
                map.put("top_text", "整改状态");
                map.put("choose_text", s);
                list.set(position, map);
                mAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
    }

    /**选择项目部*/
    private void ShowListPos(final int position) {
        // Options come from xiangmu_list, which onItemClick checks for entries before calling
        // this. A tap stores the project's demo_id in xiangmuid, which lookFor and getStep2 send
        // as demo_id.
        showlist0 = new ArrayList<Map<String, String>>();
        showlist0.clear();
        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View inflate = LayoutInflater.from(this).inflate(R.layout.safety_level_list, null);
        dialog.setContentView(inflate);
        ListView view = (ListView) inflate.findViewById(R.id.safe_listview);
        // Each option's id is the project's demo_id, so the tap handler can read it back by
        // position.
        for (int i = 0; i < xiangmu_list.size(); i++) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("name", xiangmu_list.get(i).getDemo_name());
            map.put("id", xiangmu_list.get(i).getDemo_id());
            showlist0.add(map);
        }
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        // 设置窗体宽高
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        // 显示dialog
        dialog.show();
        view.setAdapter(new ShowTypeAdapter(showlist0, ChaoJiFenxi.this, "1"));
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String s = showlist0.get(i).get("name");
                xiangmuid= showlist0.get(i).get("id");
                Map<String, String> map = new HashMap<String, String>();
                map.put("top_text", "选择项目部");
                map.put("choose_text", s);
                list.set(position, map);
                mAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });

    }

    /**
     * Acts only on the member screen's result. The names are joined with 、 after each one, so [A,
     * B] becomes "A、B、". The text goes into the last row, which is the member row in every layout
     * that opens this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==MEMBER_CODE && resultCode==RESULTCODE){
            // All three lists replace those set to empty when the picker opened. userid_list is
            // what lookFor sends as the indexed user_id keys.
            idlist=data.getIntegerArrayListExtra("ids");
            namelist=data.getStringArrayListExtra("names");
            userid_list=data.getStringArrayListExtra("userids");
            String string="";
            for (int i=0;i<namelist.size();i++){
                String name=namelist.get(i);
                string+=name+"、";
            }
            Map<String, String> map0 = new HashMap<String, String>();
            // Keeps the last row's own label, so the same code serves both the 接收对象 and 发起对象 rows.
            map0.put("top_text", list.get(list.size()-1).get("top_text"));
            map0.put("choose_text", string);
            list.set(list.size()-1, map0);
            mAdapter.notifyDataSetChanged();
        }
    }
}
