/*
 * Shows result rows in a RecyclerView, each a title on a background coloured from the row's colour
 * string. Data is a list of string maps read by the keys colour and title.
 */
package com.mirito.forbuild.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirito.forbuild.R;

import java.util.List;
import java.util.Map;

public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ResultViewHolder> {

    /**
     * Held by reference; getItemCount reads its size, so changes must be followed by a notify call
     * on the adapter.
     */
    private List<Map<String, String>> list;
    private Context context;

    public ResultAdapter(List<Map<String, String>> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public class ResultViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout background_color;
        private TextView text_title;

        public ResultViewHolder(View itemView) {
            super(itemView);
            background_color = (LinearLayout) itemView.findViewById(R.id.background_color);
            text_title = (TextView) itemView.findViewById(R.id.text_title);
        }
    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.result_list_item, parent, false);
        ResultViewHolder viewHolder = new ResultViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ResultViewHolder holder, int position) {
        // colour must be a string Color.parseColor accepts, such as "#33AA55"; an unparseable
        // value throws IllegalArgumentException while the row binds.
        String colour = list.get(position).get("colour");
        holder.background_color.setBackgroundColor(Color.parseColor(colour));
        // A missing title key yields null, which setText shows as empty text.
        String title = list.get(position).get("title");
        holder.text_title.setText(title);
    }


    @Override
    public int getItemCount() {
        return list.size();
    }
}
