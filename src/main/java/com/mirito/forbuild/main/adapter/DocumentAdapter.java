/*
 * Shows a list of DocumentBean items in a RecyclerView and inserts a group header wherever an
 * item's title_time differs from the item before it. getItemViewType decides for each position
 * whether the row is a plain row or a group row. onCreateViewHolder inflates the matching layout
 * and holder, and onBindViewHolder fills it. Group rows reuse the plain-row binding and then add
 * the header text. Click and long-click listeners are stored on the adapter and handed to each
 * holder when it is created.
 */
package com.mirito.forbuild.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.holder.GroupItemHolder;
import com.mirito.forbuild.main.holder.NormalItemHolder;
import com.mirito.forbuild.main.model.DocumentBean;
import com.mirito.forbuild.main.util.CustomClickListener;
import com.mirito.forbuild.main.util.CustomItemLongClickListener;

import java.util.List;

public class DocumentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * View type codes returned by getItemViewType and tested in onCreateViewHolder; the two values
     * must stay distinct.
     */
    private static final int NORMAL_ITEM = 0;
    private static final int GROUP_ITEM = 1;

    private Context mContext;
    private List<DocumentBean> mDataList;
    private CustomClickListener listener;
    private CustomItemLongClickListener longClickListener;

    public DocumentAdapter(Context context,List<DocumentBean> data) {
        super();
        this.mContext = context;
        this.mDataList = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The listener fields are read only here, when a holder is created, so setClickListener
        // and setLongClickListener must be called before the list first lays out; holders created
        // earlier keep whatever listener was set at that time.
        if (viewType == NORMAL_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.document_fragment_item_titlepic, parent, false);
            return new NormalItemHolder(mContext,view,this.listener,this.longClickListener);
        }
        if (viewType == GROUP_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.document_fragment_item_pic, parent, false);
            return new GroupItemHolder(mContext,view,this.listener,this.longClickListener);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        final DocumentBean data = mDataList.get(position);

        // A null entry leaves the holder unbound, so a recycled row keeps the text of the item it
        // showed last.
        if (data == null) {
            return;
        }

        // Group holders are checked first and any other holder is cast to NormalItemHolder, which
        // holds because onCreateViewHolder only builds these two kinds.
        if (holder instanceof GroupItemHolder) {
            bindGroupItem(data, ((GroupItemHolder) holder));
        } else {
            bindNormalItem(data,((NormalItemHolder)holder).biaoti,((NormalItemHolder)holder).size,((NormalItemHolder)holder).zi_time,((NormalItemHolder)holder).download,((NormalItemHolder)holder).fromsb);
        }
    }

    private void bindNormalItem(DocumentBean data,TextView biaoti,TextView size,TextView time,Button button,TextView from) {
        biaoti.setText("关于施工哈哈哈的通知.docx");
        size.setText("16.08KB");
        time.setText("09:30");
        button.setText("下载");
        from.setText("来自李四");
    }

    /**
     * A group row shows the same fields as a plain row, plus a header taken from data.title_time.
     */
    private void bindGroupItem(DocumentBean data,GroupItemHolder holder) {
        bindNormalItem(data,holder.biaoti,holder.size,holder.zi_time,holder.download,holder.fromsb);
        holder.group_item_time.setText(data.title_time);
    }

    public void setClickListener(CustomClickListener itemClickListener) {
        this.listener = itemClickListener;
    }

    public void setLongClickListener(CustomItemLongClickListener itemLongClickListener) {
        this.longClickListener = itemLongClickListener;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Position 0 is always a group row, so the list opens with a header. Each later row is a
        // group row only when its title_time differs from the previous item's; for example, titles
        // A, A, B give group, normal, group.
        if (position == 0) {
            return GROUP_ITEM;
        } else {
            String curTitle = mDataList.get(position).getTitle_time();
            Log.d("",curTitle+"");
            String preTitle = mDataList.get(position - 1).getTitle_time();
            Log.d("",position-1+"");
            // equals is called on the previous item's title_time, so every item except the last
            // needs a non-null title_time or this line throws NullPointerException. A null current
            // title only compares unequal and yields a group row.
            boolean flag = !preTitle.equals(curTitle);
            Log.d("",flag+"");
            if (flag) {
                return GROUP_ITEM;
            } else {
                return NORMAL_ITEM;
            }
        }
    }
}
