/*
 * Shows a mixed list of two row kinds, chosen by each LinkBean's type. Type 1 inflates a heading
 * layout and gets a fixed date title. Any other type inflates a link layout and gets fixed source
 * and title text. Apart from type, nothing in a bean is read. getItemViewType drives which layout
 * onCreateViewHolder inflates, and the holder remembers that kind so that binding and clicks can
 * branch on it. Tapping a link row shows its adapter position in a toast.
 */
package com.mirito.forbuild.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.model.LinkBean;

import java.util.List;

public class LinkAdapter extends RecyclerView.Adapter<LinkAdapter.LinkViewHolder> {
    private List<LinkBean> mDataList;
    private Context context;

    public LinkAdapter(List<LinkBean> mDataList,Context context){
        super();
        this.mDataList = mDataList;
        this.context = context;
    }

    @Override
    public LinkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinkViewHolder holder;
        // viewType comes from getItemViewType. Only 1 selects the heading layout, and any other
        // value, such as 0 or 2, gives a link holder of type 0.
        if (viewType == 1) {
            View datetitle = LayoutInflater.from(parent.getContext()).inflate(R.layout.pic_fragment_item_titlepic, parent, false);
            holder = new LinkViewHolder(datetitle,1);
        } else {
            View picview = LayoutInflater.from(parent.getContext()).inflate(R.layout.link_fragment_item_titlepic, parent, false);
            holder = new LinkViewHolder(picview,0);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(LinkViewHolder holder, int position) {
        // The holder's own type matches the layout it was built with, so this branch only touches
        // views that were actually looked up.
        if (holder.type == 1) {
            holder.title.setText("2017年5月4日");
            //日期视图数据绑定
            Log.d("",""+position);
        }else{
            //图片视图数据绑定
            holder.baidu.setText("百度文库");
            holder.lianjie_title.setText("施工组织设计");
            Log.d("",""+position);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }
    @Override
    public int getItemViewType(int position) {
        // The bean's type field decides the row kind, and the RecyclerView keeps a separate pool
        // of holders for each value.
        return mDataList.get(position).type;
    }
    /**
     * Ids are just positions, so an item's id changes whenever rows are inserted or removed before
     * it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
    public class LinkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public int type;
        public TextView title;
        public TextView lianjie_title;
        public TextView baidu;
        /**
         * Only the views of the chosen layout are found, and the other fields stay null. That is
         * why every use of them checks type first.
         */
        public LinkViewHolder(View itemview, int type){
            super(itemview);
            this.type = type;
            if (type == 1){
                title = (TextView) itemview.findViewById(R.id.title);
            }else {
                lianjie_title = (TextView) itemview.findViewById(R.id.lianjie_title);
                baidu = (TextView) itemview.findViewById(R.id.baidu);
            }
            itemview.setOnClickListener(this);
        }

        /**
         * getAdapterPosition reports the row's current place in the adapter, and it can be -1
         * while a layout change is pending. Heading rows ignore taps.
         */
        @Override
        public void onClick(View view) {
            if (type == 0){
                Toast.makeText(context, getAdapterPosition()+"", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
