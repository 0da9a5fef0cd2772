/*
 * Configures a WebView for a zoomable page that runs JavaScript, resolves the url extra against
 * the saved server and loads it; onDestroy releases the WebView.
 */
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
import com.mirito.forbuild.main.util.SharePrefManager;

/**
 *@描述 进度计划网页 (横道图)
 * Shows the plan page named by the "url" extra (ProgressFragment, ProgressZongFragment,
 * AddProgressPlanActivity, ProgressInfoAdapter). A url without a host is taken as a path on the
 * server of the saved ip.
 */
public class JinDuWebViewActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_info_activity);
        ((TextView) findViewById(R.id.toolbar_text)).setText(R.string.jindu_web_title);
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
        //设置是否可以缩放
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // The wide viewport with built-in zoom lets a wide chart be pinched; the on-screen zoom
        // buttons stay hidden while pinch zoom still works.
        settings.setUseWideViewPort(true);
        settings.setDisplayZoomControls(false);
        // A plain WebViewClient keeps navigation inside this WebView instead of handing links to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        if (url == null) {
            // Without a url the page stays blank.
            return;
        }
        if (!url.contains("://")) {
            // A slash is added only when missing: plan/gantt becomes ip + /plan/gantt, and /plan
            // becomes ip + /plan.
            url = SharePrefManager.instance().getIp() + (url.startsWith("/") ? "" : "/") + url;
        }
        Log.d("", url);
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Destroyed before super.onDestroy so the page's resources go with the screen.
            webView.destroy();
        }
        super.onDestroy();
    }
}
