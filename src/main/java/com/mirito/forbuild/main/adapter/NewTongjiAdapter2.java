/*
 * Binds ModelData rows that show either a single text or a pair of choice lines, and reports taps
 * on either line through two separate callback interfaces. onBindViewHolder picks the mode from
 * getIs_choice, and the holder forwards clicks on line1 or line2 to whichever callback has been
 * set with setLine1Click or setLine2Click, passing the row's adapter position. Callbacks may be
 * set at any time; if one is unset, taps on its line are ignored.
 */
package com.mirito.forbuild.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.model.fenxi.ModelData;

import java.util.List;

public class NewTongjiAdapter2 extends RecyclerView.Adapter<NewTongjiAdapter2.NewTongjiViewHolder2>{

    private List<ModelData> lists;
    private Context context;
    private line1Click line1click;
    private line2Click line2click;
    public void setLine1Click(NewTongjiAdapter2.line1Click line1Click){
        this.line1click = line1Click;
    }
    public void setLine2Click(NewTongjiAdapter2.line2Click line2Click){
        this.line2click = line2Click;
    }
    public NewTongjiAdapter2(List<ModelData> lists, Context context){

        this.lists = lists;
        this.context =context;
    }
    @Override
    public NewTongjiViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NewTongjiViewHolder2(LayoutInflater.from(parent.getContext()).inflate(R.layout.tongji_item2, parent, false));
    }

    @Override
    public void onBindViewHolder(NewTongjiViewHolder2 holder, int position) {
        ModelData data = lists.get(position);
        // Takes the first character of the top title to build the two choice labels, so every
        // title must be at least one character long or subSequence throws.
        String substring = (String) data.getTop_title().subSequence(0, 1);

        // Mode 0 hides the show icon and line2 and displays the entry's show text; any other value
        // shows both and labels the lines with that first character after the prefixes "本" and
        // "其他", so a title starting with X gives "本X" and "其他X".
        if (data.getIs_choice() == 0) {
            holder.show.setVisibility(View.GONE);
            holder.line2.setVisibility(View.GONE);
            holder.change_text.setText(data.getShow_text());
        } else {
            holder.change_text.setText("本" + substring);
            holder.qita_text.setText("其他" + substring);
            holder.show.setVisibility(View.VISIBLE);
            holder.line2.setVisibility(View.VISIBLE);
        }
        holder.text_top.setText(data.getTop_title());
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class NewTongjiViewHolder2 extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView text_top;
        private TextView change_text;
        private TextView qita_text;
        private ImageView show;
        private LinearLayout line1;
        private LinearLayout line2;
        public NewTongjiViewHolder2(View itemView) {
            super(itemView);
            text_top = (TextView) itemView.findViewById(R.id.text_top);
            change_text = (TextView) itemView.findViewById(R.id.change_text);
            qita_text = (TextView) itemView.findViewById(R.id.qita_text);
            show = (ImageView) itemView.findViewById(R.id.show);
            line1 = (LinearLayout) itemView.findViewById(R.id.line1);
            line2 = (LinearLayout) itemView.findViewById(R.id.line2);
            line1.setOnClickListener(this);
            line2.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            // Both lines share this holder as their listener, so the clicked view's id selects
            // which callback runs; a click on any other view does nothing.
            switch (v.getId()) {
                case R.id.line1:
                    if (line1click != null) {
                        line1click.line1(v, getAdapterPosition());
                    }
                    break;
                case R.id.line2:
                    if (line2click != null) {
                        line2click.line2(v, getAdapterPosition());
                    }
                    break;
            }

        }
    }
    public interface line1Click {
        public void line1(View view, int position);
    }

    public interface line2Click {
        public void line2(View view, int position);
    }
}
