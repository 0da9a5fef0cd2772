package com.mirito.forbuild.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.util.Constants;
import com.mirito.forbuild.main.util.SharePrefManager;

/**
 *@描述 网页详情
 * The detail page of a notice ("text" 通知), a safety briefing (交底) or a task (任务), by "id":
 * <ip>/phone_notify_detail/<id>, or <ip>/phone_task_detail/<id> for a task, with the reader's
 * token so the server knows who read it.
 */
public class WebInfoActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_info_activity);
        String id = getIntent().getStringExtra("id");
        String text = getIntent().getStringExtra("text");
        ((TextView) findViewById(R.id.toolbar_text)).setText((text == null ? "" : text) + "详情");
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Links inside the page stay in this screen.
        webView.setWebViewClient(new WebViewClient());
        String page = "任务".equals(text) ? Constants.Task_Webview : Constants.WebView;
        String url = SharePrefManager.instance().getIp() + page + id + "?token=" + SharePrefManager.instance().getTOKEN();
        Log.d("", url);
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
