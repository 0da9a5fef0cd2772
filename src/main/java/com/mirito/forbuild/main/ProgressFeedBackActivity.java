/*
 * Lets a user report progress on one scheduled work item. The screen loads the item's planned and
 * actual dates, its linked predecessor and successor items, its feedback text and its images from
 * the server, lets the user edit them, and posts them back. onCreate binds the views, reads the
 * intent extras, requests the item and wires the clicks; the image strip's adapter is built only
 * when that request's reply arrives. selImageList is shared by the loader, the picker and preview
 * results and the submit step. The two date pickers share one remembered date, and the date
 * labels' placeholder texts double as "not chosen yet" markers that are checked before submitting.
 */
package com.mirito.forbuild.main;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.yanzhenjie.nohttp.Binary;
import com.yanzhenjie.nohttp.FileBinary;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.ImagePickerAdapter;
import com.mirito.forbuild.main.dialog.SelectDialog;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.SharePrefManager;
import com.mirito.forbuild.main.util.ToastUtil;
import com.mirito.forbuild.main.view.MyDatePickerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//进度反馈
public class ProgressFeedBackActivity extends BaseActivity implements View.OnClickListener,ImagePickerAdapter.OnRecyclerViewItemClickListener {


    private TextView toolbar_title;
    private ImagePickerAdapter adapter;

    private ImageView image_back;
    /**
     * A click position equal to this value makes onItemClick open the photo-source dialog instead
     * of the preview screen.
     */
    public static final int IMAGE_ITEM_ADD = -1;
    /**
     * The two request codes let onActivityResult tell a picker result, which is appended, from a
     * preview result, which replaces the whole list.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    /**
     * Server images and newly picked ones both count against this limit, because setShowDialog
     * subtracts selImageList.size() from it.
     */
    private int maxImgCount = 9;//允许选择图片最大数
    /**
     * Holds server images as URLs and picked ones as local paths; commitFeedBack tells them apart
     * by the http/https prefix.
     */
    private ArrayList<ImageItem> selImageList; //当前选择的所有图片
    private TextView title;
    private String id;
    private String name;
    /**
     * Collects a File for each local image each time the user submits.
     */
    private List<File> pic_files;
    private TextView continua_time;
    /**
     * Last list returned by the picker or the preview screen.
     */
    ArrayList<ImageItem> images = null;
    private RecyclerView pic_recy;
    private TextView tx_yuji;
    private TextView jinqian_text;
    private TextView jinhou_text;
    private RelativeLayout date_layout;
    private RelativeLayout date_end_layout;
    private Button bt_feedback;
    private EditText ed_content;
    /**
     * Shows either a chosen or loaded date or the placeholder "选择开始时间"; feedBack reads this text
     * to decide whether a date was set.
     */
    private TextView start_time;
    private TextView end_time;
    /**
     * Sent as the "id" form field to both the load and the submit endpoints.
     */
    private String speed_id;
    private TextView plan_start_time;
    private TextView plan_end_time;

    /**
     * The order matters: initView binds the views and creates selImageList, getBundle writes into
     * the bound title, and setData's reply appends into the list.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        greyStyle();
        initView();
        getBundle();
        setData();
        setClickListener();
    }

    /**
     * All four clickable views share this activity as their listener and are told apart by id in
     * onClick.
     */
    private void setClickListener() {
        date_layout.setOnClickListener(this);
        date_end_layout.setOnClickListener(this);
        image_back.setOnClickListener(this);
        bt_feedback.setOnClickListener(this);
    }

    /**
     * Reads the intent extras; name is shown as the page title, and speed_id keys the server
     * requests.
     */
    private void getBundle() {
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        name = intent.getStringExtra("name");
        speed_id = intent.getStringExtra("speed_id");
        title.setText(name);
    }

    /**
     * Fetches the item's details and fills the form with them, then builds the image strip.
     */
    private void setData() {
        // The token travels in the query string, while the item key is sent as a form field.
        Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp()+"/api/speed/show2?token="+SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        request.add("id",speed_id);
        CallServer.getRequestInstance().add(ProgressFeedBackActivity.this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String succeed = response.get();
                Log.d("",succeed);
                try {
                    JSONObject jsonObject = new JSONObject(succeed);
                    String code = jsonObject.getString("code");
                    String data = jsonObject.getString("data");
                    // Only a reply with code "200" fills the views; otherwise they keep what the
                    // layout set.
                    if (code.equals("200")){
                        JSONObject jsonObject1 = new JSONObject(data);
                        String start_time2 = jsonObject1.getString("start_time");//计划开始
                        String end_time2 = jsonObject1.getString("end_time");//计划结束
                        // A process with no feedback yet has JSON null here; it is kept as null so the
                        // placeholders below show and the date checks in feedBack still apply.
                        String actual_start_time = jsonObject1.isNull("actual_start_time") ? null : jsonObject1.getString("actual_start_time");//实际开始
                        String complete_time = jsonObject1.isNull("complete_time") ? null : jsonObject1.getString("complete_time");//实际结束
                        String feedback = jsonObject1.isNull("feedback") ? null : jsonObject1.getString("feedback");//反馈内容
                        // "file" is itself a JSON object, and its "img" value is a JSON array of
                        // objects with file_path and file_name, so each level is parsed in turn.
                        String file = jsonObject1.getString("file");
                        JSONObject jsonObject2 = new JSONObject(file);
                        String img = jsonObject2.getString("img");
                        JSONArray array = new JSONArray(img);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject3 = array.getJSONObject(i);
                            String file_path = jsonObject3.getString("file_path");
                            String file_name = jsonObject3.getString("file_name");
                            ImageItem item = new ImageItem();
                            item.setPath(file_path);
                            item.setName(file_name);
                            // Server images go into the same list as newly picked ones, so they
                            // show and can be removed in the preview. On submit their file_path
                            // (a URL) is sent back as text, not uploaded as a file.
                            selImageList.add(item);
                        }
                        // "duration" is shown with the suffix 天, for example "5" shows as "5天".
                        String duration = jsonObject1.getString("duration");//工期
                        String time_diff = jsonObject1.getString("time_diff");//预计
                        String p_id = jsonObject1.getString("p_id");//紧前
                        String down = jsonObject1.getString("down");//紧后
                        continua_time.setText(duration+"天");
                        // p_id and down are JSON arrays of objects, and only each object's "name"
                        // is shown.
                        JSONArray p_jsonArray = new JSONArray(p_id);
                        String content="";
                        for (int i = 0; i < p_jsonArray.length(); i++) {
                            JSONObject jsonObject3 = p_jsonArray.getJSONObject(i);
                            String name = jsonObject3.getString("name");
                            // One name a line: ["A","B","C"] gives "A\nB\nC". An empty array
                            // leaves the text empty.
                            if (i == 0){
                                content = content + name;
                            }else {
                                content = content + "\n" + name;
                            }
                        }
                        jinqian_text.setText(content);
                        JSONArray down_jsonArray = new JSONArray(down);
                        String content2="";
                        for (int i = 0; i < down_jsonArray.length(); i++) {
                            JSONObject jsonObject3 = down_jsonArray.getJSONObject(i);
                            String name = jsonObject3.getString("name");
                            if (i == 0){
                                content2 = content2 + name;
                            }else {
                                content2 = content2 + "\n" + name;
                            }
                        }
                        jinhou_text.setText(content2);
                        // A difference of "00天" is shown as a blank label; any other value is
                        // shown as sent.
                        if (time_diff.equals("00天")){
                            tx_yuji.setText("");
                        }else {
                            tx_yuji.setText(time_diff);
                        }
                        
                        plan_start_time.setText(start_time2);
                        plan_end_time.setText(end_time2);
                        // A null feedback clears the box, so no stale text stays in it.
                        if (feedback != null){
                            ed_content.setText(feedback);
                        }else {
                            ed_content.setText("");
                        }

                        if (actual_start_time != null){
                            start_time.setText(actual_start_time);
                        }else {
                            // Showing the placeholder here also marks the start date as unset for
                            // feedBack.
                            start_time.setText("选择开始时间");
                        }
                        if (complete_time != null){
                            end_time.setText(complete_time);
                        }else {
                            end_time.setText("选择结束时间");
                        }
                    }
                    // Outside the code check, so any parsable reply builds the picture list, even
                    // when the code is not "200". A JSONException from a missing key still builds
                    // it in the catch below.
                    setPicAdapter();
                } catch (JSONException e) {
                    e.printStackTrace();
                    setPicAdapter();
                }
            }

            // The empty body leaves the screen as the layout set it when the request fails.
            @Override
            public void onFailed(int what, Response<String> response) {

            }
        },false,true);
    }

    /**
     * Creates a new adapter over the same selImageList, so later changes reach it through
     * setImages. The adapter is given the 9-image limit and scrolls horizontally.
     */
    private void setPicAdapter() {
        adapter = new ImagePickerAdapter(ProgressFeedBackActivity.this, selImageList, maxImgCount);
        adapter.setOnItemClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL,false);
        pic_recy.setLayoutManager(linearLayoutManager);
        pic_recy.setHasFixedSize(true);
        pic_recy.setAdapter(adapter);
    }

    private void initView() {
        toolbar_title = (TextView)findViewById(R.id.toolbar_title);
        image_back = (ImageView)findViewById(R.id.image_back);
        title = (TextView)findViewById(R.id.title);
        continua_time = (TextView)findViewById(R.id.continua_time);
        jinqian_text = (TextView)findViewById(R.id.jinqian_text);
        jinhou_text = (TextView)findViewById(R.id.jinhou_text);
        tx_yuji = (TextView)findViewById(R.id.tx_yuji);
        start_time = (TextView)findViewById(R.id.start_time);
        plan_start_time = (TextView)findViewById(R.id.plan_start_time);
        plan_end_time = (TextView)findViewById(R.id.plan_end_time);
        end_time = (TextView)findViewById(R.id.end_time);
        date_end_layout = (RelativeLayout)findViewById(R.id.date_end_layout);
        date_layout = (RelativeLayout)findViewById(R.id.date_layout);
        pic_recy = (RecyclerView)findViewById(R.id.pic_recy);
        bt_feedback = (Button)findViewById(R.id.bt_feedback);
        ed_content = (EditText) findViewById(R.id.ed_content);
        toolbar_title.setText("进度反馈");
        // Both lists exist before setData's reply can append to them.
        selImageList = new ArrayList<>();
        pic_files = new ArrayList<>();

        // Both date dialogs first open on today's date.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR); //获取当前年份
        mMonth = c.get(Calendar.MONTH);//获取当前月份
        mDay = c.get(Calendar.DAY_OF_MONTH);//获取当前月份的日期号码
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_back:
                finish();
                break;
            case R.id.bt_feedback:
                feedBack();
                break;
            case R.id.date_layout:
                ShowTimeDialog();
                break;
            case R.id.date_end_layout:
                ShowOverTimeDialog();
                break;
        }
    }

    /**
     * Compares the label texts with their placeholders; each date only has to be set, and the end
     * date is not compared with the start date.
     */
    private void feedBack() {
        if (String.valueOf(start_time.getText()).equals("选择开始时间")){
            ToastUtil.toast(ProgressFeedBackActivity.this,"请选择开始时间");
        }else if (String.valueOf(end_time.getText()).equals("选择结束时间")){
            ToastUtil.toast(ProgressFeedBackActivity.this,"请选择结束时间");
        }else {
            commitFeedBack();
        }
    }

    private void commitFeedBack() {
        // Posts the form back: the key, the feedback text and both date labels as text fields,
        // then the images.
        Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp()+"/api/speed/feedback?token="+SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        request.add("id",speed_id);
        request.add("feedback",String.valueOf(ed_content.getText()));
        // The label text is sent exactly as shown, whether it came from the server or from
        // TimeUtil's formatting of a picked date.
        request.add("complete_time",String.valueOf(end_time.getText()));//结束时间
        request.add("actual_start_time",String.valueOf(start_time.getText()));//开始时间
        List<Binary> list=new ArrayList<>();
        for (int i = 0; i < selImageList.size(); i++) {
            // Each image is either kept on the server by naming its URL or uploaded as a new file,
            // decided only by the path prefix.
            String path = selImageList.get(i).getPath();
            // An image already on the server (its URL from setData) is kept by naming it.
            if (path.startsWith("http://") || path.startsWith("https://")) {
                request.add("old_file[]",path);
                continue;
            }
            File file = new File(path);
            // pic_files keeps growing across repeated submits because it is never cleared.
            pic_files.add(file);
            Binary binary =new FileBinary(file);
            list.add(binary);
        }
        // Every picked image is sent under the single key "file[]". With none the list is empty
        // and no files are attached.
        request.add("file[]",list);
        CallServer.getRequestInstance().add(ProgressFeedBackActivity.this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String result = response.get();
                Log.d("",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    // The reply must have both "code" and "error"; if either is missing, the catch
                    // only prints the trace, so no toast shows and the screen stays open.
                    String error = jsonObject.getString("error");
                    if (code.equals("200")){
                        ToastUtil.toast(ProgressFeedBackActivity.this,"反馈成功");
                        // A successful submit closes this screen and shows a toast.
                        finish();
                    }else {
                        ToastUtil.toast(ProgressFeedBackActivity.this,error+"");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        },false,true);
    }

    //实际结束时间
    private void ShowOverTimeDialog() {
        // Fills the actual end date. It opens on the shared mYear/mMonth/mDay, so after the user
        // picks a start date this dialog opens on that same day.
        new MyDatePickerDialog(ProgressFeedBackActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Saving the pick makes whichever dialog opens next start from it.
                mYear = year;
                mMonth = month;
                mDay = dayOfMonth;
                // month is passed on as DatePicker gives it, and the text layout is whatever
                // TimeUtil produces.
                String text = TimeUtil.getFormatDatetime(mYear,mMonth,mDay);
                end_time.setText(text);
            }
        },mYear,mMonth,mDay).show();
    }


    /**
     * The last date picked in either dialog, set to today in initView.
     */
    int mYear;
    int mMonth;
    int mDay;

    //实际开始时间
    private void ShowTimeDialog() {
        // Same as ShowOverTimeDialog, but writes the start label, which replaces the placeholder
        // so feedBack accepts it.
        new MyDatePickerDialog(ProgressFeedBackActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                mYear = year;
                mMonth = month;
                mDay = dayOfMonth;
                String text = TimeUtil.getFormatDatetime(mYear,mMonth,mDay);
                start_time.setText(text);
            }
        },mYear,mMonth,mDay).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker and the preview signal through different result codes, and each one is also
        // checked against the request code that started it.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            //添加图片返回
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images != null){
                    // Picked images are appended after the existing ones, server images included.
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            //预览图片返回
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                if (images != null){
                    // The preview returns the full surviving list, so the old list is replaced. A
                    // server image deleted there is then not sent as old_file[] on submit.
                    selImageList.clear();
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                }
            }
        }
    }



    /**
     * An add click opens the source dialog; any other position opens the preview on that image.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (position == IMAGE_ITEM_ADD) {
            setShowDialog();
        } else {
            Intent intent = new Intent(ProgressFeedBackActivity.this, ImagePreviewDelActivity.class);
            // The whole current list is passed, so the preview can delete from it and return the
            // rest under the same extra key.
            intent.putExtra("extra_image_items", (ArrayList<ImageItem>) adapter.getImages());
            intent.putExtra("selected_image_position", position);
            intent.putExtra("extra_from_items",true);
            startActivityForResult(intent, REQUEST_CODE_PREVIEW);
        }
    }

    private void setShowDialog() {
        List<String> names = new ArrayList<>();
        names.add("拍照");
        names.add("相册");
        showDialog(new SelectDialog.SelectDialogListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The indexes follow the order of names: 0 is the camera and 1 is the album.
                switch (i) {
                    case 0: {
                        // The picker may only add what is left under the limit; for example, with
                        // 3 images already listed it allows 9 - 3 = 6 more.
                        ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                        Intent intent1 = new Intent(ProgressFeedBackActivity.this, ImageGridActivity.class);
                        intent1.putExtra("TAKE", true); // 是否是直接打开相机
                        startActivityForResult(intent1, REQUEST_CODE_SELECT);
                    }
                    break;
                    case 1: {
                        ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                        Intent intent = new Intent(ProgressFeedBackActivity.this, ImageGridActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_SELECT);
                    }
                    break;
                }
            }
        },names);
    }

    /**
     * The dialog is shown only while the activity is not finishing, but it is returned either way.
     */
    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names) {
        SelectDialog dialog = new SelectDialog(ProgressFeedBackActivity.this, R.style.transparentFrameWindowStyle, listener, names);
        if (!ProgressFeedBackActivity.this.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    
}
