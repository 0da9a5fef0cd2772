/*
 * A row view holder that finds its five views once and wires the row's own click and long-press to
 * the two listener interfaces. GroupItemHolder extends it, so it reuses the same views and
 * listeners and adds a header.
 */
package com.mirito.forbuild.main.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.util.CustomClickListener;
import com.mirito.forbuild.main.util.CustomItemLongClickListener;

/**
 * A document row: title, size, time, sender and a download button. A click or long press on the
 * row reports its adapter position to the listeners (either may be null).
 */
public class NormalItemHolder extends RecyclerView.ViewHolder {

    public TextView biaoti;
    public TextView size;
    public TextView zi_time;
    public TextView fromsb;
    public Button download;

    public NormalItemHolder(Context context, View itemView, final CustomClickListener listener,
                            final CustomItemLongClickListener longClickListener) {
        super(itemView);
        biaoti = (TextView) itemView.findViewById(R.id.biaoti);
        size = (TextView) itemView.findViewById(R.id.size);
        zi_time = (TextView) itemView.findViewById(R.id.zi_time);
        fromsb = (TextView) itemView.findViewById(R.id.fromsb);
        download = (Button) itemView.findViewById(R.id.download);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition is read at tap time, so it gives the row's current place
                    // even after rows move; RecyclerView returns NO_POSITION (-1) for a row that
                    // is being removed.
                    listener.setClickListtener(v, getAdapterPosition());
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed when there is no listener;
                // returning true after reporting it stops a normal click from following.
                if (longClickListener == null) {
                    return false;
                }
                longClickListener.setItemLongClick(v, getAdapterPosition());
                return true;
            }
        });
    }
}
