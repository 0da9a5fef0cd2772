/*
 * Shows media paths in a RecyclerView, loading each into its image view with Glide. Paths ending
 * in mp4 also reveal an if_show overlay, and the det view is hidden in both cases. Row taps go to
 * an optional listener typed as ImageAdapter.OnItemClickListener with the adapter position.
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

public class ShowPicAdapter extends RecyclerView.Adapter<ShowPicAdapter.ShowPicViewHolder> {

    /**
     * Held by reference; getItemCount reads its size directly.
     */
    private ArrayList<String> piclist;
    private Context context;
    private ImageAdapter.OnItemClickListener mOnItemClickListener;

    public ShowPicAdapter(ArrayList<String> list, Context context){
        this.piclist = list;
        this.context = context;
    }

    /**
     * Accepts ImageAdapter's listener type; leaving it null means row taps do nothing.
     */
    public void setOnItemClickListener(ImageAdapter.OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }

    public class ShowPicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private ImageView tupian;
        private ImageView det;
        private ImageView if_show;


        public ShowPicViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            tupian = (ImageView) itemView.findViewById(R.id.iv_img);
            det = (ImageView) itemView.findViewById(R.id.det);
            if_show = (ImageView) itemView.findViewById(R.id.if_show);

        }
        @Override
        public void onClick(View view) {
            if (mOnItemClickListener != null){
                mOnItemClickListener.onItemClick(view,getAdapterPosition());
            }
        }
    }

    @Override
    public ShowPicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_det_image,parent,false);
        ShowPicViewHolder viewHolder = new ShowPicViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ShowPicViewHolder holder, int position) {
        String path =  piclist.get(position);
        // The last three characters decide the branch and are compared case-sensitively: "a/b.mp4"
        // gives mp4, while "a/b.MP4" or "clip.mov" take the image branch. A path shorter than
        // three characters makes substring throw StringIndexOutOfBoundsException.
        String geshi = path.substring(path.length()-3,path.length());
        if (geshi.equals("mp4")){
            // Glide loads the mp4 path the same way as an image; the two branches differ only in
            // whether if_show is visible.
            Glide.with(context).load(piclist.get(position))
                    .into(holder.tupian);

            holder.if_show.setVisibility(View.VISIBLE);
            holder.det.setVisibility(View.GONE);
        }
        else {
            Glide.with(context).load(piclist.get(position))
                    .into(holder.tupian);
            holder.det.setVisibility(View.GONE);
            holder.if_show.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return piclist.size();
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }

}
