/*
 * Renders one contact leaf whose checkbox only flips the InfoItem's checked flag and asks the item
 * manager to refresh; unlike ChildItem2 it posts no event and counts nothing.
 */
package com.mirito.forbuild.main.base.bean;

import android.graphics.Color;
import android.view.View;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.base.ViewHolder;
import com.mirito.forbuild.main.item.TreeItem;

public class ChildItem3 extends TreeItem<InfoItem> {

    @Override
    public void onBindViewHolder(ViewHolder holder) {

        holder.setUrlImageView(R.id.tou, data.getImageResource());
        holder.setText(R.id.zhiwei, data.getTitle());
        holder.setText(R.id.name, data.getContent());
        // getColor() must be a string Color.parseColor can read, or binding throws.
        holder.setBackgroundColor(R.id.view, Color.parseColor(data.getColor()));
        holder.setChecked(R.id.choose_box, data.isChecked());
        holder.setOnClickListener(R.id.choose_box, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData().setChecked(!data.isChecked());
                getItemManager().notifyDataChanged();
            }
        });
    }

    @Override
    protected int initLayoutId() {
        return R.layout.child_child_item3;
    }


}
