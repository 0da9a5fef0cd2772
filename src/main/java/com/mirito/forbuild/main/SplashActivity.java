package com.mirito.forbuild.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.util.SharePrefManager;

public class SplashActivity extends BaseActivity {

    private TextView company;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (SharePrefManager.instance().getTOKEN().equals("")){
                Intent intent = new Intent(SplashActivity.this,LoadingActivity.class);
                startActivity(intent);
                finish();
            }else {
                Intent intent = new Intent(SplashActivity.this, UseActivity.class);
                startActivity(intent);
                finish();
            }

        }
    };
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        initView();
    }

    private void initView() {
        company  = (TextView) findViewById(R.id.company_name);
        if (TextUtils.isEmpty(SharePrefManager.instance().getCompanyName())){
            company.setText("");
        }else {
            company.setText(SharePrefManager.instance().getCompanyName());
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1500);
                    handler.sendEmptyMessage(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
