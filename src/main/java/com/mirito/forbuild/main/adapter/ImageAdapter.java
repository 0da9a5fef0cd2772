/*
 * Shows a row of image paths loaded with Glide and reports taps to a listener set through
 * setOnItemClickListener. Paths ending in mp4 also get the if_show overlay. The constructor's list
 * is kept by reference, so changes made to it appear after a notify call.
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

import java.util.ArrayList;

//展示图片的适配器
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder>{


    /**
     * Null until set; taps are ignored while it is null.
     */
    private OnItemClickListener mOnItemClickListener;
    public  interface OnItemClickListener{
        void onItemClick(View view, int position);
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }
    private ArrayList<String> piclist;
    private Context context;

    public ImageAdapter(ArrayList<String> piclist, Context context) {
        this.piclist = piclist;
        this.context = context;
    }


    @Override
    public ImageAdapter.ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item,parent,false));
    }


    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        String path = piclist.get(position);
        // The last three characters decide the type, so "clip.mp4" shows the overlay while
        // "clip.MP4" does not; a path shorter than three characters makes substring throw.
        String extension = path.substring(path.length() - 3, path.length());
        if (extension.equals("mp4")){
            Glide.with(context).load(piclist.get(position)).into(holder.tupian);
            holder.if_show.setVisibility(View.VISIBLE);
            holder.det.setVisibility(View.GONE);
        }else {
            Glide.with(context).load(piclist.get(position)).into(holder.tupian);
            // Both branches set det and if_show explicitly because holders are reused between
            // images.
            holder.det.setVisibility(View.GONE);
            holder.if_show.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return piclist.size();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView tupian;
        private ImageView det;
        private ImageView if_show;

        public ImageViewHolder( View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            tupian = (ImageView) itemView.findViewById(R.id.pic);
            det = (ImageView) itemView.findViewById(R.id.det);
            if_show = (ImageView) itemView.findViewById(R.id.if_show);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // Passes the holder's current adapter position, which can be NO_POSITION (-1)
                // while a data change is pending.
                mOnItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
