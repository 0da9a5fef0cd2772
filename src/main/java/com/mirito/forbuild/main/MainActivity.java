/*
 * Runs the phone-number login screen. A tap on the code button checks the number, asks the server
 * for an SMS code and, once the server accepts, starts a 60-second countdown on that button. A tap
 * on login posts the phone and code, copies the reply into SharePrefManager and five parallel
 * lists, and logs into the IM SDK. It then opens UseActivity, or first shows a project-department
 * picker when the reply lists more than one department. A pick posts the switch using the IP and
 * token stored just before, then logs in again to reload the data.
 */
package com.mirito.forbuild.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;
import com.netease.nim.uikit.permission.MPermission;
import com.netease.nim.uikit.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.permission.annotation.OnMPermissionGranted;
import com.netease.nim.uikit.permission.annotation.OnMPermissionNeverAskAgain;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.config.preference.Preferences;
import com.mirito.forbuild.main.util.AppUtils;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.SharePrefManager;
import com.mirito.forbuild.main.util.ToastUtil;
import com.mirito.forbuild.main.util.ToastUtils;

import java.util.ArrayList;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The five ArrayList fields are filled only by the login reply parsers and are read by the picker
 * dialog, so each parser clears them before it refills them.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private Button bt_login;
    private EditText ed_phone;
    private EditText ed_code;
    private TextView getma;
    private LinearLayout layout;
    /**
     * Ties the request to the two annotated result handlers below, which are picked by this same
     * code.
     */
    private final int BASIC_PERMISSION_REQUEST_CODE = 110;
    /**
     * Countdown for the get-code button; it is created in initView and started only after the
     * server returns code 200.
     */
    private TimeCount time;
    private SharePrefManager sp;
    /**
     * Holds the view_description of each view2 entry; index i matches numlist index i.
     */
    private ArrayList<String> caozuoquanxian = new ArrayList<>();
    /**
     * Holds the num flag of each view2 entry, in the same order as caozuoquanxian.
     */
    private ArrayList<Integer> numlist = new ArrayList<>();
    /**
     * demo_names, demo_ids and is_mains are parallel: index i of each describes the same
     * department in the demos array, and the picker relies on this alignment.
     */
    private ArrayList<String> demo_names = new ArrayList<>();
    private ArrayList<String> demo_ids = new ArrayList<>();
    private ArrayList<String> is_mains = new ArrayList<>();


    /**
     * All eight permissions are asked for in one request on each onCreate, and the result handlers
     * report on the whole array.
     */
    private final String[] BASIC_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.BODY_SENSORS,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    /**
     * Entry point for other screens; any extras are copied into the new intent.
     */
    public static void start(Context context, Intent extras) {
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings back an existing instance of this screen and removes
        // the screens above it, instead of stacking a second login screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    /**
     * Same as the two-argument form, with no extras.
     */
    public static void start(Context context) {
        start(context, null);
    }

    /**
     * initView must run before initListener, because the listeners are set on the views that
     * initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_login_main);
        initView();
        initListener();
        getAuthority();
    }

    /**
     * MPermission sends the outcome to the methods carrying the matching annotation and request
     * code.
     */
    private void getAuthority() {
        //获取权限
        MPermission.with(this)
                .setRequestCode(BASIC_PERMISSION_REQUEST_CODE)
                .permissions(BASIC_PERMISSIONS)
                .request();
    }

    private void initListener() {
        layout.setOnClickListener(this);
        getma.setOnClickListener(this);
        bt_login.setOnClickListener(this);
    }

    /**
     * Besides finding views, this creates the countdown and the preference wrapper and sets the
     * launcher badge count to zero through ShortcutBadger.
     */
    private void initView() {
        layout = (LinearLayout) findViewById(R.id.layout);
        getma = (TextView) findViewById(R.id.bt_getcode);
        ed_phone = (EditText) findViewById(R.id.phone);
        ed_code = (EditText) findViewById(R.id.yanzhengma);
        bt_login = (Button) findViewById(R.id.bt_login);
        // 60000 ms in total with a 1000 ms tick, so the button label counts down about sixty times
        // before onFinish restores it.
        time = new TimeCount(60000, 1000);
        sp = new SharePrefManager(this);
        ShortcutBadger.applyCount(this, 0);

    }

    /**
     * One listener serves three views, told apart by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout:
                //关闭键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // A tap on the background layout hides the soft keyboard using that view's window
                // token.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                break;
            // The code request goes out only when judgePhoneNums accepts the trimmed number;
            // otherwise judgePhoneNums shows its own toast.
            case R.id.bt_getcode:
                String phone = ed_phone.getText().toString().trim();
                if (judgePhoneNums(phone)) {
                    getCode();
                }
                break;
            case R.id.bt_login:
                //清空数据
                numlist.clear();
                caozuoquanxian.clear();
                demo_names.clear();
                demo_ids.clear();
                is_mains.clear();

                login();
                break;
        }
    }

    /**
     * Inner class so that it can change the getma button of the enclosing activity.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        /**
         * Makes the button clickable again and restores its original label.
         */
        @Override
        public void onFinish() {//计时完毕时触发
            getma.setClickable(true);
            getma.setText("获取验证码");
        }

        /**
         * Blocks taps while counting; the label shows whole seconds from integer division, for
         * example 42300 ms left gives 42.
         */
        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            getma.setClickable(false);
            getma.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * 基本权限管理
     */
    @OnMPermissionGranted(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionSuccess() {
        // Runs only when every requested permission is granted.
        Toast.makeText(this, "授权成功", Toast.LENGTH_SHORT).show();
        MPermission.printMPermissionResult(false, this, BASIC_PERMISSIONS);
    }

    /**
     * Both the denied and the never-ask-again outcomes land here, so the user sees the same
     * warning toast in either case.
     */
    @OnMPermissionDenied(BASIC_PERMISSION_REQUEST_CODE)
    @OnMPermissionNeverAskAgain(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionFailed() {
        Toast.makeText(this, "未全部授权，部分功能可能无法正常运行！", Toast.LENGTH_SHORT).show();
        MPermission.printMPermissionResult(false, this, BASIC_PERMISSIONS);
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        // Only the phone field is sent; no code is attached at this step.
        final Request<String> request = NoHttp.createStringRequest("https://epm.example/api/user/phoneCode", RequestMethod.POST);
        request.add("phone", String.valueOf(ed_phone.getText()).trim());
        // The 0 passed here comes back as what in the callbacks; the JSON reply carries its own
        // string code field.
        CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String jsonString = response.get();
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    String code = jsonObject.getString("code");
                    // Code 200 starts the countdown, 404 means the number is not registered, and
                    // any other code is shown in a toast with the code appended.
                    switch (code) {
                        case "200":
                            time.start();//开始计时器
                            break;
                        case "404":
                            ToastUtil.toast(MainActivity.this, "手机号未注册");
                            break;
                        default:
                            ToastUtil.toast(MainActivity.this, "登录失败" + code);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                ToastUtil.toast(MainActivity.this, "网络异常");
            }
        }, false, false);
    }

    /**
     * 登录
     */
    private void login() {
        // The phone number is trimmed but the code is passed as typed; both must be non-empty
        // after trimming, or a toast asks for them.
        String phone = String.valueOf(ed_phone.getText());
        String code = String.valueOf(ed_code.getText());
        if (!TextUtils.isEmpty(phone.trim()) && !TextUtils.isEmpty(code.trim())) {
            successLogin(phone.trim(), code);
        } else {
            ToastUtil.toast(this, "手机或验证码不能为空");
        }
    }

    /**
     * Sends the login and, when the reply code is 200, stores the session and picks the next
     * screen. Any other code shows the reply's error field.
     */
    private void successLogin(final String phone, String code) {
        Request<String> request = NoHttp.createStringRequest("https://203.0.113.24:83/api/customer/phoneLogin", RequestMethod.POST);
        request.add("phone", phone);
        request.add("code", code);
        CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String jsonString = response.get();
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    String code = jsonObject.getString("code");
                    // In the 200 case, getString throws JSONException when any of the fifteen
                    // named keys is missing, and nothing is saved or opened; roles, quick_view and
                    // view2 are optional and are read only when present.
                    switch (code) {
                        case "200":
                            String token = jsonObject.getString("token");
                            String title = jsonObject.getString("title");
                            String level = jsonObject.getString("level");
                            String name = jsonObject.getString("name");//员工名字
                            String IM_token = jsonObject.getString("IM_token");//云信登录token
                            String avatar = jsonObject.getString("avatar");//账户头像链接
                            String ID = jsonObject.getString("id");//员工ID
                            String staff_id = jsonObject.getString("staff_id");//云信账号
                            String job_num = jsonObject.getString("job_num");//员工编号
                            String office_name = jsonObject.getString("office_name");//职位名
                            String demo_name = jsonObject.getString("demo_name");//项目部名
                            String company_name = jsonObject.getString("company_name");//公司名
                            String identity_code = jsonObject.getString("identity_code");//身份证号
                            String demos = jsonObject.getString("demos");//demos项目部
                            String ip = jsonObject.getString("ip");//IP地址
                            // Reports the device to the host from the reply's ip field; it uses
                            // the ip passed here, not the one stored in sp a few lines further
                            // down.
                            SendData(phone, ip);
                            if (jsonObject.has("roles")) {
                                String roles = jsonObject.getString("roles");
                                sp.setRoles(roles);
                            }
                            if (jsonObject.has("quick_view")) {
                                String quick_view = jsonObject.getString("quick_view");//首页快捷入口
                                sp.setQuick_view(quick_view);
                            }
                            // view2 is saved whole as a string and is also split into the two
                            // parallel permission lists.
                            if (jsonObject.has("view2")) {
                                //单独取出权限数组
                                String view2 = jsonObject.getString("view2");
                                sp.setView2(view2);
                                // view2 is itself a JSON array sent as a string, so it is parsed a
                                // second time here.
                                JSONArray jsonArray1 = new JSONArray(view2);
                                for (int i = 0; i < jsonArray1.length(); i++) {
                                    JSONObject jsonObject4 = jsonArray1.getJSONObject(i);
                                    // view_name is read but not kept; a missing view_name still
                                    // throws and aborts the whole login.
                                    jsonObject4.getString("view_name");
                                    String view_description = jsonObject4.getString("view_description");//操作中文名
                                    int num = jsonObject4.getInt("num");//有无权限标识
                                    caozuoquanxian.add(view_description);
                                    numlist.add(num);
                                }
                            }
                            //解析项目部数组
                            JSONArray jsonArray = new JSONArray(demos);
                            // Each entry of demos adds one item to each of the three department
                            // lists, so the lists keep equal lengths.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject3 = jsonArray.getJSONObject(i);
                                String demo_name_item = jsonObject3.getString("demo_name");
                                String demo_id = jsonObject3.getString("demo_id");
                                String is_main = jsonObject3.getString("is_main");//是否是当前所属项目部
                                demo_names.add(demo_name_item);
                                demo_ids.add(demo_id);
                                is_mains.add(is_main);
                            }
                            sp.setIP("https://" + ip);//地址
                            sp.setID(ID);//id
                            sp.setAVATAR(avatar);//头像
                            sp.setNAME(name);//名字
                            sp.setLevel(level);//等级
                            sp.setTITLE(title);
                            sp.setTOKEN(token);
                            sp.setJobNum(job_num);//编号
                            sp.setOfficeName(office_name);//职位
                            sp.setCompanyName(company_name);//公司名字
                            sp.setDemoName(demo_name);//那级项目部
                            // The lists are handed to sp after parsing, so they hold only this
                            // reply's data.
                            sp.setQuanxian(caozuoquanxian);//权限数组
                            sp.setQuanxian_num(numlist);//有无权限标识
                            sp.setShenfenzheng(identity_code);
                            sp.setDemo_names(demo_names);//项目部名字数组
                            sp.setDemo_ids(demo_ids);//项目部iD数组
                            sp.setIs_mains(is_mains);//是都是主项目部
                            // The IM account id is cached before the IM login starts, and the IM
                            // login runs on its own without blocking the steps below.
                            DemoCache.setAccount(staff_id);//设置accid
                            LoginYunXin(staff_id, IM_token);
                            // With more than one department the user must choose one first; the
                            // break leaves the switch, so this screen stays open until a choice
                            // reloads the data.
                            if (demo_names.size() > 1) {
                                ShowCustomAlertDialog();//多个项目部时先选择项目部
                                break;
                            }
                            // With zero or one department the home screen opens at once and this
                            // screen is finished, so Back does not return to login.
                            Intent intent = new Intent(MainActivity.this, UseActivity.class);
                            startActivity(intent);
                            finish();
                            break;
                        default:
                            String error = jsonObject.getString("error");
                            ToastUtil.toast(MainActivity.this, error);//显示错误
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                ToastUtil.toast(MainActivity.this, "网络异常");
            }
        }, false, true);
    }


    /**
     * 发送登录信息
     *
     * @param phone
     * @param ip
     */
    private void SendData(String phone, String ip) {
        // The base address comes from the login reply; the request carries the OS version, device
        // model and phone.
        Request<String> request = NoHttp.createStringRequest("https://" + ip + "/api/version/getPhoneVersion", RequestMethod.POST);
        request.add("version_number", AppUtils.getSystemVersion());//手机版本
        request.add("phone_version", AppUtils.getSystemModel());//手机型号
        request.add("phone", phone);
        // The reply is only logged, and a failed request is ignored, so this report never changes
        // the login flow.
        CallServer.getRequestInstance().add(this, 3, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int i, Response<String> response) {
                Log.d("", response.get());
            }

            @Override
            public void onFailed(int i, Response<String> response) {

            }
        }, false, false);
    }

    /**
     * 项目部选择器
     */
    private void ShowCustomAlertDialog() {
        // One item is added per department name, in list order.
        CustomAlertDialog alertDialog = new CustomAlertDialog(this);
        alertDialog.setTitle(R.string.choose_xiangmubu);
        for (int i = 0; i < demo_names.size(); i++) {
            // The index is copied into a final local so each item's listener reads its own slot of
            // demo_ids and is_mains. For example, tapping the second item uses index 1 of each
            // list.
            final int finalI = i;
            alertDialog.addItem(demo_names.get(i), new CustomAlertDialog.onSeparateItemClickListener() {
                @Override
                public void onClick() {
                    String demo_id = demo_ids.get(finalI);//点击了哪一项
                    String is_main = is_mains.get(finalI);//是否是主项目部状态
                    Toggle(demo_id, is_main);
                }
            });
        }
        alertDialog.show();
    }

    /**
     * 项目部切换
     *
     * @param demo_id
     * @param is_main
     */
    private void Toggle(String demo_id, String is_main) {
        // The host and token come from sp, so this only works after a 200 login has stored them;
        // the token is sent as a query parameter and the chosen demo id as a form field.
        Request<String> request = NoHttp.createStringRequest(sp.getIp() + "/api/user/mainDemo?token=" + sp.getTOKEN(), RequestMethod.POST);
        request.add("id", demo_id);
        CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String jsonString = response.get();
                Log.d("", "onSucceed: " + jsonString);
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    String code = jsonObject.getString("code");
                    // Codes 200 and 417 both lead to a fresh login to reload the data; any other
                    // code shows a toast with the code.
                    if (code.equals("200")) {
                        getLoginData();
                    } else if (code.equals("417")) {
                        //这里在登录一次
                        getLoginData();
                    } else {
                        ToastUtils.showShort(MainActivity.this, "未知错误" + code);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                ToastUtil.toast(MainActivity.this, "网络异常");
            }
        }, false, false);
    }

    /**
     * 再次登录获取数据
     */
    private void getLoginData() {
        // The lists are cleared first because the new reply refills them, and the picker is not
        // shown again from this path.
        caozuoquanxian.clear();
        numlist.clear();
        demo_names.clear();
        demo_ids.clear();
        is_mains.clear();
        // The stored token is removed before the new login request, so sp holds no token until a
        // 200 reply saves the new one.
        sp.deleteToken();
        // Phone and code are read again from the fields, so this works only while they still hold
        // the values used for the first login.
        String phone = String.valueOf(ed_phone.getText()).trim();
        String code = String.valueOf(ed_code.getText());
        Request<String> request = NoHttp.createStringRequest("https://203.0.113.24:83/api/customer/phoneLogin", RequestMethod.POST);
        request.add("phone", phone);
        request.add("code", code);
        CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String jsonString = response.get();
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    String code = jsonObject.getString("code");
                    switch (code) {
                        case "200":
                            String token = jsonObject.getString("token");
                            String title = jsonObject.getString("title");
                            String level = jsonObject.getString("level");
                            String name = jsonObject.getString("name");//员工名字
                            String IM_token = jsonObject.getString("IM_token");//云信登录token
                            String avatar = jsonObject.getString("avatar");//账户头像链接
                            String ID = jsonObject.getString("id");//员工ID
                            String staff_id = jsonObject.getString("staff_id");//云信账号
                            String job_num = jsonObject.getString("job_num");//员工编号
                            String office_name = jsonObject.getString("office_name");//职位名
                            String demo_name = jsonObject.getString("demo_name");//项目部名
                            String company_name = jsonObject.getString("company_name");//公司名
                            String identity_code = jsonObject.getString("identity_code");//身份证号
                            String demos = jsonObject.getString("demos");//demos项目部
                            String ip = jsonObject.getString("ip");//IP地址
                            // Parsing matches successLogin, except that no device report is sent
                            // and the department count is not checked.
                            if (jsonObject.has("roles")) {
                                String roles = jsonObject.getString("roles");
                                sp.setRoles(roles);
                            }
                            if (jsonObject.has("quick_view")) {
                                String quick_view = jsonObject.getString("quick_view");//首页快捷入口
                                sp.setQuick_view(quick_view);
                            }
                            if (jsonObject.has("view2")) {
                                //单独取出权限数组
                                String view2 = jsonObject.getString("view2");
                                sp.setView2(view2);
                                JSONArray jsonArray1 = new JSONArray(view2);
                                for (int i = 0; i < jsonArray1.length(); i++) {
                                    JSONObject jsonObject4 = jsonArray1.getJSONObject(i);
                                    jsonObject4.getString("view_name");
                                    String view_description = jsonObject4.getString("view_description");//操作中文名
                                    int num = jsonObject4.getInt("num");//有无权限标识
                                    caozuoquanxian.add(view_description);
                                    numlist.add(num);
                                }
                            }
                            //解析项目部数组
                            JSONArray jsonArray = new JSONArray(demos);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject3 = jsonArray.getJSONObject(i);
                                String demo_name_item = jsonObject3.getString("demo_name");
                                String demo_id = jsonObject3.getString("demo_id");
                                String is_main = jsonObject3.getString("is_main");//是否是当前所属项目部
                                demo_names.add(demo_name_item);
                                demo_ids.add(demo_id);
                                is_mains.add(is_main);
                            }
                            // Here the IM login starts before the preferences are written, the
                            // reverse of the order in successLogin.
                            DemoCache.setAccount(staff_id);//设置accid
                            LoginYunXin(staff_id, IM_token);
                            sp.setIP("https://" + ip);//地址
                            sp.setID(ID);//id
                            sp.setAVATAR(avatar);//头像
                            sp.setNAME(name);//名字
                            sp.setLevel(level);//等级
                            sp.setTITLE(title);
                            sp.setTOKEN(token);
                            sp.setJobNum(job_num);//编号
                            sp.setOfficeName(office_name);//职位
                            sp.setCompanyName(company_name);//公司名字
                            sp.setDemoName(demo_name);//那级项目部
                            sp.setQuanxian(caozuoquanxian);//权限数组
                            sp.setQuanxian_num(numlist);//有无权限标识
                            sp.setShenfenzheng(identity_code);
                            sp.setDemo_names(demo_names);//项目部名字数组
                            sp.setDemo_ids(demo_ids);//项目部iD数组
                            sp.setIs_mains(is_mains);//是都是主项目部
                            // This path opens the home screen whatever the number of departments.
                            Intent intent = new Intent(MainActivity.this, UseActivity.class);
                            startActivity(intent);
                            finish();
                            break;
                        default:
                            String error = jsonObject.getString("error");
                            ToastUtil.toast(MainActivity.this, error);//显示错误
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.toast(MainActivity.this, "登录失败");
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                ToastUtil.toast(MainActivity.this, "网络异常");
            }
        }, false, false);
    }

    /**
     * Uses the staff_id and IM_token from the login reply as the IM SDK account and token.
     */
    private void LoginYunXin(String account, String token) {
        // 登录
        LoginInfo info = new LoginInfo(account, token);
        // The anonymous callback captures account and token, so they must be effectively final;
        // only onSuccess stores them.
        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        Log.d("", param + "");
                        saveLoginInfo(account, token);
                    }

                    @Override
                    public void onFailed(int code) {

                    }

                    @Override
                    public void onException(Throwable exception) {
                        Toast.makeText(MainActivity.this, exception + "", Toast.LENGTH_SHORT).show();
                    }

                }; NIMClient.getService(AuthService.class).login(info)
                .setCallback(callback);

    }

    /**
     * Stores the IM credentials through Preferences, separately from the SharePrefManager data.
     */
    private void saveLoginInfo(final String account, final String token) {
        Preferences.saveUserAccount(account);
        Preferences.saveUserToken(token);
    }

    /**
     * 判断手机号码是否为空，以及是否是11位手机号
     *
     * @param phoneNums 要判断的电话号码
     * @return true 为符合规则的电话号码
     */
    public boolean judgePhoneNums(String phoneNums) {
        // A number passes only when it is exactly 11 characters and matches the mobile pattern;
        // otherwise a toast is shown and false is returned.
        if (isMatchLength(phoneNums, 11) && isMobileNO(phoneNums)) {
            return true;
        }
        Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * 判断一个字符串的位数
     *
     * @param str    要判断长度的字符串
     * @param length 要判断的指定长度
     * @return true为符合长度规则，反之则反
     */
    public static boolean isMatchLength(String str, int length) {
        // An empty string gives false at once; otherwise only the length is compared, for example
        // "1381234567" has 10 characters and fails against 11.
        if (str.isEmpty()) {
            return false;
        } else {
            return str.length() == length ? true : false;
        }
    }

    /**
     * 验证手机号码是否符合规则
     *
     * @param mobileNums 手机号码
     * @return 符合返回TRUE，不符合返回FALSE
     */
    public static boolean isMobileNO(String mobileNums) {
        // Empty or null input gives false before the pattern is tried.
        if (TextUtils.isEmpty(mobileNums)) {
            return false;
        }
        // matches needs the whole string to fit: a 1, then a digit from 3 to 9, then nine more
        // digits, 11 in all. So "13812345678" passes and "12812345678" fails.
        return mobileNums.matches("[1][3-9]\\d{9}");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from changing the button after the activity is destroyed.
        if (time != null) {
            time.cancel();
        }
    }

    /**
     * Passes the result on to the superclass and adds nothing of its own.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
