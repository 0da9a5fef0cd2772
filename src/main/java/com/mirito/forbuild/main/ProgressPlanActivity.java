/*
 * Hosts a five-page ViewPager of AllFragment instances under a row of five tab layouts, titled
 * from the Intent's "title" extra. Each page receives its index "0" to "4" as "id", plus the
 * title, in its arguments. Tapping a tab and swiping to a page both go through setFirst to
 * setFifth. Each of these moves the pager and recolours the tabs, so the chosen tab gets the
 * left_parent_color background with white text and the other four get no background and dark text.
 * getBundle must run before initView, because initView writes the title into the toolbar and into
 * every fragment's arguments.
 */
package com.mirito.forbuild.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.PagerFragmentAdapter;
import com.mirito.forbuild.main.fragment.AllFragment;

import java.util.ArrayList;
import java.util.List;

public class ProgressPlanActivity extends BaseActivity implements View.OnClickListener{
    private ImageView imageback;
    private TextView toolbar_text;
    /**
     * Comes from the "title" extra and is null when that extra is missing; the toolbar then shows
     * empty text and each fragment receives null.
     */
    private String title;
    private ViewPager mViewPager;
    private FragmentManager fm=getSupportFragmentManager();
    private List<Fragment> list;
    /**
     * Keeps only the fragment created last by the loop; the pages themselves live in list.
     */
    private AllFragment allFragment;
    private PagerFragmentAdapter pagerFragmentAdapter;
    private LinearLayout all_layout;
    private LinearLayout year_layout;
    private LinearLayout ji_layout;
    private LinearLayout yue_layout;
    private LinearLayout zhou_layout;
    private TextView text_zong;
    private TextView text_nian;
    private TextView text_ji;
    private TextView text_yue;
    private TextView text_zhou;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_plan_activity);
        getBundle();
        initView();
        // Listeners are attached after initView, since they need the views it looks up.
        initListener();
    }

    private void getBundle(){
        Intent intent=getIntent();
        title=intent.getStringExtra("title");
    }

    private void initListener(){
        imageback.setOnClickListener(this);
        all_layout.setOnClickListener(this);
        year_layout.setOnClickListener(this);
        ji_layout.setOnClickListener(this);
        yue_layout.setOnClickListener(this);
        zhou_layout.setOnClickListener(this);
    }

    private void initView(){
        imageback = (ImageView) findViewById(R.id.image_back);
        toolbar_text = (TextView) findViewById(R.id.toolbar_text);
        all_layout = (LinearLayout) findViewById(R.id.all_layout);
        year_layout = (LinearLayout) findViewById(R.id.year_layout);
        ji_layout = (LinearLayout) findViewById(R.id.ji_layout);
        yue_layout = (LinearLayout) findViewById(R.id.yue_layout);
        zhou_layout = (LinearLayout) findViewById(R.id.zhou_layout);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);

        text_zong = (TextView) findViewById(R.id.text_zong);
        text_nian = (TextView) findViewById(R.id.text_nian);
        text_ji = (TextView) findViewById(R.id.text_ji);
        text_yue = (TextView) findViewById(R.id.text_yue);
        text_zhou = (TextView) findViewById(R.id.text_zhou);


        list=new ArrayList<>();
        toolbar_text.setText(title);


        // One page per period tab; "id" tells the fragment which one it shows
        for(int i=0;i<5;i++){
            // Index i is both the page's position in the pager and the tab order all, year, ji,
            // yue, zhou used by both switches below. For example, i = 2 gives id "2", the page
            // that setThird selects.
            allFragment =new AllFragment();
            list.add(allFragment);
            Bundle bundle = new Bundle();
            bundle.putString("id",String.valueOf(i));
            bundle.putString("title",title);
            allFragment.setArguments(bundle);

        }

        // The adapter receives list in insertion order, so a list index equals a pager position.
        pagerFragmentAdapter=new PagerFragmentAdapter(fm,list);
        mViewPager.setAdapter(pagerFragmentAdapter);
        // Position 0 is selected here without calling setFirst, so the code sets no tab colours
        // until the first tab tap or page change.
        mViewPager.setCurrentItem(0);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Maps the page a swipe landed on to the same highlight method a tap on that tab
                // would call. Only 0 to 4 arise, because five pages were added.
                switch (position){
                    case 0:
                        setFirst();
                        break;
                    case 1:
                        setSecond();
                        break;
                    case 2:
                        setThird();
                        break;
                    case 3:
                        setFourth();
                        break;
                    case 4:
                        setFifth();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * The five highlight methods share one pattern: select the page, then reset all five tabs,
     * highlighting only the chosen one. Every method names all five views, so a tab added to one
     * must be added to each.
     */
    private void setFifth(){
            // When reached from onPageSelected, the pager is already on this item, so this asks
            // for the page already shown.
            mViewPager.setCurrentItem(4);
            all_layout.setBackground(null);
            year_layout.setBackground(null);
            ji_layout.setBackground(null);
            yue_layout.setBackground(null);
            // left_parent_color marks the selected tab, and its text turns white against it.
            zhou_layout.setBackgroundColor(getResources().getColor(R.color.left_parent_color));
            text_zong.setTextColor(getResources().getColor(R.color.color_black_ff333333));
            text_nian.setTextColor(getResources().getColor(R.color.color_black_ff333333));
            text_ji.setTextColor(getResources().getColor(R.color.color_black_ff333333));
            text_yue.setTextColor(getResources().getColor(R.color.color_black_ff333333));
            text_zhou.setTextColor(getResources().getColor(R.color.white));

    }

    private void setFourth(){
        mViewPager.setCurrentItem(3);
        all_layout.setBackground(null);
        year_layout.setBackground(null);
        ji_layout.setBackground(null);
        // The fourth tab is yue_layout at position 3.
        yue_layout.setBackgroundColor(getResources().getColor(R.color.left_parent_color));
        zhou_layout.setBackground(null);
        text_zong.setTextColor(getResources().getColor(R.color.color_black_ff333333));
        text_nian.setTextColor(getResources().getColor(R.color.color_black_ff333333));
        text_ji.setTextColor(getResources().getColor(R.color.color_black_ff333333));
        text_yue.setTextColor(getResources().getColor(R.color.white));
        text_zhou.setTextColor(getResources().getColor(R.color.color_black_ff333333));
    }

    private void setThird(){
        mViewPager.setCurrentItem(2);
        all_layout.setBackground(null);
        year_layout.setBackground(null);
        // The third tab is ji_layout at position 2.
        ji_layout.setBackgroundColor(getResources().getColor(R.color.left_parent_color));
        yue_layout.setBackground(null);
        zhou_layout.setBackground(null);
        text_zong.setTextColor(getResources().getColor(R.color.color_black_ff333333));
        text_nian.setTextColor(getResources().getColor(R.color.color_black_ff333333));
        text_ji.setTextColor(getResources().getColor(R.color.white));
        text_yue.setTextColor(getResources().getColor(R.color.color_black_ff333333));
        text_zhou.setTextColor(getResources().getColor(R.color.color_black_ff333333));
    }

    private void setSecond(){
        mViewPager.setCurrentItem(1);
        all_layout.setBackground(null);
        // The second tab is year_layout at position 1.
        year_layout.setBackgroundColor(getResources().getColor(R.color.left_parent_color));
        ji_layout.setBackground(null);
        yue_layout.setBackground(null);
        zhou_layout.setBackground(null);
        text_zong.setTextColor(getResources().getColor(R.color.color_black_ff333333));
        text_nian.setTextColor(getResources().getColor(R.color.white));
        text_ji.setTextColor(getResources().getColor(R.color.color_black_ff333333));
        text_yue.setTextColor(getResources().getColor(R.color.color_black_ff333333));
        text_zhou.setTextColor(getResources().getColor(R.color.color_black_ff333333));
    }

    private void setFirst(){
        mViewPager.setCurrentItem(0);

        // The first tab is all_layout at position 0.
        all_layout.setBackgroundColor(getResources().getColor(R.color.left_parent_color));
        year_layout.setBackground(null);
        ji_layout.setBackground(null);
        yue_layout.setBackground(null);
        zhou_layout.setBackground(null);
        text_zong.setTextColor(getResources().getColor(R.color.white));
        text_nian.setTextColor(getResources().getColor(R.color.color_black_ff333333));
        text_ji.setTextColor(getResources().getColor(R.color.color_black_ff333333));
        text_yue.setTextColor(getResources().getColor(R.color.color_black_ff333333));
        text_zhou.setTextColor(getResources().getColor(R.color.color_black_ff333333));
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: the back arrow finishes the screen, and the five tabs call the
        // same methods that swipes use.
        switch (v.getId()){
            case R.id.image_back:
                finish();
                break;
            case R.id.all_layout:
                setFirst();
                break;
            case R.id.year_layout:
                setSecond();
                break;
            case R.id.ji_layout:
                setThird();
                break;
            case R.id.yue_layout:
                setFourth();
                break;
            case R.id.zhou_layout:
                setFifth();
                break;
        }
    }
}
