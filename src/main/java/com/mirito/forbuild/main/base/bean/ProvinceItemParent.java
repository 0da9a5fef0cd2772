/*
 * A tree-group row that wraps one FirstItem, expands into child rows, and picks its layout and
 * arrow icon from the item's title and tag. initChildList turns the item's info entries into
 * ChildItem rows and its nested entries into ParentItem rows through ItemHelperFactory, with this
 * group as their parent. onBindViewHolder shows an add control for the fixed title while the group
 * is expanded. Tapping that control gathers the FirstItem data of the ProvinceItemParent rows in
 * the adapter into the shared parents list and sends it to AddUserActivity. newDialog fills the
 * same list to build a full-screen grid dialog of ProvinceItem tiles.
 */
package com.mirito.forbuild.main.base.bean;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.AddUserActivity;
import com.mirito.forbuild.main.adapter.TreeRecyclerAdapter;
import com.mirito.forbuild.main.base.ViewHolder;
import com.mirito.forbuild.main.factory.ItemHelperFactory;
import com.mirito.forbuild.main.item.TreeItem;
import com.mirito.forbuild.main.item.TreeItemGroup;
import com.mirito.forbuild.main.view.RecyclerViewDivider;
import com.mirito.forbuild.main.wrapper.TreeRecyclerType;

import java.util.ArrayList;
import java.util.List;

public class ProvinceItemParent extends TreeItemGroup<FirstItem>{

    /**
     * Shared by the add-control handler and newDialog; it holds FirstItem data collected from the
     * group rows currently in the adapter. It is declared as an ArrayList so it can go into a
     * Bundle through putSerializable.
     */
    private ArrayList<FirstItem> parents=new ArrayList<>();

    /**
     * 从源数据中抽取子项数据，封装成TreeItem列表
     */
    @Override
    public List<TreeItem> initChildList(FirstItem data) {
        // Logs the source item under an empty tag.
        Log.d("",data+"");
        // Info rows are built whenever getInfoItems() is non-empty; nested group rows are added
        // after them only when getItems() is non-empty.
        if(data.getInfoItems()!=null&&data.getInfoItems().size()>0) {
            List<TreeItem> child_list = ItemHelperFactory.createTreeItemList(data.getInfoItems(), ChildItem.class, this);
            if(data.getItems()!=null&&data.getItems().size()>0) {
                child_list.addAll(ItemHelperFactory.createTreeItemList(data.getItems(), ParentItem.class, this));
            }
            return child_list;
        }else{
            // With no info entries, only nested group rows are built, and getItems() goes to the
            // factory without a null check here.
            return ItemHelperFactory.createTreeItemList(data.getItems(),
                    ParentItem.class, this);
        }
    }

    @Nullable
    @Override
    public List<TreeItem> getChild() {
        return super.getChild();
    }

    /**
     * 你的父布局的id
     */
    @Override
    public int initLayoutId() {
        // A title containing the fixed text takes priority over the tag, so such a title with tag
        // 2 still gets parent_group_item. Otherwise tag 1 gets parent_group_item and any other tag
        // gets parent_group_item2.
        if(data.getTitle().contains("常用联系人")){
            return R.layout.parent_group_item;
        }
        if (data.getTag()==1){
            return R.layout.parent_group_item;
        }else {
            return R.layout.parent_group_item2;
        }
    }

    /**
     * 加载数据
     */
    @Override
    public void onBindViewHolder(ViewHolder holder) {
        // This uses equals, while the layout and icon choices use contains, so the add control
        // appears only for an exact title match on an expanded group. Hiding it in every other
        // case resets a recycled view that showed it before.
        if(data.getTitle().equals("常用联系人")&&isExpand()){
            holder.setVisible(R.id.add_layout,true);
        }else {
            holder.setVisible(R.id.add_layout,false);
        }
        holder.setText(R.id.parentGroupTV,data.getTitle());
        // The arrow points right when the group is collapsed and down when it is expanded; titles
        // containing the fixed text use the new_ icon variants.
        if(!isExpand())// 根据展开状态设置箭头图标
        {
            if(data.getTitle().contains("常用联系人")){
                holder.setImageResource(R.id.jiantou,R.mipmap.new_right);
            }else {
                holder.setImageResource(R.id.jiantou, R.mipmap.right);
            }
        }
        else{
            if(data.getTitle().contains("常用联系人")){
                holder.setImageResource(R.id.jiantou,R.mipmap.new_down);
            }else {
                holder.setImageResource(R.id.jiantou, R.mipmap.down);
            }
        }
        // The listener is set on every bind and reads the adapter's rows at click time, so it sees
        // the tree as it is when tapped.
        holder.setOnClickListener(R.id.add_layout, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<TreeItem> datas=getItemManager().getAdapter().getDatas();
                // The list is cleared first so repeated taps do not send the same groups twice.
                parents.clear();
                // Rows are collected only when the adapter holds more than two of them, and index
                // 0 is skipped. For rows [X, G1, G2] where G1 and G2 are groups, the data of G1
                // and G2 is sent.
                if(datas!=null&&datas.size()>2){
                    for(int i=1;i<datas.size();i++){
                        if(datas.get(i) instanceof ProvinceItemParent){
                            FirstItem firstItem=((ProvinceItemParent)datas.get(i)).getData();
                            parents.add(firstItem);
                        }
                    }

                }
                Intent intent=new Intent(view.getContext(), AddUserActivity.class);
                Bundle bundle=new Bundle();
                // The collected group data travels under the key "data" to the activity started
                // below.
                bundle.putSerializable("data",parents);
                intent.putExtras(bundle);
                view.getContext().startActivity(intent);
            }
        });

    }

    /**
     * Builds a dialog that lists the group rows' data as ProvinceItem tiles, using the shared
     * parents list as its source.
     */
    private void newDialog(Context context, FirstItem data,ViewHolder holder) {

        Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        View customView = LayoutInflater.from(context).inflate(R.layout.add_user, null);
        dialog.setContentView(customView); //设置布局
        RecyclerView rl_content=customView.findViewById(R.id.rl_content);
        TextView change_text=customView.findViewById(R.id.change_text);
        // Six columns, with a horizontal divider drawn in the line colour between cells.
        rl_content.setLayoutManager( new GridLayoutManager(context,6));
        rl_content.setItemAnimator(new DefaultItemAnimator());
        rl_content.addItemDecoration(new RecyclerViewDivider(context, LinearLayoutManager.HORIZONTAL,2, ContextCompat.getColor(context, R.color.line_color)));

        List<TreeItem> datas=getItemManager().getAdapter().getDatas();
        if(datas!=null&&datas.size()>1){
            for(int i=1;i<datas.size();i++){
                if(datas.get(i) instanceof ProvinceItemParent){
                    FirstItem firstItem=((ProvinceItemParent)datas.get(i)).getData();
                    parents.add(firstItem);
                }
            }

        }
        // A null parent leaves these tiles unattached to any tree group.
        List<TreeItem> item_list = ItemHelperFactory.createTreeItemList(parents, ProvinceItem.class, null);
        Log.d("",item_list+"");

        /**
         * 这里给recyclerView绑定我们初始化的item列表
         */
        TreeRecyclerAdapter treeRecyclerAdapter = new TreeRecyclerAdapter(TreeRecyclerType.SHOW_DEFUTAL);
        // The adapter takes the freshly built tile list before it is attached to the RecyclerView.
        treeRecyclerAdapter.setDatas(item_list);
        rl_content.setAdapter(treeRecyclerAdapter);
        treeRecyclerAdapter.notifyDataSetChanged();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.NO_GRAVITY);
        // Padding on the decor view keeps a larger gap at the top (120) than on the other sides
        // (20).
        window.getDecorView().setPadding(20,120,20,20);
        // 获得window窗口的属性
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width and height set to MATCH_PARENT make the dialog fill the window once setAttributes
        // applies them.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        dialog.show();//显示对话框
    }

    @Override
    public boolean isCanExpand() {
        return super.isCanExpand();
    }

}
