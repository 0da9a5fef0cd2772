/*
 * Shows one saved draft, chosen by the "pos" extra from the list SendDataManager returns, with its
 * photos, its voice records and its explanation text. Startup order matters: getBundle reads pos,
 * initView creates the views and lists, initListener wires the clicks, and getData fills the lists
 * and attaches adapters. The next button packs the draft into a Bundle for SendMessageActivity.
 * The video thumbnail and the video preview act only when urlpath is set.
 */
package com.mirito.forbuild.main;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.ImageAdapter;
import com.mirito.forbuild.main.adapter.VoiceLeftAdapter;
import com.mirito.forbuild.main.model.Record;
import com.mirito.forbuild.main.model.Resources;
import com.mirito.forbuild.main.util.PhotoPreviewIntent;
import com.mirito.forbuild.main.util.SendDataManager;

import java.util.ArrayList;

public class CaoGaoInfo extends BaseActivity implements View.OnClickListener {

    private ImageView imageback;
    private TextView next;
    private LinearLayout if_wenzi_layout; //判断是否显示图文的布局，有图文显示，没有不显示

    private ImageAdapter tupianAdapter;
    private VoiceLeftAdapter leftAdapter;

    private RecyclerView pic_recy;
    private SwipeMenuRecyclerView voice_recy;
    private ArrayList<String> tupian_list;
    /**
     * Index of the draft in the saved list; it is also forwarded as "det_pos".
     */
    private int pos;
    private ArrayList<String> piclist;
    private ArrayList<Record> mRecords;
    private String shuoming;
    private String urlpath;
    private ArrayList<Resources> resources_list;
    private Resources resources;
    private RelativeLayout frame_layout;
    private TextView text_shuoming;
    private ImageView video_pic;
    private SendDataManager sendDataManager;
    private String value;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.caogao_activity);
        getBundle();
        initView();
        initListener();
        getData();
    }

    private void initListener() {
        next.setOnClickListener(this);
        video_pic.setOnClickListener(this);
        imageback.setOnClickListener(this);

    }

    private void getBundle() {
        Intent intent = getIntent();
        // A missing or non-numeric "pos" extra makes Integer.valueOf throw NumberFormatException
        // and stops onCreate.
        pos = Integer.valueOf(intent.getStringExtra("pos")) ;
        value = intent.getStringExtra("text");
    }

    private void getData() {
        sendDataManager = new SendDataManager(this);
        ArrayList<Resources> alldatas = sendDataManager.getAlldatas();
        // Nothing is shown when no drafts are saved. Otherwise pos must be a valid index into
        // resources_list, or get(pos) throws.
        if (sendDataManager.getAlldatas() != null && sendDataManager.getAlldatas().size() > 0) {
            resources_list.addAll(alldatas);

            // piclist is replaced by the draft's own list object. The loop below copies its
            // entries into tupian_list, which the adapter and the photo preview use.
            piclist = resources_list.get(pos).getPiclist();
            mRecords = resources_list.get(pos).getmRecords();
            shuoming = resources_list.get(pos).getExplain();

            for (int i = 0; i < piclist.size(); i++) {
                String piclist_value = piclist.get(i);
                tupian_list.add(piclist_value);
            }
            text_shuoming.setText(shuoming);
            // The frame layout is hidden whenever a draft loads, whatever the draft contains.
            frame_layout.setVisibility(View.GONE);

            // Adapters are attached only when there is content, so an empty draft leaves both
            // lists without an adapter.
            if (tupian_list != null&&tupian_list.size()>0) {
                setPicAdapter();
            }

            if (mRecords != null&&mRecords.size()>0) {
                setRecordAdapter();
            }

            // Runs after the lists are filled and draws a frame only when urlpath is not null.
            setUrlImage();
        }
    }

    private void setUrlImage() {
        if (urlpath!=null){
            Bitmap videoThumbnail = getVideoThumbnail(urlpath);
            video_pic.setImageBitmap(videoThumbnail);
        }
    }

    private void setRecordAdapter() {
        leftAdapter = new VoiceLeftAdapter(mRecords, CaoGaoInfo.this);
        // Both lists scroll horizontally, with one LinearLayoutManager each.
        LinearLayoutManager layoutManager = new LinearLayoutManager(CaoGaoInfo.this, LinearLayoutManager.HORIZONTAL, false);
        voice_recy.setLayoutManager(layoutManager);
        voice_recy.setAdapter(leftAdapter);
    }

    private void setPicAdapter() {
        tupianAdapter = new ImageAdapter(tupian_list, CaoGaoInfo.this);
        Log.d("",""+tupian_list);
        LinearLayoutManager manager = new LinearLayoutManager(CaoGaoInfo.this, LinearLayoutManager.HORIZONTAL, false);
        pic_recy.setLayoutManager(manager);
        pic_recy.setAdapter(tupianAdapter);
        tupianAdapter.setOnItemClickListener(new ImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                PhotoPreviewIntent intent = new PhotoPreviewIntent(CaoGaoInfo.this);
                intent.setCurrentItem(position);
                intent.setPhotoPaths(tupian_list);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        imageback = (ImageView) findViewById(R.id.image_back);
        next = (TextView) findViewById(R.id.next);
        if_wenzi_layout = (LinearLayout) findViewById(R.id.if_wenzi_layout);
        pic_recy = (RecyclerView) findViewById(R.id.pic_recy);
        frame_layout = (RelativeLayout) findViewById(R.id.frame_layout) ;
        text_shuoming = (TextView) findViewById(R.id.text_shuoming);
        video_pic = (ImageView) findViewById(R.id.video_pic);
        voice_recy = (SwipeMenuRecyclerView) findViewById(R.id.voice_recy);

        // These lists must exist before getData runs, because it adds to resources_list and
        // tupian_list.
        resources_list = new ArrayList<>();
        piclist = new ArrayList<>();
        tupian_list = new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_back:
                finish();
                break;
            case R.id.next:
                Next();
                break;
            case R.id.video_pic:
                yuLan();
                break;
        }
    }

    private void Next() {
        Intent intent = new Intent(CaoGaoInfo.this,SendMessageActivity.class);
        Bundle bundle = new Bundle();
        // The voice, photo and video extras are added only when present. The receiver always gets
        // det_pos, text and content, and content is null if the draft had no explanation.
        if (mRecords != null) {
            bundle.putSerializable("voice",mRecords);
        }
        if (piclist != null) {
            bundle.putSerializable("pic",piclist);
        }
        if (urlpath != null) {
            bundle.putString("video",urlpath);
        }
        bundle.putInt("det_pos",pos);
        bundle.putString("text",value);
        bundle.putString("content",shuoming);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void yuLan() {
        if (urlpath!=null){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri path = Uri.parse(urlpath);
            intent.setDataAndType(path, "video/*");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "你的手机没有预览视频程序", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns null when the source cannot be read or no frame is available. The retriever is
     * released in finally on every path, including failures.
     */
    public Bitmap getVideoThumbnail(String filePath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            bitmap = retriever.getFrameAtTime();
        } catch(IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (RuntimeException | java.io.IOException ex) {
                ex.printStackTrace();
            }
        }
        return bitmap;
    }
}
