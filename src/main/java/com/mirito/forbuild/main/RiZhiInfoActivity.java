/*
 * Loads one diary entry by the id in the launching intent and fills the detail text views with it.
 * getBundle must run before setData, which sends that id to the show endpoint, and initView must
 * run before the response arrives so the views exist. The response is an object whose "diary"
 * value holds the entry's fields.
 */
package com.mirito.forbuild.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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

/**
 *@描述 日志详情
 */

public class RiZhiInfoActivity extends BaseActivity {
    private ImageView imageback;
    private TextView toolbar_text, text_date, text_tianqi, text_zhouji, text_dizhi, text_content;
    private String id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rizhi_info_activity);
        getBundle();
        initView();
        setData();
    }
    /**
     * Posts the id to the diary show endpoint and, on success, writes the weather, address, date,
     * weekday and body into their views.
     */
    private void setData(){
        Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/diary/show?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        request.add("id",id);
        CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String s = response.get();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String diary = jsonObject.getString("diary");
                    // diary is read as a string and parsed again, which works whether the server
                    // sends a nested object or a string holding JSON.
                    JSONObject jsonObject1 = new JSONObject(diary);
                    // getString throws for any missing key, so one absent field stops the method
                    // before any view is filled.
                    String weather = jsonObject1.getString("weather");
                    String demo_name = jsonObject1.getString("demo_name");
                    String week = jsonObject1.getString("week");
                    String time= jsonObject1.getString("time");
                    String body = jsonObject1.getString("body");
                    String address = jsonObject1.getString("address");
                    String user_id = jsonObject1.getString("user_id");
                    // For a JSON null value, org.json's getString returns the text "null", which
                    // isEmpty does not catch; isNull covers that case.
                    if (TextUtils.isEmpty(weather) || jsonObject1.isNull("weather")){
                        text_tianqi.setText("暂无信息");
                    }else {
                        text_tianqi.setText("天气:"+weather);
                    }
                    // An empty or null address shows the "no information" text instead of a blank
                    // line.
                    if (TextUtils.isEmpty(address) || jsonObject1.isNull("address")){
                        text_dizhi.setText("暂无信息");
                    }else {
                        text_dizhi.setText(address);
                    }
                    text_date.setText(time);
                    text_zhouji.setText(week);
                    text_content.setText(body);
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
     * The id comes only from the extra "id"; when it is missing, null is what gets posted.
     */
    private void getBundle() {
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
    }

    private void initView() {
        imageback = (ImageView) findViewById(R.id.image_back);
        toolbar_text = (TextView) findViewById(R.id.toolbar_text);
        text_date = (TextView) findViewById(R.id.text_date);
        text_tianqi = (TextView) findViewById(R.id.text_tianqi);
        text_zhouji = (TextView) findViewById(R.id.text_zhouji);
        text_dizhi = (TextView) findViewById(R.id.text_dizhi);
        text_content = (TextView) findViewById(R.id.text_content);
        imageback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
