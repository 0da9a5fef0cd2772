/*
 * Shows a two-level list of offices and their members loaded from the server, and hands one choice
 * back to the caller as an activity result with code 9. initView reads the intent extras and, when
 * a "url" extra is present, sends a POST request whose JSON reply is parsed into FirstItem
 * parents, each holding InfoItem children; setAdApter then binds them to a tree adapter. Any
 * DataBean posted on EventBus while the activity is registered ends it with that bean's id and
 * name, while the commit button ends it with id "all". Both result paths echo the "pos" extra
 * received at launch.
 */
package com.mirito.forbuild.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.TreeRecyclerAdapter;
import com.mirito.forbuild.main.base.bean.DataBean;
import com.mirito.forbuild.main.base.bean.FirstItem;
import com.mirito.forbuild.main.base.bean.InfoItem;
import com.mirito.forbuild.main.base.bean.ProvinceItem4;
import com.mirito.forbuild.main.factory.ItemHelperFactory;
import com.mirito.forbuild.main.item.TreeItem;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.SharePrefManager;
import com.mirito.forbuild.main.view.RecyclerViewDivider;
import com.mirito.forbuild.main.wrapper.TreeRecyclerType;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseMember3Activity extends BaseActivity {
    private RecyclerView recyclerView;
    private TextView commit;
    /**
     * Copied from the launching intent's "pos" extra and returned unchanged in every result; stays
     * 0 when no "url" extra is supplied.
     */
    private int pos;
    private ImageView image_back;
    private String name;
    private String id;
    private Bundle bundle;
    /**
     * Filled only by a successful response; each entry is one office heading whose tag is its
     * index in the response array.
     */
    private  ArrayList<FirstItem> parents;
    private TreeRecyclerAdapter treeRecyclerAdapter;
    private TextView toolbar_title;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_member);
        // Registered before the request starts so member taps, which arrive as DataBean events,
        // reach onMessageEvent. Unregistered in onDestroy.
        EventBus.getDefault().register(this);
        initView();
    }
    private void initView() {
        bundle = getIntent().getExtras();
        parents = new ArrayList<FirstItem>();
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        recyclerView = (RecyclerView) findViewById(R.id.rl_content);
        commit = (TextView) findViewById(R.id.commit);
        image_back = (ImageView) findViewById(R.id.image_back);
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The commit path uses the same result code 9 as a member choice, so the caller
                // tells them apart only by the "all" id and the fixed name.
                id = "all";
                Intent intent = new Intent();
                intent.putExtra("id", id);
                intent.putExtra("pos", pos);
                intent.putExtra("name","全部");
                setResult(9,intent);
                finish();
            }
        });
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Without a "url" extra no request is sent and the list stays empty, leaving only the back
        // and commit buttons working.
        if (bundle != null && bundle.containsKey("url")){
            String url = bundle.getString("url");
            String key = bundle.getString("key");
            String value = bundle.getString("value");
            String status = bundle.getString("status");
            String types = bundle.getString("types");
            pos = bundle.getInt("pos");
            toolbar_title.setText(status);
            setUrlData(url,key,value,types);
        }
    }
    /**
     * Runs on the main thread because it calls setResult and finish; whichever DataBean arrives
     * first wins, since the activity finishes right after.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DataBean dataBean){
        id = dataBean.getId();
        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.putExtra("pos", pos);
        intent.putExtra("name",dataBean.getName());
        setResult(9, intent);
        finish();
    }
    private void setUrlData(String url, String key,String value,String types) {
        Request<String> stringRequest = NoHttp.createStringRequest(SharePrefManager.instance().getIp()+"/"+url+SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        // A null types value, or one without this marker, falls back to the second view name.
        if (types!=null && types.contains("质量")){
            stringRequest.add("view_name", "zhiLiangTongJi");
        } else {
            stringRequest.add("view_name", "anQuanTongJi");
        }
        // Logs the address without the token.
        Log.d("",SharePrefManager.instance().getIp()+"/"+url);
        // The filter goes out as an array-style parameter, so key "office" is sent as "office[]".
        stringRequest.add(key+"[]", value);
        CallServer.getRequestInstance().add(this, 0,stringRequest, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String result = response.get();
                // Any missing key or malformed JSON throws here and stops parsing; offices added
                // before the failure stay in parents but setAdApter is never reached, so nothing
                // is shown.
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        FirstItem item = new FirstItem();
                        JSONObject js = jsonArray.getJSONObject(i);
                        String office_name = js.getString("office_name");
                        // these fields are required even though their values are not used
                        js.getString("office_id");
                        js.getString("demo_name");
                        item.setLeft_jt(R.mipmap.down);
                        item.setTitle(office_name);
                        item.setTubiao(R.mipmap.guanli);
                        item.setTag(i);
                        // Reading "user" as a string and parsing it again works whether the server
                        // sends a nested array or an array encoded as a string.
                        String user = js.getString("user");
                        JSONArray jsonArray1 = new JSONArray(user);
                        ArrayList<InfoItem> infoItems = new ArrayList<>();
                        for (int j = 0; j < jsonArray1.length(); j++) {
                            JSONObject js1 = jsonArray1.getJSONObject(j);

                            String user_name = js1.getString("user_name");
                            String user_id = js1.getString("user_id");
                            String user_avatar = js1.getString("user_avatar");
                            String user_title = js1.getString("user_title");
                            String user_phone = js1.getString("user_phone");
                            String im_colour = js1.getString("im_colour");
                            String u_id = js1.getString("u_id");

                            InfoItem infoItem = new InfoItem();
                            infoItem.setTitle(user_name);
                            infoItem.setContent(user_title);
                            infoItem.setPhone(user_phone);
                            infoItem.setId(user_id);
                            infoItem.setImageResource(user_avatar);
                            infoItem.setColor(im_colour);
                            // Every member starts unchecked.
                            infoItem.setChecked(false);
                            infoItem.setU_id(u_id);
                            infoItems.add(infoItem);

                        }
                        item.setInfoItems(infoItems);
                        parents.add(item);
                    }
                    // Runs once, only after the whole array has been parsed.
                    setAdApter();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false,true);
    }
    private void setAdApter() {
        // An empty reply leaves the RecyclerView with no adapter.
        if (parents!=null && parents.size()>0){
            // Uses a grid with a span count of 6.
            recyclerView.setLayoutManager(new GridLayoutManager(this, 6));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // Adds a 2-pixel horizontal divider drawn in line_color.
            recyclerView.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.HORIZONTAL,
                    2, ContextCompat.getColor(this, R.color.line_color)));
            //设置第一层数据,需要和adapter对应
            List<TreeItem> treeItems = ItemHelperFactory.createTreeItemList(parents, ProvinceItem4.class, null);
            // A new adapter is built from the tree items produced by the factory just above.
            treeRecyclerAdapter =
                    new TreeRecyclerAdapter(TreeRecyclerType.SHOW_DEFUTAL);
            //设置数据到adapter中
            treeRecyclerAdapter.setDatas(treeItems);
            recyclerView.setAdapter(treeRecyclerAdapter);
            treeRecyclerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; skipping it would keep delivering DataBean
        // events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

}
