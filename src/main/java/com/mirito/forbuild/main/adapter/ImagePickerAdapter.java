/*
 * Keeps its own copy of the chosen pictures and shows one extra cell for adding while the count is
 * under maxImgCount. Each holder records at bind time which position a tap reports, so the
 * listener gets a picture index or -1 without asking the adapter.
 */
package com.mirito.forbuild.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.bean.ImageItem;
import com.mirito.forbuild.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Thumbnails of the chosen pictures, followed by an "add" tile while fewer than maxImgCount are
 * chosen. A tap reports the picture's position, or -1 for the add tile.
 */
public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.SelectedPicViewHolder> {

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    private Context mContext;
    private List<ImageItem> mData;
    private int maxImgCount;
    private OnRecyclerViewItemClickListener listener;

    public ImagePickerAdapter(Context context, List<ImageItem> data, int maxImgCount) {
        this.mContext = context;
        this.maxImgCount = maxImgCount;
        // Goes through setImages so the list is copied from the start.
        setImages(data);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public void setImages(List<ImageItem> data) {
        // A copy, so later changes to the caller's list do not show until setImages is called
        // again.
        mData = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    /** The chosen pictures, without the add tile. */
    public List<ImageItem> getImages() {
        return new ArrayList<>(mData);
    }

    @Override
    public int getItemCount() {
        // Example: maxImgCount 9 with 3 pictures gives 4 items, the fourth being the add tile;
        // with 9 pictures it gives 9 and the add tile is gone.
        return mData.size() < maxImgCount ? mData.size() + 1 : mData.size();
    }

    @Override
    public SelectedPicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectedPicViewHolder(LayoutInflater.from(mContext).inflate(R.layout.image_picker_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SelectedPicViewHolder holder, int position) {
        holder.bind(position);
    }

    public class SelectedPicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iv_img;
        private TextView tv_add;
        private int clickPosition;

        public SelectedPicViewHolder(View itemView) {
            super(itemView);
            iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
            tv_add = (TextView) itemView.findViewById(R.id.tv_add);
        }

        void bind(int position) {
            itemView.setOnClickListener(this);
            // Only the cell after the last picture gets here, since getItemCount adds at most one.
            if (position >= mData.size()) {
                // Clears a thumbnail left over in a recycled holder.
                iv_img.setImageDrawable(null);
                tv_add.setVisibility(View.VISIBLE);
                clickPosition = -1;
            } else {
                tv_add.setVisibility(View.GONE);
                Glide.with(mContext).load(mData.get(position).path).into(iv_img);
                clickPosition = position;
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // With no listener set, taps are ignored.
                listener.onItemClick(v, clickPosition);
            }
        }
    }
}
