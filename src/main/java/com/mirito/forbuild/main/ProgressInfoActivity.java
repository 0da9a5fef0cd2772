/*
 * Shows one plan and lets the viewer send an audit decision on it or open it for editing. setData
 * posts plan_id to the plan detail endpoint and turns the reply into a single Gongxu summary plus
 * a list of Reason entries for ProgressInfoAdapter. The "text" extra decides which bars appear. If
 * it contains "审批", the audit bar shows, and its actions post status "1" or "2" with the "id"
 * extra to the audit endpoint. If it contains "提交者" and the audit status is "2", the edit bar
 * shows; it fetches the plan again and opens AddProgressPlanActivity with request code 3, and a
 * return with result code 3 closes this screen.
 */
package com.mirito.forbuild.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.ProgressInfoAdapter;
import com.mirito.forbuild.main.model.Gongxu;
import com.mirito.forbuild.main.model.JinQian;
import com.mirito.forbuild.main.model.Reason;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.SharePrefManager;
import com.mirito.forbuild.main.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgressInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Hold the single plan summary and its reason records; they are created in initView and
     * appended to by setData, which runs once per screen.
     */
    private ArrayList<Gongxu> gongxus;
    private ArrayList<Reason> reasons;
    private RecyclerView info_recy;
    private ImageView image_back;
    private TextView toolbar_title;
    private LinearLayout zong_layout;
    private LinearLayout first_layout;
    private LinearLayout second_layout;
    private LinearLayout ed_layout;
    /**
     * plan_id keys the plan detail lookups, while id keys the audit calls and is passed on as the
     * edit target.
     */
    private String plan_id;
    private String id;
    /**
     * Role text from the launching Intent; a null text, or one matching neither keyword, keeps
     * both action bars hidden.
     */
    private String text;
    private ProgressInfoAdapter mAdapter;
    /**
     * Step list rebuilt by ImportData for the edit screen, with one Gongxu per step holding its
     * predecessor names.
     */
    private ArrayList<Gongxu> get_gongxus;
    /**
     * Assigned by setData, before it makes the edit bar visible, and forwarded by sendData to the
     * edit screen.
     */
    private String plan_status;
    private String plan_status_id;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress_info);
        greyStyle();
        initView();
        getBundle();
        setData();
    }

    /**
     * Requests the plan by plan_id; the reply carries "plan", an array whose first element is the
     * plan, and "arr", the reason records.
     */
    private void setData() {
        Request<String> request= NoHttp.createStringRequest(SharePrefManager.instance().getIp()+
                "/api/plan/show?token="+ SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        request.add("id",plan_id);
        CallServer.getRequestInstance().add(ProgressInfoActivity.this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String json=response.get();
                Log.d("",json);
                try {
                    JSONObject object1=new JSONObject(json);
                    String code=object1.getString("code");
                    if (code.equals("200")){
                        String data=object1.getString("data");
                        JSONObject object2=new JSONObject(data);
                        String plan=object2.getString("plan");
                        JSONArray array=new JSONArray(plan);
                        // Only the first plan entry is used; an empty array throws JSONException
                        // and shows the load failure toast.
                        JSONObject object=array.getJSONObject(0);
                        String name=object.getString("name");
                        String start_time=object.getString("start_time");
                        String time=object.getString("time");
                        String p_plan_name=object.getString("p_plan_name");
                        String audit_status_code=object.getString("audit_status_code");
                       plan_status=object.getString("plan_status");
                         plan_status_id=object.getString("plan_status_id");
                        String speeds=object.getString("speeds");
                        String Gant_url=object.getString("Gant_url");
                        // The edit bar needs both audit_status_code "2" and a text containing
                        // "提交者"; every other combination hides it.
                        if (audit_status_code.equals("2")){
                            if (text!=null) {
                                if (text.contains("提交者")) {
                                    ed_layout.setVisibility(View.VISIBLE);
                                }else {
                                    ed_layout.setVisibility(View.GONE);
                                }
                            }else {
                                ed_layout.setVisibility(View.GONE);
                            }
                        }else {
                            ed_layout.setVisibility(View.GONE);
                        }
                        // One Gongxu sums up the whole plan; each speeds entry adds only its
                        // speed_id and name as a JinQian, so two steps give a two-item list.
                        Gongxu gongxu=new Gongxu();
                        JSONArray gongxu_array=new JSONArray(speeds);
                        ArrayList<JinQian> jinQians=new ArrayList<>();
                        for (int i=0;i<gongxu_array.length();i++) {
                            JinQian jinQian=new JinQian();
                            JSONObject object3=gongxu_array.getJSONObject(i);
                            String name2=object3.getString("name");
                            String speed_id=object3.getString("speed_id");
                            String start_time2=object3.getString("start_time");
                            String p_id=object3.getString("p_id");
                            String time2=object3.getString("time");
                            jinQian.setId(speed_id);
                            jinQian.setName(name2);
                            jinQians.add(jinQian);
                        }
                        gongxu.setUrl(Gant_url);
                        gongxu.setName(name);
                        gongxu.setBegin_time(start_time);
                        gongxu.setContinua_time(time);
                        gongxu.setPlan_status(plan_status);
                        gongxu.setPlan_status_id(plan_status_id);
                        gongxu.setAudit_status_code(audit_status_code);
                        gongxu.setGongxus(jinQians);
                        gongxus.add(gongxu);

                        // Each arr entry maps to a Reason holding its title, author name, author
                        // title and body.
                        String arr=object2.getString("arr");
                        JSONArray reason_array=new JSONArray(arr);
                        for (int i=0;i<reason_array.length();i++) {
                            Reason reason=new Reason();
                            JSONObject arr_object=reason_array.getJSONObject(i);
                            String title=arr_object.getString("title");
                            String create_user_name=arr_object.getString("create_user_name");
                            String create_user_title=arr_object.getString("create_user_title");
                            String body=arr_object.getString("body");

                            reason.setBody(body);
                            reason.setCreate_user_name(create_user_name);
                            reason.setTitle(title);
                            reason.setCreate_user_title(create_user_title);
                            reasons.add(reason);
                        }

                    }
                    // Called for any reply that parses, so a non-200 code still attaches the
                    // adapter, over empty lists.
                    setAdapter();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.toast(ProgressInfoActivity.this,"加载失败");
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, true);
    }

    private void setAdapter() {
        mAdapter = new ProgressInfoAdapter(ProgressInfoActivity.this, gongxus,reasons);
        // A one-column vertical staggered grid, which lays the items out as a plain list.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        info_recy.setLayoutManager(manager);
        info_recy.setAdapter(mAdapter);
    }

    /**
     * Reads the extras; zong_layout, the audit bar, shows only when text contains "审批".
     */
    private void getBundle() {
        Intent intent=getIntent();
        id=intent.getStringExtra("id");
        plan_id=intent.getStringExtra("plan_id");
        text=intent.getStringExtra("text");
        if (text!=null){
            if (text.contains("审批")){
                zong_layout.setVisibility(View.VISIBLE);
            }else {
                zong_layout.setVisibility(View.GONE);
            }
        }else {
            zong_layout.setVisibility(View.GONE);
        }

    }

    /**
     * Binds the views, creates the lists that setData fills, and routes the back, audit and edit
     * clicks to onClick.
     */
    private void initView() {
        info_recy=(RecyclerView)findViewById(R.id.info_recy);
        image_back=(ImageView)findViewById(R.id.image_back);
        toolbar_title=(TextView)findViewById(R.id.toolbar_title);
        zong_layout=(LinearLayout)findViewById(R.id.zong_layout);
        first_layout=(LinearLayout)findViewById(R.id.first_layout);
        second_layout=(LinearLayout)findViewById(R.id.second_layout);
        ed_layout=(LinearLayout)findViewById(R.id.ed_layout);

        gongxus=new ArrayList<>();
        reasons=new ArrayList<>();

        toolbar_title.setText("详情");
        image_back.setOnClickListener(this);
        first_layout.setOnClickListener(this);
        second_layout.setOnClickListener(this);
        ed_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // first_layout asks for a reason before the status "2" call, second_layout sends status
        // "1" at once, and ed_layout starts the edit flow.
        switch (v.getId()){
            case R.id.image_back:
                finish();
                break;
            case R.id.first_layout:
                ShowDialog();
                break;
            case R.id.second_layout:
                Over();
                break;
            case R.id.ed_layout:
                ImportData();
                break;
        }
    }

    /**
     * setData keeps only step ids and names, so this call fetches the plan again to collect each
     * step's start time, duration and predecessors.
     */
    private void ImportData() {
        get_gongxus=new ArrayList<>();
        get_gongxus.clear();
        Request<String> request= NoHttp.createStringRequest(SharePrefManager.instance().getIp()+
                "/api/plan/show?token="+ SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        request.add("id",plan_id);
        CallServer.getRequestInstance().add(ProgressInfoActivity.this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String json=response.get();
                Log.d("",json);
                try {
                    JSONObject object1=new JSONObject(json);
                    String code=object1.getString("code");
                    // A non-200 code stops here with a toast and opens nothing.
                    if (!code.equals("200")){
                        ToastUtil.toast(ProgressInfoActivity.this,"加载失败");
                        return;
                    }

                        String data=object1.getString("data");
                        JSONObject object2=new JSONObject(data);
                        String plan=object2.getString("plan");
                        JSONArray array=new JSONArray(plan);
                        JSONObject object=array.getJSONObject(0);
                        String name=object.getString("name");
                        String start_time=object.getString("start_time");
                        String time=object.getString("time");
                        String speeds=object.getString("speeds");
                        JSONArray gongxu_array=new JSONArray(speeds);
                        for (int i=0;i<gongxu_array.length();i++) {
                            Gongxu gongxu=new Gongxu();
                            JSONObject object3=gongxu_array.getJSONObject(i);
                            String name2=object3.getString("name");
                            String start_time2=object3.getString("start_time");
                            String time2=object3.getString("time");
                            String p_id=object3.getString("p_id");
                            // Here p_id is an array of plain strings; each becomes a JinQian
                            // tagged with its index, e.g. ["A","B"] gives tags 0 and 1.
                            JSONArray p_id_array=new JSONArray(p_id);
                        ArrayList<JinQian> jinQians=new ArrayList<>();
                        for (int j=0;j<p_id_array.length();j++) {
                            String s= (String) p_id_array.get(j);
                            JinQian jinQian=new JinQian();
                            jinQian.setTag(j);
                            jinQian.setName(s);
                            jinQians.add(jinQian);
                        }
                         gongxu.setContinua_time(time2);
                         gongxu.setName(name2);
                         gongxu.setBegin_time(start_time2);
                         gongxu.setGongxus(jinQians);
                         get_gongxus.add(gongxu);
                        }

                    // The top-level plan name, start time and duration are sent along with the
                    // step list.
                    sendData(name,start_time,time);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.toast(ProgressInfoActivity.this,"加载失败");
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, true);
    }

    /**
     * Packs the plan and its steps for AddProgressPlanActivity; get_gongxus goes as a Serializable
     * extra, and plan_status and plan_status_id come from setData's reply.
     */
    private void sendData(String name, String start_time, String time) {

        Intent intent=new Intent(ProgressInfoActivity.this,AddProgressPlanActivity.class);
        intent.putExtra("name",name);
        intent.putExtra("start_time",start_time);
        intent.putExtra("time",time);
        intent.putExtra("datas",get_gongxus);
        intent.putExtra("text",plan_status);
        intent.putExtra("value",plan_status_id);
        intent.putExtra("edit_again_id",id);
        // Request code 3; onActivityResult closes this screen when the editor returns result code
        // 3.
        startActivityForResult(intent,3);
    }

    /**
     * Sends audit status "1" for id with no reason text.
     */
    private void Over() {
        Request<String> request= NoHttp.createStringRequest(SharePrefManager.instance().getIp()+
                "/api/plan/auditPlan?token="+ SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        request.add("status","1");
        request.add("id",id);
        CallServer.getRequestInstance().add(ProgressInfoActivity.this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String json=response.get();
                try {
                    JSONObject object=new JSONObject(json);
                    String code=object.getString("code");
                    // Success hides the audit bar so no second decision can be sent from this
                    // screen; any other code keeps the bar for another try.
                    if (code.equals("200")){
                        zong_layout.setVisibility(View.GONE);
                        ToastUtil.toast(ProgressInfoActivity.this,"提交成功");
                    }else {
                        zong_layout.setVisibility(View.VISIBLE);
                        ToastUtil.toast(ProgressInfoActivity.this,"提交失败");
                    }
                } catch (JSONException e) {
                    // A reply that does not parse is only logged; the bar and screen stay as they
                    // were.
                    e.printStackTrace();
                }
            }

            // Network failures are ignored: no toast is shown and the bar stays.
            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, true);

    }

    /**
     * Asks for a reason; the hint says it may be empty, and confirming passes whatever was typed,
     * even "", to NoOver.
     */
    private void ShowDialog(){
        final EditText editText;//声明Dialog中的文本框对象，用于输入文字
        LayoutInflater factory = LayoutInflater.from(ProgressInfoActivity.this);
        View view = factory.inflate(R.layout.edit_dialog, null); //获得自定义布局文件对应的视图对象
        editText = (EditText) view.findViewById(R.id.edit_text); //获取Layout布局中的文本框对象
        editText.setHint("拒绝理由可为空");
        AlertDialog.Builder builder = new AlertDialog.Builder(ProgressInfoActivity.this)
                .setView(view).setTitle("请输入拒绝理由");//设置对话框的视图为自定义的布局文件
        //设置确定按钮
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                //点击确定按钮后取得输入框中输入的文字
                NoOver(editText.getText().toString());
                dialog.dismiss(); //关闭dialog取消对话框
            }
        });
        //取消按钮
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            // Cancelling sends nothing.
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss(); //关闭dialog取消对话框
            }
        });
        builder.create().show();//创建并显示对话框
    }

    /**
     * Same call as Over, but with status "2" and the typed reason as body.
     */
    private void NoOver(String string) {
        Request<String> request= NoHttp.createStringRequest(SharePrefManager.instance().getIp()+
                "/api/plan/auditPlan?token="+ SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        request.add("status","2");
        request.add("body",string);
        request.add("id",id);
        CallServer.getRequestInstance().add(ProgressInfoActivity.this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String json=response.get();
                try {
                    JSONObject object=new JSONObject(json);
                    String code=object.getString("code");
                    // Outcomes are handled the same way as in Over.
                    if (code.equals("200")){
                        zong_layout.setVisibility(View.GONE);
                        ToastUtil.toast(ProgressInfoActivity.this,"提交成功");
                    }else {
                        zong_layout.setVisibility(View.VISIBLE);
                        ToastUtil.toast(ProgressInfoActivity.this,"提交失败");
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


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
       // Only the result code is checked, so any child that returns 3 closes this screen, whatever
       // request code started it.
       if (resultCode==3){
           finish();
        }
    }
}
