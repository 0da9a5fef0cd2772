/*
 * Feeds a RecyclerView from OtherBean records in two row shapes, chosen by each bean's type field:
 * 1 gives a header row, any other value a content row. getItemViewType hands that type to
 * onCreateViewHolder, which picks the layout and tells OtherViewHolder which views to look up.
 * onBindViewHolder then branches on the type the holder stored. Taps on content rows show the row
 * position in a toast, while header rows ignore taps.
 */
package com.mirito.forbuild.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.model.OtherBean;

import java.util.List;

public class OtherAdapter extends RecyclerView.Adapter<OtherAdapter.OtherViewHolder> {

    private List<OtherBean> mDataList;//数据
    private Context context;


    public OtherAdapter(Context context, List<OtherBean> mDataList) {
        this.context = context;
        this.mDataList = mDataList;
    }


    @Override
    public OtherViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        OtherViewHolder viewHolder=null;
        // Only 1 selects the header layout; every other value, such as 0 or 2, gets the content
        // layout and holder type 0.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pic_fragment_item_titlepic, parent, false);
             viewHolder = new OtherViewHolder(view,1);//标题头布局

        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.other_fragment_item_titlepic, parent, false);
             viewHolder = new OtherViewHolder(view,0);

        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(OtherViewHolder holder, int position) {
        // Branches on the holder's own type, which matches the view type it was created for, so
        // only the views looked up for that shape are touched. Header rows get a fixed title text
        // and content rows a fixed image.
        if (holder.type==1){
            holder.title.setText("2017年5月4日");
            Log.d("", position + "");
        }else {
           holder.tupian.setImageResource(R.mipmap.qita);
        }

    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's type field becomes the view type directly, so it must be 1 for a header and
        // anything else for a content row.
        return mDataList.get(position).type;

    }

    @Override
    public long getItemId(int position) {
        // Row ids are just the positions.
        return position;
    }


    public class OtherViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView tupian;
        public TextView biaoti;
        public TextView zi_time;
        public TextView fromsb;
        public TextView size;
        public TextView title;//日期title
        public int type;
        public android.widget.Button download;
        /**
         * type decides which views get looked up: a header holder sets only title, a content
         * holder the other six views, and the rest stay null.
         */
        public OtherViewHolder(View itemView, int type) {
            super(itemView);
            this.type=type;

            if(type==1) {

                title = (TextView) itemView.findViewById(R.id.title);

            }else {

                biaoti = (TextView) itemView.findViewById(R.id.biaoti);
                size = (TextView) itemView.findViewById(R.id.size);
                zi_time = (TextView) itemView.findViewById(R.id.zi_time);
                download=(android.widget.Button)itemView. findViewById(R.id.download);
                fromsb = (TextView) itemView.findViewById(R.id.fromsb);
                tupian = (ImageView) itemView.findViewById(R.id.tupian);

            }
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            if (type==0){Toast.makeText(context,getAdapterPosition()+"",Toast.LENGTH_SHORT).show();}

        }
    }


}
