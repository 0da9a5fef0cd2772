/*
 * Builds a fixed menu of rectification categories whose counts all start at 0, and sets the title
 * from the stored title text. Level "1" users get two rows; everyone else gets a third draft row.
 * Level "2" users also get a footer button that starts a new check. Tapping either of the first
 * two rows opens RectificationRecordActivity filtered by that row's status.
 */
package com.mirito.forbuild.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.SafeRectificationAdapter;
import com.mirito.forbuild.main.model.InspectId;
import com.mirito.forbuild.main.util.SharePrefManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *@描述 整改汇总
 */

public class SafeRectificationActivity extends BaseActivity {
    private ListView mListview;
    private SafeRectificationAdapter mAdapter;
    /**
     * Each row maps "pic" to a drawable id, "content" to its label and "num" to a count.
     */
    private List<Map<String, Object>> list;
    /**
     * content and images are parallel arrays that must stay the same length and order. The same
     * applies to the level1_ pair.
     */
    private String[] content = new String[]{"整改中", "整改完成", "草稿"};
    private int[] images = new int[]{R.drawable.pic_zzz, R.drawable.pic_zzwc, R.drawable.caogao};
    private String[] level1_content = new String[]{"整改中", "整改完成"};
    private int[] level1_images = new int[]{R.drawable.pic_zzz, R.drawable.pic_zzwc};
    private ImageView imageback;
    private TextView toolbar_title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.safe_rectification_activity);
        initView();
    }

    private void initView() {
        mListview = (ListView) findViewById(R.id.listview);
        imageback = (ImageView) findViewById(R.id.image_back);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        // Checked in order, so a title containing both "质" and "安全" shows the quality title; a
        // title with neither shows "整改".
        if (SharePrefManager.instance().getTITLE().contains("质")) {
            toolbar_title.setText("质量检查");
        }else if (SharePrefManager.instance().getTITLE().contains("安全")){
            toolbar_title.setText("安全检查");
        }else {
            toolbar_title.setText("整改");
        }
        list = new ArrayList<>();
        // Level "1" gets only the in-progress and completed rows; the draft row is left out.
        if (SharePrefManager.instance().getLevel().equals("1")) {
            for (int i = 0; i < level1_content.length; i++) {
                Map<String, Object> map = new HashMap<>();
                map.put("pic", level1_images[i]);
                map.put("content", level1_content[i]);
                // Counts are set to 0 here, and nothing in this class changes them afterwards.
                map.put("num", 0);
                list.add(map);
            }
        } else {
            for (int i = 0; i < content.length; i++) {
                Map<String, Object> map = new HashMap<>();
                map.put("pic", images[i]);
                map.put("content", content[i]);
                map.put("num", 0);
                list.add(map);
            }
        }
        mAdapter = new SafeRectificationAdapter(getApplicationContext(), list);
        // The footer is added before setAdapter; on platforms older than KitKat, ListView allows
        // addFooterView only before an adapter is set.
        if (SharePrefManager.instance().getLevel().equals("2")) {
            LayoutInflater mLayoutInflater = LayoutInflater.from(getApplicationContext());
            View view = mLayoutInflater.inflate(R.layout.include_new_add, null);
            Button button = (Button) view.findViewById(R.id.new_add);
            mListview.addFooterView(view);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new check, not a reply: PhotoInfoActivity replies when InspectId holds an id.
                    InspectId.clear();
                    Intent intent = new Intent(SafeRectificationActivity.this, PhotoInfoActivity.class);
                    startActivity(intent);
                }
            });
        }
        mListview.setAdapter(mAdapter);
        setItemClick();
        imageback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setItemClick() {
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only positions 0 and 1 open a screen; the draft row at 2 and the footer at 3 for
                // level "2" fall to default and do nothing.
                switch (position) {
                    case 0:
                        Intent intent = new Intent(SafeRectificationActivity.this, RectificationRecordActivity.class);
                        // The status extra is the same text as the row's label, e.g. tapping row 0
                        // sends type "整改中".
                        intent.putExtra("type", "整改中");
                        startActivity(intent);
                        break;
                    case 1:
                        Intent intent1 = new Intent(SafeRectificationActivity.this, RectificationRecordActivity.class);
                        intent1.putExtra("type", "整改完成");
                        startActivity(intent1);
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
