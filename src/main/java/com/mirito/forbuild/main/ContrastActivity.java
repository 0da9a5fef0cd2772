/*
 * Shows the comparison analysis page for one project plan in a full-screen WebView. The plan id
 * comes from the id intent extra and is appended to a page URL built from the stored server
 * address and token.
 */
package com.mirito.forbuild.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.util.SharePrefManager;

public class ContrastActivity extends BaseActivity {
    private ImageView imageback;
    private TextView toolbar_title;
    private WebView webView;
    private String id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity2);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getBundle();
        initView();
    }

    private void getBundle(){
        // getStringExtra returns null when id is absent, and string concatenation then puts the
        // text null into the query.
        id = getIntent().getStringExtra("id");
    }

    private void initView(){
        imageback = findViewById(R.id.image_back);
        toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText("对比分析");
        imageback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        webView = findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        //设置是否可以缩放
        settings.setSupportZoom(true);
        //设置内置的缩放控件
        settings.setBuiltInZoomControls(true);
        //使网页支持宽视口
        settings.setUseWideViewPort(true);
        //隐藏缩放控件
        settings.setDisplayZoomControls(false);
        // The token is a path segment and the plan id a query parameter, as in
        // address/phone_project_plan/token?project_plan_id=12.
        String url = SharePrefManager.instance().getIp()+"/phone_project_plan/"+ SharePrefManager.instance().getTOKEN()+"?project_plan_id="+id;
        Log.d("",url);
        webView.loadUrl(url);
    }
}
