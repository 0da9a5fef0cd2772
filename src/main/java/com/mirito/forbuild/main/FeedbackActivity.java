/*
 * Reuses ProgressFeedBackActivity's form for one process and fills in its title afterwards.
 * onCreate copies the "id" extra to "speed_id" before the parent's onCreate runs, then setName
 * asks /api/speed/show2 for the process and writes its name into the title view once a 200 answer
 * arrives.
 */
package com.mirito.forbuild.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.SharePrefManager;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进度反馈 for the process "id" of a plan's list (PlanAdapter, PlanInfoActivity): the form of
 * ProgressFeedBackActivity for that process. Its callers pass no name, so the title is the name in
 * the process's detail (/api/speed/show2).
 */
public class FeedbackActivity extends ProgressFeedBackActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Must come before super.onCreate, so the extra is already on the intent while the
        // parent's onCreate runs.
        intent.putExtra("speed_id", intent.getStringExtra("id"));
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, once a layout holding the title view exists.
        setName();
    }

    private void setName() {
        Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp()
                + "/api/speed/show2?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        request.add("id", getIntent().getStringExtra("id"));
        CallServer.getRequestInstance().add(this, 1, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                try {
                    JSONObject object = new JSONObject(response.get());
                    // Any other code, a parse error or a network failure leaves the title as the
                    // parent left it.
                    if (object.getString("code").equals("200")) {
                        ((TextView) findViewById(R.id.title)).setText(object.getJSONObject("data").getString("name"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, false);
    }
}
