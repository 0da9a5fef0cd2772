/*
 * Shows inspection records for one category (safety, quality or all) as swipeable status pages
 * under a tab strip with count badges. onCreate reads the category from the launching intent, then
 * asks the server for the user's project offices. When more than one office comes back, a chooser
 * dialog collects the ticked ones before anything else loads. After that, getNumList fetches
 * per-status counts for the badges and setAllFragment builds three or four status pages; it builds
 * four only when the stored roles allow sending checks and the category isn't "全部". The
 * page-change listeners and onClick keep tabs and pages matched, and counts refresh on later
 * resumes.
 */
package com.mirito.forbuild.main;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.ChooseProjectAdapter;
import com.mirito.forbuild.main.adapter.PagerFragmentAdapter;
import com.mirito.forbuild.main.fragment.DraftFragment;
import com.mirito.forbuild.main.fragment.TypeInfoFragment;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.SharePrefManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllTypeActivity extends BaseActivity implements View.OnClickListener{
    //返回
    private ImageView imageback;
    private PagerFragmentAdapter pagerFragmentAdapter;
    private DraftFragment draftFragment;
    private TypeInfoFragment typeInfoFragment;
    /**
     * Pages handed to the pager adapter, in tab order. The list is cleared only in initView, so
     * setAllFragment must run once per creation or pages would pile up.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Support fragment manager passed to the pager adapter in setAllFragment.
     */
    private FragmentManager fm = getSupportFragmentManager();
    /**
     * Category text from the intent, "全部" when absent. getProject and initView test it with
     * contains, while getNumList and setAllFragment test it with equals.
     */
    private String content = "";
    private ViewPager mViewpager;
    private TextView text_content;

    /**
     * Tab containers in page order. The first one, for unsent drafts, is shown only when the
     * four-page layout is built.
     */
    private RelativeLayout weifasong_layout,weizhenggai_layout,zhenggaizhong_layout,yizhenggai_layout;
    /**
     * Tab labels; white text marks the selected tab, the other tabs use moren_text_color.
     */
    private TextView weifasong,weizhenggai,zhenggaizhong,yizhenggai;
    /**
     * Count badges filled by getNumList; a count of "0" hides its badge.
     */
    private TextView weifasong_dian,weizhenggai_dian,zhenggaizhong_dian,yizhenggai_dian;
    /**
     * Office ids and names parsed from the server reply, kept in the same order so index i of each
     * refers to the same office. Both stay null when the reply has one entry or fewer.
     */
    private ArrayList<String> values;
    private ArrayList<String> titles;
    private ChooseProjectAdapter mAdapter;
    /**
     * The ticked subset of values and titles, rebuilt on each chooser confirm; null unless the
     * chooser was confirmed.
     */
    private ArrayList<String> new_values;
    private ArrayList<String> new_titles;

    /**
     * Counts onResume calls since onCreate reset it; onResume uses it to skip the first resume.
     */
    private int tag = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alltype_activity);
        tag = 0;
        // getBundle must run before initView and getProject, since both read content.
        getBundle();
        initView();
        // The projects come first: with several, the chooser opens and its confirm loads the
        // counts and pages; otherwise they load at once.
        getProject();
        setonClick();
    }

    /**
     * Asks the server for the offices the user's role covers, narrowed by category. The status is
     * "anquan" when content contains "安全", "zhiliang" when it contains "质量", and none for other
     * text such as "全部". The reply is expected to be a JSON array of offices.
     */
    private void getProject(){
        Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp()+ "/api/office/getRoleOffice?token=" + SharePrefManager.instance().getTOKEN(),RequestMethod.POST);
        if(content.contains("安全")){
            request.add("status","anquan");
        }else if(content.contains("质量")){
            request.add("status","zhiliang");
        }
        CallServer.getRequestInstance().add(this, 2, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String body = response.get();
                Log.d("",body);
                try {
                    JSONArray jsonArray = new JSONArray(body);
                    // Only a real choice opens the chooser: three offices show the dialog, while
                    // one office or an empty array loads counts and pages at once, with values
                    // still null, so no office_id is sent.
                    if(jsonArray.length()>1){
                        ShowDialogView(jsonArray);
                    }else{
                        getNumList(false, true);
                        setAllFragment();
                    }
                } catch (JSONException e) {
                    Log.d("","" + e);
                    e.printStackTrace();
                    // A body that isn't a JSON array takes the same no-choice route, so the screen
                    // still gets its counts and pages.
                    getNumList(false, true);
                    setAllFragment();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                String body = response.get();
            }
        }, false, false);
    }

    /**
     * Fills titles and values from each entry's "name" and "id", then opens the chooser.
     */
    private void ShowDialogView(JSONArray jsonArray){
        titles = new ArrayList<>();
        values = new ArrayList<>();
        for(int i = 0;i<jsonArray.length();i++){
            try {
                // Both fields are read before either list grows, so an entry missing one of them
                // is skipped entirely and the two lists stay index-aligned.
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String title = jsonObject.getString("name");
                String id = jsonObject.getString("id");
                values.add(id);
                titles.add(title);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        setDialogData();
    }

    /**
     * Shows the project chooser as a dialog sized relative to the screen. Confirm loads the ticked
     * projects; cancelling loads every project, as when nothing is ticked.
     */
    private void setDialogData(){
        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.choose_member_activity,null);
        dialog.setContentView(view);
        ImageView backView = view.findViewById(R.id.image_back);
        TextView commitView = view.findViewById(R.id.commit);
        TextView titleView = view.findViewById(R.id.toolbar_title);
        SwipeMenuRecyclerView memberRecyclerView = view.findViewById(R.id.member_recyclerview);
        // The adapter gets the same lists. The confirm handler reads its map with keys 0 to size-1
        // as positions in titles and values.
        mAdapter = new ChooseProjectAdapter(this,values,titles);
        memberRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        memberRecyclerView.setAdapter(mAdapter);
        // There is no back arrow. Leaving without confirming, e.g. with the back key, cancels the
        // dialog and runs the cancel listener below.
        backView.setVisibility(View.GONE);
        commitView.setText("确定");
        titleView.setText("选择项目部");
        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss() does not fire the OnCancelListener, so a confirm never also runs the
                // cancel path and pages are built only once.
                dialog.dismiss();
                Map<Integer,Boolean> map = mAdapter.getMap();
                new_values = new ArrayList<>();
                new_titles = new ArrayList<>();
                new_titles.clear();
                new_values.clear();
                // Example: a map {0:true, 1:false, 2:true} over titles [A, B, C] gives new_titles
                // [A, C] and the ids of A and C in new_values. With nothing ticked, both lists
                // stay empty.
                for(int i = 0;i<map.size();i++){
                    if(map.get(i)){
                        new_titles.add(titles.get(i));
                        new_values.add(values.get(i));
                    }
                }
                getNumList(false, true);
                setAllFragment();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // new_values is left as it was (null here), so getNumList falls back to every
                // parsed office and the pages get no ticked ids.
                getNumList(false, true);
                setAllFragment();
            }
        });
        dialog.getWindow().setGravity(Gravity.CENTER);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int hight = dm.heightPixels;
        int width = dm.widthPixels;

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The dialog takes 60% of the screen height and 90% of its width, truncated by the int
        // cast. A 1080x1920 display gives 972 by 1152 pixels.
        lp.height = (int)(hight*0.6);
        lp.width = (int)(width*0.9);
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }

    /**
     * The back arrow and all four tabs share onClick, which switches on the view id.
     */
    private void setonClick(){
        imageback.setOnClickListener(this);
        weifasong_layout.setOnClickListener(this);
        weizhenggai_layout.setOnClickListener(this);
        zhenggaizhong_layout.setOnClickListener(this);
        yizhenggai_layout.setOnClickListener(this);
    }

    /**
     * Fetches per-status counts and writes them into the badges. The type is 1 for content exactly
     * "安全", 2 for exactly "质量", and 3 otherwise, including "全部". cancel and finish go to
     * CallServer unchanged: the onCreate paths pass false and true, and onResume passes false
     * twice.
     */
    private void getNumList(boolean cancel,boolean finish){
        Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/inspect/unread2?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        if(content!=null&&content.equals("安全")){
            request.add("type",1);
        }else if(content!=null&&content.equals("质量")){
            request.add("type",2);
        }else{
            request.add("type",3);
        }
        // The projects ticked in the chooser, as the pages send them; with none ticked (or before
        // the chooser is confirmed) every parsed project, and before a project list has been
        // parsed no office_id. Each id goes under its own indexed key, e.g. two ids give
        // office_id[0] and office_id[1].
        ArrayList<String> offices = new_values != null && new_values.size() > 0 ? new_values : values;
        if(offices!=null&&offices.size()>0){
            for(int i = 0;i<offices.size();i++){
                request.add("office_id["+i+"]",offices.get(i));
            }
        }
        CallServer.getRequestInstance().add(this, 3, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String body = response.get();
                Log.d("",body);
                try {
                    JSONArray jsonArray = new JSONArray(body);
                    // Badges change only when a non-empty roles string is stored. Without one, the
                    // reply is parsed but not used, and a roles string that isn't JSON falls into
                    // the catch.
                    if(SharePrefManager.instance().getRoles()!=null&&!SharePrefManager.instance().getRoles().equals("")){
                        JSONObject jsonObject = new JSONObject(SharePrefManager.instance().getRoles());
                        // With either send-check role, the unsent-draft badge is reset to "0" and
                        // hidden, because no count from this reply is mapped to it.
                        if(jsonObject.has("发送安全检查")||jsonObject.has("发送质量检查")){
                            weifasong_dian.setText("0");
                            weifasong_dian.setVisibility(View.GONE);
                            for(int i = 0;i<jsonArray.length();i++){
                                JSONObject thisObject = jsonArray.getJSONObject(i);
                                String name = thisObject.getString("name");
                                String num = thisObject.getString("num");
                                // Reply names map to badges: "待审核" goes to the zhenggaizhong
                                // badge, "未整改" to weizhenggai and "已整改" to yizhenggai. Example:
                                // {"name":"未整改","num":"3"} shows "3" on the weizhenggai badge. A
                                // num of "0" hides the badge, and other names are ignored.
                                if(name.equals("待审核")){
                                    zhenggaizhong_dian.setText(num);
                                    if(num.equals("0")){
                                        zhenggaizhong_dian.setVisibility(View.GONE);
                                    }else {
                                        zhenggaizhong_dian.setVisibility(View.VISIBLE);
                                    }
                                }else if(name.equals("未整改")){
                                    weizhenggai_dian.setText(num);
                                    if(num.equals("0")){
                                        weizhenggai_dian.setVisibility(View.GONE);
                                    }else {
                                        weizhenggai_dian.setVisibility(View.VISIBLE);
                                    }
                                }else if(name.equals("已整改")){
                                    yizhenggai_dian.setText(num);
                                    if(num.equals("0")){
                                        yizhenggai_dian.setVisibility(View.GONE);
                                    }else {
                                        yizhenggai_dian.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }else{
                            // Same mapping without send-check roles. The unsent-draft badge is
                            // left alone because setAllFragment hides its tab for these roles.
                            for(int i = 0;i<jsonArray.length();i++){
                                JSONObject thisObject = jsonArray.getJSONObject(i);
                                String name = thisObject.getString("name");
                                String num = thisObject.getString("num");
                                if(name.equals("待审核")){
                                    zhenggaizhong_dian.setText(num);
                                    if(num.equals("0")){
                                        zhenggaizhong_dian.setVisibility(View.GONE);
                                    }else {
                                        zhenggaizhong_dian.setVisibility(View.VISIBLE);
                                    }
                                }else if(name.equals("未整改")){
                                    weizhenggai_dian.setText(num);
                                    if(num.equals("0")){
                                        weizhenggai_dian.setVisibility(View.GONE);
                                    }else {
                                        weizhenggai_dian.setVisibility(View.VISIBLE);
                                    }
                                }else if(name.equals("已整改")){
                                    yizhenggai_dian.setText(num);
                                    if(num.equals("0")){
                                        yizhenggai_dian.setVisibility(View.GONE);
                                    }else {
                                        yizhenggai_dian.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // Failure only logs the body; the badges keep their previous values.
                String body = response.get();
                Log.d("","" + body);
            }
        }, cancel, finish);
    }

    /**
     * Takes the category from the "text" extra, and falls back to "全部" when the intent has none.
     */
    private void getBundle(){
        Intent intent = getIntent();
        if(intent!=null&&intent.hasExtra("text")){
            content = intent.getStringExtra("text");
        }else {
            content = "全部";
        }
    }

    private void initView(){
        imageback = (ImageView)findViewById(R.id.image_back);
        mViewpager = (ViewPager)findViewById(R.id.vp_view);
        text_content = (TextView)findViewById(R.id.text_content);
        // Cleared here once per creation; setAllFragment only appends.
        mFragments.clear();

        weifasong_layout = (RelativeLayout)findViewById(R.id.weifasong_layout);
        weizhenggai_layout = (RelativeLayout)findViewById(R.id.weizhenggai_layout);
        zhenggaizhong_layout = (RelativeLayout)findViewById(R.id.zhenggaizhong_layout);
        yizhenggai_layout = (RelativeLayout)findViewById(R.id.yizhenggai_layout);

        weifasong = (TextView)findViewById(R.id.weifasong);
        weizhenggai = (TextView)findViewById(R.id.weizhenggai);
        zhenggaizhong = (TextView)findViewById(R.id.zhenggaizhong);
        yizhenggai = (TextView)findViewById(R.id.yizhenggai);

        weifasong_dian = (TextView)findViewById(R.id.weifasong_dian);
        weizhenggai_dian= (TextView)findViewById(R.id.weizhenggai_dian);
        zhenggaizhong_dian = (TextView)findViewById(R.id.zhenggaizhong_dian);
        yizhenggai_dian = (TextView)findViewById(R.id.yizhenggai_dian);

        // The heading follows content: text containing "安全" gives the safety heading, text
        // containing "质量" gives the quality heading, and anything else, including "全部", gives
        // "整改".
        if(content.contains("安全")){
            text_content.setText("安全检查信息");
        }else if(content.contains("质量")){
            text_content.setText("质量检查信息");
        }else{
            text_content.setText("整改");
        }
    }

    /**
     * Builds the status pages from the stored roles and content. With no roles stored, or roles
     * that aren't JSON, no page is added, the pager gets an empty adapter, and the size check
     * below treats it as the four-page layout.
     */
    private void setAllFragment(){
        if(SharePrefManager.instance().getRoles()!=null&&!SharePrefManager.instance().getRoles().equals("")){
            try {
                JSONObject jsonObject = new JSONObject(SharePrefManager.instance().getRoles());
                if(jsonObject.has("发送质量检查")||jsonObject.has("发送安全检查")){
                    // Send-check roles with a specific category give four pages: drafts ("未发送"),
                    // then "未整改", "待审核" and "已整改". Example: content "安全" with role "发送安全检查" shows
                    // the drafts tab first.
                    if(!content.equals("全部")){
                        weifasong_layout.setVisibility(View.VISIBLE);
                        for(int i = 0;i<4;i++){
                            if(i==0){
                                Bundle bundle = new Bundle();
                                bundle.putString("status","未发送");
                                bundle.putString("text",content);
                                // "wow" carries new_values, which is null when the chooser was
                                // skipped or cancelled. Unlike getNumList, the pages get no
                                // fallback to every office.
                                bundle.putStringArrayList("wow",new_values);
                                draftFragment = new DraftFragment();
                                draftFragment.setArguments(bundle);
                                mFragments.add(draftFragment);
                                draftFragment.setArguments(bundle);
                            }else if(i==1){
                                Bundle bundle = new Bundle();
                                bundle.putString("status","未整改");
                                bundle.putString("text",content);
                                bundle.putStringArrayList("wow",new_values);
                                typeInfoFragment = new TypeInfoFragment();
                                mFragments.add(typeInfoFragment);
                                typeInfoFragment.setArguments(bundle);
                            }else if(i==2){
                                Bundle bundle = new Bundle();
                                bundle.putString("status","待审核");
                                bundle.putString("text",content);
                                bundle.putStringArrayList("wow",new_values);
                                typeInfoFragment = new TypeInfoFragment();
                                mFragments.add(typeInfoFragment);
                                typeInfoFragment.setArguments(bundle);
                            }else if(i==3){
                                Bundle bundle = new Bundle();
                                bundle.putString("status","已整改");
                                bundle.putString("text",content);
                                bundle.putStringArrayList("wow",new_values);
                                typeInfoFragment = new TypeInfoFragment();
                                mFragments.add(typeInfoFragment);
                                typeInfoFragment.setArguments(bundle);
                            }
                        }
                    }else {
                        // Send-check roles viewing "全部" get only the three review pages, so the
                        // drafts tab is hidden.
                        weifasong_layout.setVisibility(View.GONE);
                        for(int i = 0;i<3;i++){
                            if(i==0){
                                Bundle bundle = new Bundle();
                                bundle.putString("status","未整改");
                                bundle.putString("text",content);
                                bundle.putStringArrayList("wow",new_values);
                                typeInfoFragment = new TypeInfoFragment();
                                mFragments.add(typeInfoFragment);
                                typeInfoFragment.setArguments(bundle);
                            }else if(i==1){
                                Bundle bundle = new Bundle();
                                bundle.putString("status","待审核");
                                bundle.putString("text",content);
                                bundle.putStringArrayList("wow",new_values);
                                typeInfoFragment = new TypeInfoFragment();
                                mFragments.add(typeInfoFragment);
                                typeInfoFragment.setArguments(bundle);
                            }else if(i==2){
                                Bundle bundle = new Bundle();
                                bundle.putString("status","已整改");
                                bundle.putString("text",content);
                                bundle.putStringArrayList("wow",new_values);
                                typeInfoFragment = new TypeInfoFragment();
                                mFragments.add(typeInfoFragment);
                                typeInfoFragment.setArguments(bundle);
                            }
                        }
                    }
                }else {
                    // Without a send-check role, the layout is the same three pages with the
                    // drafts tab hidden.
                    weifasong_layout.setVisibility(View.GONE);
                    for(int i = 0;i<3;i++){
                        if(i==0){
                            Bundle bundle = new Bundle();
                            bundle.putString("status","未整改");
                            bundle.putString("text",content);
                            bundle.putStringArrayList("wow",new_values);
                            typeInfoFragment = new TypeInfoFragment();
                            mFragments.add(typeInfoFragment);
                            typeInfoFragment.setArguments(bundle);
                        }else if(i==1){
                            Bundle bundle = new Bundle();
                            bundle.putString("status","待审核");
                            bundle.putString("text",content);
                            bundle.putStringArrayList("wow",new_values);
                            typeInfoFragment = new TypeInfoFragment();
                            mFragments.add(typeInfoFragment);
                            typeInfoFragment.setArguments(bundle);
                        }else if(i==2){
                            Bundle bundle = new Bundle();
                            bundle.putString("status","已整改");
                            bundle.putString("text",content);
                            bundle.putStringArrayList("wow",new_values);
                            typeInfoFragment = new TypeInfoFragment();
                            mFragments.add(typeInfoFragment);
                            typeInfoFragment.setArguments(bundle);
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The adapter takes the list as built; the page order here decides which index each tab
        // maps to in onClick and the listeners.
        pagerFragmentAdapter = new PagerFragmentAdapter(fm,mFragments);
        mViewpager.setAdapter(pagerFragmentAdapter);
        mViewpager.setCurrentItem(0);
        // Size 3 means page 0 is "未整改". Any other size, including 0, highlights the drafts tab for
        // page 0.
        if(mFragments.size()==3){
            selectWeizhenggaiTab();
        }else {
            selectWeifasongTab();
        }
        if(mFragments.size()==3){
            // Keeps the tab highlight in step with swipes in the three-page layout: page 0 is 未整改,
            // page 1 is 待审核 (the zhenggaizhong tab) and page 2 is 已整改.
            mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }
                @Override
                public void onPageSelected(int arg0) {
                    switch (arg0) {
                        case 0:
                            mViewpager.setCurrentItem(0);
                            selectWeizhenggaiTab();
                            break;
                        case 1:
                            mViewpager.setCurrentItem(1);
                            selectZhenggaizhongTab();
                            break;
                        case 2:
                            mViewpager.setCurrentItem(2);
                            selectYizhenggaiTab();
                            break;
                    }
                }
            });
        }else {
            // Four-page mapping: page 0 is drafts, then 未整改, 待审核 and 已整改 on pages 1 to 3.
            mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }
                @Override
                public void onPageSelected(int arg0) {
                    switch (arg0) {
                        case 0:
                            mViewpager.setCurrentItem(0);
                            selectWeifasongTab();
                            break;
                        case 1:
                            mViewpager.setCurrentItem(1);
                            selectWeizhenggaiTab();
                            break;
                        case 2:
                            mViewpager.setCurrentItem(2);
                            selectZhenggaizhongTab();
                            break;
                        case 3:
                            mViewpager.setCurrentItem(3);
                            selectYizhenggaiTab();
                            break;
                    }
                }
            });
        }
    }

    /**
     * Each select method gives one tab the selected background and white text, and resets the
     * other three to the unselected background and moren_text_color. This one marks the drafts
     * tab.
     */
    private void selectWeifasongTab(){
        weifasong_layout.setBackgroundResource(R.drawable.tab_background_selected);
        weizhenggai_layout.setBackgroundResource(R.drawable.tab_background_unselected);
        zhenggaizhong_layout.setBackgroundResource(R.drawable.tab_background_unselected);
        yizhenggai_layout.setBackgroundResource(R.drawable.tab_background_unselected);
        weizhenggai.setTextColor(getResources().getColor(R.color.moren_text_color));
        weifasong.setTextColor(Color.WHITE);
        zhenggaizhong.setTextColor(getResources().getColor(R.color.moren_text_color));
        yizhenggai.setTextColor(getResources().getColor(R.color.moren_text_color));
    }

    /**
     * Marks the 已整改 tab, the last page in both layouts.
     */
    private void selectYizhenggaiTab(){
        weifasong_layout.setBackgroundResource(R.drawable.tab_background_unselected);
        weizhenggai_layout.setBackgroundResource(R.drawable.tab_background_unselected);
        zhenggaizhong_layout.setBackgroundResource(R.drawable.tab_background_unselected);
        yizhenggai_layout.setBackgroundResource(R.drawable.tab_background_selected);
        weizhenggai.setTextColor(getResources().getColor(R.color.moren_text_color));
        weifasong.setTextColor(getResources().getColor(R.color.moren_text_color));
        zhenggaizhong.setTextColor(getResources().getColor(R.color.moren_text_color));
        yizhenggai.setTextColor(Color.WHITE);
    }

    /**
     * Marks the tab for the "待审核" page: page 1 of three, or page 2 of four.
     */
    private void selectZhenggaizhongTab(){
        weifasong_layout.setBackgroundResource(R.drawable.tab_background_unselected);
        weizhenggai_layout.setBackgroundResource(R.drawable.tab_background_unselected);
        zhenggaizhong_layout.setBackgroundResource(R.drawable.tab_background_selected);
        yizhenggai_layout.setBackgroundResource(R.drawable.tab_background_unselected);
        weizhenggai.setTextColor(getResources().getColor(R.color.moren_text_color));
        weifasong.setTextColor(getResources().getColor(R.color.moren_text_color));
        zhenggaizhong.setTextColor(Color.WHITE);
        yizhenggai.setTextColor(getResources().getColor(R.color.moren_text_color));
    }

    /**
     * Marks the 未整改 tab: page 0 of three, or page 1 of four.
     */
    private void selectWeizhenggaiTab(){
        weifasong_layout.setBackgroundResource(R.drawable.tab_background_unselected);
        weizhenggai_layout.setBackgroundResource(R.drawable.tab_background_selected);
        zhenggaizhong_layout.setBackgroundResource(R.drawable.tab_background_unselected);
        yizhenggai_layout.setBackgroundResource(R.drawable.tab_background_unselected);
        weizhenggai.setTextColor(Color.WHITE);
        weifasong.setTextColor(getResources().getColor(R.color.moren_text_color));
        zhenggaizhong.setTextColor(getResources().getColor(R.color.moren_text_color));
        yizhenggai.setTextColor(getResources().getColor(R.color.moren_text_color));
    }

    /**
     * Turns a tab tap into a page index. Each index shifts by one between the three-page and
     * four-page layouts, matching the order built in setAllFragment.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.image_back://返回
                finish();
                break;
            case R.id.weifasong_layout:
                // In the three-page layout the drafts tab is hidden, so a tap on it changes
                // nothing.
                if(mFragments.size()!=3){
                    mViewpager.setCurrentItem(0);
                    selectWeifasongTab();
                }
                break;
            case R.id.weizhenggai_layout:
                if(mFragments.size()==3){
                    mViewpager.setCurrentItem(0);
                    selectWeizhenggaiTab();
                }else {
                    mViewpager.setCurrentItem(1);
                    selectWeizhenggaiTab();
                }
                break;
            case R.id.zhenggaizhong_layout:
                if(mFragments.size()==3){
                    mViewpager.setCurrentItem(1);
                    selectZhenggaizhongTab();
                }else {
                    mViewpager.setCurrentItem(2);
                    selectZhenggaizhongTab();
                }
                break;
            case R.id.yizhenggai_layout:
                if(mFragments.size()==3){
                    mViewpager.setCurrentItem(2);
                    selectYizhenggaiTab();
                }else {
                    mViewpager.setCurrentItem(3);
                    selectYizhenggaiTab();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        tag++;
        // onResume also runs right after onCreate, which has already asked for the counts. The first
        // resume only raises tag to 1, so counts reload from the second resume on, e.g. after
        // coming back from a detail screen (tag 2).
        if(tag>1){
            // Refreshes only the badges; the pages and the office choice from onCreate stay as
            // they are.
            getNumList(false, false);
        }
    }
}
