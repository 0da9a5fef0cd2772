/*
 * Shows a list of users as rows, each with the user's title and name on the left and their reply
 * status on the right. The list of string maps comes in through the constructor, is read directly
 * on every bind and is never changed here. onBindViewHolder maps the "reply_status" value to a
 * bracketed label and colour, falling back to a red timeout label for any value not listed.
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

public class TypeInfoUserAdapter extends RecyclerView.Adapter<TypeInfoUserAdapter.TypeInfoUserViewHolder> {

    private List<Map<String,String>> list;
    private Context context;
    private String color;

    public TypeInfoUserAdapter(List<Map<String,String>> list, Context context, String color) {
        this.list = list;
        this.context = context;
        this.color = color;
    }

    @Override
    public TypeInfoUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TypeInfoUserViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.typeinfo_user_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final TypeInfoUserViewHolder holder, final int position) {
        // The title goes before the name with no separator, so "Mr" and "Li" show as "MrLi"; if
        // the map returns null for either key, the text "null" appears in its place.
        String name = list.get(position).get("user_name");
        String user_title = list.get(position).get("user_title");
        holder.left_text.setText(user_title + name);




//        "0"待审核
//        1通过
//        2未通过
//        3未读
//        4已读
//        其他超时

        if(String.valueOf(list.get(position).get("reply_status")).equals("1")){
            holder.right_text.setText("(已通过)");
            holder.right_text.setTextColor(context.getResources().getColor(R.color.color_grey_888888));
        } else if(String.valueOf(list.get(position).get("reply_status")).equals("2")){
            holder.right_text.setText("(未通过)");
            holder.right_text.setTextColor(context.getResources().getColor(R.color.color_grey_888888));
        } else if(String.valueOf(list.get(position).get("reply_status")).equals("3")){
            holder.right_text.setText("(未　读)");
            holder.right_text.setTextColor(context.getResources().getColor(R.color.color_grey_888888));
        } else if(String.valueOf(list.get(position).get("reply_status")).equals("4")) {
            holder.right_text.setText("(已　读)");
            holder.right_text.setTextColor(context.getResources().getColor(R.color.color_grey_888888));
        } else if(String.valueOf(list.get(position).get("reply_status")).equals("0")) {
            holder.right_text.setText("(待审核)");
            holder.right_text.setTextColor(context.getResources().getColor(R.color.color_grey_888888));
        } else {
            holder.right_text.setText("(超　时)");
            holder.right_text.setTextColor(context.getResources().getColor(R.color.red));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the two text views found once at creation, so binding does not have to look them up
     * again.
     */
    public class TypeInfoUserViewHolder extends RecyclerView.ViewHolder {


        private TextView left_text;
        private TextView right_text;



        public TypeInfoUserViewHolder(View rootView) {
            super(rootView);
            this.left_text = (TextView) rootView.findViewById(R.id.left_text);
            this.right_text = (TextView) rootView.findViewById(R.id.right_text);
        }
    }
}
