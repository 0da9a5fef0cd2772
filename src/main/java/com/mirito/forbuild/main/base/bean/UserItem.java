/*
 * A tree row that shows one InfoItem's title in the user_hapi_item layout and fills one grid cell.
 * Tapping the row's background posts the bound InfoItem to the default EventBus, where subscribers
 * for that type receive it.
 */
package com.mirito.forbuild.main.base.bean;

import android.view.View;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.base.ViewHolder;
import com.mirito.forbuild.main.item.TreeItem;

import org.greenrobot.eventbus.EventBus;

public class UserItem extends TreeItem<InfoItem>{

    @Override
    public void onBindViewHolder(ViewHolder viewHolder) {
        viewHolder.setText(R.id.change_text,data.getTitle());
        viewHolder.setOnClickListener(R.id.background, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The posted event is the bound InfoItem object itself, not a copy.
                EventBus.getDefault().post(data);
            }
        });
    }

    @Override
    public int getSpanSize() {
        // Takes one span, so in a grid each user row occupies a single cell.
        return 1;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.user_hapi_item;
    }
}
