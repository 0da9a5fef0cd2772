/*
 * Shows ImgVideo thumbnails loaded by Glide from each item's picture URL, with an extra indicator
 * icon shown only for items whose path is not empty. Taps on a row go to an optional
 * OnItemClickListener set through setOnItemClickListener, which the holder calls with the row's
 * current adapter position.
 */
package com.mirito.forbuild.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.model.ImgVideo;

import java.util.ArrayList;

public class NewImageAdapter extends RecyclerView.Adapter<NewImageAdapter.NewImageViewHolder> {
    private Context context;
    private ArrayList<ImgVideo> list;
    private OnItemClickListener mOnItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }
    public NewImageAdapter(Context context, ArrayList<ImgVideo> list){
        this.context = context;
        this.list = list;
    }
    @Override
    public NewImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new NewImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item, parent, false));

    }

    @Override
    public void onBindViewHolder(NewImageViewHolder holder, final int position) {
        String url = list.get(position).getPicurl();
        Glide.with(context).load(url).into(holder.tupian);

        holder.det.setVisibility(View.GONE);//隐藏图片右上角的删除图标
        // getPath must not return null, since equals is called on it; an empty path hides the
        // indicator and any other value shows it, and both branches set it because holders are
        // recycled.
        if (!list.get(position).getPath().equals("")) {
            Log.d("", list.get(position).getPicurl());
            Glide.with(context).load(list.get(position).getPicurl()).into(holder.tupian);
            holder.if_show.setVisibility(View.VISIBLE);
        } else {
            Glide.with(context).load(list.get(position).getPicurl()).into(holder.tupian);
            holder.if_show.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class NewImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private ImageView tupian;
        private ImageView det;
        private ImageView if_show;
        public NewImageViewHolder(View itemView) {
            super(itemView);
            // The listener is attached once per holder rather than on each bind, so a click reads
            // the position at click time through getAdapterPosition instead of a captured value.
            itemView.setOnClickListener(this);
            tupian = (ImageView) itemView.findViewById(R.id.pic);
            det = (ImageView) itemView.findViewById(R.id.det);
            if_show = (ImageView) itemView.findViewById(R.id.if_show);
        }
        @Override
        public void onClick(View v) {
            // Without a registered listener taps are ignored; the position passed on can be
            // RecyclerView.NO_POSITION if the row is being removed.
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
    public interface OnItemClickListener{
        public void onItemClick(View view, int position);
    }
}
