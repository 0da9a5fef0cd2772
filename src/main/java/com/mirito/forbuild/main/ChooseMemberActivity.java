/*
 * Lets the user pick recipients from member lists fetched from the server, then returns the picks
 * to the caller with result code 8. The intent extras choose the mode. In the flat modes, rows are
 * parsed into list and shown through ChooseMemberAdapter in mRecyclerView. In the "url" mode,
 * offices with their users are parsed into parents and shown as a tree through TreeRecyclerAdapter
 * in recyclerView. On commit, onClick reads the selection from whichever adapter the mode built
 * and sends names and user ids back, sharing the namelist and userid_list fields between both
 * paths.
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
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.ChooseMemberAdapter;
import com.mirito.forbuild.main.adapter.TreeRecyclerAdapter;
import com.mirito.forbuild.main.base.bean.FirstItem;
import com.mirito.forbuild.main.base.bean.InfoItem;
import com.mirito.forbuild.main.base.bean.ProvinceItem2;
import com.mirito.forbuild.main.factory.ItemHelperFactory;
import com.mirito.forbuild.main.item.TreeItem;
import com.mirito.forbuild.main.model.Member;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.OnItemClickListener;
import com.mirito.forbuild.main.util.SharePrefManager;
import com.mirito.forbuild.main.view.RecyclerViewDivider;
import com.mirito.forbuild.main.wrapper.TreeRecyclerType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own back and commit clicks as the View.OnClickListener, and row taps in the flat
 * list as the SwipeItemClickListener.
 */
public class ChooseMemberActivity extends BaseActivity implements View.OnClickListener, SwipeItemClickListener {
    /**
     * Flat mode only: the adapter positions of the selected rows, stored as strings and returned
     * under "ids".
     */
    private ArrayList<String> id_list;
    private SwipeMenuRecyclerView mRecyclerView;
    private ChooseMemberAdapter mAdapter;
    /**
     * Flat-mode members, in the order the server sent them; index i here is adapter position i and
     * key i in the adapter's selection map.
     */
    private List<Member> list;


    private ImageView imageback;
    private TextView commit;
    private TextView toolbar_title;
    /**
     * Kept after onCreate so that onClick can check for the "url" key and pick the matching result
     * path.
     */
    private Bundle bundle;
    /**
     * Parallel to userid_list: the entry at each index is the name of the user whose id sits at
     * that index in userid_list.
     */
    private ArrayList<String> namelist;
    private ArrayList<Integer> userid_list;
    private RecyclerView recyclerView;
    /**
     * Tree mode only: one FirstItem per office in the server reply, each holding its users as
     * InfoItems.
     */
    private ArrayList<FirstItem> parents;
    private TreeRecyclerAdapter treeRecyclerAdapter;
    private String type;
    /**
     * Read from the extras in "url" mode and echoed back under "pos" so the caller can tell which
     * of its entries the picks belong to; getInt yields 0 when the extra is absent.
     */
    private int pos;
    private ArrayList<String> new_values;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_member_activity);
        // initView must run first, because it finds the views and creates list and parents, which
        // the loaders called below write into.
        initView();
        initListener();
        bundle = getIntent().getExtras();
        // The extras are checked in a fixed order: "if" wins over "type", which wins over "url". A
        // null bundle, or one with none of these keys, falls through to the default notify-list
        // branch.
        if (bundle != null && bundle.containsKey("if")) {
            toolbar_title.setText("接收对象");
            setTongJiData();
        } else if(bundle != null && bundle.containsKey("type")) {
            toolbar_title.setText("接收对象");
            String type = bundle.getString("type");
            // Inside the "type" mode, the presence of "faqi" alone picks the title; its value is
            // never read.
            if (bundle!=null && bundle.containsKey("faqi")){
                toolbar_title.setText("发起对象");
            } else {
                toolbar_title.setText("接收对象");
            }
            setNewData(type);
        }else if (bundle != null && bundle.containsKey("url")) {
            String url = bundle.getString("url");
            String key = bundle.getString("key");
            String status = bundle.getString("status");
            String types = bundle.getString("types");
            final String value = bundle.getString("value");
            // Only url, key, value and types feed the request. The status string becomes the
            // toolbar title.
            pos = bundle.getInt("pos");
            if (bundle.containsKey("xiangmu")){
                new_values = bundle.getStringArrayList("xiangmu");
            }
            toolbar_title.setText(status);
            // Tree mode swaps the views: initView hid recyclerView, so it is shown here and the
            // flat list is hidden.
            mRecyclerView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            setUrlData(url, key, value, types);
        } else {
            toolbar_title.setText("通知对象");
            // Level "3" loads from the taskShowUser endpoint; every other level loads from showIm.
            // Both fill the same list and adapter.
            if (SharePrefManager.instance().getLevel().equals("3")) {
                setData3();
            } else {
                setData();
            }
        }
    }

    /**
     * Builds the URL as ip + "/" + url + token, with no separator added before the token, so the
     * url extra must already end with whatever should come before it.
     */
    private void setUrlData(String url, String key, String values, String types) {
        Request request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/" + url + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        // A null types, or one without the matched word, sends the other view name.
        if (types!=null && types.contains("质量")){
            request.add("view_name", "zhiLiangTongJi");
        }else {
            request.add("view_name", "anQuanTongJi");
        }
        Log.d("", SharePrefManager.instance().getIp() + "/" + url);
        // The single value is posted under an array-style key. For example, key "k" with value "7"
        // posts k[]=7.
        request.add(key + "[]", values);
        CallServer.getRequestInstance().add(ChooseMemberActivity.this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String jsonStr = response.get();
                try {
                    // Each array element becomes one FirstItem group, tagged with its index i,
                    // whose users become InfoItems. A JSONException on any element jumps to the
                    // catch and skips setAdApter, so nothing is shown even for groups already
                    // added to parents.
                    JSONArray jsonArray = new JSONArray(jsonStr);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        FirstItem item = new FirstItem();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String office_name = jsonObject.getString("office_name");
                        // getString throws JSONException when a key is missing, so these reads
                        // still require office_id and demo_name in every element, though their
                        // values are discarded.
                        jsonObject.getString("office_id");
                        jsonObject.getString("demo_name");
                        item.setLeft_jt(R.mipmap.down);
                        item.setTitle(office_name);
                        item.setTubiao(R.mipmap.guanli);
                        item.setTag(i);
                        String users = jsonObject.getString("user");
                        JSONArray user_array = new JSONArray(users);
                        ArrayList<InfoItem> infoItems = new ArrayList<>();
                        for (int k = 0; k < user_array.length(); k++) {
                            JSONObject user = user_array.getJSONObject(k);
                            String user_name = user.getString("user_name");
                            String user_id = user.getString("user_id");
                            String user_avatar = user.getString("user_avatar");
                            String user_title = user.getString("user_title");
                            String user_phone = user.getString("user_phone");
                            String im_colour = user.getString("im_colour");
                            String u_id = user.getString("u_id");
                            InfoItem infoItem = new InfoItem();
                            infoItem.setTitle(user_name);
                            infoItem.setContent(user_title);
                            infoItem.setPhone(user_phone);
                            infoItem.setId(user_id);
                            infoItem.setImageResource(user_avatar);
                            infoItem.setColor(im_colour);
                            // Every user starts unchecked; commit later collects only the items
                            // whose checked flag is set.
                            infoItem.setChecked(false);
                            // u_id, not user_id, is the value that commit parses with
                            // Integer.parseInt and returns.
                            infoItem.setU_id(u_id);
                            infoItems.add(infoItem);
                        }
                        item.setInfoItems(infoItems);
                        parents.add(item);
                    }
                    setAdApter();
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
     * Builds the tree only when at least one group was parsed; an empty reply leaves recyclerView
     * with no adapter, and commit then returns empty lists.
     */
    private void setAdApter() {

        if (parents != null && parents.size() > 0) {
            // A six-span grid holds the rows; the divider takes a 2-unit size and the line_color
            // resource.
            recyclerView.setLayoutManager(new GridLayoutManager(this, 6));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.addItemDecoration(new RecyclerViewDivider(
                    this, LinearLayoutManager.HORIZONTAL, 2, ContextCompat
                    .getColor(this, R.color.line_color)));
            //组装数据，转换为最终类型
            List<TreeItem> menuModelList = ItemHelperFactory.createTreeItemList(parents, ProvinceItem2.class, null);
            // The list from the factory starts with one ProvinceItem2 per FirstItem; commit scans
            // this same list through getDatas for ProvinceItem2 entries.
            treeRecyclerAdapter = new TreeRecyclerAdapter(TreeRecyclerType.SHOW_DEFUTAL);
            treeRecyclerAdapter.setDatas(menuModelList);
            recyclerView.setAdapter(treeRecyclerAdapter);
            treeRecyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * type must be non-null, since equals is called on it. Each of the three known values sends
     * one desc[] entry. Any other value sends two entries under the indexed keys desc[0] and
     * desc[1].
     */
    private void setNewData(String type) {
        Request request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/role/roleUser?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        if (type.equals("安全")) {
            request.add("desc[]", "发送安全检查");
        } else if (type.equals("质量")) {
            request.add("desc[]", "发送质量检查");
        } else if (type.equals("回复")) {
            request.add("desc[]", "创建回复");
        } else {
            request.add("desc[0]", "发送安全检查");
            request.add("desc[1]", "发送质量检查");
        }
        CallServer.getRequestInstance().add(ChooseMemberActivity.this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String jsonStr = response.get();
                Log.d("", jsonStr);
                try {
                    // Each element becomes a Member named from user_name, titled from title_name,
                    // with user_avatar as its url and the int user_id as its id. The members are
                    // appended to list in reply order, which fixes the adapter positions.
                    JSONArray jsonArray = new JSONArray(jsonStr);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String name = jsonObject.getString("title_name");
                        String username = jsonObject.getString("user_name");
                        String url = jsonObject.getString("user_avatar");
                        Member member;
                        int id = jsonObject.getInt("user_id");
                        member = new Member();
                        member.setName(username);
                        member.setTitle(name);
                        member.setUrl(url);
                        member.setId(id);
                        list.add(member);
                    }
                    Log.d("", "" + String.valueOf(list));
                    // Called only after the whole array parses; a JSONException leaves any members
                    // already appended in list but builds no adapter.
                    setAdapter();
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
     * Same parsing as the other flat loaders, but it sends a GET to the statistics endpoint and
     * reads the avatar from the "avatar" key rather than "user_avatar".
     */
    private void setTongJiData() {
        Request request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/statistics/IM?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.GET);
        CallServer.getRequestInstance().add(ChooseMemberActivity.this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String jsonStr = response.get();
                Log.d("", jsonStr);
                try {
                    JSONArray jsonArray = new JSONArray(jsonStr);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String name = jsonObject.getString("title_name");
                        String username = jsonObject.getString("user_name");
                        String url = jsonObject.getString("avatar");
                        Member member;
                        int id = jsonObject.getInt("user_id");
                        member = new Member();
                        member.setName(username);
                        member.setTitle(name);
                        member.setUrl(url);
                        member.setId(id);
                        list.add(member);
                    }
                    Log.d("", "" + String.valueOf(list));
                    setAdapter();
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
     * GET variant for level-3 users; the parsing is the same as in setData.
     */
    private void setData3() {
        Request request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/company/taskShowUser?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.GET);
        CallServer.getRequestInstance().add(ChooseMemberActivity.this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String jsonStr = response.get();
                try {
                    JSONArray jsonArray = new JSONArray(jsonStr);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String name = jsonObject.getString("title_name");
                        String username = jsonObject.getString("user_name");
                        String url = jsonObject.getString("user_avatar");
                        Member member;
                        int id = jsonObject.getInt("user_id");
                        member = new Member();
                        member.setName(username);
                        member.setTitle(name);
                        member.setUrl(url);
                        member.setId(id);
                        list.add(member);
                    }
                    Log.d("", "" + String.valueOf(list));
                    setAdapter();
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
     * Default loader for the notify list: a POST with no body fields beyond the token in the URL.
     */
    private void setData() {
        Request request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/inspect/showIm?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        CallServer.getRequestInstance().add(ChooseMemberActivity.this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String jsonStr = response.get();
                try {
                    JSONArray jsonArray = new JSONArray(jsonStr);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String name = jsonObject.getString("title_name");
                        String username = jsonObject.getString("user_name");
                        String url = jsonObject.getString("user_avatar");
                        Member member;
                        int id = jsonObject.getInt("user_id");
                        member = new Member();
                        member.setName(username);
                        member.setTitle(name);
                        member.setUrl(url);
                        member.setId(id);
                        list.add(member);
                    }
                    Log.d("", "" + String.valueOf(list));
                    setAdapter();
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
     * Builds a new ChooseMemberAdapter over the shared list each time it runs, so its selection
     * map starts fresh.
     */
    private void setAdapter() {
        mAdapter = new ChooseMemberAdapter(list, getApplicationContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // recyclerview-swipe refuses an item click listener once an adapter is set, so it goes first.
        mRecyclerView.setSwipeItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            mAdapter.setSelectItem(position);
            mAdapter.notifyDataSetChanged();
        }
    };

    private void initListener() {
        // Both views route to onClick, which switches on the view id.
        imageback.setOnClickListener(this);
        commit.setOnClickListener(this);
    }

    private void initView() {
        imageback = (ImageView) findViewById(R.id.image_back);
        commit = (TextView) findViewById(R.id.commit);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.member_recyclerview);
        recyclerView = (RecyclerView) findViewById(R.id.rl_content);
        // Hidden by default; only the "url" branch of onCreate shows it.
        recyclerView.setVisibility(View.GONE);
        // Row taps in the flat list go to onItemClick below.
        mRecyclerView.setSwipeItemClickListener(this);
        list = new ArrayList<>();
        id_list = new ArrayList<>();
        namelist = new ArrayList<>();
        userid_list = new ArrayList<Integer>();
        id_list.clear();
        namelist.clear();
        userid_list.clear();
        // Created empty here so setUrlData can append groups and setAdApter can test the size.
        parents = new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.commit:
                // Tree mode: the selection lives in the InfoItems' checked flags, not in an
                // adapter map.
                if (bundle != null && bundle.containsKey("url")) {
                    // Cleared so the lists hold only the picks gathered below.
                    userid_list.clear();
                    namelist.clear();
                    // treeRecyclerAdapter stays null until a non-empty reply has been shown, and
                    // then no items are collected.
                    List<TreeItem> datasList = treeRecyclerAdapter != null ? treeRecyclerAdapter.getDatas() : null;
                    if (datasList != null && datasList.size() > 0) {
                        for (int j = 0; j < datasList.size(); j++) {
                            // Only the ProvinceItem2 entries, one per office, are inspected; each
                            // one's FirstItem carries the full user list with its checked flags.
                            if (datasList.get(j) instanceof ProvinceItem2) {
                                FirstItem firstItem = ((ProvinceItem2) datasList.get(j)).getData();
                                if (firstItem.getInfoItems() != null && firstItem.getInfoItems().size() > 0) {
                                    List<InfoItem> infoItemList = firstItem.getInfoItems();
                                    for (int k = 0; k < infoItemList.size(); k++) {
                                        InfoItem item = infoItemList.get(k);
                                        if (item.isChecked()) {
                                            // parseInt throws NumberFormatException if u_id is not
                                            // a decimal integer. The same user can be checked
                                            // under two offices, which is why duplicates are
                                            // removed afterwards.
                                            userid_list.add(Integer.parseInt(item.getU_id()));
                                            namelist.add(item.getTitle());
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Duplicates are removed in place, keeping the first occurrence, and the name
                    // at the same position goes with each removed id; j runs backwards so a
                    // removal never shifts an index still to be checked. Example: [5, 3, 5, 3]
                    // becomes [5, 3].
                    if (userid_list!=null && userid_list.size()>0){
                        //去掉重复值
                        for(int i=0;i<userid_list.size()-1;i++) {
                            for(int j=userid_list.size()-1;j>i;j--) {
                                if(userid_list.get(j).equals(userid_list.get(i))) {
                                    userid_list.remove(j);
                                    namelist.remove(j);
                                }
                            }
                        }
                    }
                    // A name is removed only together with its matching id, so a name and an id
                    // at the same position always belong to the same user, even when two users
                    // share a name.
                    if (namelist!=null && namelist.size()>0){
                        for(int i=0;i<namelist.size()-1;i++) {
                            for(int j=namelist.size()-1;j>i;j--) {
                                if(namelist.get(j).equals(namelist.get(i)) && userid_list.get(j).equals(userid_list.get(i))) {
                                    userid_list.remove(j);
                                    namelist.remove(j);
                                }
                            }
                        }
                    }
                    Intent intent = new Intent();
                    // Result extras for tree mode: pos, names, and userids as an Integer list. No
                    // "ids" extra is sent here.
                    intent.putExtra("pos", pos);
                    intent.putStringArrayListExtra("names", namelist);
                    intent.putIntegerArrayListExtra("userids", userid_list);
                    // Both commit paths use result code 8, so the caller tells them apart by the
                    // extras it reads.
                    setResult(8, intent);
                    finish();
                } else {
                    // This assumes the map holds an entry for every index from 0 to size - 1, each
                    // matching the same position in list. A missing index unboxes null and throws.
                    // Until the list has loaded there is no adapter, and the result is sent empty.
                    Map<Integer, Boolean> map = mAdapter != null ? mAdapter.getMap() : new HashMap<Integer, Boolean>();
                    // Example: with the map {0: true, 1: false, 2: true}, the loop gives ids ["0",
                    // "2"] and takes the names and user ids from list entries 0 and 2.
                    for (int i = 0; i < map.size(); i++) {
                        if (map.get(i)) {
                            id_list.add(String.valueOf(i));
                            namelist.add(list.get(i).getName());
                            userid_list.add(list.get(i).getId());
                        }
                    }
                    // The callers of these modes read userids with getStringArrayListExtra.
                    ArrayList<String> userids = new ArrayList<>();
                    for (Integer userid : userid_list) {
                        userids.add(String.valueOf(userid));
                    }
                    // Flat-mode result extras: ids, names and userids, all as String lists. No pos
                    // is sent.
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("ids", id_list);
                    intent.putStringArrayListExtra("names", namelist);
                    intent.putStringArrayListExtra("userids", userids);
                    setResult(8, intent);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onItemClick(View view, int pos) {
        // Passes the tapped position to the adapter, which keeps the selection state that commit
        // reads back through getMap, then redraws every row. Taps can only reach a row after
        // setAdapter has run, so mAdapter is set by then.
        mAdapter.setSelectItem(pos);
        mAdapter.notifyDataSetChanged();
    }
}
