/*
 * Shows a list of string maps as rows of tongji_item, taking each row's top text from key
 * "top_text" and its second text from key "choose_text".
 */
package com.mirito.forbuild.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirito.forbuild.R;

import java.util.List;
import java.util.Map;

public class TongjiAdapter extends RecyclerView.Adapter<TongjiAdapter.TongjiViewHolder> {
    private List<Map<String,String>> list;
    private Context context;

    public TongjiAdapter(List<Map<String, String>> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public TongjiViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates with the parent's context, so the context passed to the constructor plays no
        // part in creating rows.
        return new TongjiViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tongji_item,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(TongjiViewHolder tongjiViewHolder, int i) {
        // A key missing from a row's map makes Map.get return null, which is passed straight to
        // setText.
        tongjiViewHolder.text_top.setText(list.get(i).get("top_text"));
        tongjiViewHolder.change_text.setText(list.get(i).get("choose_text"));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the two text views and choose_layout once per row, so binding only sets the text.
     */
    public class TongjiViewHolder extends RecyclerView.ViewHolder{
        private TextView text_top;
        private LinearLayout choose_layout;
        private TextView change_text;
        public TongjiViewHolder(View itemView) {
            super(itemView);
            text_top = (TextView) itemView.findViewById(R.id.text_top);
            choose_layout = (LinearLayout) itemView.findViewById(R.id.choose_layout);
            change_text = (TextView) itemView.findViewById(R.id.change_text);
        }
    }
}
