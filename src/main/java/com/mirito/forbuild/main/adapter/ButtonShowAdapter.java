/*
 * Lists ButtonShow entries as text rows whose visibility and colour come from three integer flags:
 * is_look, is_click and is_jump. When binding a row whose is_look is 0, the adapter hides the row.
 * It then posts the adapter's id to that entry's own URL on the server configured in
 * SharePrefManager and logs the reply. Row taps are forwarded, with the adapter position, to the
 * ButtonLayoutClick set through setButtonLayoutClick.
 */
package com.mirito.forbuild.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.model.ButtonShow;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.SharePrefManager;

import java.util.ArrayList;

public class ButtonShowAdapter extends RecyclerView.Adapter<ButtonShowAdapter.ButtonShowViewHolder> {

    private ArrayList<ButtonShow> buttonShows;
    private Context mContext;
    private ButtonLayoutClick buttonLayoutClick;
    private String id;

    public void setButtonLayoutClick(ButtonLayoutClick buttonLayoutClick) {
        this.buttonLayoutClick = buttonLayoutClick;
    }

    public ButtonShowAdapter(ArrayList<ButtonShow> buttonShows, Context mContext, String id) {
        this.buttonShows = buttonShows;
        this.mContext = mContext;
        this.id = id;
    }

    @Override
    public ButtonShowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ButtonShowViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.button_show_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ButtonShowViewHolder holder, int position) {
        holder.second_text.setText(buttonShows.get(position).getTitle());
        // Flags are checked in this order. All three equal to 1 gives a visible blue row. is_click
        // 0 with is_look 1 gives a visible row in the default colour. is_look 0 hides the row and
        // calls postData. Any other mix, such as look 1, click 1, jump 0, also gives a visible
        // blue row. Example: look 0, click 1, jump 1 fails the first two tests and lands in the
        // hide-and-post branch.
        if (buttonShows.get(position).getIs_look()==1&&buttonShows.get(position).getIs_click()==1&&buttonShows.get(position).getIs_jump()==1){
            holder.second_text.setVisibility(View.VISIBLE);
            holder.second_text.setTextColor(mContext.getResources().getColor(R.color.other_blue_color));
        }else{
            if (buttonShows.get(position).getIs_click()==0&&buttonShows.get(position).getIs_look()==1){
                holder.second_text.setTextColor(mContext.getResources().getColor(R.color.choose_yuan_moren_color));
                holder.second_text.setVisibility(View.VISIBLE);
            }else{
                if (buttonShows.get(position).getIs_look()==0){
                    holder.second_text.setVisibility(View.GONE);
                    // Binding can run many times for the same position as rows scroll back into
                    // view, and each time is_look is 0 the request is sent again.
                    postData(position);
                }else{
                    holder.second_text.setVisibility(View.VISIBLE);
                    holder.second_text.setTextColor(mContext.getResources().getColor(R.color.other_blue_color));
                }
            }
        }
    }

    private void postData(int position) {
        // With a null id nothing is sent.
        if (id!=null){
            // The token value is appended directly after the entry URL; no separator is added
            // here.
            Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp()+"/"+buttonShows.get(position).getUrl()+SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
            request.add("id",id);
            // mContext must be an Activity or this cast throws ClassCastException. The reply is
            // only logged, and failures are ignored.
            CallServer.getRequestInstance().add((Activity) mContext, 0, request, new HttpListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    Log.d("",response.get());
                }

                @Override
                public void onFailed(int what, Response<String> response) {

                }

            }, false, false);
        }
    }

    @Override
    public int getItemCount() {
        return buttonShows.size();
    }

    public class ButtonShowViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView second_text;
        private RelativeLayout layout;

        public ButtonShowViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            second_text = (TextView) itemView.findViewById(R.id.second_text);
            layout = (RelativeLayout) itemView.findViewById(R.id.layout);
        }

        @Override
        public void onClick(View v) {
            if (buttonLayoutClick != null) {
                buttonLayoutClick.buttonLayoutClick(v,getAdapterPosition());
            }
        }
    }

    public interface ButtonLayoutClick{
        public void buttonLayoutClick(View view,int position);
    }
}
