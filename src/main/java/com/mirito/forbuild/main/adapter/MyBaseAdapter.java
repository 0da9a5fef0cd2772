/*
 * Generic base adapter whose onBindViewHolder ignores the position and just calls each holder's
 * setData. Holders must therefore find their own data for the row.
 */
package com.mirito.forbuild.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class MyBaseAdapter<T extends MyBaseAdapter.BaseViewHolder> extends RecyclerView.Adapter<T> {

    public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * 由子类实现，绑定条目数据
         */
        public abstract void setData();
    }

    @Override
    public void onBindViewHolder(T holder, int position) {
        holder.setData();
    }
}
