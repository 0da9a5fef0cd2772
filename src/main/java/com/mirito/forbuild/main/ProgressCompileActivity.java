/*
 * A two-column grid of plan types for compiling progress plans. Four entries are plan kinds:
 * total, week, month and year. The fifth, "待审批计划", opens the approval screen. Tapping a plan kind
 * opens a dialog to create a new plan or import one. Either choice forwards the first character of
 * the entry's name and the matching code from values. datas and values are parallel by position,
 * and both are filled in onCreate before any tap can occur.
 */
package com.mirito.forbuild.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.CompileAdapter;
import com.mirito.forbuild.main.dialog.SelectDialog;
import com.mirito.forbuild.main.model.Compile;

import java.util.ArrayList;
import java.util.List;

public class ProgressCompileActivity extends BaseActivity implements SwipeItemClickListener {

    // 背景颜色
    private String[] colors = {"#1978ec", "#0a58c1", "#00a400", "#0a809c", "#dc5730", "#1978ec", "#0a58c1", "#00a400", "#0a809c", "#dc5730", "#1978ec", "#0a58c1", "#00a400", "#0a809c", "#dc5730", "#1978ec", "#0a58c1", "#00a400", "#0a809c", "#dc5730"};
    private String[] top_text = {"总进度", "周进度", "月进度", "年度进度", "待审批计划"};
    /**
     * The empty last label belongs to the approval entry, which is not a plan to compile.
     */
    private String[] bottom_text = {"计划编制", "计划编制", "计划编制", "计划编制", ""};
    private List<Compile> datas;
    private SwipeMenuRecyclerView mRecyclerview;
    private CompileAdapter mAdapter;
    private ImageView image_back;
    private TextView toolbar_title;
    private ArrayList<String> values;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress_compile);
        greyStyle();
        initView();
        setData();
        getData();
    }


    private void getData() {
        // Codes by position: "总进度" gets "102", "周进度" "101", "月进度" "103", "年度进度" "104". The
        // approval entry gets "", which is never read, because that entry opens no dialog.
        values.add("102");
        values.add("101");
        values.add("103");
        values.add("104");
        values.add("");
    }

    private void setData() {
        for (int i = 0; i < top_text.length; i++) {
            Compile compile = new Compile();
            compile.setBackgroundcolor(colors[i]);
            compile.setName(top_text[i]);
            compile.setBottom_text(bottom_text[i]);
            compile.setNum(0);
            datas.add(compile);
        }
        GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 2);

        mRecyclerview.setLayoutManager(manager);
        mAdapter = new CompileAdapter(datas, ProgressCompileActivity.this);
        mRecyclerview.setAdapter(mAdapter);
    }

    private void initView() {
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        image_back = (ImageView) findViewById(R.id.image_back);
        mRecyclerview = (SwipeMenuRecyclerView) findViewById(R.id.app_recyclerview);
        values = new ArrayList<>();
        datas = new ArrayList<>();
        datas.clear();
        values.clear();
        toolbar_title.setText("进度计划编制");
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
       mRecyclerview.setSwipeItemClickListener(this);

    }


    @Override
    public void onItemClick(View view, int pos) {
        // The choice is made by name, not position. Any entry whose name contains "审批" goes to the
        // approval screen; the rest get the dialog.
        if (datas.get(pos).getName().contains("审批")) {
            //待审批
            startActivity(new Intent(ProgressCompileActivity.this, ProgressApprovalActivity.class));
        } else {
            // 选择新建或导入
            setShowDialog(pos);
        }
    }


    private void setShowDialog(int pos) {
        final List<String> list = new ArrayList<>();
        list.add("新建");
        list.add("导入");
        // Keeps only the first character of the name. For example, "周进度" becomes "周" and "年度进度"
        // becomes "年".
        final String text = datas.get(pos).getName().substring(0, 1);
        showDialog(new SelectDialog.SelectDialogListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Position 0 ("新建") opens AddProgressPlanActivity, and position 1 ("导入") opens
                // RadioActivity. Both receive the same "text" and "value" extras, and
                // values.get(pos) uses the grid position tapped earlier.
                switch (position) {
                    case 0:
                        Intent intent2 = new Intent(ProgressCompileActivity.this, AddProgressPlanActivity.class);
                        intent2.putExtra("text", text);
                        intent2.putExtra("value", values.get(pos));
                        startActivity(intent2);
                        break;
                    case 1:
                        Intent intent3 = new Intent(ProgressCompileActivity.this, RadioActivity.class);
                        intent3.putExtra("text", text);
                        intent3.putExtra("value", values.get(pos));
                        startActivity(intent3);
                        break;
                }
            }
        }, list);


    }

    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle, listener, names);
        // The dialog is not shown while the activity is finishing, which avoids showing a window
        // for a closing screen. It is still built and returned.
        if (!this.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

}
