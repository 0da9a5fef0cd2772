package com.mirito.forbuild.main.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.util.CustomClickListener;
import com.mirito.forbuild.main.util.CustomItemLongClickListener;

/**
 * The first document row of a day: a normal row under a header with the day (group_item_time).
 */
public class GroupItemHolder extends NormalItemHolder {

    public TextView group_item_time;

    public GroupItemHolder(Context context, View itemView, CustomClickListener listener,
                           CustomItemLongClickListener longClickListener) {
        super(context, itemView, listener, longClickListener);
        group_item_time = (TextView) itemView.findViewById(R.id.group_item_time);
    }
}
