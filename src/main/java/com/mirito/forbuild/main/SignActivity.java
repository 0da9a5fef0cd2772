package com.mirito.forbuild.main;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.mirito.forbuild.R;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SignActivity extends BaseActivity implements View.OnClickListener{

    private String url = "http://maps.googleapis.com/maps/api/geocode/json?latlng=";
    private ImageView imageback,rili;
    private RelativeLayout sign_layout;
    private TextView time,address_pic,address;

    private LocationManager locationManager;
    private String locationProvider;
    private double latitude = 0.0;
    private double longitude = 0.0;

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0){
                String obj = (String) msg.obj;
                time.setText(obj);
            }else {

            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_activity);
        initView();
        initListener();

    }

    private void showLocation(Location location) {
        String locationStr = "维度：" + location.getLatitude() + "\n"
                + "经度："
                + location.getLongitude();
        address_pic.setText(locationStr);
    }

    private void getDizhi() {
        NoHttp.createStringRequest(url, RequestMethod.GET);


    }

    private void initListener() {
        imageback.setOnClickListener(this);
        sign_layout.setOnClickListener(this);
        rili.setOnClickListener(this);
    }

    private void initView() {
        sign_layout = (RelativeLayout) findViewById(R.id.qiandao_layout);
        imageback = (ImageView) findViewById(R.id.image_back);
        time = (TextView) findViewById(R.id.time);
        address_pic = (TextView) findViewById(R.id.address_pic);
        address = (TextView) findViewById(R.id.address);
        rili = (ImageView) findViewById(R.id.rili);

    }

    private void getTime() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //百度URL
                    URL url = new URL("http://www.baidu.com");
                    //开连接
                    URLConnection uc = url.openConnection();
                    //连接
                    uc.connect();
                    //获取是时间戳（毫秒值）
                    long ld = uc.getDate();
                    //格式化
                    Date date = new Date(ld);
                    SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);
                    String sd = format.format(date);
                    Message message = handler.obtainMessage();
                    message.what = 0;
                    message.obj = sd;
                    handler.sendMessage(message);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.image_back:
                finish();
                break;
        }
    }

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            showLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(locationManager != null){
            locationManager.removeUpdates(locationListener);
        }
    }


}
