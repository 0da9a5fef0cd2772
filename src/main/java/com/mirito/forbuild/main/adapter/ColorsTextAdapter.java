/*
 * Shows coloured-dot rows from maps holding "colour", "text" and a numeric "num". Each row can
 * also show its share of a total as a percentage. The num passed to the constructor is that total
 * for every row. type picks the row layout and whether the percentage view is visible.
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

import java.text.NumberFormat;
import java.util.List;
import java.util.Map;

public class ColorsTextAdapter extends RecyclerView.Adapter<ColorsTextAdapter.ColorsViewHolder> {

    private List<Map<String, String>> list;
    private Context context;
    /**
     * num is the shared denominator. type 0 selects color_text_list_item2 and hides the
     * percentage, and any other value uses color_text_list_item and shows it.
     */
    private int num;
    private int type;


    public ColorsTextAdapter(List<Map<String, String>> list, Context context,int num,int type) {
        this.list = list;
        this.context = context;
        this.num = num;
        this.type = type;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public ColorsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // type is fixed for the whole adapter, so viewType is ignored and all rows share one
        // layout.
        if (type==0){
            return new ColorsViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.color_text_list_item2, parent, false));

        }
        return new ColorsViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.color_text_list_item, parent, false));

    }

    @Override
    public void onBindViewHolder(ColorsViewHolder holder, int position) {
        String colour = list.get(position).get("colour");
        GradientDrawable myGrad = (GradientDrawable) holder.xiaoyuandian.getBackground().mutate();
        myGrad.setColor(Color.parseColor(colour));

        String text = list.get(position).get("text");
        holder.text_title.setText(text);

        // Both layouts need a right_text view, because it is looked up and its visibility set for
        // every type.
        if (type==0){
            holder.right_text.setVisibility(View.GONE);
        }else {
            holder.right_text.setVisibility(View.VISIBLE);
        }

        // A zero total shows a fixed placeholder text instead of dividing by zero.
        if (num==0){
            holder.right_text.setText("无");
        }else {
            // Example: row "num" "3" with total 8 gives 3/8*100 = 37.5, shown as "37.5%". With 1
            // of 3, two fraction digits give "33.33%". The row's "num" must be an integer string,
            // or Integer.valueOf throws NumberFormatException.
            NumberFormat numberFormat = NumberFormat.getInstance();
            numberFormat.setMaximumFractionDigits(2);
            float num_item = Integer.valueOf(list.get(position).get("num"));
            String result = numberFormat.format(num_item/(float)num*100);
            holder.right_text.setText(result+"%");
        }
    }

    public class ColorsViewHolder extends RecyclerView.ViewHolder {

        private TextView text_title;
        private TextView xiaoyuandian;
        private TextView right_text;


        public ColorsViewHolder(View itemView) {
            super(itemView);
            xiaoyuandian = (TextView) itemView.findViewById(R.id.xiaoyuandian);
            text_title = (TextView) itemView.findViewById(R.id.text_title);
            right_text = (TextView) itemView.findViewById(R.id.right_text);
        }
    }

}
