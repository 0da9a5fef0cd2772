/*
 * Shows the details of one progress item. onCreate binds the views and takes the item id from the
 * launching Intent. It then posts that id to the speed/show2 endpoint, using the stored server
 * address and token. The HttpListener callback fills in the screen only when the reply's code is
 * 200: the name, the planned start and end, the duration in days, and two newline-joined lists of
 * names taken from the p_id and down arrays. On a failed request or a JSON error nothing on screen
 * is changed.
 */
package com.mirito.forbuild.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgressNoFeedbackInfoActivity extends BaseActivity{
    private ImageView image_back;
    private TextView toolbar_title;
    private TextView title;
    private String id;
    private TextView plan_start_time;
    private TextView plan_end_time;
    private TextView jinqian_text;
    private TextView jinhou_text;
    /**
     * Holds the duration followed by the 天 day unit.
     */
    private TextView num;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress_no_feedback);
        greyStyle();
        // initView runs before the request so the callback has views to write into. getBundle runs
        // before setData because request.add reads id while the request is being built.
        initView();
        getBundle();
        setData();
    }

    private void setData(){
        // The token travels in the query string, while the item id goes as a POST parameter.
        Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp()+"/api/speed/show2" + "?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        request.add("id", id);
        CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>(){

            @Override
            public void onSucceed(int what, Response<String> response) {
                String json = response.get();
                Log.d("",json);
                try {
                    JSONObject jsonObject=new JSONObject(json);
                    // Android's org.json getString turns a numeric code into text, so both 200 and
                    // "200" pass the check below. data is read as text here and parsed again as an
                    // object, and a reply without a data key throws before the code is even
                    // checked.
                    String code=jsonObject.getString("code");
                    String data=jsonObject.getString("data");
                    if(code.equals("200")){
                        // Every key read below, apart from the actual start, completion, feedback
                        // and file fields, must be present and of the expected kind. A missing
                        // key, or a value that is not the expected object or array, throws and
                        // skips every setText that would have followed.
                        JSONObject jsonObject1=new JSONObject(data);
                        String name=jsonObject1.getString("name");
                        String start_time=jsonObject1.getString("start_time");
                        String end_time=jsonObject1.getString("end_time");
                        String actual_start_time=jsonObject1.optString("actual_start_time");
                        String complete_time=jsonObject1.optString("complete_time");
                        String feedback=jsonObject1.optString("feedback");
                        String file=jsonObject1.optString("file");
                        JSONObject jsonObject3=jsonObject1.optJSONObject("file");
                        String img=jsonObject3==null?"":jsonObject3.optString("img");
                        JSONArray jsonArray=jsonObject3==null?null:jsonObject3.optJSONArray("img");
                        String duration=jsonObject1.getString("duration");
                        String time_diff=jsonObject1.getString("time_diff");
                        String p_id=jsonObject1.getString("p_id");
                        String down=jsonObject1.getString("down");
                        num.setText(duration+"天");
                        // p_id is read with getString, which yields the array's JSON text, and is
                        // re-parsed here. Each element must be an object with a name, or the
                        // exception ends the method. Example: [{"name":"A"},{"name":"B"}] becomes
                        // "A\nB", one name per line, while an empty array gives "" and blanks the
                        // view.
                        JSONArray jsonArray1=new JSONArray(p_id);
                        String qian_string="";
                        for(int i=0;i<jsonArray1.length();i++){
                            JSONObject jsonObject2=jsonArray1.getJSONObject(i);
                            String pname=jsonObject2.getString("name");
                            if(i==0){
                                qian_string+=pname;
                            }else {
                                qian_string+="\n"+pname;
                            }
                        }
                        jinqian_text.setText(qian_string);

                        // Joins the down array the same way as p_id above.
                        JSONArray jsonArray2=new JSONArray(down);
                        String hou_string="";
                        for(int i=0;i<jsonArray2.length();i++){
                            JSONObject jsonObject2=jsonArray2.getJSONObject(i);
                            String pname=jsonObject2.getString("name");

                            if(i==0){
                                hou_string+=pname;
                            }else {
                                hou_string+="\n"+pname;
                            }
                        }
                        jinhou_text.setText(hou_string);

                        // These three are set last, so an exception while parsing either array
                        // leaves them untouched.
                        plan_start_time.setText(start_time);
                        plan_end_time.setText(end_time);
                        title.setText(name);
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
    private void getBundle(){
        Intent intent=getIntent();
        id=intent.getStringExtra("id");

    }

    private void initView(){
        title = (TextView) findViewById(R.id.title);
        image_back = (ImageView) findViewById(R.id.image_back);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        plan_start_time = (TextView) findViewById(R.id.plan_start_time);
        plan_end_time = (TextView) findViewById(R.id.plan_end_time);
        jinqian_text = (TextView) findViewById(R.id.jinqian_text);
        jinhou_text = (TextView) findViewById(R.id.jinhou_text);
        num = (TextView) findViewById(R.id.num);
        toolbar_title.setText("工序详情");
        // The toolbar back arrow closes the screen.
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
