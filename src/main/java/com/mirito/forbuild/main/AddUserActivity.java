/*
 * Shows a tree of groups and people passed in through the launching intent, lets the user check
 * people, and posts the checked user ids to the userFriend create endpoint. onCreate builds the
 * views, then loads the intent's list into the adapter, then wires the clicks. The add button runs
 * getData, which walks the adapter's tree, gathers and de-duplicates ids into the ids field, and
 * hands off to sendData. While the activity lives, an EventBus subscription keeps the added-count
 * label current.
 */
package com.mirito.forbuild.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.TreeRecyclerAdapter;
import com.mirito.forbuild.main.base.bean.FirstItem;
import com.mirito.forbuild.main.base.bean.InfoItem;
import com.mirito.forbuild.main.base.bean.MessageEvent;
import com.mirito.forbuild.main.base.bean.ProvinceItem;
import com.mirito.forbuild.main.base.bean.TextItem;
import com.mirito.forbuild.main.factory.ItemHelperFactory;
import com.mirito.forbuild.main.item.TreeItem;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.SharePrefManager;
import com.mirito.forbuild.main.util.ToastUtils;
import com.mirito.forbuild.main.view.RecyclerViewDivider;
import com.mirito.forbuild.main.wrapper.TreeRecyclerType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class AddUserActivity extends BaseActivity {

    private ImageView image_back;
    private RecyclerView rl_content;
    private TextView add, change_text, text_content;
    private TreeRecyclerAdapter treeRecyclerAdapter;
    private ArrayList< FirstItem > datas;
    /**
     * Rebuilt on every add tap by getData and then read by sendData, so sendData relies on getData
     * having filled it first.
     */
    private ArrayList< String > ids;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_user);
        // Registered here and unregistered in onDestroy, so onMessageEvent only receives events while
        // this activity exists.
        EventBus.getDefault().register(this);
        // initView must run first, because getBundle configures rl_content and setClick attaches
        // listeners to views that initView looks up.
        initView();
        getBundle();
        setClick();
    }

    private void setClick() {
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });

        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // The label becomes 已添加 followed by the event's count and 人. The MAIN thread mode lets
        // this touch the view whichever thread posted the event.
        change_text.setText("已添加" + event.getSize() + "人");
    }

    /**
     * Collects the id of every InfoItem whose isChecked() is true, under ProvinceItem rows only. Other
     * tree item types are skipped.
     */
    private void getData() {

        ids = new ArrayList<>();
        ids.clear();
        // The adapter stays null when the intent carried no data list. In that case nothing is
        // collected and the empty-selection toast shows.
        List< TreeItem > lists = treeRecyclerAdapter != null ? treeRecyclerAdapter.getDatas() : null;
        if (lists != null && lists.size() > 0) {
            for (int i = 0; i < lists.size(); i++) {
                TreeItem item = lists.get(i);
                if (item instanceof ProvinceItem) {
                    ProvinceItem provinceItem = (ProvinceItem) item;
                    FirstItem firstItem = provinceItem.getData();
                    if (firstItem.getItems() != null && firstItem.getItems().size() > 0) {
                        List< TextItem > textItems = firstItem.getItems();
                        if (textItems != null && textItems.size() > 0) {
                            for (int j = 0; j < textItems.size(); j++) {
                                TextItem textItem = textItems.get(j);
                                if (textItem.getInfoItems() != null && textItem.getInfoItems().size() > 0) {
                                    // items2 is the same list on every k pass, so each checked id
                                    // is added once per entry in that list. With three entries,
                                    // each checked id lands three times, and the de-duplication
                                    // below collapses the repeats.
                                    for (int k = 0; k < textItem.getInfoItems().size(); k++) {
                                        List< InfoItem > items2 = textItem.getInfoItems();

                                        if (items2 != null && items2.size() > 0) {
                                            for (int m = 0; m < items2.size(); m++) {
                                                InfoItem infoItem = items2.get(m);
                                                if (infoItem.isChecked())
                                                    ids.add(infoItem.getU_id());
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


        // Remove duplicate user ids
        if (ids != null && ids.size() > 0) {
            // For each position i, j walks from the end down to i+1 and removes matches. Going
            // backwards keeps the not-yet-visited indices valid after a removal. Example: for [a,
            // b, a, a], i=0 removes indices 3 and 2, leaving [a, b], with first occurrences in
            // their original order.
            for (int i = 0; i < ids.size() - 1; i++) {
                for (int j = ids.size() - 1; j > i; j--) {
                    if (ids.get(j).equals(ids.get(i))) {
                        ids.remove(j);
                    }
                }
            }
        }
        // Only a non-empty id list goes to the server; otherwise a toast (请添加人员) asks the user to
        // add people.
        if (ids.size() > 0 && ids != null) {
            sendData();
        } else {
            ToastUtils.showShort(this, "请添加人员");
        }


    }

    private void sendData() {
        // The server address and token both come from SharePrefManager. The token travels as a
        // query parameter, while the ids go as form fields.
        Request< String > request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/userFriend/create2?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        Map< String, String > map = new HashMap<>();
        for (int i = 0; i < ids.size(); i++) {
            // Ids become indexed fields user_id[0], user_id[1] and so on, in list order, so three
            // ids give three keys.
            map.put("user_id[" + i + "]", ids.get(i));
        }


        request.add(map);

        CallServer.getRequestInstance().add(this, 0, request, new HttpListener< String >() {
            @Override
            public void onSucceed(int what, Response< String > response) {
                String results = response.get();
                try {
                    JSONObject jsonObject = new JSONObject(results);
                    String code = jsonObject.getString("code");
                    // Success means the JSON code field equals the string 200, and then the
                    // activity closes. Any other code only shows a failure toast, and unparsable
                    // JSON is just printed as a stack trace.
                    if (code.equals("200")) {
                        ToastUtils.showShort(AddUserActivity.this, "提交成功");
                        finish();
                    } else {
                        ToastUtils.showShort(AddUserActivity.this, "提交失败");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailed(int what, Response< String > response) {

            }
        }, false, true);
    }

    private void getBundle() {
        if (getIntent().getExtras() != null) {
            datas = (ArrayList< FirstItem >) getIntent().getSerializableExtra("data");
            if (datas != null) {
                // Lays rows out in a six-column grid, with a horizontal divider of width 2 in
                // line_color.
                rl_content.setLayoutManager(new GridLayoutManager(this, 6));
                rl_content.setItemAnimator(new DefaultItemAnimator());
                rl_content.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.HORIZONTAL, 2, ContextCompat.getColor(this, R.color.line_color)));
                // Flattens the FirstItem list into tree rows with ProvinceItem as the top-level
                // row type. getData later looks for exactly these ProvinceItem rows.
                List< TreeItem > items = ItemHelperFactory.createTreeItemList(datas, ProvinceItem.class, null);
                treeRecyclerAdapter = new TreeRecyclerAdapter(TreeRecyclerType.SHOW_DEFUTAL);
                treeRecyclerAdapter.setDatas(items);
                rl_content.setAdapter(treeRecyclerAdapter);
                treeRecyclerAdapter.notifyDataSetChanged();


            }
        }
    }

    private void initView() {
        image_back = (ImageView) findViewById(R.id.image_back);
        add = (TextView) findViewById(R.id.add);
        rl_content = (RecyclerView) findViewById(R.id.rl_content);
        change_text = (TextView) findViewById(R.id.change_text);
        text_content = (TextView) findViewById(R.id.text_content);
        text_content.setText("添加常用联系人");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus keeps no reference to the destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
