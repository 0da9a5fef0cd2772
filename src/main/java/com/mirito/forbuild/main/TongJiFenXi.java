/*
 * Shows a statistics chart page from the server inside a WebView and lets the page open the home
 * screen. The URL combines the stored server address and token. Page JavaScript can call get on
 * the bridge object named "android" to start HomeActivity with the given key as its "id" extra.
 */
package com.mirito.forbuild.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.util.SharePrefManager;

public class TongJiFenXi extends BaseActivity{

    private ImageView imageback;
    private TextView toolbar_title;
    private WebView webView;
    private String type;
    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tongjifenxi_activity);
        initView();
    }

    private void initView(){
        imageback = (ImageView) findViewById(R.id.image_back);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // 设置支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // 设置可以支持缩放
        webSettings.setSupportZoom(true);
        // 设置出现缩放工具
        webSettings.setBuiltInZoomControls(true);

        //扩大比例缩放
        webSettings.setUseWideViewPort(true);
        webSettings.setDisplayZoomControls(false);
        // Exposes the JS class to page scripts under the name "android". Only methods marked with
        // the JavascriptInterface annotation can be called from the page.
        webView.addJavascriptInterface(new JS(),"android");
        if(SharePrefManager.instance().getTITLE().contains("质")){
            type = "2";
        }else if(SharePrefManager.instance().getTITLE().contains("安全")){
            type = "1";
        }else {
            type = "3";
        }
        // The page is built from the stored server address, with the stored token as the _token
        // query parameter.
        String url = SharePrefManager.instance().getIp()+"/honeStatisticalChartForm?_token="+ SharePrefManager.instance().getTOKEN();
        webView.loadUrl(url);
        imageback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Bridge object for page JavaScript. Its methods are called on a WebView background thread.
     */
    class JS{

        @JavascriptInterface
        public void get(String key){
            Intent intent = new Intent(TongJiFenXi.this,HomeActivity.class);
            intent.putExtra("id",key);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
