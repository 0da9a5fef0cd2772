/*
 * Renders a contact leaf as a pick-one entry: tapping the checkbox posts a DataBean built from the
 * InfoItem's id and title on the default EventBus. The checked flag and the list are left
 * untouched.
 */
package com.mirito.forbuild.main.base.bean;

import android.graphics.Color;
import android.view.View;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.base.ViewHolder;
import com.mirito.forbuild.main.item.TreeItem;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChildItem4 extends TreeItem<InfoItem> {

    private List<TreeItem> alldatas;

    @Override
    public void onBindViewHolder(ViewHolder holder) {

        holder.setUrlImageView(R.id.tou, data.getImageResource());
        holder.setText(R.id.zhiwei, data.getTitle());
        holder.setText(R.id.name, data.getContent());
        holder.setBackgroundColor(R.id.view, Color.parseColor(data.getColor()));
        // The box only reflects the stored flag, which this class never sets.
        holder.setChecked(R.id.choose_box, data.isChecked());
        holder.setOnClickListener(R.id.choose_box, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends this contact's id and title to subscribers instead of toggling isChecked().
                EventBus.getDefault().post(new DataBean(data.getId(),data.getTitle()));
            }
        });
    }

    @Override
    protected int initLayoutId() {
        // Reuses ChildItem2's layout, so both leaf types bind the same view ids.
        return R.layout.child_child_item2;
    }


}
