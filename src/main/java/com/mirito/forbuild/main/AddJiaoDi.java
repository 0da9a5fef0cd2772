/*
 * Builds and posts a notice with a title, a body, a list of recipients and up to nine images. The
 * title comes from an inline dialog; the body and recipients come from EditActivity and
 * ChooseMemberActivity, opened for results. Images are picked or previewed through ImagePicker
 * screens, and onActivityResult merges their results into selImageList, which the horizontal
 * ImagePickerAdapter shows. Send posts everything as a multipart request with the stored server
 * address and token. On a success code it returns "1" to the caller under result code CREATED_CODE
 * and closes.
 */
package com.mirito.forbuild.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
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
import com.mirito.forbuild.main.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddJiaoDi extends BaseActivity implements View.OnClickListener, ImagePickerAdapter.OnRecyclerViewItemClickListener {

    /**
     * The position the image adapter reports when its add tile is tapped, as opposed to a real
     * image index.
     */
    public static final int IMAGE_ITEM_ADD = -1;
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;

    private ImageView imageback;
    private LinearLayout item_layout,content_layout,yonghu_layout;
    private TextView left_text,content_text,yonghu_text;
    private Button bt_over;
    private ArrayList<Integer> idlist;
    private ArrayList<String> namelist;
    private ArrayList<String> userid_list;

    private ArrayList<ImageItem> selImageList; //当前选择的所有图片
    private int maxImgCount = 9;               //允许选择图片最大数
    private RecyclerView mRecyclerView;
    private ImagePickerAdapter adapter;

    ArrayList<ImageItem> images = null;
    /**
     * Starts as "1", so a notice whose body was never edited is sent with body "1". It is also
     * passed to EditActivity as the starting text.
     */
    private String body="1";
    private static final int MEMBER_CODE=4;
    /**
     * EDIT_CODE is a request code for the editor screen, while CREATED_CODE is a result code sent
     * back to this screen's caller. They share the value 6 but are used in separate places.
     */
    private static final int EDIT_CODE=6;
    /**
     * Both the editor and the member chooser must return this result code, or their data is
     * ignored.
     */
    private static final int RESULTCODE=8;
    private static final int CREATED_CODE=6;
    /**
     * The title. It stays null until the title dialog is confirmed, and it is sent as given.
     */
    private String text;
    private List<File> tupinfiles;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_jiaodi_activity);
        initView();
        initListener();
    }

    private void initListener() {
        imageback.setOnClickListener(this);
        item_layout.setOnClickListener(this);
        content_layout.setOnClickListener(this);
        yonghu_layout.setOnClickListener(this);
        bt_over.setOnClickListener(this);
    }

    private void initView() {
        imageback=findViewById(R.id.image_back);
        item_layout=findViewById(R.id.item_layout);
        content_layout=findViewById(R.id.content_layout);
        yonghu_layout=findViewById(R.id.yonghu_layout);
        left_text=findViewById(R.id.left_text);
        content_text=findViewById(R.id.content_text);
        yonghu_text=findViewById(R.id.yonghu_text);
        bt_over=findViewById(R.id.bt_over);
        mRecyclerView = findViewById(R.id.recyclerView);
        idlist=new ArrayList<>();
        namelist=new ArrayList<>();
        userid_list=new ArrayList<>();
        selImageList=new ArrayList<>();
        tupinfiles =new ArrayList<>();
        // The adapter is built on selImageList itself and is updated with setImages after each
        // change, and maxImgCount caps how many tiles it shows.
        adapter = new ImagePickerAdapter(this, selImageList, maxImgCount);
        adapter.setOnItemClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.image_back:
                finish();
                break;
            case R.id.item_layout:
                Dialog();
                break;
            case R.id.content_layout:
               Intent  intent=new Intent(AddJiaoDi.this,EditActivity.class);
               intent.putExtra("text",body);
                startActivityForResult(intent,EDIT_CODE);
                break;
            case R.id.yonghu_layout:
                Intent intent1=new Intent(AddJiaoDi.this,ChooseMemberActivity.class);
                startActivityForResult(intent1,MEMBER_CODE);
                break;
            case R.id.bt_over:
                Send();
                break;
        }
    }

    /**
     * 发布
     */
    private void Send() {
        // The server address and token are read from SharePrefManager when Send runs. The token
        // goes in the query string, and the remaining fields are sent as POST parameters.
        Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp()+"/api/notice/createStatus?token="+SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        List<Binary> tuoyuanfile=new ArrayList<>();
        // Each selected image is sent as a file part under the single key "file[]", in the order
        // the images appear in the list.
        for (int i=0;i<selImageList.size();i++){
            String path = selImageList.get(i).path;
            Log.d("",path);
            File file=new File(path);
            tupinfiles.add(file);
            tuoyuanfile.add(new FileBinary(file));
        }
        request.add("file[]",tuoyuanfile);
        // Recipients are sent as indexed keys, so user ids ["7","9"] become users[0]=7 and
        // users[1]=9. If no recipient was chosen, no users keys are sent.
        for (int i=0;i<userid_list.size();i++){
            request.add("users["+i+"]", String.valueOf(userid_list.get(i)));
        }
        request.add("body", body);
        request.add("title", text);
        // The reply is read as JSON with a string "code" field. Only the success branches close
        // this screen.
        CallServer.getRequestInstance().add(AddJiaoDi.this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String result = response.get();
                Log.d("",result);
                try {
                    JSONObject object=new JSONObject(result);
                    String code = object.getString("code");
                    // Both "2" and "200" count as success: toast, return "1" with result
                    // CREATED_CODE, and close. "415" reports missing permission. Any other code
                    // shows a generic failure and the screen stays open. A body that is not JSON
                    // is only logged.
                    if (code.equals("2")){
                        ToastUtils.showShort(AddJiaoDi.this,"创建成功");
                        Intent out=new Intent(AddJiaoDi.this,AnQuanJiaoDiActivity.class);
                        out.putExtra("data","1");
                        setResult(CREATED_CODE,out);
                        finish();
                    }else if (code.equals("200")){
                        ToastUtils.showShort(AddJiaoDi.this,"创建成功");
                        Intent out=new Intent(AddJiaoDi.this,AnQuanJiaoDiActivity.class);
                        out.putExtra("data","1");
                        setResult(CREATED_CODE,out);
                        finish();
                    }else if (code.equals("415")){
                        ToastUtils.showShort(AddJiaoDi.this,"没有权限");
                    }else {
                        ToastUtils.showShort(AddJiaoDi.this,"创建失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, true);
    }

    private void Dialog() {
        // The dialog starts with an empty field each time, so it does not show the title entered
        // before.
        View view= LayoutInflater.from(getApplicationContext()).inflate(R.layout.edit_dialog,null);
        final EditText editText=view.findViewById(R.id.edit_text);
        editText.setHint("请输入标题");
        AlertDialog.Builder builder=new AlertDialog.Builder(this).setView(view).setTitle("标题内容");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The title is stored only when confirmed. Cancel leaves both the stored title and
                // the label unchanged.
                text=editText.getText().toString();
                left_text.setText("标题:"+text);
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is read without a null check, which relies on the editor always returning an Intent
        // along with RESULTCODE.
        if (requestCode==EDIT_CODE&&resultCode==RESULTCODE){
            String newtext = data.getStringExtra("newtext");
            body=newtext;
            content_text.setText("内容:"+newtext);
        }else if (requestCode==MEMBER_CODE&&resultCode==RESULTCODE){
            // The three lists are replaced, not merged, so choosing members again overrides the
            // previous choice. They are parallel lists, and userid_list is what Send uses.
            idlist=data.getIntegerArrayListExtra("ids");
            namelist=data.getStringArrayListExtra("names");
            userid_list=data.getStringArrayListExtra("userids");
            String s="";
            // Each name is followed by "、", so ["A","B"] shows as "A、B、".
            for (int i=0;i<namelist.size();i++){
                s=s+namelist.get(i)+"、";
            }
            yonghu_text.setText("通知对象:"+s);
        }

        // RESULT_CODE_ITEMS is the picker's result code: new picks are appended. RESULT_CODE_BACK
        // comes back from preview, where images may have been deleted, so the list is replaced
        // whole.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images != null) {
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                }
            }
        }
        else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                if (images != null) {
                    selImageList.clear();
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                }
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The add tile offers camera or album. A tap on a real image opens preview-with-delete,
        // whose result (RESULT_CODE_BACK) replaces the whole list.
        if (position == IMAGE_ITEM_ADD) {
            List<String> names = new ArrayList<>();
            names.add("拍照");
            names.add("相册");
            showDialog(new SelectDialog.SelectDialogListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    switch (position) {
                        case 0: // 直接调起相机
                            //打开选择,本次允许选择的数量
                            ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                            Intent intent = new Intent(AddJiaoDi.this, ImageGridActivity.class);
                            intent.putExtra("TAKE", true); // 是否是直接打开相机
                            startActivityForResult(intent, REQUEST_CODE_SELECT);
                            break;
                        case 1:
                            //打开选择,本次允许选择的数量
                            ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                            Intent intent1 = new Intent(AddJiaoDi.this, ImageGridActivity.class);
                            startActivityForResult(intent1, REQUEST_CODE_SELECT);
                            break;
                        default:
                            break;
                    }
                }
            }, names);
        } else {
            // Preview gets the adapter's current images and the tapped index. extra_from_items is
            // set to true, and the reply comes back as REQUEST_CODE_PREVIEW.
            Intent intent = new Intent(this, ImagePreviewDelActivity.class);
            intent.putExtra("extra_image_items", (ArrayList<ImageItem>) adapter.getImages());
            intent.putExtra("selected_image_position", position);
            intent.putExtra("extra_from_items", true);
            startActivityForResult(intent, REQUEST_CODE_PREVIEW);
        }
    }

    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle,
                listener, names);
        // The dialog is not shown while the activity is finishing, but it is still built and
        // returned either way.
        if (!this.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }


}
