/*
 * Lets the user pick people from a user directory and returns the picks to the calling screen.
 * onCreate binds the views, wires the back and finish buttons, reads the caller's extras, then
 * requests the directory. The response fills a header row for the signed-in user and a list of
 * FirstItem groups, which setAdapter wraps as Parent tree items for TreeRecyclerAdapter. Tapping
 * finish walks those same FirstItem objects and collects every InfoItem whose checked flag is set,
 * plus the header user when its checkbox is ticked. It then returns the names, the ids and the
 * echoed pos with result code 3.
 */
package com.mirito.forbuild.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.TreeRecyclerAdapter;
import com.mirito.forbuild.main.base.bean.FirstItem;
import com.mirito.forbuild.main.base.bean.InfoItem;
import com.mirito.forbuild.main.base.bean.Parent;
import com.mirito.forbuild.main.base.bean.TextItem;
import com.mirito.forbuild.main.factory.ItemHelperFactory;
import com.mirito.forbuild.main.item.TreeItem;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.SharePrefManager;
import com.mirito.forbuild.main.view.RecyclerViewDivider;
import com.mirito.forbuild.main.wrapper.TreeRecyclerType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseUserActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout show_layout;
    private ImageView image_back;
    private TextView toolbar_title;
    private TreeRecyclerAdapter treeRecyclerAdapter;
    private RecyclerView mRecyclerview;
    private ArrayList<FirstItem> parents;
    private TextView commit;
    private TextView name,zhiwei;
    private ImageView tou;
    private View view;
    private CheckBox checkBox;
    /**
     * Mirrors the header checkbox through its change listener; onClick reads it to decide whether
     * the signed-in user joins the result.
     */
    private boolean is_checked = false;
    /**
     * Name and u_id of the signed-in user, taken from the header record in the response; onClick
     * appends them when is_checked is true.
     */
    private String user_name;
    private String user_id;
    /**
     * Index passed in by the caller and returned unchanged in the result, so the caller can match
     * the result to its request; it stays 0 when the extras lack pos or status.
     */
    private int pos;
    /**
     * Parallel result lists: each selected user adds its name here and its numeric u_id to
     * userid_list in the same step, so equal indexes refer to the same person.
     */
    private ArrayList<String> namelist;
    private ArrayList<Integer> userid_list;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_user);
        greyStyle();
        // initView must run first, because getBundle writes toolbar_title, setListener attaches to
        // image_back and commit, and setData's callback fills the header views and parents, all of
        // which initView creates.
        initView();
        setListener();
        // Runs after initView, so the title it picks overrides the default 选择对象 that initView
        // sets.
        getBundle();
        setData();
    }


    private void getBundle(){
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            // Both keys are required; with either missing, nothing here changes. The title is
            // chosen by substring, and 发起 is tested before 接收, so a status such as 任务发起人 yields
            // 发起对象, as does a status containing both words.
            if(bundle.containsKey("pos")&&bundle.containsKey("status")){
                pos = bundle.getInt("pos");
                String status = bundle.getString("status");
                if(status.contains("发起")){
                    toolbar_title.setText("发起对象");
                }else if(status.contains("接收")){
                    toolbar_title.setText("接收对象");
                }else{
                    toolbar_title.setText("选择对象");
                }
            }
        }
    }

    private void setData() {
        // The stored token travels as a query parameter. The reply is handled in the listener
        // below, which builds both the header and the tree.
        Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp()+"/api/user/userIm3?token="+ SharePrefManager.instance().getTOKEN());
        CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String data = response.get();
                Log.d("",data);
                // Any JSONException, including one from a key read whose value is thrown away,
                // jumps to the catch; the rest of the parse is then skipped and setAdapter is not
                // called for that response.
                try {
                    // The body is a top-level array. Element 0 is an array whose first object is
                    // the signed-in user, element 1 is an array of office records for one group,
                    // and each later element is a company object with an offices list.
                    JSONArray jsonArray = new JSONArray(data);
                    JSONArray array0 = jsonArray.getJSONArray(0);
                    JSONObject object = array0.getJSONObject(0);
                    user_name = object.getString("user_name");
                    user_id = object.getString("u_id");
                    String avatar = object.getString("user_avatar");
                    String title = object.getString("user_title");
                    // The value is discarded, but getString still throws when user_phone is
                    // missing, so the key must be present.
                    object.getString("user_phone");
                    String colour = object.getString("im_colour");
                    name.setText(title);
                    zhiwei.setText(user_name);
                    Glide.with(ChooseUserActivity.this).load(avatar).into(tou);
                    // im_colour must be a colour string Color.parseColor accepts, such as #RRGGBB.
                    view.setBackgroundColor(Color.parseColor(colour));
                    // The header row was hidden in initView and appears only once its fields are
                    // filled.
                    show_layout.setVisibility(View.VISIBLE);
                    Log.d("",""+jsonArray);
                    // Starts at 1 because element 0 is the header already read above; each later
                    // element becomes one FirstItem group in parents.
                    for (int i = 1; i < jsonArray.length(); i++) {
                        Log.d("",""+jsonArray);
                        Log.d("",""+jsonArray.length());
                        // Element 1 is an array whose users all go straight into one group's
                        // InfoItems. Elements 2 onward take the else branch and nest users under
                        // per-office TextItems.
                        if(i==1){
                            JSONArray array = jsonArray.getJSONArray(i);
                            FirstItem parent = new FirstItem();
                            // One group for the project, holding the users of all its offices.
                            ArrayList<InfoItem> infoItems = new ArrayList<InfoItem>();
                            for(int j = 0;j<array.length();j++){
                                JSONObject jsonObject = array.getJSONObject(j);
                                jsonObject.getString("office_name");
                                jsonObject.getString("office_id");
                                String demo_name = jsonObject.getString("demo_name");
                                String user = jsonObject.getString("user");
                                // These setters run once per office, so with several offices the
                                // group title ends up as the last office's demo_name. With an
                                // empty array the group is still added, with no title or icons
                                // set.
                                parent.setLeft_jt(R.mipmap.down);
                                parent.setTitle(demo_name);
                                parent.setTubiao(R.mipmap.guanli);
                                parent.setTag(i);
                                // user is read as a string and parsed again; org.json's getString
                                // turns a nested array into its JSON text, so this works whether
                                // the server sends an array or an encoded string.
                                JSONArray jsonArray1 = new JSONArray(user);
                                for (int k = 0; k < jsonArray1.length(); k++) {
                                    JSONObject object1 = jsonArray1.getJSONObject(k);
                                    String user_name = object1.getString("user_name");
                                    String user_id = object1.getString("user_id");
                                    String user_avatar = object1.getString("user_avatar");
                                    String user_title = object1.getString("user_title");
                                    String user_phone = object1.getString("user_phone");
                                    // title_level and title_order are not stored, yet each must be
                                    // present or getString throws.
                                    object1.getString("title_level");
                                    String im_colour = object1.getString("im_colour");
                                    String u_id = object1.getString("u_id");
                                    object1.getString("title_order");
                                    InfoItem infoItem = new InfoItem();
                                    infoItem.setTitle(user_name);
                                    infoItem.setContent(user_title);
                                    infoItem.setPhone(user_phone);
                                    infoItem.setId(user_id);
                                    infoItem.setImageResource(user_avatar);
                                    infoItem.setColor(im_colour);
                                    // Every user starts unchecked. isChecked is the flag onClick reads
                                    // later.
                                    infoItem.setChecked(false);
                                    infoItem.setU_id(u_id);
                                    infoItems.add(infoItem);
                                }
                            }
                            // The list is attached after the office loop, so users of every office
                            // end up in this single group; onClick reads them back through
                            // getInfoItems.
                            parent.setInfoItems(infoItems);
                            parents.add(parent);
                        }else{
                            Log.d("",""+jsonArray.length());
                            Log.d("",""+jsonArray);
                            // From index 2 the elements must be objects; getJSONObject throws
                            // JSONException if one is not.
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Log.d("",""+jsonObject);
                            FirstItem parent = new FirstItem();
                            String company_name = jsonObject.getString("company_name");
                            String offices = jsonObject.getString("offices");
                            // offices is parsed again from its text, the same way as user above,
                            // giving one TextItem per office.
                            JSONArray jsonArray1 = new JSONArray(offices);
                            parent.setLeft_jt(R.mipmap.down);
                            parent.setTitle(company_name);
                            parent.setTubiao(R.mipmap.guanli);
                            // The tag is the response index, so company groups carry tags 2, 3 and
                            // so on.
                            parent.setTag(i);
                            ArrayList<TextItem> textItems = new ArrayList<TextItem>();
                            for(int j = 0;j<jsonArray1.length();j++){
                                JSONObject object1 = jsonArray1.getJSONObject(j);
                                String office_name = object1.getString("office_name");
                                object1.getString("office_id");
                                object1.getString("demo_name");
                                String user = object1.getString("user");
                                TextItem textItem = new TextItem();
                                textItem.setName(office_name);
                                textItem.setLeft_image(R.mipmap.down);
                                JSONArray jsonArray2 = new JSONArray(user);
                                // A fresh list per office keeps each TextItem's users separate;
                                // onClick reaches them through FirstItem.getItems and then
                                // TextItem.getInfoItems.
                                ArrayList<InfoItem> infoItems = new ArrayList<InfoItem>();
                                for (int k = 0; k < jsonArray2.length(); k++) {
                                    JSONObject object2 = jsonArray2.getJSONObject(k);
                                    String user_name = object2.getString("user_name");
                                    String user_id = object2.getString("user_id");
                                    String user_avatar = object2.getString("user_avatar");
                                    String user_title = object2.getString("user_title");
                                    String user_phone = object2.getString("user_phone");
                                    String im_colour = object2.getString("im_colour");
                                    String u_id = object2.getString("u_id");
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
                                textItem.setInfoItems(infoItems);

                                textItems.add(textItem);
                            }
                            // Company groups get their users only through setItems. onClick looks
                            // at getItems only when getInfoItems is null or empty.
                            parent.setItems(textItems);
                            parents.add(parent);
                            Log.d("",""+String.valueOf(parents));
                        }
                    }
                    // Called once, after the whole array is parsed, so the tree is built from the
                    // complete group list.
                    setAdapter();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        },false,true);
    }



    private void setAdapter() {
        // With no parsed groups the RecyclerView gets no adapter; onClick then returns only the
        // header user, if ticked.
        if(parents!=null&&parents.size()>0){
            mRecyclerview.setLayoutManager(new GridLayoutManager(this,6));
            mRecyclerview.setItemAnimator(new DefaultItemAnimator());
            mRecyclerview.addItemDecoration(new RecyclerViewDivider(this, 0,2, ContextCompat.getColor(this, R.color.line_color)));
            // Wraps each FirstItem as a Parent tree item. onClick relies on this when it casts
            // data entries to Parent and reads getData back as a FirstItem.
            List<TreeItem> treeItems = ItemHelperFactory.createTreeItemList(parents, Parent.class, null);
            treeRecyclerAdapter = new TreeRecyclerAdapter(TreeRecyclerType.SHOW_DEFUTAL);
            treeRecyclerAdapter.setDatas(treeItems);
            mRecyclerview.setAdapter(treeRecyclerAdapter);
            treeRecyclerAdapter.notifyDataSetChanged();
        }

    }

    private void setListener() {
        image_back.setOnClickListener(this);
        commit.setOnClickListener(this);

    }

    private void initView() {
        view = findViewById(R.id.view);
        name = findViewById(R.id.name);
        zhiwei = findViewById(R.id.zhiwei);
        tou = findViewById(R.id.tou);
        checkBox = findViewById(R.id.choose_box);
        mRecyclerview = findViewById(R.id.rl_content);
        mRecyclerview.setNestedScrollingEnabled(false);
        image_back = findViewById(R.id.image_back);
        toolbar_title = findViewById(R.id.toolbar_title);
        // The toolbar's next button is shown and relabelled 完成 below; onClick treats it as the
        // finish action.
        commit = findViewById(R.id.next);
        commit.setVisibility(View.VISIBLE);
        show_layout = findViewById(R.id.show_layout);
        // Kept hidden until the header record has loaded.
        show_layout.setVisibility(View.GONE);
        // Created before setData runs, because the response callback appends groups to it.
        parents = new ArrayList<>();
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                is_checked = isChecked;
            }
        });
        toolbar_title.setText("选择对象");
        commit.setText("完成");
        namelist = new ArrayList<String>();
        userid_list = new ArrayList<Integer>();
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.image_back:
                finish();
                break;
            // Finish: gathers the checked users, returns them to the caller and closes.
            case R.id.next:
                // the adapter only exists once the user list has loaded
                List<?> items = treeRecyclerAdapter != null ? treeRecyclerAdapter.getDatas() : null;
                // Only Parent entries are read. Each reaches all users of its group through the
                // FirstItem it wraps, not through the rows drawn on screen.
                if(items!=null&&items.size()>0){
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i) instanceof Parent) {
                            Parent parent = (Parent) items.get(i);
                            FirstItem firstItem = parent.getData();
                            // Groups built from element 1 hold users directly; when that list is
                            // null or empty, the code falls back to the per-office TextItems of a
                            // company group.
                            if(firstItem.getInfoItems()!=null&&firstItem.getInfoItems().size()>0){
                                List<InfoItem> infoItems = firstItem.getInfoItems();
                                for(int j = 0;j<infoItems.size();j++){
                                    InfoItem infoItem = infoItems.get(j);
                                    if(infoItem.isChecked()){
                                        // u_id must be a decimal integer string, or parseInt
                                        // throws NumberFormatException; adding the id and the name
                                        // together keeps the two lists aligned.
                                        userid_list.add(Integer.parseInt(infoItem.getU_id()));
                                        namelist.add(infoItem.getTitle());
                                    }
                                }
                            }else{
                                if(firstItem.getItems()!=null&&firstItem.getItems().size()>0){
                                    List<TextItem> textItems = firstItem.getItems();
                                    for(int j = 0;j<textItems.size();j++){
                                        TextItem textItem = textItems.get(j);
                                        if(textItem.getInfoItems()!=null&&textItem.getInfoItems().size()>0){
                                            List<InfoItem> infoItems = textItem.getInfoItems();
                                            for(int k = 0;k<infoItems.size();k++){
                                                InfoItem infoItem = infoItems.get(k);
                                                if(infoItem.isChecked()){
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
                // The signed-in user goes last, after all tree selections. For example, ticking
                // two tree users and the header returns ids in the order first, second, self.
                if(is_checked){
                    userid_list.add(Integer.parseInt(user_id));
                    namelist.add(user_name);
                }
                // With nothing selected both lists are still sent, empty. The id list travels as
                // ArrayList<Integer> and the name list as ArrayList<String>.
                Intent intent = new Intent();
                intent.putExtra("name",namelist);
                intent.putExtra("id",userid_list);
                intent.putExtra("pos",pos);
                setResult(3,intent);
                finish();
                break;
        }
    }
}
