/*
 * Shows a list of ModelData entries, each row displaying the entry's top title above its show text
 * in the tongji_item layout.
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
import com.mirito.forbuild.main.model.fenxi.ModelData;

import java.util.List;

public class NewTongjiAdapter extends RecyclerView.Adapter<NewTongjiAdapter.NewTongjiViewHolder> {
    private List<ModelData> lists;
    private Context context;
    public NewTongjiAdapter(List<ModelData> lists, Context context){
        this.lists = lists;
        this.context =context;
    }
    @Override
    public NewTongjiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated with attachToRoot false so the RecyclerView can add them itself.
        return new NewTongjiViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tongji_item, parent, false));
    }

    @Override
    public void onBindViewHolder(NewTongjiViewHolder holder, int position) {
        // Both texts are set on every bind, which overwrites whatever a recycled holder showed
        // before; this adapter handles no clicks.
        holder.text_top.setText(lists.get(position).getTop_title());
        holder.change_text.setText(lists.get(position).getShow_text());
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class NewTongjiViewHolder extends RecyclerView.ViewHolder {
        private TextView text_top;
        private LinearLayout choose_layout;
        private TextView change_text;
        /**
         * Child views are found once per holder, so binding only sets text.
         */
        public NewTongjiViewHolder(View itemView) {
            super(itemView);
            text_top = (TextView) itemView.findViewById(R.id.text_top);
            choose_layout = (LinearLayout) itemView.findViewById(R.id.choose_layout);
            change_text = (TextView) itemView.findViewById(R.id.change_text);
        }
    }
}
