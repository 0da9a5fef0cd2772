/*
 * Switches one screen between two panes: a friend list and a contacts fragment. Only one is
 * visible at a time, and the toolbar text and tab colours follow it. show() is the single switch:
 * it records the pane in chatShown, and each time the chat pane appears it reloads the friends
 * from the server. Each load rebuilds a one-group, one-child tree and sets a new ParentAdapter on
 * the list. The adapter's two callbacks and a return to this screen while chat is shown both
 * trigger another load, so the list follows changes made elsewhere.
 */
package com.mirito.forbuild.main.main.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.BaseActivity;
import com.mirito.forbuild.main.adapter.ParentAdapter;
import com.mirito.forbuild.main.fragment.ContactsFragment;
import com.mirito.forbuild.main.model.ChildEntity;
import com.mirito.forbuild.main.model.ChildMiniEntity;
import com.mirito.forbuild.main.model.ParentEntity;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.SharePrefManager;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The IM main screen, opened by the hub's 通讯录 and 聊天 tiles (extra view_name "liaoTian" opens
 * 聊天). 聊天: the user's 常用联系人 (userFriend/index) to chat with, call or take out of the list
 * (ParentAdapter). 通讯录: the company → office → user tree (ContactsFragment).
 */
public class MainActivity extends BaseActivity implements ParentAdapter.onSetDataListener, ParentAdapter.onSetNoDataListener {

    private TextView toolbar_text, tab_chat, tab_contacts;
    private View contacts_container;
    private ExpandableListView friend_list;
    /**
     * True while the chat pane is visible. show() sets it, and onRestart reads it to decide
     * whether to reload.
     */
    private boolean chatShown;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_main_activity);
        toolbar_text = (TextView) findViewById(R.id.toolbar_text);
        tab_chat = (TextView) findViewById(R.id.tab_chat);
        tab_contacts = (TextView) findViewById(R.id.tab_contacts);
        contacts_container = findViewById(R.id.contacts_container);
        friend_list = (ExpandableListView) findViewById(R.id.friend_list);
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tab_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(true);
            }
        });
        tab_contacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(false);
            }
        });
        // After a recreation the FragmentManager restores ContactsFragment itself, so adding it
        // again here would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.contacts_container, new ContactsFragment()).commit();
        }
        // Any other extra value, or none, opens the contacts pane.
        chatShown = "liaoTian".equals(getIntent().getStringExtra("view_name"));
        show(chatShown);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from another screen, such as a chat or a call, refreshes the friend list only
        // if that pane is the one showing.
        if (chatShown) {
            getFriends();
        }
    }

    /**
     * Sets the visibility of both panes and the colours of both tabs from the same flag, so they
     * cannot disagree.
     */
    private void show(boolean chat) {
        chatShown = chat;
        toolbar_text.setText(chat ? "聊天" : "通讯录");
        friend_list.setVisibility(chat ? View.VISIBLE : View.GONE);
        contacts_container.setVisibility(chat ? View.GONE : View.VISIBLE);
        tab_chat.setTextColor(ContextCompat.getColor(this, chat ? R.color.colorPrimary : R.color.color_grey_888888));
        tab_chat.setBackgroundColor(ContextCompat.getColor(this, chat ? R.color.white : R.color.line_color));
        tab_contacts.setTextColor(ContextCompat.getColor(this, chat ? R.color.color_grey_888888 : R.color.colorPrimary));
        tab_contacts.setBackgroundColor(ContextCompat.getColor(this, chat ? R.color.line_color : R.color.white));
        // Every switch to chat fetches the list again; switching to contacts fetches nothing,
        // because that pane loads its own data.
        if (chat) {
            getFriends();
        }
    }

    /**
     * 最新user通讯录: the user's 常用联系人, [{user_name, user_id, user_avatar, user_title, user_phone,
     * im_colour, u_id}].
     */
    private void getFriends() {
        SharePrefManager sp = SharePrefManager.instance();
        Request<String> request = NoHttp.createStringRequest(sp.getIp() + "/api/userFriend/index?token=" + sp.getTOKEN(), RequestMethod.POST);
        CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                try {
                    // The response body is a bare JSON array rather than an object. A missing
                    // field in any element throws, and the list on screen stays as it was.
                    JSONArray array = new JSONArray(response.get());
                    ArrayList<ChildMiniEntity> friends = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject user = array.getJSONObject(i);
                        ChildMiniEntity friend = new ChildMiniEntity();
                        friend.setId(user.getString("user_id"));
                        friend.setTitle(user.getString("user_name"));
                        friend.setContent(user.getString("user_title"));
                        friend.setPhone(user.getString("user_phone"));
                        friend.setColor(user.getString("im_colour"));
                        friend.setImageResource(user.getString("user_avatar"));
                        friends.add(friend);
                    }
                    // Replaces the whole tree with a fresh adapter rather than updating the old
                    // one.
                    setFriends(friends);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // On failure the list already shown stays unchanged.
            @Override
            public void onFailed(int what, Response<String> response) {
            }
        }, false, false);
    }

    /**
     * One group 常用联系人 holding one list of every friend, the list ChildAdapter checks to label
     * its button.
     */
    private void setFriends(ArrayList<ChildMiniEntity> friends) {
        ChildEntity child = new ChildEntity();
        // The child row's label counts the friends; for example, 3 friends give "共3人".
        child.setChildName("共" + friends.size() + "人");
        child.setChildMiniEntities(friends);
        ArrayList<ChildEntity> childs = new ArrayList<>();
        childs.add(child);
        ParentEntity parent = new ParentEntity();
        parent.setGrounpName("常用联系人");
        parent.setRightPic(R.mipmap.right);
        parent.setChilds(childs);
        ArrayList<ParentEntity> parents = new ArrayList<>();
        parents.add(parent);
        ParentAdapter adapter = new ParentAdapter(this, parents);
        adapter.setOnSetDataListener(this);
        adapter.setOnSetNoDataListener(this);
        friend_list.setAdapter(adapter);
        // Opens the only group so the friends show without a tap.
        friend_list.expandGroup(0);
    }

    /**
     * Called back by ParentAdapter about a friend; the whole list is fetched again rather than
     * patched locally.
     */
    @Override
    public void setOkPos(ChildMiniEntity miniEntity) {
        getFriends();
    }

    /**
     * Same as setOkPos: the list is reloaded from the server.
     */
    @Override
    public void setNoPos(ChildMiniEntity miniEntity) {
        getFriends();
    }
}
