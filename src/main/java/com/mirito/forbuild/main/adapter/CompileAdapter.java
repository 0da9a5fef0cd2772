/*
 * Binds Compile rows: a count badge, a contact name, an optional bottom label and an optional
 * background colour. Each value comes straight from the Compile at the bound position.
 */
package com.mirito.forbuild.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.model.Compile;

import java.util.List;

public class CompileAdapter extends RecyclerView.Adapter<CompileAdapter.CompileViewHolder> {
    private Context mContext;
    private List<Compile> datas;

    /**
     * The list is held by reference, so the caller's later changes to it need a notify call before
     * they appear.
     */
    public CompileAdapter(List<Compile> datas, Context context) {
        this.datas = datas;
        this.mContext = context;

    }

    public class CompileViewHolder extends RecyclerView.ViewHolder {
        private TextView xiaoyuandian, lianxiren, bottom_text;
        private RelativeLayout fulayout;

        public CompileViewHolder(View itemView) {
            super(itemView);
            xiaoyuandian = (TextView) itemView.findViewById(R.id.xiaoyuandian);
            lianxiren = (TextView) itemView.findViewById(R.id.lianxiren);
            fulayout = (RelativeLayout) itemView.findViewById(R.id.fu_layout);
            bottom_text = (TextView) itemView.findViewById(R.id.bottom_text);
        }
    }

    @Override
    public CompileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CompileViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.compile_item, parent, false));

    }

    @Override
    public void onBindViewHolder(CompileViewHolder holder, int position) {

        Compile data = datas.get(position);


        // A count of 0 hides the badge, 1 to 99 shows the number, and anything above 99 shows
        // "99+". Example: 150 first sets "150", then the check below overwrites it with "99+".
        if (data.getNum() == 0) {
            holder.xiaoyuandian.setVisibility(View.GONE);
        } else {
            holder.xiaoyuandian.setVisibility(View.VISIBLE);
            holder.xiaoyuandian.setText(String.valueOf(data.getNum()));

            if (data.getNum() > 99) {
                holder.xiaoyuandian.setText("99+");
            }

        }

        holder.lianxiren.setText(data.getName());
        // The bottom text shows only when it equals one fixed label, and any other value hides it.
        // getBottom_text must not be null here, since equals is called on it.
        if (data.getBottom_text().equals("计划编制")){
            holder.bottom_text.setVisibility(View.VISIBLE);
            holder.bottom_text.setText(data.getBottom_text());
        }else {
            holder.bottom_text.setVisibility(View.GONE);
        }
        // With a null colour, no call is made and the layout keeps whatever background it
        // currently has. A non-null value must be in a form Color.parseColor accepts.
        if (data.getBackgroundcolor() != null) {
            holder.fulayout.setBackgroundColor(Color.parseColor(data.getBackgroundcolor()));
        }

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

}
