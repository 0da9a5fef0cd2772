/*
 * Binds a contact row and wires its three buttons: 消息 starts an IM chat by the contact's id, 电话
 * opens the dialler, and the avatar opens a full-screen picture dialog. The dialog's button reads
 * whether the contact is in 常用联系人 from the adapter's shown rows, posts userFriend/create or
 * userFriend/delete, and on code 200 rewrites that group's InfoItems and rebuilds the adapter from
 * its top-level rows. friendGroup, isFriend and updateFriends all reach the adapter through
 * getItemManager(), which the adapter sets when it binds the row.
 */
package com.mirito.forbuild.main.base.bean;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.TreeRecyclerAdapter;
import com.mirito.forbuild.main.base.ViewHolder;
import com.mirito.forbuild.main.item.TreeItem;
import com.mirito.forbuild.main.session.SessionHelper;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.SharePrefManager;
import com.mirito.forbuild.main.util.ToastUtils;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact row of the contacts tree (ContactsFragment): avatar, name, job title and colour bar.
 * 消息 opens the chat with the contact, 电话 the dialler; a tap on the avatar shows it large with
 * a button that adds the contact to 常用联系人 or takes it out (userFriend/create, delete).
 */
public class ChildItem extends TreeItem<InfoItem> {

    /**
     * Marks the group friendGroup looks for; it is compared with equals against each FirstItem
     * title.
     */
    private static final String FRIENDS = "常用联系人";

    @Override
    protected int initLayoutId() {
        return R.layout.child_child_item;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder) {
        holder.setUrlImageView(R.id.tou, data.getImageResource());
        holder.setText(R.id.zhiwei, data.getTitle());
        holder.setText(R.id.name, data.getContent());
        // Color.parseColor throws on a string that is not a colour such as "#rrggbb"; only a null
        // colour is skipped here.
        if (data.getColor() != null) {
            holder.setBackgroundColor(R.id.view, Color.parseColor(data.getColor()));
        }
        holder.setOnClickListener(R.id.xiaoxi, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty id means no IM account to chat with, so the button does nothing.
                if (!TextUtils.isEmpty(data.getId())) {
                    SessionHelper.startP2PSession(v.getContext(), data.getId());
                }
            }
        });
        holder.setOnClickListener(R.id.dianhua, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills in the dialler and leaves placing the call to the user;
                // NEW_TASK lets the intent start from a context that is not an Activity.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + data.getPhone()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                v.getContext().startActivity(intent);
            }
        });
        holder.setOnClickListener(R.id.tou, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's context can be a wrapper around the Activity, and the Dialog needs
                // the Activity itself, so activity() unwraps it first.
                showDialog(activity(v.getContext()));
            }
        });
    }

    /**
     * The 常用联系人 group of the tree, or null.
     */
    private ProvinceItemParent friendGroup() {
        // Top-level groups are always among the shown rows, because setDatas adds each top-level
        // item before its children, so a 常用联系人 group given to setDatas is found here whether
        // expanded or not.
        for (TreeItem item : getItemManager().getAdapter().getDatas()) {
            if (item instanceof ProvinceItemParent && FRIENDS.equals(((ProvinceItemParent) item).getData().getTitle())) {
                return (ProvinceItemParent) item;
            }
        }
        return null;
    }

    /**
     * Membership is matched by id; a friend entry with a null id never matches.
     */
    private boolean isFriend() {
        ProvinceItemParent group = friendGroup();
        if (group != null && group.getData().getInfoItems() != null) {
            for (InfoItem friend : group.getData().getInfoItems()) {
                if (friend.getId() != null && friend.getId().equals(data.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    private void showDialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
        // Inflated without a parent, so the root's layout params are dropped and the window
        // attributes set below decide the size.
        View view = LayoutInflater.from(activity).inflate(R.layout.pic_show, null);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        ImageView user_pic = (ImageView) view.findViewById(R.id.user_pic);
        final Button bt_change = (Button) view.findViewById(R.id.bt_change);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Both dimensions fill the screen so the picture covers it; tapping the picture closes the
        // dialog.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        Glide.with(activity).load(data.getImageResource()).into(user_pic);
        user_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Read once when the dialog opens; the button sends the opposite state, so a non-friend is
        // added and a friend removed.
        final boolean friend = isFriend();
        bt_change.setText(friend ? "取消设为常用联系人" : "设为常用联系人");
        bt_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFriend(activity, dialog, !friend);
            }
        });
        dialog.show();
    }

    private void setFriend(final Activity activity, final Dialog dialog, final boolean add) {
        SharePrefManager sp = SharePrefManager.instance();
        // POST to create or delete chosen by add, with the token in the query string and the
        // contact's user_id as a body parameter.
        Request<String> request = NoHttp.createStringRequest(sp.getIp() + (add ? "/api/userFriend/create" : "/api/userFriend/delete")
                + "?token=" + sp.getTOKEN(), RequestMethod.POST);
        request.add("user_id", data.getId());
        CallServer.getRequestInstance().add(activity, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                try {
                    // Only code 200 closes the dialog and updates the tree; 417 and 404 get their
                    // own toasts and any other code a failure toast. A body that is not JSON only
                    // prints the stack trace and leaves the dialog open.
                    String code = new JSONObject(response.get()).getString("code");
                    if (code.equals("200")) {
                        dialog.dismiss();
                        updateFriends(add);
                        ToastUtils.showShort(activity, "设置成功");
                    } else if (code.equals("417")) {
                        ToastUtils.showShort(activity, "已经在常用联系人中");
                    } else if (code.equals("404")) {
                        ToastUtils.showShort(activity, "未找到");
                    } else {
                        ToastUtils.showShort(activity, "设置失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                ToastUtils.showShort(activity, "设置失败");
            }
        }, false, false);
    }

    /**
     * Puts this contact into the 常用联系人 group, or takes it out, and shows the tree again.
     */
    private void updateFriends(boolean add) {
        // With no 常用联系人 group among the rows there is nothing local to update, though the server
        // call has already succeeded.
        ProvinceItemParent group = friendGroup();
        if (group == null) {
            return;
        }
        FirstItem first = group.getData();
        // Copies every friend except this contact, then appends it back only when adding, so the
        // list never holds it twice. With friends [A, B] and this contact B: adding gives [A, B],
        // removing gives [A].
        List<InfoItem> friends = new ArrayList<>();
        if (first.getInfoItems() != null) {
            for (InfoItem friend : first.getInfoItems()) {
                if (friend.getId() == null || !friend.getId().equals(data.getId())) {
                    friends.add(friend);
                }
            }
        }
        if (add) {
            friends.add(data);
        }
        first.setInfoItems(friends);
        group.setData(first);
        TreeRecyclerAdapter adapter = getItemManager().getAdapter();
        // setDatas expects top-level rows and adds the shown children itself, so only rows with no
        // parent item are passed back.
        List<TreeItem> top = new ArrayList<>();
        for (TreeItem item : adapter.getDatas()) {
            if (item.getParentItem() == null) {
                top.add(item);
            }
        }
        adapter.setDatas(top);
    }

    /**
     * Peels ContextWrapper layers until an Activity appears; for a context that wraps no Activity
     * the cast below throws ClassCastException.
     */
    private static Activity activity(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}
