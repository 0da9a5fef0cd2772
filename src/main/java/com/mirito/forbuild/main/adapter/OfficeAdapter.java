/*
 * Shows a list of Item records as clickable rows on top of MyBaseAdapter, inflating choose_item
 * for every row. Each ItemViewHolder looks up its four child views once. When setData runs, it
 * fills the title, text, icon and background from the Item at the holder's current adapter
 * position. Taps go to the OnItemClickListener given to the constructor.
 */
package com.mirito.forbuild.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.model.Item;
import com.mirito.forbuild.main.util.OnItemClickListener;

import java.util.List;

public class OfficeAdapter extends MyBaseAdapter<OfficeAdapter.ItemViewHolder>{
    private Context context;
    private List<Item> list;
    private OnItemClickListener mClickListener;
    /**
     * The click listener may be null; onClick checks for it, so taps are then ignored.
     */
    public OfficeAdapter(List<Item> list, OnItemClickListener clickListner, Context context)
    {
        super();
        this.list=list;
        this.mClickListener = clickListner;
        this.context=context;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.choose_item,parent,false));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ItemViewHolder extends MyBaseAdapter.BaseViewHolder implements View.OnClickListener{
        private TextView title;
        private TextView info;
        private ImageView img_icon;
        private LinearLayout item_background;
        /**
         * Registers itself as the row's click handler and caches the four child views once, so
         * setData only has to set values.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            title = (TextView) itemView.findViewById(R.id.title_text);
            info = (TextView) itemView.findViewById(R.id.info_text);
            img_icon= (ImageView) itemView.findViewById(R.id.img_icon);
            item_background= (LinearLayout) itemView.findViewById(R.id.item_background);
        }

        @Override
        public void onClick(View v) {
            if(mClickListener != null){
                mClickListener.onItemClick(v, getAdapterPosition());
            }
        }

        @Override
        public void setData() {
            title.setText(list.get(getAdapterPosition()).getTitle());
            info.setText(list.get(getAdapterPosition()).getContent());
            img_icon.setImageResource(list.get(getAdapterPosition()).getPic());
            item_background.setBackgroundResource(list.get(getAdapterPosition()).getBackground());
        }
    }
}
