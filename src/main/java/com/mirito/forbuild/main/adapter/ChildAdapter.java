/*
 * Drives a two-level contact list. Each ChildEntity is a group row with an expand arrow, and its
 * ChildMiniEntity items are contact rows with title, content, a colour strip, an avatar, and
 * message and dial buttons. Tapping an avatar opens a full-screen dialog with the larger picture
 * and a button that adds the contact to, or removes it from, the frequent contacts on the server.
 * The action offered depends on whether the contact's id appears in the first child list of the
 * first ParentEntity. After a successful server call the dialog closes and OnDataListener or
 * onDataNoListener is told, so the owner can update its own lists.
 */
package com.mirito.forbuild.main.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.model.ChildEntity;
import com.mirito.forbuild.main.model.ChildMiniEntity;
import com.mirito.forbuild.main.model.ParentEntity;
import com.mirito.forbuild.main.session.SessionHelper;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.SharePrefManager;
import com.mirito.forbuild.main.util.ToastUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChildAdapter extends BaseExpandableListAdapter {

    private Context mContext;

    private ArrayList<ChildEntity> mChilds;
    /**
     * mParents is read only when building the dialog, to check whether a contact is already a
     * frequent contact; it may be null.
     */
    private ArrayList<ParentEntity> mParents;
    private SharePrefManager sp;
    private OnDataListener ondatalistener;
    private onDataNoListener ondatanolistener;
    /**
     * Holds the most recently opened avatar dialog; each opening replaces it.
     */
    private Dialog dialog;

    public ChildAdapter(Context context, ArrayList<ChildEntity> childs, SharePrefManager sp, ArrayList<ParentEntity> mParents)
    {
        mContext = context;
        mChilds = childs;
        this.sp = sp;
        this.mParents = mParents;
    }

    @Override
    public int getGroupCount() {
        // A null group list gives zero groups, so the list never asks for children by group in
        // that case.
        return mChilds != null ? mChilds.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose mini-entity list is null reports no children.
        return mChilds.get(groupPosition).getChildMiniEntities() != null ? mChilds.get(groupPosition).getChildMiniEntities().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the position itself as an Integer, not the ChildEntity.
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null for a null or empty list; getChildrenCount reports zero then, so the list
        // does not request a child view for it.
        if (mChilds.get(groupPosition).getChildMiniEntities() != null && mChilds.get(groupPosition).getChildMiniEntities().size() > 0) {
            return mChilds.get(groupPosition).getChildMiniEntities().get(childPosition);
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are plain positions, which is why stable ids are not claimed.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder = null;
        // A recycled row keeps its holder in the view tag, so findViewById runs only when a row is
        // first inflated.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.child_group_item, null);
            holder = new GroupHolder(convertView);
            convertView.setTag(holder);
        } else
        {
            holder = (GroupHolder) convertView.getTag();
        }
        // The arrow image is set again on every bind because a recycled group row may carry the
        // other state.
        if (isExpanded){
            holder.jiantou.setImageResource(R.mipmap.down);
        }else{
            holder.jiantou.setImageResource(R.mipmap.right);
        }
        holder.update(mChilds.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Log.d("",groupPosition+"");
        Log.d("",childPosition+"");
        ChildHolder holder = null;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.child_child_item, null);
            holder = new ChildHolder(convertView);
            convertView.setTag(holder);
        } else
        {
            holder = (ChildHolder) convertView.getTag();
        }
        final ChildMiniEntity childMiniEntity = (ChildMiniEntity) getChild(groupPosition, childPosition);
        Log.d("",childMiniEntity + "");
        holder.zhiwei.setText(childMiniEntity.getTitle());
        holder.childChildTV.setText(childMiniEntity.getContent());
        // getColor must be a string Color.parseColor accepts, such as "#RRGGBB", or it throws
        // IllegalArgumentException.
        if (childMiniEntity.getColor()!=null){
            holder.shouview.setBackgroundColor(Color.parseColor(childMiniEntity.getColor()));
        }

        // Click listeners are set again on each bind, so a recycled row acts on the contact it now
        // shows, reached through the final childMiniEntity.
        holder.xiaoxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A message session starts only when the contact has a non-empty id.
                if (!TextUtils.isEmpty(childMiniEntity.getId())) {
                    SessionHelper.startP2PSession(mContext, childMiniEntity.getId());
                }
            }
        });
        holder.dianhua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call. FLAG_ACTIVITY_NEW_TASK lets the start succeed when mContext is not an
                // Activity.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+childMiniEntity.getPhone()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        Glide.with(mContext).load(childMiniEntity.getImageResource()).into(holder.tou);
        holder.tou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog(childMiniEntity,groupPosition,childPosition);
            }
        });
        return convertView;
    }

    /**
     * Builds and shows the avatar dialog, then sets the button label from the frequent-contact
     * check. The label also serves as state: the button's click handler compares it to choose
     * between removal and addition.
     */
    private void Dialog(final ChildMiniEntity childMiniEntity, final int groupPosition, final int childPosition) {
        dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        //填充对话框的布局
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.pic_show, null);
        //将布局设置给Dialog
        dialog.setContentView(inflate);
        dialog.setCancelable(true);
        ImageView user_pic = (ImageView) inflate.findViewById(R.id.user_pic);
        final Button bt_change = (Button) inflate.findViewById(R.id.bt_change);
        //4、获取Dialog所在的窗体
        Window dialogWindow = dialog.getWindow();
        //5、设置Dialog的重力
        dialogWindow.setGravity(Gravity.CENTER);
        // Padding on the decor view keeps a margin around the picture, while the window itself is
        // sized to MATCH_PARENT below.
        dialogWindow.getDecorView().setPadding(30,50,30,50);
        //6、获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;    //设置Dialog宽度
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;   //设置Dialog高度
        //7、将属性设置给窗体
        dialogWindow.setAttributes(lp);
        Glide.with(mContext).load(childMiniEntity.getImageResource()).into(user_pic);

        //8、对话框显示
        dialog.show();
        // Tapping the big picture closes the dialog. It dismisses the dialog field, which is the
        // one just created unless another dialog has since replaced it.
        user_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // With mParents null, or with an empty first list, the label is left as the layout sets
        // it.
        if (mParents!=null){
            String id = childMiniEntity.getId();
            Log.d("",id);
            // Scans the first child list of the first parent for the contact's id. Each miss sets
            // the add label, and a hit sets the remove label and stops. Example: ids a, b, c with
            // target b give the add label at i=0, then the remove label at i=1, and the loop ends.
            // An empty mParents or an empty first child list throws IndexOutOfBoundsException at
            // get(0).
            for (int i =0;i<mParents.get(0).getChilds().get(0).getChildMiniEntities().size();i++){
                String id_o = mParents.get(0).getChilds().get(0).getChildMiniEntities().get(i).getId();
                Log.d("",id_o);
                if (id_o.equals(id)){
                    bt_change.setText("取消设为常用联系人");
                    break;
                }else{
                    bt_change.setText("设为常用联系人");
                }
            }
        }

        bt_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This comparison must use exactly the text set above, or the other request is
                // sent.
                if (String.valueOf(bt_change.getText()).equals("取消设为常用联系人")){
                    setNoData(childMiniEntity,dialog);
                }else{
                    setData(childMiniEntity,dialog);
                }
            }
        });
    }

    /**
     * Sends the contact's id to the delete endpoint. On code "200" it closes the dialog, notifies
     * onDataNoListener and shows success; "404" reports not found, and any other code reports
     * failure.
     */
    private void setNoData(final ChildMiniEntity child, final Dialog dialog) {
        Request<String> request = NoHttp.createStringRequest(sp.getIp()+"/api/userFriend/delete?token="+sp.getTOKEN(), RequestMethod.POST);
        request.add("user_id",child.getId());
        // mContext must be an Activity for this cast. Network failures are ignored, and a reply
        // without a parseable "code" only prints a stack trace.
        CallServer.getRequestInstance().add((Activity) mContext, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String data = response.get();
                Log.d("",data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String code = jsonObject.getString("code");
                    if (code.equals("200")){
                        dialog.dismiss();
                        if (ondatanolistener!=null){
                            ondatanolistener.onDataNoPos(child);
                        }
                        ToastUtils.showShort(mContext,"设置成功");
                    }else if (code.equals("404")){
                        ToastUtils.showShort(mContext,"未找到");
                    }else{
                        ToastUtils.showShort(mContext,"设置失败");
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

    /**
     * Works like setNoData but against the create endpoint. "200" closes the dialog and notifies
     * OnDataListener, while "417" means the contact is already a frequent contact.
     */
    private void setData(final ChildMiniEntity child, final Dialog dialog) {
        Request<String> request = NoHttp.createStringRequest(sp.getIp()+"/api/userFriend/create?token="+sp.getTOKEN(), RequestMethod.POST);
        request.add("user_id",child.getId());
        CallServer.getRequestInstance().add((Activity) mContext, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String data = response.get();
                Log.d("",data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String code = jsonObject.getString("code");
                    if (code.equals("200")){
                        dialog.dismiss();
                        if (ondatalistener!=null){
                            ondatalistener.onDataPos(child);
                        }
                        ToastUtils.showShort(mContext,"设置成功");
                    }else if (code.equals("417")){
                        ToastUtils.showShort(mContext,"已经在常用联系人中");
                    }else{
                        ToastUtils.showShort(mContext,"设置失败");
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

    /**
     * Both listeners are optional; a success with no listener set still closes the dialog and
     * shows the toast.
     */
    public void setOndatalistener(OnDataListener ondatalistener) {
        this.ondatalistener = ondatalistener;
    }

    public void setOndatanolistener(onDataNoListener ondatanolistener) {
        this.ondatanolistener = ondatanolistener;
    }

    public interface OnDataListener{
        void onDataPos(ChildMiniEntity child);
    }

    public interface onDataNoListener{
        void onDataNoPos(ChildMiniEntity child);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class GroupHolder
    {
        private TextView childGroupTV;
        private ImageView jiantou;

        public GroupHolder(View v)
        {
            childGroupTV = (TextView) v.findViewById(R.id.childGroupTV);
            jiantou = (ImageView) v.findViewById(R.id.jiantou);
        }

        /**
         * Only the group name is bound here; the arrow is set in getGroupView.
         */
        public void update(ChildEntity c)
        {
            childGroupTV.setText(c.getChildName());
        }
    }

    class ChildHolder
    {
        private TextView childChildTV;
        private TextView zhiwei;
        private ImageView tou;
        private ImageView xiaoxi;
        private ImageView dianhua;
        private View shouview;

        /**
         * childChildTV is bound to R.id.name and shows getContent, while zhiwei shows getTitle.
         */
        public ChildHolder(View v)
        {
            childChildTV = (TextView) v.findViewById(R.id.name);
            zhiwei = (TextView) v.findViewById(R.id.zhiwei);
            tou = (ImageView) v.findViewById(R.id.tou);
            xiaoxi = (ImageView) v.findViewById(R.id.xiaoxi);
            dianhua = (ImageView) v.findViewById(R.id.dianhua);
            shouview = (View) v.findViewById(R.id.view);
        }
    }
}
