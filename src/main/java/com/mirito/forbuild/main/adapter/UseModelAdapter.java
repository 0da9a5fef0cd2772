/*
 * Shows ProductListBean entries as grid cells, each with a shortened display name, an icon, an
 * optional count badge and a background colour. Cell taps are reported to an OnItemClickListener.
 * Each holder records its layout's original background when it is created, so onBindViewHolder can
 * restore that background when a bean has no colour. A tap goes to the holder's own listener if
 * one is set, and otherwise to the one given to the adapter through setOnItemClickListener.
 */
package com.mirito.forbuild.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.model.ProductListBean;
import com.mirito.forbuild.main.util.OnItemClickListener;

import java.util.List;

public class UseModelAdapter extends RecyclerView.Adapter<UseModelAdapter.UserModelViewHolder> {


    /**
     * The adapter keeps this list by reference, so later changes by the caller show up on the next
     * bind.
     */
    private List<ProductListBean> listData;
    private Context context;
    private OnItemClickListener mOnItemClickListener;


    public UseModelAdapter(List<ProductListBean> listData, Context context) {
        this.listData = listData;
        this.context = context;
    }


    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public UserModelViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_gridview, viewGroup, false);

        return new UserModelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(UserModelViewHolder viewHolder, int i) {
        ProductListBean bean = listData.get(i);
        // Certain full module names are replaced by shorter labels, and some share one label: the
        // two inspection entries both show "检查信息", and both pending entries show "待处理". Any other
        // name is shown unchanged. Because equals is called on getName, every bean must have a
        // non-null name.
        if (bean.getName().equals("安全检查信息") || bean.getName().equals("质量检查信息")) {
            viewHolder.proName.setText("检查信息");
        } else if (bean.getName().equals("安全统计分析")) {
            viewHolder.proName.setText("安全统计");
        } else if (bean.getName().equals("质量统计分析")) {
            viewHolder.proName.setText("质量统计");
        } else if (bean.getName().equals("整改列表")) {
            viewHolder.proName.setText("整改回复");
        } else if (bean.getName().equals("整改统计分析")) {
            viewHolder.proName.setText("统计分析");
        } else if (bean.getName().equals("安全待处理")) {
            viewHolder.proName.setText("待处理");
        } else if (bean.getName().equals("质量待处理")) {
            viewHolder.proName.setText("待处理");
        } else if (bean.getName().equals("任务统计分析")) {
            viewHolder.proName.setText("统计分析");
        } else {
            viewHolder.proName.setText(bean.getName());
        }

        // The badge is hidden only for a count of exactly zero. For example, 5 shows "5", while
        // 120 first gets "120" and is then overwritten with "99+".
        if (bean.getNum() == 0) {
            viewHolder.xiaoyuandian.setVisibility(View.GONE);
        } else {
            viewHolder.xiaoyuandian.setVisibility(View.VISIBLE);
            viewHolder.xiaoyuandian.setText(String.valueOf(bean.getNum()));
            if (bean.getNum()>99){
                viewHolder.xiaoyuandian.setText("99+");
            }
        }


        // A non-null colour must be a string that Color.parseColor accepts, such as "#FF0000", or
        // it throws. With no colour, a fresh drawable made from the saved original background is
        // applied, so a recycled cell does not keep the previous bean's colour.
        if (bean.getBackgroundcolor() != null)
            viewHolder.fulayout.setBackgroundColor(Color.parseColor(bean.getBackgroundcolor()));
        else
            viewHolder.fulayout.setBackgroundDrawable(viewHolder.defaultBackground != null
                    ? viewHolder.defaultBackground.newDrawable() : null);
        // getPic is used directly as a drawable resource id.
        viewHolder.image.setImageResource(bean.getPic());
    }


    @Override
    public int getItemCount() {
        return listData.size();
    }

    public class UserModelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        private TextView proName;
        private ImageView image;

        private LinearLayout fulayout;
        /**
         * Taken once from the freshly inflated layout, before any bind has replaced the
         * background; null if the layout had no background.
         */
        private Drawable.ConstantState defaultBackground;
        private TextView xiaoyuandian;
        public OnItemClickListener mOnItemClickListener;

        public UserModelViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            proName = (TextView) itemView.findViewById(R.id.lianxiren);
            image = (ImageView) itemView.findViewById(R.id.image);
            fulayout = (LinearLayout) itemView.findViewById(R.id.fu_layout);
            // getConstantState lets each bind create a new drawable instance instead of sharing
            // one mutable drawable between cells.
            defaultBackground = fulayout.getBackground() != null
                    ? fulayout.getBackground().getConstantState() : null;
            xiaoyuandian = (TextView) itemView.findViewById(R.id.xiaoyuandian);
        }

        @Override
        public void onClick(View view) {
            // Fall back to the listener registered on the adapter
            OnItemClickListener listener = mOnItemClickListener != null
                    ? mOnItemClickListener : UseModelAdapter.this.mOnItemClickListener;
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the holder is not bound
            // to an adapter position at click time.
            if (listener != null) {
                listener.onItemClick(view, getAdapterPosition());
            }
        }

    }

}
