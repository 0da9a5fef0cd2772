/*
 * Feeds a RecyclerView from PicBean records in two shapes picked by each bean's type: 1 is a
 * header row, any other value a picture row. PhotoHolder is told its type at creation and looks up
 * only the views of that shape, and onBindViewHolder branches on that stored type. Picture rows
 * get a fixed image, a toast on their size label and a toast on the row itself. Header rows get a
 * fixed title text.
 */
package com.mirito.forbuild.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.model.PicBean;

import java.util.ArrayList;
import java.util.List;

public class PicAdapter extends RecyclerView.Adapter<PicAdapter.PhotoHolder> {

    private List<PicBean> mDataList;//数据
    private Context context;
    private List<String> titlesize=new ArrayList<>();


    public PicAdapter(Context context, List<PicBean> mDataList) {
        this.context = context;
        this.mDataList = mDataList;
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PhotoHolder viewHolder=null;
        // Only 1 selects the header layout; all other values become holder type 0.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pic_fragment_item_titlepic, parent, false);
            viewHolder = new PhotoHolder(view,1);//标题头布局

        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pic_fragment_item_pic, parent, false);
            viewHolder = new PhotoHolder(view,0);
        }
         return viewHolder;
    }

    @Override
    public void onBindViewHolder(PhotoHolder holder, final int position) {
        // Relies on the holder's stored type, so pic and size are only touched on holders that
        // looked them up.
        if (holder.type==1){
            holder.title.setText("2017年5月4日");
            Log.d("", position + "");
        }else {
            holder.pic.setImageResource(R.mipmap.ic_launcher);

            // A new listener is set on each bind, replacing the one left from the row's previous
            // position. It captures the bind-time position, so the row at 5 shows size5.
            holder.size.setOnClickListener(new View.OnClickListener() { //图片下的小图状态显示
                @Override
                public void onClick(View v) {
                    Toast.makeText(context,"size"+position,Toast.LENGTH_SHORT).show();
                }
            });

            Log.d("", position + "");
        }

    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's type field becomes the view type directly.
        return mDataList.get(position).type;
    }


    private void displayImg(String imgUrl, ImageView imageView) {
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    public class PhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView start;
        public ImageView pic;

        public TextView state;
        public TextView title;//日期title
        public TextView size;
        public int type;

        /**
         * A header holder looks up only title; a picture holder looks up start, pic, state and
         * size and leaves title null.
         */
        public PhotoHolder(View itemView ,int type) {
            super(itemView);
            this.type=type;

            if(type==1) {

                title = (TextView) itemView.findViewById(R.id.title);

            }else {

                start = (ImageView) itemView.findViewById(R.id.start);
                pic = (ImageView) itemView.findViewById(R.id.pic);
                state = (TextView) itemView.findViewById(R.id.state);
                size = (TextView) itemView.findViewById(R.id.size);
            }
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            if (type==0){Toast.makeText(context,getAdapterPosition()+"",Toast.LENGTH_SHORT).show();}

        }
    }


}
