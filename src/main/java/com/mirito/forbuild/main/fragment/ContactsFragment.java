/*
 * Builds a tree of contacts grouped by company and office and shows it through TreeRecyclerAdapter
 * in a six-span grid. The tree is cached in DataManager together with the device time of the last
 * download. When the view is created, a non-empty cache is first checked against the ImTime
 * endpoint using that time. Code "201" triggers a full reload through getData, while any other
 * code or a failed request renders the cache. Later resumes repeat the check in getResultInfo and
 * reload only on "201", and getData parses the nested arrays into parents, saves them with a new
 * timestamp and passes them to setData.
 */
package com.mirito.forbuild.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.common.fragment.TFragment;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.TreeRecyclerAdapter;
import com.mirito.forbuild.main.base.bean.FirstItem;
import com.mirito.forbuild.main.base.bean.InfoItem;
import com.mirito.forbuild.main.base.bean.ProvinceItemParent;
import com.mirito.forbuild.main.base.bean.TextItem;
import com.mirito.forbuild.main.factory.ItemHelperFactory;
import com.mirito.forbuild.main.item.TreeItem;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.DataManager;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.SharePrefManager;
import com.mirito.forbuild.main.view.RecyclerViewDivider;
import com.mirito.forbuild.main.wrapper.TreeRecyclerType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsFragment extends TFragment {
    private RecyclerView mRecyclerView;

    // RecyclerView中当前包含的所有一级节点集合
    private ArrayList<FirstItem> parents;
    /**
     * Cache for the parsed tree and its download time. It is created in initView, which runs
     * before onCreateView reads it.
     */
    private DataManager dataManager;
    /**
     * Rebuilt on each setData. getResultInfo clears its rows only once it exists.
     */
    private TreeRecyclerAdapter treeRecyclerAdapter;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.contacts_activity, container, false);
        // initView creates dataManager, so it must come before the cache read below.
        initView();
        // Reset for each new view, so the onResume that follows creation (count 1) does not repeat
        // the load this method already starts.
        resumeCount = 0;
        parents = dataManager.getParentEntities();
        // A cached tree is checked against the server before use. With no cache, the tree is
        // downloaded straight away.
        if (parents != null && parents.size() > 0) {
            getInfo();
        } else {
            getData();
        }
        return view;
    }

    private void getInfo() {
        Request<String> mRequest = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/user/ImTime?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        // The stored download time lets the server report whether contacts changed since then.
        mRequest.add("time", dataManager.getTime());
        CallServer.getRequestInstance().add(getActivity(), 0, mRequest, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                final String ret = response.get();
                Log.d("", ret);
                try {
                    final JSONObject obj = new JSONObject(ret);
                    String code = obj.getString("code");
                    // Only code "201" forces a new download, and any other code value shows the
                    // cached tree. A reply without "code" throws here, and nothing is shown.
                    if (code.equals("201")) {//重新获取
                        getData();
                    } else {//读取本地
                        parents = dataManager.getParentEntities();
                        setData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // A failed check still shows the cache, which onCreateView found non-empty.
                parents = dataManager.getParentEntities();
                setData();
            }
        }, false, false);
    }

    private void getData() {
        // A new list, so the parse never appends to a tree that is already shown or cached.
        parents = new ArrayList<>();
        Request<String> mRequest = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/user/userIm2?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.GET);
        CallServer.getRequestInstance().add(getActivity(), 0, mRequest, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                final String ret = response.get();
                try {
                    // The top level is an array of arrays. Element 0 is the first group: its own
                    // element 0 is a user list, and its later elements are office lists. Each
                    // later top-level element is a list of companies, and each company becomes its
                    // own top-level node. Example: [[users, offices], [A, B]] gives three nodes:
                    // the first group, then A and B, both tagged 1.
                    final JSONArray arr = new JSONArray(ret);
                    for (int k = 0; k < arr.length(); k++) {
                        JSONArray array1 = arr.getJSONArray(k);
                        if (k == 0) {
                            FirstItem item = new FirstItem();
                            for (int a = 0; a < array1.length(); a++) {
                                JSONArray array2 = array1.getJSONArray(a);

                                // The first inner array fills the fixed-title group's direct user
                                // rows.
                                if (a == 0) {
                                    item.setLeft_jt(R.mipmap.down);
                                    item.setTitle("常用联系人");
                                    item.setTubiao(R.mipmap.guanli);
                                    Log.d("", array2 + "");
                                    ArrayList<InfoItem> infoItems = new ArrayList<>();
                                    for (int b = 0; b < array2.length(); b++) {
                                        JSONObject jsonObject = array2.getJSONObject(b);
                                        String user_name = jsonObject.getString("user_name");
                                        String user_id = jsonObject.getString("user_id");
                                        String user_avatar = jsonObject.getString("user_avatar");
                                        String user_title = jsonObject.getString("user_title");
                                        String user_phone = jsonObject.getString("user_phone");
                                        String im_colour = jsonObject.getString("im_colour");
                                        String u_id = jsonObject.getString("u_id");
                                        InfoItem infoItem = new InfoItem();
                                        infoItem.setTitle(user_name);
                                        infoItem.setContent(user_title);
                                        infoItem.setPhone(user_phone);
                                        infoItem.setId(user_id);
                                        infoItem.setImageResource(user_avatar);
                                        infoItem.setColor(im_colour);
                                        infoItem.setChecked(false);
                                        infoItem.setU_id(u_id);
                                        infoItems.add(infoItem);
                                    }
                                    item.setInfoItems(infoItems);
                                } else {
                                    Log.d("", array2 + "");
                                    ArrayList<TextItem> items = new ArrayList<>();
                                    for (int b = 0; b < array2.length(); b++) {
                                        JSONObject jsonObject = array2.getJSONObject(b);
                                        String office_name = jsonObject.getString("office_name");
                                        // The value is discarded, but getString still throws when
                                        // the key is absent, which abandons the whole parse.
                                        jsonObject.getString("office_id");
                                        String users = jsonObject.getString("user");
                                        JSONArray array3 = new JSONArray(users);
                                        TextItem textItem = new TextItem();
                                        textItem.setName(office_name);
                                        textItem.setLeft_image(R.mipmap.down);
                                        ArrayList<InfoItem> infoItems = new ArrayList<>();
                                        for (int d = 0; d < array3.length(); d++) {
                                            JSONObject jsonObject1 = array3.getJSONObject(d);
                                            String user_name1 = jsonObject1.getString("user_name");
                                            String user_id1 = jsonObject1.getString("user_id");
                                            String user_avatar1 = jsonObject1.getString("user_avatar");
                                            String user_title1 = jsonObject1.getString("user_title");
                                            String user_phone1 = jsonObject1.getString("user_phone");
                                            String im_colour1 = jsonObject1.getString("im_colour");
                                            String u_id1 = jsonObject1.getString("u_id");
                                            InfoItem infoItem = new InfoItem();
                                            infoItem.setTitle(user_name1);
                                            infoItem.setContent(user_title1);
                                            infoItem.setPhone(user_phone1);
                                            infoItem.setId(user_id1);
                                            infoItem.setImageResource(user_avatar1);
                                            infoItem.setColor(im_colour1);
                                            infoItem.setChecked(false);
                                            infoItem.setU_id(u_id1);
                                            infoItems.add(infoItem);
                                        }
                                        textItem.setInfoItems(infoItems);
                                        items.add(textItem);
                                        Log.d("", textItem + "");
                                    }
                                    item.setItems(items);
                                }
                            }
                            // The first group is added once, after all its inner arrays are read,
                            // so it comes before any company node.
                            parents.add(item);
                            Log.d("", parents + "");
                        } else {
                            Log.d("", k + "");
                            Log.d("", array1 + "");
                            // Each company object becomes a top-level node containing offices, and
                            // each office contains user rows.
                            for (int a = 0; a < array1.length(); a++) {
                                FirstItem item = new FirstItem();
                                JSONObject jsonObject = array1.getJSONObject(a);
                                String company_name = jsonObject.getString("company_name");
                                String office = jsonObject.getString("offices");
                                JSONArray array3 = new JSONArray(office);
                                item.setLeft_jt(R.mipmap.down);
                                item.setTitle(company_name);
                                item.setTubiao(R.mipmap.guanli);
                                // The tag records which top-level array the company came from, 1
                                // or higher. The first group gets no tag here.
                                item.setTag(k);
                                ArrayList<TextItem> items = new ArrayList<>();
                                for (int b = 0; b < array3.length(); b++) {
                                    JSONObject jsonObject1 = array3.getJSONObject(b);
                                    String office_name = jsonObject1.getString("office_name");
                                    jsonObject1.getString("office_id");
                                    // Like office_id above, this value is unused, but the key must
                                    // be present for the parse to continue.
                                    jsonObject1.getString("demo_name");
                                    String users = jsonObject1.getString("user");
                                    TextItem textItem = new TextItem();
                                    textItem.setName(office_name);
                                    textItem.setLeft_image(R.mipmap.down);
                                    JSONArray array4 = new JSONArray(users);
                                    ArrayList<InfoItem> infoItems = new ArrayList<>();
                                    for (int d = 0; d < array4.length(); d++) {
                                        JSONObject jsonObject2 = array4.getJSONObject(d);
                                        String user_name1 = jsonObject2.getString("user_name");
                                        String user_id1 = jsonObject2.getString("user_id");
                                        String user_avatar1 = jsonObject2.getString("user_avatar");
                                        String user_title1 = jsonObject2.getString("user_title");
                                        String user_phone1 = jsonObject2.getString("user_phone");
                                        String im_colour1 = jsonObject2.getString("im_colour");
                                        String u_id1 = jsonObject2.getString("u_id");
                                        InfoItem infoItem = new InfoItem();
                                        infoItem.setTitle(user_name1);
                                        infoItem.setContent(user_title1);
                                        infoItem.setPhone(user_phone1);
                                        infoItem.setId(user_id1);
                                        infoItem.setImageResource(user_avatar1);
                                        infoItem.setColor(im_colour1);
                                        infoItem.setChecked(false);
                                        infoItem.setU_id(u_id1);
                                        infoItems.add(infoItem);
                                    }
                                    textItem.setInfoItems(infoItems);
                                    items.add(textItem);
                                }
                                item.setItems(items);
                                parents.add(item);
                            }
                        }
                    }
                    // Device time at parse, formatted with ASCII digits. This value is sent back to
                    // ImTime on the next check.
                    String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis()));
                    // Saved only after a full parse. A JSONException anywhere leaves the previous
                    // cache and time untouched, and nothing is rendered.
                    dataManager.setTime(date);
                    // Saving before setData means the next onCreateView finds a non-empty cache
                    // and checks it against ImTime instead of downloading again.
                    dataManager.setParentEntities(parents);
                    setData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // Without a server response the cache is the only fallback. If the cache is empty,
                // the grid stays blank.
                parents = dataManager.getParentEntities();
                if (parents != null && parents.size() > 0) {
                    setData();
                }
            }
        }, false, true);
    }

    /**
     * Converts parents into TreeItem rows through ItemHelperFactory, using ProvinceItemParent as
     * the node type, and installs a new adapter on every call.
     */
    private void setData() {
        // A grid with 6 spans. The divider decoration is added once in initView.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 6));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        List<TreeItem> datas = ItemHelperFactory.createTreeItemList(parents, ProvinceItemParent.class, null);
        treeRecyclerAdapter = new TreeRecyclerAdapter(TreeRecyclerType.SHOW_DEFUTAL);
        treeRecyclerAdapter.setDatas(datas);
        mRecyclerView.setAdapter(treeRecyclerAdapter);
        treeRecyclerAdapter.notifyDataSetChanged();
    }

    private void initView() {
        // Placeholder until onCreateView replaces it with the cached list.
        parents = new ArrayList<>();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rl_content);
        // Decorations accumulate with each addItemDecoration call, which is why this happens here
        // and not in setData.
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, 2, ContextCompat.getColor(getActivity(), R.color.line_color)));
        dataManager = new DataManager(getActivity());
    }

    /**
     * Counts onResume calls since the view was created; onCreateView resets it to 0.
     */
    private int resumeCount = 0;

    @Override
    public void onResume() {
        super.onResume();
        resumeCount++;
        // Example: the first resume after creation makes the count 1 and skips the check.
        // Returning from another screen makes it 2 and runs the check.
        if (resumeCount > 1) {//通过之前到页面判断更新
            getResultInfo();
        }
    }

    /**
     * Same ImTime check as getInfo, but a reply other than "201", or a failure, leaves the current
     * tree as it is.
     */
    private void getResultInfo() {
        Request<String> mRequest = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/user/ImTime?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        mRequest.add("time", dataManager.getTime());
        CallServer.getRequestInstance().add(getActivity(), 0, mRequest, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                final String ret = response.get();
                Log.d("", ret);
                try {
                    final JSONObject obj = new JSONObject(ret);
                    String code = obj.getString("code");
                    if (code.equals("201")) {//重新获取
                        // A reload happens only when a tree is already shown. If no adapter exists
                        // yet, the "201" reply is ignored.
                        if (parents != null && parents.size() > 0 && treeRecyclerAdapter != null) {
                            parents.clear();
                            // Clearing the adapter's rows and notifying first empties the screen
                            // while getData downloads again.
                            treeRecyclerAdapter.getDatas().clear();
                            treeRecyclerAdapter.notifyDataSetChanged();
                            getData();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, false);
    }
}
