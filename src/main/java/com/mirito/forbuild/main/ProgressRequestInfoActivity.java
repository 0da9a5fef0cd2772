/*
 * Shows one progress request. The id passed by ProgressRequestActivity is posted as content_id to
 * speed/showContent. The success callback then copies title, requirement, create_time and
 * speed_name from the top level of the reply into four TextViews. A failed request or a JSON error
 * leaves the views unchanged.
 */
package com.mirito.forbuild.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.SharePrefManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ProgressRequestInfoActivity extends BaseActivity{
    private ImageView imageback;
    private TextView toolbar_text;
    private TextView textView_title;
    private TextView date;
    private TextView right_text;
    private TextView content;
    private String id;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_request_info);
        initView();
        // getBundle must run before setData, because the id is added to the request as it is
        // built.
        getBundle();
        setData();
    }

    private void setData(){
        Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp()+"/api/speed/showContent?token="+ SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        request.add("content_id",id);
        CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>(){
            @Override
            public void onSucceed(int what, Response<String> response) {
                String json=response.get();
                try {
                    // Fields are read from the top level of the reply, not from a data object.
                    // Each getString throws on a missing key, so any absent field means none of
                    // the four views is written.
                    JSONObject jsonObject=new JSONObject(json);
                    String title=jsonObject.getString("title");
                    String requirement=jsonObject.getString("requirement");
                    String speed_name=jsonObject.getString("speed_name");
                    String create_time=jsonObject.getString("create_time");
                    textView_title.setText(title);
                    content.setText(requirement);
                    date.setText(create_time);
                    right_text.setText(speed_name);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, true);
    }

    private void getBundle(){
        Intent intent=getIntent();
        id=intent.getStringExtra("id");

    }

    private void initView(){
        imageback = (ImageView) findViewById(R.id.image_back);
        toolbar_text = (TextView) findViewById(R.id.toolbar_text);
        textView_title = (TextView) findViewById(R.id.title);
        date = (TextView) findViewById(R.id.date);
        right_text = (TextView) findViewById(R.id.right_text);
        content = (TextView) findViewById(R.id.content);
        // The back arrow closes the screen.
        imageback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
