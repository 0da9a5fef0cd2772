/*
 * Shows the rectification replies the server returns for one item and opens a reply's detail
 * screen when its row is tapped. onCreate reads the item id and user id from the launching intent,
 * then initView picks the endpoint from the stored level and creates the empty row list, setData
 * posts the request and fills that list, and setItem wires the row clicks. setData reads url and
 * list, which only initView assigns, so initView must run before it.
 */
package com.mirito.forbuild.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.ReplyAdapter;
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
 *@描述 整改回复列表
 */

public class ReplyListActivity extends BaseActivity {
    private ListView mListview;
    private ReplyAdapter mAdapter;
    /**
     * Item id taken from the intent extra "id" and sent as the "id" request parameter.
     */
    private String id;
    private ImageView imageback;
    private List<Map<String, String>> list;
    /**
     * User whose replies are listed: the intent extra for most levels, or the locally cached
     * account for level "1".
     */
    private String user_id;
    /**
     * Path fragment that ends in "?token=", so the token can be appended straight after it when
     * the request URL is built.
     */
    private String url;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reply_activity);
        getBundle();
        initView();
        setData();
        setItem();
    }

    private void setItem(){
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ReplyListActivity.this,ReplyInfoActivity.class);
                // position is used directly as an index into list, the same list handed to
                // ReplyAdapter, and the reply id is forwarded under the extra "id".
                intent.putExtra("id",list.get(position).get("reply_id"));
                startActivity(intent);
            }
        });
    }
    private void getBundle() {
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        // Level "1" ignores the "user_id" extra and uses the cached account, so callers for that
        // level need not send one.
        if (!SharePrefManager.instance().getLevel().equals("1")) {
            user_id = intent.getStringExtra("user_id");
        }else {
            user_id = DemoCache.getAccount();
        }
    }


    private void setData() {
        // The full URL is the stored server address, then the level-specific path, then the token,
        // e.g. address + "/api/inspect/replyIndex?token=" + token.
        Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + url + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        request.add("id", id);
        request.add("user_id", user_id);
        CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String s = response.get();
                try {
                    // The body must be a JSON array. A missing key in any element throws, and then
                    // only the rows parsed before it are shown, with an error message.
                    JSONArray jsonArray = new JSONArray(s);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jb = jsonArray.getJSONObject(i);
                        String create_time = jb.getString("create_time");//创建时间
                        String reply_id = jb.getString("reply_id");//整改回复id
                        String reply_status = jb.getString("reply_status");//回复状态
                        String order = jb.getString("order");
                        // Each row is a string map with four keys; the click handler later reads
                        // "reply_id" from it.
                        Map<String, String> map = new HashMap<>();
                        map.put("create_time", create_time);
                        map.put("reply_id", reply_id);
                        map.put("reply_status", reply_status);
                        map.put("order",order);
                        list.add(map);
                    }
                    // The adapter is built only after every element has been added, so the list
                    // appears all at once.
                    setAdapter();
                } catch (JSONException e) {
                    e.printStackTrace();
                    setAdapter();
                    Toast.makeText(ReplyListActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, true);
    }

    private void setAdapter() {
        // Each call wraps the shared list in a new ReplyAdapter and replaces the one on the
        // ListView.
        mAdapter = new ReplyAdapter(this, list);
        mListview.setAdapter(mAdapter);
    }

    private void initView() {
        imageback = (ImageView) findViewById(R.id.image_back);
        mListview = (ListView) findViewById(R.id.reply_listview);
        list = new ArrayList<>();
        list.clear();
        imageback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Level "1" fetches replies through the user-specific endpoint; every other level uses the
        // general reply index.
        if (SharePrefManager.instance().getLevel().equals("1")) {
            url = "/api/inspect/userReplyIndex?token=";
        }else {
            url = "/api/inspect/replyIndex?token=";
        }
    }
}
