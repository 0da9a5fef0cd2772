/*
 * Shows rows from maps, each holding a "colour" string and a "text" label. Each bind tints the dot
 * view's background drawable with the parsed colour and puts the label in the title view.
 */
package com.mirito.forbuild.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirito.forbuild.R;

import java.util.List;
import java.util.Map;

public class ColorsAdapter extends RecyclerView.Adapter<ColorsAdapter.ColorsViewHolder> {

    private List<Map<String, String>> list;
    private Context context;


    public ColorsAdapter(List<Map<String, String>> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public ColorsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorsViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.color_list_item, parent, false));

    }

    @Override
    public void onBindViewHolder(ColorsViewHolder holder, int position) {
        String colour = list.get(position).get("colour");
        // mutate() gives this view its own drawable state, so setColor does not recolour other
        // views that share the same background resource. The cast needs that background to be a
        // GradientDrawable.
        GradientDrawable myGrad = (GradientDrawable) holder.xiaoyuandian.getBackground().mutate();
        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB. A value it cannot parse
        // throws IllegalArgumentException.
        myGrad.setColor(Color.parseColor(colour));

        String text = list.get(position).get("text");
        holder.text_title.setText(text);
    }

    public class ColorsViewHolder extends RecyclerView.ViewHolder {

        private TextView text_title;
        private TextView xiaoyuandian;


        public ColorsViewHolder(View itemView) {
            super(itemView);
            xiaoyuandian = (TextView) itemView.findViewById(R.id.xiaoyuandian);
            text_title = (TextView) itemView.findViewById(R.id.text_title);

        }
    }

}
