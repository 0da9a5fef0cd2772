/*
 * Shows a list of Item rows, each inflated from choose_item, with title, content, icon and
 * background taken from one Item. Each holder reads its Item at its current adapter position in
 * setData. Clicks go to an optional listener, which receives the clicked view and that position.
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

public class ChooseAdapter extends MyBaseAdapter<ChooseAdapter.ItemViewHolder> {

    private List<Item> list;
    private OnItemClickListener mClickListener;
    private Context context;


    /**
     * The list is kept by reference and its size is read on every getItemCount call, so changes to
     * it reach the screen only after the adapter is notified.
     */
    public ChooseAdapter(List<Item> list, OnItemClickListener mClickListener, Context context) {
        this.list = list;
        this.mClickListener = mClickListener;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.choose_item, parent, false));

    }

    public class ItemViewHolder extends BaseViewHolder implements View.OnClickListener {

        private TextView title, info;
        private ImageView img_icon;
        private LinearLayout item_background;


        public ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            title = (TextView) itemView.findViewById(R.id.title_text);
            info = (TextView) itemView.findViewById(R.id.info_text);
            img_icon = (ImageView) itemView.findViewById(R.id.img_icon);
            item_background = (LinearLayout) itemView.findViewById(R.id.item_background);
        }

        /**
         * With no listener set, clicks are ignored. getAdapterPosition is the holder's current
         * position and is NO_POSITION (-1) while the holder is detached from the data.
         */
        @Override
        public void onClick(View view) {
            if (mClickListener != null) {
                mClickListener.onItemClick(view, getAdapterPosition());
            }
        }

        @Override
        public void setData() {
            // Each field is read from the item at getAdapterPosition() rather than a passed-in
            // position. getPic and getBackground are used as resource ids for the image and the
            // background.
            title.setText(list.get(getAdapterPosition()).getTitle());
            info.setText(list.get(getAdapterPosition()).getContent());
            img_icon.setImageResource(list.get(getAdapterPosition()).getPic());
            item_background.setBackgroundResource(list.get(getAdapterPosition()).getBackground());

        }
    }

}
