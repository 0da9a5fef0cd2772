/*
 * Shows participant maps as typeinfo_user_item rows. The left text joins the user's title and
 * name, and the right text marks users whose "is_join" is "0" in red, while other users keep the
 * layout's default text in grey.
 */
package com.mirito.forbuild.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirito.forbuild.R;

import java.util.List;
import java.util.Map;

public class MeetingUserAdapter extends RecyclerView.Adapter<MeetingUserAdapter.MeetingUserViewHolder> {
    private List<Map<String,String>> list;
    private Context context;

    public MeetingUserAdapter(List<Map<String,String>> list, Context context){
        super();
        this.list = list;
        this.context = context;
    }

    @Override
    public MeetingUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MeetingUserViewHolder holder = new MeetingUserViewHolder(LayoutInflater.from(parent.getContext()).inflate
                (R.layout.typeinfo_user_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(MeetingUserViewHolder holder, int position) {
        String user_title = list.get(position).get("user_title");
        String user_name = list.get(position).get("user_name");
        // The two values are joined with no separator: "A" and "B" show as "AB", and a missing
        // value adds the text "null".
        holder.left_text.setText(user_title+user_name);
        // 是否参与(0：未参与)
        if (list.get(position).get("is_join").equals("0")){
            holder.right_text.setTextColor(context.getResources().getColor(R.color.red));
            holder.right_text.setText("(未参与)");
        }else {
            // For joined users the colour is set and the text goes back to the layout's own text.
            holder.right_text.setTextColor(context.getResources().getColor(R.color.color_grey_888888));
            holder.right_text.setText(holder.right_default);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MeetingUserViewHolder extends RecyclerView.ViewHolder{
        private TextView left_text;
        private TextView right_text;
        /**
         * Set in the constructor before any bind, so it holds the layout's own text and not a
         * label left by an earlier row.
         */
        private CharSequence right_default;

        public MeetingUserViewHolder(View itemView) {
            super(itemView);
            left_text = (TextView) itemView.findViewById(R.id.left_text);
            right_text = (TextView) itemView.findViewById(R.id.right_text);
            right_default = right_text.getText();
        }
    }
}
