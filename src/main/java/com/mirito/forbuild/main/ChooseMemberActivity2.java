/*
 * Lets the user pick recipients from two lists loaded by one POST and returns the picks to the
 * caller. The first list is flat, holding leaders and the user's own entries, and the second is a
 * tree of offices with their users. onCreate binds the views, allocates the lists, reads the
 * intent extras that shape the request and sends it. The success callback fills memberArrayList
 * and parents, and only then builds both adapters. On the done button, checked entries from both
 * adapters are merged into userid_list and namelist, duplicate user ids are dropped keeping the
 * first, and the result goes back with code 8.
 */
package com.mirito.forbuild.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.TreeRecyclerAdapter;
import com.mirito.forbuild.main.adapter.UserTopAdapter;
import com.mirito.forbuild.main.base.bean.FirstItem;
import com.mirito.forbuild.main.base.bean.InfoItem;
import com.mirito.forbuild.main.base.bean.Parent;
import com.mirito.forbuild.main.base.bean.TextItem;
import com.mirito.forbuild.main.factory.ItemHelperFactory;
import com.mirito.forbuild.main.item.TreeItem;
import com.mirito.forbuild.main.model.Member;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.SharePrefManager;
import com.mirito.forbuild.main.util.ToastUtil;
import com.mirito.forbuild.main.view.RecyclerViewDivider;
import com.mirito.forbuild.main.wrapper.TreeRecyclerType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseMemberActivity2 extends BaseActivity implements View.OnClickListener {
    private ImageView image_back;
    private TextView toolbar_title, right_text;
    private RecyclerView user_bumen_recyclerview;
    private RecyclerView mRecyclerview;
    /**
     * Top list entries in adapter order; onClick reads it by the integer keys of the top adapter's
     * map, so it must stay the same list UserTopAdapter was given.
     */
    private ArrayList<Member> memberArrayList;
    /**
     * One FirstItem per office, taken from outer groups at index 2 and above; the tree adapter is
     * built from these.
     */
    private ArrayList<FirstItem> parents;


    private UserTopAdapter userTopAdapter;
    /**
     * Null unless the caller passed the extra; when set it is sent with the request and switches
     * the result to the form that carries pos and no ids.
     */
    private String is_look;
    private int pos;//位置
    private TreeRecyclerAdapter treeRecyclerAdapter;
    /**
     * Indexes of checked top list rows, stored as strings; only the result form without is_look
     * sends them.
     */
    private ArrayList<String> id_list;
    /**
     * Parallel to namelist, so entry i of each describes the same pick, which the duplicate
     * removal in onClick relies on.
     */
    private ArrayList<Integer> userid_list;
    private ArrayList<String> namelist;
    /**
     * The "type" extra, which getCommit maps to the status sent to the server.
     */
    private String text;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_member2);
        // initView must run first because it allocates the lists and finds toolbar_title, which
        // getBundle writes. setData must come after getBundle because it reads text and is_look.
        initView();
        getBundle();
        setData();
    }

    private void setData() {
        // The token travels in the query string, while status and the optional is_look go as POST
        // parameters.
        Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/userSuperior/index?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        request.add("status", getCommit(text));
        if (is_look != null) {
            request.add("is_look", is_look);
        }


        // The lists are filled and the adapters built only in onSucceed. After a failure the
        // screen stays empty and onClick finds both adapters null.
        CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String string = response.get();
                Log.d("", string);
                try {
                    // The body is an outer array of groups: index 0 holds leaders, index 1 the
                    // user's own entries, and each later index an array of offices with their
                    // users.
                    JSONArray jsonArray = new JSONArray(string);
                    Log.d("", "aa" + jsonArray.length());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONArray jsonArray1 = jsonArray.getJSONArray(i);
                        if (i == 0) {//取领导
                            for (int j = 0; j < jsonArray1.length(); j++) {
                                JSONObject jsonObject = jsonArray1.getJSONObject(j);
                                String user_name = jsonObject.getString("user_name");
                                String user_title = jsonObject.getString("user_title");
                                String user_phone = jsonObject.getString("user_phone");
                                String user_avatar = jsonObject.getString("user_avatar");
                                int user_id = jsonObject.getInt("user_id");
                                // This local shadows the field of the same name and decides, per
                                // leader, whether the leader is listed. Only the value "1" admits
                                // a leader, so a leader with "0" is skipped.
                                String is_look = jsonObject.getString("is_look");
                                String im_colour = jsonObject.getString("im_colour");
                                if (is_look.equals("1")) {
                                    Member member = new Member();
                                    member.setName(user_name);
                                    member.setTitle(user_title);
                                    member.setUrl(user_avatar);
                                    member.setColor(im_colour);
                                    member.setId(user_id);
                                    memberArrayList.add(member);
                                }
                            }

                        } else if (i == 1) {// 取自己的
                            for (int j = 0; j < jsonArray1.length(); j++) {
                                JSONObject jsonObject = jsonArray1.getJSONObject(j);
                                String user_name = jsonObject.getString("user_name");
                                String user_title = jsonObject.getString("user_title");
                                String user_phone = jsonObject.getString("user_phone");
                                String user_avatar = jsonObject.getString("user_avatar");
                                int user_id = jsonObject.getInt("user_id");
                                // Own entries are added without the is_look check that filters
                                // leaders.
                                String im_colour = jsonObject.getString("im_colour");

                                Member member = new Member();
                                member.setName(user_name);
                                member.setTitle(user_title);
                                member.setUrl(user_avatar);
                                member.setColor(im_colour);
                                member.setId(user_id);
                                memberArrayList.add(member);
                            }


                        } else {//取人
                            for (int j = 0; j < jsonArray1.length(); j++) {
                                JSONObject jsonObject = jsonArray1.getJSONObject(j);
                                FirstItem firstItem = new FirstItem();
                                String office_name = jsonObject.getString("office_name");
                                String office_id = jsonObject.getString("office_id");
                                // users is read as a string and parsed again, so it can arrive
                                // either as a nested array or as JSON text holding one.
                                String users = jsonObject.getString("users");
                                JSONArray jsonArray2 = new JSONArray(users);
                                ArrayList<InfoItem> list = new ArrayList<>();
                                for (int k = 0; k < jsonArray2.length(); k++) {
                                    JSONObject jsonObject1 = jsonArray2.getJSONObject(k);
                                    String user_name = jsonObject1.getString("user_name");
                                    String user_title = jsonObject1.getString("user_title");
                                    String user_phone = jsonObject1.getString("user_phone");
                                    String user_avatar = jsonObject1.getString("user_avatar");
                                    // The id is read as a string here, unlike the int ids of the
                                    // top list; onClick turns it back into an int with
                                    // Integer.parseInt.
                                    String user_id = jsonObject1.getString("user_id");
                                    String im_colour = jsonObject1.getString("im_colour");
                                    InfoItem info = new InfoItem();
                                    info.setTitle(user_name);
                                    info.setContent(user_title);
                                    info.setPhone(user_phone);
                                    info.setImageResource(user_avatar);
                                    info.setColor(im_colour);
                                    // Every user starts unchecked; onClick later reads this flag
                                    // to find the picks.
                                    info.setChecked(false);
                                    info.setU_id(user_id);
                                    list.add(info);
                                }
                                firstItem.setInfoItems(list);
                                firstItem.setLeft_jt(R.mipmap.down);
                                firstItem.setTitle(office_name);
                                firstItem.setTubiao(R.mipmap.guanli);
                                // The tag is the outer group index, so all offices from the same
                                // group share it; for example, every office in group 2 gets tag 2.
                                firstItem.setTag(i);
                                parents.add(firstItem);
                            }

                        }
                    }
                    // Both adapters are built only after the whole body is parsed. A JSONException
                    // partway through skips them, even when the lists are already partly filled.
                    setTopAdapter();
                    setBottomAdapter();


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, true);


    }

    private void setBottomAdapter() {
        // With no offices the bottom list gets no layout manager or adapter, and
        // treeRecyclerAdapter stays null, which onClick checks for.
        if (parents != null && parents.size() > 0) {
            mRecyclerview.setLayoutManager(new GridLayoutManager(this, 6));
            mRecyclerview.setItemAnimator(new DefaultItemAnimator());
            mRecyclerview.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.HORIZONTAL, 2, ContextCompat.getColor(this, R.color.line_color)));
            //处理树形结构
            List<TreeItem> treeItems = ItemHelperFactory.createTreeItemList(parents, Parent.class, null);
            // The factory call above wraps each FirstItem as a Parent, the type onClick looks for
            // when it collects checked users.
            treeRecyclerAdapter = new TreeRecyclerAdapter(TreeRecyclerType.SHOW_DEFUTAL);
            treeRecyclerAdapter.setDatas(treeItems);
            mRecyclerview.setAdapter(treeRecyclerAdapter);
            treeRecyclerAdapter.notifyDataSetChanged();


        }

    }

    private void setTopAdapter() {
        // The adapter is given memberArrayList itself, so its map keys serve as indexes into that
        // list.
        userTopAdapter = new UserTopAdapter(memberArrayList, this);
        // A divider is added on each call, and this runs once per successful load.
        user_bumen_recyclerview.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.HORIZONTAL, 2, ContextCompat.getColor(this, R.color.line_color)));
        user_bumen_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        user_bumen_recyclerview.setAdapter(userTopAdapter);

    }

    private void getBundle() {
        Intent intent = getIntent();
        toolbar_title.setText("选择对象");
        // May be null, in which case getCommit falls back to "anquan".
        text = intent.getStringExtra("type");
        if (intent.hasExtra("is_look")) {
            is_look = intent.getStringExtra("is_look");
        }
        if (intent.hasExtra("pos")) {
            pos = intent.getIntExtra("pos", 0);
        }

    }

    private void initView() {
        image_back = (ImageView) findViewById(R.id.image_back);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        right_text = (TextView) findViewById(R.id.right_text);
        right_text.setText("完成");
        right_text.setVisibility(View.VISIBLE);

        user_bumen_recyclerview = (RecyclerView) findViewById(R.id.user_bumen_recyclerview);
        mRecyclerview = (RecyclerView) findViewById(R.id.rl_content);


        memberArrayList = new ArrayList<>();
        parents = new ArrayList<>();
        id_list = new ArrayList<>();
        namelist = new ArrayList<>();
        userid_list = new ArrayList<>();

        image_back.setOnClickListener(this);
        right_text.setOnClickListener(this);


    }

    /**
     * Maps the type text to a status key by the first keyword it contains, checked in the order
     * 安全, 质量, 任务. For example, "质量检查" gives "zhiliang", a text holding both 安全 and 任务 gives
     * "anquan", and null or a text with no keyword gives "anquan".
     */
    private String getCommit(String string) {
        if (string != null) {
            if (string.contains("安全")) {
                return "anquan";
            } else if (string.contains("质量")) {
                return "zhiliang";
            } else if (string.contains("任务")) {
                return "task";

            } else {
                return "anquan";
            }
        } else {
            return "anquan";
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.right_text:
                if (userTopAdapter != null) {
                    Map<Integer, Boolean> map = userTopAdapter.getMap();
                    // Map keys are taken as row indexes from 0 to size-1. Each checked index also
                    // takes the name and id from memberArrayList at that same index.
                    for (int i = 0; i < map.size(); i++) {
                        if (map.get(i)) {
                            id_list.add(String.valueOf(i));
                            namelist.add(memberArrayList.get(i).getName());
                            userid_list.add(memberArrayList.get(i).getId());

                        }
                    }
                }
                if (treeRecyclerAdapter != null) {
                    // Walks the adapter's current rows and reads the checked flags from the office
                    // data behind each Parent row.
                    List<TreeItem> datas = treeRecyclerAdapter.getDatas();
                    if (datas != null && datas.size() > 0) {
                        for (int i = 0; i < datas.size(); i++) {
                            TreeItem treeItem = datas.get(i);
                            if (treeItem instanceof Parent) {
                                FirstItem firstItem = ((Parent) treeItem).getData();
                                List<InfoItem> infoItems = firstItem.getInfoItems();
                                if (infoItems != null && infoItems.size() > 0) {
                                    List<InfoItem> items = firstItem.getInfoItems();
                                    for (int j = 0; j < items.size(); j++) {
                                        InfoItem infoItem = items.get(j);
                                        if (infoItem.isChecked()) {
                                            userid_list.add(Integer.parseInt(infoItem.getU_id()));
                                            namelist.add(infoItem.getTitle());
                                        }
                                    }
                                } else {
                                    // An office without direct users is searched one level deeper,
                                    // through the InfoItems held by each of its TextItems.
                                    List<TextItem> items = firstItem.getItems();
                                    if (items != null && items.size() > 0) {
                                        for (int j = 0; j < items.size(); j++) {
                                            TextItem textItem = items.get(j);
                                            if (textItem.getInfoItems() != null && textItem.getInfoItems().size() > 0) {
                                                List<InfoItem> infoItems1 = textItem.getInfoItems();
                                                for (int k = 0; k < infoItems1.size(); k++) {
                                                    InfoItem infoItem = infoItems1.get(k);
                                                    if (infoItem.isChecked()) {
                                                        userid_list.add(Integer.parseInt(infoItem.getU_id()));
                                                        namelist.add(infoItem.getTitle());
                                                    }
                                                }

                                            }

                                        }

                                    }
                                }
                            }

                        }
                    }
                }
                if (userid_list != null && userid_list.size() > 0) {
                    // Removes later duplicates by user id and keeps the first occurrence. Top list
                    // picks are added first, so a user chosen in both lists keeps the top list's
                    // name. j runs down from the end so that a removal never shifts an index still
                    // to be visited. For example, ids [5, 7, 5] with names [A, B, C] become [5, 7]
                    // and [A, B].
                    for (int i = 0; i < userid_list.size() - 1; i++)
                        for (int j = userid_list.size() - 1; j > i; j--) {
                            if (userid_list.get(j).equals(userid_list.get(i))) {
                                userid_list.remove(j);
                                namelist.remove(j);
                            }
                        }
                }
                // Names are removed together with their ids. Two users with the same name
                // therefore keep both names, and the lists line up index for index.
                if (namelist != null && namelist.size() > 0){
                    // This runs on the lists as the loop above left them, where every id is
                    // already distinct.
                    for (int i = 0; i < namelist.size() - 1; i++)
                        for (int j = namelist.size() - 1; j > i; j--) {
                            if (userid_list.get(j).equals(userid_list.get(i)))
                                namelist.remove(j);
                        }
                }


                // Nothing is returned unless at least one user is picked; otherwise a toast asks
                // the user to choose.
                if (userid_list != null && userid_list.size() > 0) {
                    // The caller (SendMessageActivity) reads userids with getStringArrayListExtra.
                    ArrayList<String> userids = new ArrayList<>();
                    // Ids go out as strings.
                    for (Integer userid : userid_list) {
                        userids.add(String.valueOf(userid));
                    }
                    // With is_look set, the result carries pos and no ids; otherwise it carries
                    // the top list indexes and no pos. Both forms use result code 8.
                    if (is_look != null) {
                        Intent intent = new Intent();
                        intent.putStringArrayListExtra("names", namelist);
                        intent.putStringArrayListExtra("userids", userids);
                        intent.putExtra("pos", pos);
                        setResult(8, intent);
                        finish();

                    } else {
                        Intent intent = new Intent();
                        intent.putStringArrayListExtra("ids", id_list);
                        intent.putStringArrayListExtra("names", namelist);
                        intent.putStringArrayListExtra("userids", userids);
                        setResult(8, intent);
                        finish();
                    }

                } else {
                    ToastUtil.toast(this, "请选择人员");
                }


                break;
        }
    }
}
