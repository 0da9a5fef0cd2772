/*
 * Shows the details of one fed-back process step. The id and name from the launching Intent select
 * and title the step. setData posts the id to the speed detail endpoint and fills the planned and
 * actual times, duration, preceding and following steps, notes and a horizontal strip of photos
 * from the JSON reply. onCreate must run initView before getBundle, which writes to the title
 * view, and getBundle before setData, which sends the id. The photo adapter and the photo viewer
 * opened on tap both work on the same pics list.
 */
package com.mirito.forbuild.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.mirito.forbuild.main.adapter.NewImageAdapter;
import com.mirito.forbuild.main.model.ImgVideo;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.PhotoIntent;
import com.mirito.forbuild.main.util.SharePrefManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgressFeedbackInfoActivity extends BaseActivity {


    /**
     * Step id from the "id" extra; it is the only parameter sent to the detail endpoint.
     */
    private String id;
    private String name;
    private TextView title;
    private ImageView image_back;
    private TextView toolbar_title;
    private RecyclerView pic_recy;
    private TextView plan_start_time;
    private TextView plan_end_time;
    private TextView jinqian_text;
    private TextView jinhou_text;
    private TextView num;
    private TextView tx_yuji;
    private TextView content;
    private TextView shiji_begin_time;
    private TextView shiji_over_time;




    /**
     * Image entries behind the photo strip; setPicAdapter hands this same list to the adapter and
     * to the photo viewer, so both see what the last load put in it.
     */
    private ArrayList<ImgVideo> pics = new ArrayList<>();
    private NewImageAdapter imageAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress_feedback_info);

        greyStyle();
        initView();
        getBundle();
        setData();
    }

    /**
     * Empties pics first so a reload does not add the same images twice, then posts the id with
     * the stored token in the query string; the listener runs when the reply arrives.
     */
    private void setData() {
        if (pics!=null){
            pics.clear();
        }
        Request<String>request= NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/speed/show2?token=" +
                SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        request.add("id",id);
        CallServer.getRequestInstance().add(ProgressFeedbackInfoActivity.this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String json = response.get();
                Log.d("", json);
                try {
                    JSONObject object1=new JSONObject(json);
                    String code=object1.getString("code");
                    String data=object1.getString("data");
                    // The views are filled only for code "200"; any other code leaves them as the
                    // layout set them, but the photo adapter is still attached below.
                    if (code.equals("200")){
                        JSONObject object=new JSONObject(data);
                        String start_time=object.getString("start_time");
                        String end_time=object.getString("end_time");
                        // JSON null (nothing fed back yet) shows as blank, not as "null".
                        String actual_start_time=object.isNull("actual_start_time")?"":object.getString("actual_start_time");
                        String complete_time=object.isNull("complete_time")?"":object.getString("complete_time");
                        String feedback=object.isNull("feedback")?"":object.getString("feedback");//说明
                        //图片信息
                        String file=object.getString("file");
                        JSONObject object2=new JSONObject(file);
                        String img=object2.getString("img");
                        JSONArray array=new JSONArray(img);
                            for (int i=0;i<array.length();i++) {
                                JSONObject object3=array.getJSONObject(i);
                                String file_path=object3.getString("file_path");
                                String file_name=object3.getString("file_name");
                                ImgVideo imgVideo=new ImgVideo();
                                imgVideo.setPicurl(file_path);
                                imgVideo.setPath("");
                                pics.add(imgVideo);
                            }
                            // The strip is hidden when the reply lists no images, so an empty row
                            // takes no space.
                            if (pics.size()>0){
                                pic_recy.setVisibility(View.VISIBLE);
                            }else {
                                pic_recy.setVisibility(View.GONE);
                            }


                        if (!feedback.isEmpty()){
                            content.setText(feedback);
                            content.setVisibility(View.VISIBLE);
                        }else {
                            content.setVisibility(View.GONE);
                        }
                        shiji_begin_time.setText(actual_start_time);
                        shiji_over_time.setText(complete_time);
                        // These fields are read with getString, so a missing key throws
                        // JSONException, which skips the rest of the block and setPicAdapter.
                        String duration=object.getString("duration");
                        String time_diff=object.getString("time_diff");
                        String p_id=object.getString("p_id");
                        String down=object.getString("down");

                        // Duration is shown with a day suffix, e.g. "5" becomes "5天".
                        num.setText(duration+"天");

                        //紧前工序
                        String qian_string="";
                        // p_id is a JSON array of objects whose names are joined one per line,
                        // e.g. [{"name":"A"},{"name":"B"}] gives "A\nB", and an empty array gives
                        // an empty label.
                        JSONArray p_id_array=new JSONArray(p_id);
                        for (int i=0;i<p_id_array.length();i++) {
                            JSONObject p_id_object=p_id_array.getJSONObject(i);
                            String name=p_id_object.getString("name");
                             // One name a line: a single entry gets no line break.
                            if (i==0){
                                qian_string=qian_string+name;
                            }else {
                                qian_string=qian_string+"\n"+name;
                            }
                        }
                        jinqian_text.setText(qian_string);


                        //紧后工序
                        String hou_string="";
                        // Following steps are joined the same way as the preceding ones.
                        JSONArray down_array=new JSONArray(down);
                        for (int i=0;i<down_array.length();i++) {
                            JSONObject down_object=down_array.getJSONObject(i);
                            String name=down_object.getString("name");
                            if (i==0){
                                hou_string=hou_string+name;
                            }else {
                                hou_string=hou_string+"\n"+name;
                            }
                        }
                        jinhou_text.setText(hou_string);
                        // A difference of "00天" is shown as blank instead of as a zero count.
                        if (time_diff.equals("00天")){
                            tx_yuji.setText("");
                        }else {
                            tx_yuji.setText(time_diff);
                        }


                        plan_start_time.setText(start_time);
                        plan_end_time.setText(end_time);
                    }

                    // Runs for any reply that parses, including a non-200 code, so the strip gets
                    // an adapter even when pics is empty.
                    setPicAdapter();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // A failed request changes nothing on screen.
            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, true);

    }
    /**
     * Builds a new adapter over pics on each call and lays the photos out in one horizontal row.
     */
    private void setPicAdapter() {
        imageAdapter = new NewImageAdapter(ProgressFeedbackInfoActivity.this, pics);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(ProgressFeedbackInfoActivity.this,
                LinearLayoutManager.HORIZONTAL, false);
        pic_recy.setLayoutManager(linearLayoutManager1);
        pic_recy.setAdapter(imageAdapter);
        imageAdapter.setOnItemClickListener(new NewImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                PhotoIntent intent = new PhotoIntent(ProgressFeedbackInfoActivity.this);
                intent.setCurrentItem(position);
                intent.setPhotoPaths(pics);
                startActivity(intent);
            }
        });
    }
    /**
     * Reads the "id" and "name" extras; name, possibly null, becomes the page title.
     */
    private void getBundle() {
        Intent intent = getIntent();
        id=intent.getStringExtra("id");
        name=intent.getStringExtra("name");
        title.setText(name);

    }

    /**
     * Binds the views; it must run before getBundle and setData, which write to them.
     */
    private void initView() {
        title=(TextView)findViewById(R.id.title);
        image_back=(ImageView)findViewById(R.id.image_back);
        toolbar_title=(TextView)findViewById(R.id.toolbar_title);
        plan_start_time=(TextView)findViewById(R.id.plan_start_time);
        plan_end_time=(TextView)findViewById(R.id.plan_end_time);
        jinqian_text=(TextView)findViewById(R.id.jinqian_text);
        jinhou_text=(TextView)findViewById(R.id.jinhou_text);
        num=(TextView)findViewById(R.id.num);
        tx_yuji=(TextView)findViewById(R.id.tx_yuji);
        content=(TextView)findViewById(R.id.content);
        shiji_begin_time=(TextView)findViewById(R.id.shiji_begin_time);
        shiji_over_time=(TextView)findViewById(R.id.shiji_over_time);
        pic_recy=(RecyclerView)findViewById(R.id.pic_recy);

        toolbar_title.setText("工序详情");
        // The back icon just closes the screen.
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
