/*
 * Shows one image per ImgVideo item in a RecyclerView. Each picture URL is loaded with Glide, and
 * an extra marker icon appears when the item also has a non-empty path. Row clicks go from the
 * view holder to the listener set through setOnItemClickListener, together with the clicked view
 * and its adapter position. With no listener set, clicks do nothing.
 */
package com.mirito.forbuild.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.model.ImgVideo;

import java.util.ArrayList;

public class BImageAdapter extends RecyclerView.Adapter<BImageAdapter.BImageViewHolder> {

    private ArrayList<ImgVideo> list;
    private Context context;
    /**
     * 设置回调监听
     */
    private OnItemClickListener mOnItemClickListener;
    public BImageAdapter(ArrayList<ImgVideo> list, Context context) {
        this.list = list;
        this.context = context;
    }
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener){
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public BImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item, parent, false));
    }

    @Override
    public void onBindViewHolder(BImageViewHolder holder, int position) {
        // The picture is loaded from getPicurl in every case; the branch below only decides
        // whether the if_show marker is visible. getPath must not return null, since equals is
        // called on it.
        String path = list.get(position).getPicurl();
        Glide.with(context).load(path).into(holder.tupian);
        // The det icon is hidden for every row in this adapter.
        holder.det.setVisibility(View.GONE);
        if (!list.get(position).getPath().equals("")){
            Glide.with(context).load(list.get(position).getPicurl()).into(holder.tupian);
            holder.if_show.setVisibility(View.VISIBLE);
        }else{
            Glide.with(context).load(list.get(position).getPicurl()).into(holder.tupian);
            holder.if_show.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class BImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView tupian;
        private ImageView if_show;
        private ImageView det;

        public BImageViewHolder(View itemView) {
            super(itemView);
            // The whole row is the click target, so a tap anywhere on it reaches onClick.
            itemView.setOnClickListener(this);
            tupian = (ImageView) itemView.findViewById(R.id.pic);
            det = (ImageView) itemView.findViewById(R.id.det);
            if_show = (ImageView) itemView.findViewById(R.id.if_show);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public interface OnItemClickListener{
        public void onItemClick(View view,int position);
    }
}
