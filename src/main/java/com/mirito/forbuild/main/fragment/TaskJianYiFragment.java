/*
 * Shows one tab per task entry fetched from the server, each tab backed by its own child fragment
 * in a ViewPager. onCreateView reads the "text" argument and creates the title and fragment lists,
 * then binds the views, then posts a search request. When the response arrives, each parsed entry
 * becomes a ModelData in lists. setTabAdapter then turns every entry into a tab title and a page
 * fragment that receives the entry as its "data" argument. Tab taps move the pager to the matching
 * page.
 */
package com.mirito.forbuild.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.AnalysisPagerAdapter;
import com.mirito.forbuild.main.adapter.TaskShowListFragment;
import com.mirito.forbuild.main.model.SendData;
import com.mirito.forbuild.main.model.fenxi.ModelData;
import com.mirito.forbuild.main.model.fenxi.ZiModelData;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.SharePrefManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskJianYiFragment extends Fragment implements TabLayout.OnTabSelectedListener {
    private View view;

    private TabLayout mTablayout;
    private ViewPager mViewpager;
    private AnalysisPagerAdapter adapter;
    /**
     * mTitlelist and mFragments stay parallel: index i in each belongs to entry i of lists.
     */
    private List<String> mTitlelist;
    private List<Fragment> mFragments;
    private String text;
    /**
     * Holds only the most recently built page of this kind; every page built is also kept in
     * mFragments.
     */
    private TaskShowFragment taskShowFragment;
    private TaskShowListFragment taskShowListFragment;
    private List<ModelData> lists;
    private ArrayList<SendData> sendDatas;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.task_jianyi_fragment, container, false);
        // getBundle and initView must run before setData, because the request reads text and its
        // callback uses lists and both views.
        getBundle();
        initView();
//        初始化数据
        setData();
        return view;
    }

    private void setData() {
        // The token travels in the query string, while status is added below as a POST parameter.
        Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/task/indexSearch?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        // Any text containing "简易" selects "simple"; all other text, such as "高级", selects
        // "senior".
        if (text.contains("简易")) {
            request.add("status", "simple");
        } else {
            request.add("status", "senior");
        }

        // The reply arrives asynchronously with what set to 0, so the tabs appear only after the
        // server answers.
        CallServer.getRequestInstance().add(getActivity(), 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String result = response.get();
                Log.d("", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // code and error are read but never checked, so a missing one is read as "".
                    String code = jsonObject.optString("code");
                    String error = jsonObject.optString("error");
                    // getString throws when "data" is missing, which jumps to the outer catch and
                    // skips setTabAdapter, leaving no tabs.
                    String data = jsonObject.getString("data");
                    JSONArray jsonArray = new JSONArray(data);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // The per-item try means a missing field in one entry drops only that
                        // entry, and the remaining entries still become tabs.
                        try {
                        JSONObject data1 = jsonArray.getJSONObject(i);
                        String top_title = data1.getString("title");
                        String body = data1.getString("body");
                        String data_status = data1.getString("data_status");
                        String key = data1.getString("key");
                        String is_arr = data1.getString("is_arr");
                        JSONArray jsonArray1 = new JSONArray(body);
                        ZiModelData modelData1 = new ZiModelData();
                        // Only the first body entry supplies url and value. An empty body throws
                        // JSONException, and only this item is skipped.
                        JSONObject json = jsonArray1.getJSONObject(0);
                        String url = json.getString("url");
                        String value = json.getString("value");

                        ModelData modelData = new ModelData();
                        modelData.setTop_title(top_title);
                        modelData.setData_status(data_status);
                        modelData.setKey(key);
                        modelData.setValue(value);
                        modelData.setIs_arr(is_arr);
                        modelData.setUrl(url);
                        lists.add(modelData);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
//                    设置adapter
                    setTabAdapter();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, true);
    }

    /**
     * 设置Tabadapter 加载不同的TabLayout布局
     */
    private void setTabAdapter() {
        // For each entry i, this appends title i, tab i and fragment i together, which keeps the
        // three lists aligned.
        for (int i = 0; i < lists.size(); i++) {
            mTitlelist.add(lists.get(i).getTop_title());
            mTablayout.addTab(mTablayout.newTab().setText(lists.get(i).getTop_title()));
            // For example, data_status "ring" builds a TaskShowFragment, while any other value,
            // such as "list", builds a TaskShowListFragment.
            if (lists.get(i).getData_status().equals("ring")) {
                taskShowFragment = new TaskShowFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", lists.get(i));
                taskShowFragment.setArguments(bundle);
                mFragments.add(taskShowFragment);
            } else {//走列表的数据
                taskShowListFragment = new TaskShowListFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", lists.get(i));
                taskShowListFragment.setArguments(bundle);
                mFragments.add(taskShowListFragment);
            }

        }
        // The child fragment manager ties the pages to this fragment's lifecycle rather than to
        // the activity's.
        adapter = new AnalysisPagerAdapter(getChildFragmentManager(), getActivity(), mFragments,
                mTitlelist);
        mViewpager.setAdapter(adapter);
//                    关联viewpager
        mTablayout.setupWithViewPager(mViewpager);


    }

    private void getBundle() {
        Bundle bundle = getArguments();
        // With no arguments, text stays null.
        if (null != bundle) {
            text = bundle.getString("text");
        }
        // Fresh lists on every onCreateView mean a recreated view starts with no titles or pages.
        mTitlelist = new ArrayList<>();
        mFragments = new ArrayList<>();
    }

    private void initView() {
        mTablayout = (TabLayout) view.findViewById(R.id.tab_layout);
        mViewpager = (ViewPager) view.findViewById(R.id.vp_view);
        // Registers this fragment so tab taps reach onTabSelected.
        mTablayout.addOnTabSelectedListener(this);
        lists = new ArrayList<>();
        lists.clear();
        sendDatas = new ArrayList<>();


    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab position equals page index because tabs and pages are built from the same entry
        // order.
        mViewpager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

}
