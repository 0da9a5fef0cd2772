/*
 * Lets the user compose a rejection reply, made of text plus recorded voice clips, for the item
 * whose id arrives in the "id" extra. Recording is switched on only after audio and storage
 * permissions are granted. Each finished clip is appended to mRecords and listed below a header
 * that holds the text field. Tapping "over" checks that text was entered, asks for confirmation,
 * and then picks an endpoint from the stored roles JSON. Both submit paths upload every clip as
 * "file[]" together with the text and id, and they react to the same response codes.
 */
package com.mirito.forbuild.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialog;
import com.yanzhenjie.nohttp.Binary;
import com.yanzhenjie.nohttp.FileBinary;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.VoiceNewAdapter;
import com.mirito.forbuild.main.manager.AudioRecordButton;
import com.mirito.forbuild.main.model.Record;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.JumpUtil;
import com.mirito.forbuild.main.util.PermissionHelper;
import com.mirito.forbuild.main.util.SharePrefManager;
import com.mirito.forbuild.main.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RefuseActivity extends BaseActivity {
    private ImageView imageback;
    private TextView over;
    private SwipeMenuRecyclerView mRecyclerView;
    private VoiceNewAdapter mAdapter;
    private AudioRecordButton mEmTvBtn;
    /**
     * One Record per finished recording, in the order recorded; it is also the source of the files
     * uploaded on submit.
     */
    ArrayList<Record> mRecords;
    PermissionHelper mHelper;
    private String id;     //回复那条id
    private EditText editText; //回复的评论
    /**
     * Rebuilt from mRecords at each submission.
     */
    private List<File> yuyinfiles; //语音文件
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refuse_activity);
        getBundle();
        // initView must run before initAdapter, because it creates mRecords, which the adapter is
        // given. editText only exists once initAdapter has inflated the header.
        initView();
        initData();
        initAdapter();
    }

    private void getBundle() {
        id = getIntent().getStringExtra("id");
    }

    private void initAdapter() {
        mAdapter = new VoiceNewAdapter(mRecords, this);
        LinearLayoutManager llmanager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(llmanager);
        // Inflated against mRecyclerView for its layout params but not attached; addHeaderView
        // places it above the clip rows, and editText is looked up inside it.
        View headview = LayoutInflater.from(this).inflate(R.layout.refuse_headview, mRecyclerView, false);
        editText = (EditText) headview.findViewById(R.id.ed_text);
        mRecyclerView.addHeaderView(headview);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    private void initData() {
        // Recording stays disabled until the permission callback grants it; a denial keeps it
        // disabled and shows a toast.
        mEmTvBtn.setHasRecordPromission(false);
        mHelper = new PermissionHelper(this);
        mHelper.requestPermissions("请授予[录音]，[读写]权限，否则无法录音", new PermissionHelper.PermissionListener
                () {
            @Override
            public void doAfterGrand(String... permission) {
                mEmTvBtn.setHasRecordPromission(true);
                mEmTvBtn.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
                    @Override
                    public void onFinished(float second, String filePath) {
                        Record record = new Record();
                        // Rounds up so a short clip never shows zero: 2.3 s becomes 3. A reading
                        // that rounds to 0 or below, such as 0.0, is raised to 1 on the next line.
                        int time = (int) Math.ceil(second); //向上取整，保证都有时间
                        time = time <= 0 ? 1 : time; //最小一秒
                        record.setSecond(time);
                        record.setPath(filePath);
                        record.setPlayed(false);
                        mRecords.add(record);
                        // The adapter shares mRecords, so notifying is enough to show the new
                        // clip.
                        mAdapter.notifyDataSetChanged();
                    }
                });


            }

            @Override
            public void doAfterDenied(String... permission) {
                mEmTvBtn.setHasRecordPromission(false);
                Toast.makeText(RefuseActivity.this, "请授权,否则无法录音", Toast.LENGTH_SHORT).show();

            }
        }, "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    private void initView() {
        imageback = (ImageView) findViewById(R.id.image_back);
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.yuyin_recyclerview);
        over = (TextView) findViewById(R.id.over);
        mEmTvBtn = (AudioRecordButton) findViewById(R.id.em_tv_btn);
        mRecords = new ArrayList<>();
        yuyinfiles = new ArrayList<>();
        imageback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        over.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is refused; text made only of spaces passes and opens the
                // dialog.
                if (TextUtils.isEmpty(String.valueOf(editText.getText()))) {
                    ToastUtils.showShort(RefuseActivity.this, "请输入文字");
                } else {
                    ShowDialog();
                }
            }
        });
    }

    private void ShowDialog() {
        final EasyAlertDialog alertDialog = new EasyAlertDialog(this);
        alertDialog.setMessageTextSize(18);//设置内容字体大小
        alertDialog.setMessage("是否要提交回复？");
        alertDialog.addNegativeButton("取消", -99999999, -1E8F, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.addPositiveButton("确定", -99999999, -1E8F, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                    // With no stored roles, or roles that fail to parse as JSON, the dialog closes
                    // and nothing is submitted.
                    if (SharePrefManager.instance().getRoles() != null && !SharePrefManager.instance().getRoles().equals("")) {
                        try {
                            JSONObject object = new JSONObject(SharePrefManager.instance().getRoles());
                            // "审批检查" is checked first, so updateApproval is used only when "更改审批"
                            // is present and "审批检查" is absent. Any other roles object falls back
                            // to No().
                            if(object.has("审批检查")){
                                No();
                            }else
                            if(object.has("更改审批")){
                                NoUpdateApproval();
                            }else{
                                No();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
            }
        });
        alertDialog.show();

    }

    private void NoUpdateApproval() {
        ArrayList<Binary> binaries = new ArrayList<>();
        Request request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() +"/api/inspect/updateApproval?token="+SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        // Cleared first so that index i in yuyinfiles matches the record just read, which the
        // get(i) below relies on.
        yuyinfiles.clear();
        for (int i = 0; i < mRecords.size(); i++) {
            String path = mRecords.get(i).getPath();
            File file = new File(path);
            yuyinfiles.add(file);
            binaries.add(new FileBinary(yuyinfiles.get(i)));
        }
        // The file parameter is sent only when at least one clip was recorded; text-only replies
        // omit it.
        if (binaries.size() > 0) {
            request.add("file[]", binaries);
        }
        // This endpoint takes the reply text as "evaluate", where No() sends it as "text".
        request.add("evaluate", String.valueOf(editText.getText()));
        request.add("id", id);
        CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String s = response.get();
                Log.d("", "" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.getString("code");
                    // 200 sets result code 2, finishes, and then calls JumpUtil. 418 and all other
                    // codes, including a body without "code", keep the screen open with a toast.
                    if (code.equals("200")) {
                        Toast.makeText(RefuseActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                        setResult(2);
                        finish();
                        JumpUtil.JumpActivity(RefuseActivity.this);
                    } else if (code.equals("418")) {
                        Toast.makeText(RefuseActivity.this, "已审批", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(RefuseActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(RefuseActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, true);
    }

    /**
     * Same upload as NoUpdateApproval, but posted to the approval endpoint with a fixed code of
     * "2".
     */
    private void No() {
        ArrayList<Binary> binaries = new ArrayList<>();
        Request request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() +"/api/inspect/approval?token="+SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        // The same clearing rule as in NoUpdateApproval keeps yuyinfiles.get(i) aligned with
        // mRecords.
        yuyinfiles.clear();
        for (int i = 0; i < mRecords.size(); i++) {
            String path = mRecords.get(i).getPath();
            File file = new File(path);
            yuyinfiles.add(file);
            binaries.add(new FileBinary(yuyinfiles.get(i)));
        }
        if (binaries.size() > 0) {
            request.add("file[]", binaries);
        }
        request.add("code", "2");
        request.add("text", String.valueOf(editText.getText()));
        request.add("id", id);
        CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String s = response.get();
                Log.d("", "" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // This "code" is the response field; it is unrelated to the "code" parameter
                    // of "2" sent in the request.
                    String code = jsonObject.getString("code");
                    if (code.equals("200")) {
                        Toast.makeText(RefuseActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                        // On success it follows the same sequence as NoUpdateApproval: result code
                        // 2, finish, then JumpUtil.
                        setResult(2);
                        finish();
                        JumpUtil.JumpActivity(RefuseActivity.this);
                    } else if (code.equals("418")) {
                        Toast.makeText(RefuseActivity.this, "已审批", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(RefuseActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(RefuseActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, true);
    }
}
