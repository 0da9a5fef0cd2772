/*
 * Shows a two-page ViewPager for safety checks. Page 0 is a SafetyCheckFragment, and page 1 is a
 * DraftFragment given "status" 未发送 and "text" 安全 as arguments. The two tab buttons and page swipes
 * both go through setFaSong or setCaoGao, so the highlighted button follows the visible page
 * either way. The first button's label depends on the stored level. The add button clears
 * InspectId before opening PhotoInfoActivity.
 */
package com.mirito.forbuild.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.PagerFragmentAdapter;
import com.mirito.forbuild.main.fragment.DraftFragment;
import com.mirito.forbuild.main.fragment.SafetyCheckFragment;
import com.mirito.forbuild.main.model.InspectId;
import com.mirito.forbuild.main.util.SharePrefManager;

import java.util.ArrayList;
import java.util.List;

public class SafetyCheckActivity extends BaseActivity implements View.OnClickListener {
    private ImageView imageback;
    private TextView new_add;
    private ViewPager viewPager;
    private Button bt_yifasong,bt_caogao;
    private SafetyCheckFragment safetyCheckFragment;
    private DraftFragment draftFragment;
    private FragmentManager fm = getSupportFragmentManager();

    private PagerFragmentAdapter pagerFragmentAdapter;
    private List<Fragment> list;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.safety_check_activity);
        // initView must run first, because initListener attaches listeners to the views that
        // initView looks up.
        initView();
        initListener();
    }

    private void initListener() {
        imageback.setOnClickListener(this);
        new_add.setOnClickListener(this);
        bt_yifasong.setOnClickListener(this);
        bt_caogao.setOnClickListener(this);
    }

    private void initView() {
        imageback = (ImageView)findViewById(R.id.image_back);
        new_add = (TextView)findViewById(R.id.new_add);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        bt_yifasong = (Button) findViewById(R.id.bt_yifasong);
        bt_caogao = (Button) findViewById(R.id.bt_caogao);
        // Level "1" labels the first tab 收件箱 and every other level labels it 已发送; the page behind
        // it is the same SafetyCheckFragment either way.
        if (SharePrefManager.instance().getLevel().equals("1")){
            bt_yifasong.setText("收件箱");
        }else {
            bt_yifasong.setText("已发送");
        }
        list = new ArrayList<>();
        safetyCheckFragment = new SafetyCheckFragment();
        draftFragment = new DraftFragment();
        // 安全管理's drafts go on as safety checks, as AllTypeActivity hands its drafts their category.
        Bundle bundle = new Bundle();
        bundle.putString("status", "未发送");
        bundle.putString("text", "安全");
        draftFragment.setArguments(bundle);
        // The order of adding fixes the page indices that the buttons and the page listener rely
        // on: 0 is safetyCheckFragment and 1 is draftFragment.
        list.add(safetyCheckFragment);
        list.add(draftFragment);

        pagerFragmentAdapter = new PagerFragmentAdapter(fm,list);
        viewPager.setAdapter(pagerFragmentAdapter);
        // The listener is added after this call, so opening the screen runs neither style method.
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe changes the page without any button click, so the styling is applied
                // here too; index 0 is the check page and any other index is the draft page.
                if (position == 0){
                    setFaSong();
                    viewPager.setCurrentItem(0);
                } else {
                    setCaoGao();
                    viewPager.setCurrentItem(1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_back:
                finish();
                break;
            case R.id.new_add:
                // A new check, not a reply: PhotoInfoActivity replies when InspectId holds an id.
                InspectId.clear();
                startActivity(new Intent(SafetyCheckActivity.this, PhotoInfoActivity.class));
                break;
            case R.id.bt_yifasong:
                // The button is styled first and then the page moves; when the page really
                // changes, onPageSelected applies the same styling again.
                setFaSong();
                viewPager.setCurrentItem(0);
                break;
            case R.id.bt_caogao:
                setCaoGao();
                viewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * Highlights the draft button and dims the first one; setFaSong does the reverse. Each method
     * sets both buttons, so exactly one of them looks selected.
     */
    private void setCaoGao() {
        bt_yifasong.setTextColor(getResources().getColor(R.color.use_jieshao));
        bt_yifasong.setBackground(null);
        bt_caogao.setBackgroundResource(R.drawable.safe_check_background);
        bt_caogao.setTextColor(getResources().getColor(R.color.white));
    }

    private void setFaSong() {
        bt_yifasong.setTextColor(getResources().getColor(R.color.white));
        bt_yifasong.setBackgroundResource(R.drawable.safe_check_background);
        bt_caogao.setTextColor(getResources().getColor(R.color.use_jieshao));
        bt_caogao.setBackground(null);
    }
}
