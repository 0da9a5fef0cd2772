/*
 * Creates a diary entry from the typed text, tagged with the device's position when one is known.
 * On creation, getInfo reads the last known fix once from the network or GPS provider and keeps
 * its coordinates in two fields. Tapping the submit button posts the text and those coordinates. A
 * "200" code returns result code 3 to the caller and closes the screen. initView must run before
 * initListener, which attaches handlers to the views it finds.
 */
package com.mirito.forbuild.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.SharePrefManager;
import com.mirito.forbuild.main.util.ToastUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *@描述 添加日志
 */

public class RiZhiActivity extends BaseActivity implements View.OnClickListener {
    private ImageView imageback;
    private TextView toolbar_title;
    private Button bt_over;
    private EditText ed_content;
    private Location location;
    private String provider;
    private LocationManager locationManager;
    /**
     * Latitude and longitude stay 0.0 when there is no provider, no location permission or no last
     * known fix, and Commit treats 0.0 as "no value".
     */
    private double mLatitude;
    private double mLongitude;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addrizhi_activity);
        initView();
        getInfo();
        initListener();
    }

    /**
     * Takes only the last cached fix and requests no updates, so the position may be old, and it
     * is read once when the screen opens.
     */
    private void getInfo(){
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        //获取所有可用的位置提供器
        provider = judgeProvider(locationManager);

        if(provider!=null){
            //没有定位权限时不获取位置
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Without either location permission it returns without asking for one, leaving
                // both coordinates at 0.0.
                return;
            }
            //获取最后已知位置
            location = locationManager.getLastKnownLocation(provider);
            // getLastKnownLocation returns null when the provider holds no cached fix; the
            // coordinates then stay 0.0.
            if(location!=null){
                Log.d("", location + "");
                mLatitude = location.getLatitude();//纬度
                mLongitude = location.getLongitude();//经度
                Log.d("", mLatitude + "");
                Log.d("", mLongitude + "");
            }
        }
    }

    private void initListener() {
        imageback.setOnClickListener(this);
        bt_over.setOnClickListener(this);
    }

    private void initView() {
        imageback = (ImageView) findViewById(R.id.image_back);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        ed_content = (EditText) findViewById(R.id.ed_content);
        bt_over = (Button) findViewById(R.id.bt_over);

    }

    /**
     * 获取可用的位置提供器，优先网络定位
     */
    private String judgeProvider(LocationManager locationManager) {
        // getProviders(true) lists only enabled providers, so a provider that is switched off is
        // never chosen.
        List<String> prodiverlist = locationManager.getProviders(true);
        if(prodiverlist.contains(LocationManager.NETWORK_PROVIDER)){
            return LocationManager.NETWORK_PROVIDER;
        }else if(prodiverlist.contains(LocationManager.GPS_PROVIDER)){
            return LocationManager.GPS_PROVIDER;
        }else{
            // With neither provider enabled the user is told, and the null return makes getInfo
            // skip the location lookup.
            Toast.makeText(this, "没有可用的位置提供器", Toast.LENGTH_SHORT).show();
            return null;
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.bt_over:
                Commit();
                break;
            default:
                break;
        }
    }

    private void Commit() {
        Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/diary/create?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        // The edit text is sent as typed, including an empty string when nothing was entered.
        request.add("body",String.valueOf(ed_content.getText()));
        // Each coordinate is checked on its own; when there is no fix both are 0.0, so neither
        // "long" nor "lat" is sent.
        if (mLongitude!=0.0){
            request.add("long",mLongitude);
        }
        if (mLatitude!=0.0){
            request.add("lat",mLatitude);
        }
        CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String s = response.get();
                Log.d("", s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.getString("code");
                    // code is compared as a string; org.json's getString also turns a numeric 200
                    // into "200", so both forms match.
                    if (code.equals("200")) {
                        ToastUtils.showShort(RiZhiActivity.this, "创建成功");
                        Intent intent = new Intent(RiZhiActivity.this,AnQuanRiZhiActivity.class);
                        // The caller receives result code 3; the intent carries no extras.
                        setResult(3,intent);
                        finish();
                    } else if (code.equals("802")) {
                        ToastUtils.showShort(RiZhiActivity.this, "没有权限");
                    } else {
                        ToastUtils.showShort(RiZhiActivity.this, "创建失败");
                    }
                } catch (JSONException e) {
                    // A body that is not a JSON object or lacks "code" is reported as a failed
                    // creation.
                    e.printStackTrace();
                    ToastUtils.showShort(RiZhiActivity.this, "创建失败");
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, true);
    }
}
