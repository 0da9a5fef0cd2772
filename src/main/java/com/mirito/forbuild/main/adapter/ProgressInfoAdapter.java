/*
 * Builds a detail screen with one header card for a work step followed by rows of reason notes.
 * Position 0 is the header; it shows the step's dates, duration and status and an inner swipe list
 * of sub-steps. Every later position is a reason row that reads reasons at position minus one.
 * Tapping a sub-step opens ProgressNoFeedbackInfoActivity with that sub-step's id. Tapping the
 * header's click area opens JinDuWebViewActivity with the step's url.
 */
package com.mirito.forbuild.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.JinDuWebViewActivity;
import com.mirito.forbuild.main.ProgressNoFeedbackInfoActivity;
import com.mirito.forbuild.main.model.Gongxu;
import com.mirito.forbuild.main.model.JinQian;
import com.mirito.forbuild.main.model.Reason;

import java.util.ArrayList;

//进度详情适配器
public class ProgressInfoAdapter extends RecyclerView.Adapter {

    private Context mContext;

    private ArrayList<Gongxu> gongxus;

    /**
     * Holds the most recently created holder of each kind; rendering goes through the holder
     * passed to onBindViewHolder, not these fields.
     */
    private GongxuViewHolder gongxuViewHolder;

    private ResultViewHolder resultViewHolder;

    /**
     * View type codes returned by getItemViewType and compared in onCreateViewHolder; only their
     * being different matters.
     */
    private int TYPE_TOP = 1;

    private int TYPE_ELSE = 2;

    private ArrayList<Reason> reasons;

    private LookGongXuAdapter lookGongXuAdapter;

    /**
     * Both lists are kept by reference, so the caller must refresh the adapter after changing
     * them.
     */
    public ProgressInfoAdapter(Context context, ArrayList<Gongxu> gongxus, ArrayList<Reason> reasons) {
        this.mContext = context;
        this.gongxus = gongxus;
        this.reasons = reasons;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than TYPE_TOP, not just TYPE_ELSE, gets the reason layout.
        if (viewType == TYPE_TOP) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gongxu_top_item, parent, false);
            gongxuViewHolder = new GongxuViewHolder(view);
            return gongxuViewHolder;
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reason_item, parent, false);
            resultViewHolder = new ResultViewHolder(view);
            return resultViewHolder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The branch follows the holder's class rather than the position, so it always matches the
        // layout built in onCreateViewHolder.
        if (holder instanceof GongxuViewHolder) {
            setTypeMain((GongxuViewHolder) holder, position);
        } else {
            setTypeElse((ResultViewHolder) holder, (position));

        }
    }

    /**
     * Reasons are offset by one because the header takes row 0: for example, row 3 shows
     * reasons.get(2). When reasons is null or empty nothing is set, and the holder keeps whatever
     * text it had.
     */
    private void setTypeElse(ResultViewHolder holder, int position) {
        if(reasons!=null&&reasons.size()>0){
            holder.title.setText(reasons.get(position - 1).getTitle());
            holder.tx_title.setText("来自：" + reasons.get(position - 1).getCreate_user_title() + "　" + reasons.get(position - 1).getCreate_user_name());
            holder.tx_content.setText(reasons.get(position - 1).getBody());
        }
    }

    private void setTypeMain(GongxuViewHolder holder, int position) {
        final Gongxu gongxu = gongxus.get(position);
        // The extra layout shows only when the audit status code is exactly the string "2"; equals
        // is called on the code, so the getter must not return null.
        if (gongxu.getAudit_status_code().equals("2")) {
            holder.is_show_layout.setVisibility(View.VISIBLE);
        } else {
            holder.is_show_layout.setVisibility(View.GONE);
        }
        holder.start_time.setText(gongxu.getBegin_time());
        holder.title.setText(gongxu.getName());
        // The duration is shown with the unit 天 (days) appended, so a value of 5 reads as "5天".
        holder.num.setText(gongxu.getContinua_time() + "天");
        holder.content.setText(gongxu.getPlan_status());


        // This local list shadows the adapter's gongxus field, so the click handler below indexes
        // the sub-step list, not the outer step list.
        final ArrayList<JinQian> gongxus = gongxu.getGongxus();


        // A new inner adapter is built on every bind of the header, so the sub-step list always
        // reflects the current Gongxu.
        lookGongXuAdapter = new LookGongXuAdapter(gongxus, mContext);


        holder.gongxu_recy.setLayoutManager(new LinearLayoutManager(mContext));
        // The swipe list takes its item click listener only before its adapter is set.
        holder.gongxu_recy.setSwipeItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // The position here is the inner list's row, so the id sent under the "id" extra
                // belongs to the tapped sub-step.
                Intent intent=new Intent(mContext, ProgressNoFeedbackInfoActivity.class);
                intent.putExtra("id",gongxus.get(position).getId());
                mContext.startActivity(intent);
            }
        });
        holder.gongxu_recy.setAdapter(lookGongXuAdapter);

        holder.click_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The step's url is passed under the "url" extra for the web view screen to load.
                Intent intent = new Intent(mContext, JinDuWebViewActivity.class);
                intent.putExtra("url", gongxu.getUrl());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is step rows plus reason rows, but only row 0 renders as a step, so the rows
        // match the layout only when exactly one step is supplied.
        return gongxus.size() + reasons.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Only the first row is the header; every other index is a reason row.
        if (position == 0) {
            return TYPE_TOP;
        } else {
            return TYPE_ELSE;
        }

    }


    public class GongxuViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private TextView start_time;
        private TextView num;
        private TextView content;
        private LinearLayout is_show_layout;

        private SwipeMenuRecyclerView gongxu_recy;

        private LinearLayout click_layout;

        public GongxuViewHolder(final View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            start_time = itemView.findViewById(R.id.start_time);
            num = itemView.findViewById(R.id.num);
            content = itemView.findViewById(R.id.content);
            is_show_layout = itemView.findViewById(R.id.is_show_layout);

            gongxu_recy = itemView.findViewById(R.id.gongxu_recy);

            click_layout = itemView.findViewById(R.id.click_layout);

        }
    }

    public class ResultViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private TextView tx_content;

        private TextView tx_title;

        public ResultViewHolder(final View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            tx_content = itemView.findViewById(R.id.tx_content);

            tx_title = itemView.findViewById(R.id.tx_title);
        }
    }


}
