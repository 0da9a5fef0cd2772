/*
 * Supplies one page of a paged icon grid: each adapter instance sees the whole shared
 * ProductListBean list but exposes only the slice for page mIndex of size mPagerSize. Every
 * position the grid passes in is local to the page and is turned into an absolute list index by
 * adding mIndex * mPagerSize, in getItem, getItemId and getView alike. Each cell shows the bean's
 * name, number and image resource, and a tap starts an activity chosen by matching the bean's
 * name.
 */
package com.mirito.forbuild.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.NoticeActivity;
import com.mirito.forbuild.main.OfficeActivity;
import com.mirito.forbuild.main.RectificationRecordActivity;
import com.mirito.forbuild.main.SafetyCheckActivity;
import com.mirito.forbuild.main.main.activity.MainActivity;
import com.mirito.forbuild.main.model.ProductListBean;

import java.util.List;

public class MyGridViewAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<ProductListBean> listData;
    private int mIndex;//页数下标，表示第几页，从0开始
    private int mPagerSize;//每页显示的最大的数量
    public MyGridViewAdapter(Context context, List<ProductListBean> listData,int mIndex,int mPagerSize) {
        this.context = context;
        this.listData = listData;
        this.mIndex = mIndex;
        this.mPagerSize = mPagerSize;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {

        // A full page unless the list ends inside this page. With 45 items and 20 per page, page 0
        // gives 20 because 45 > 20, and page 2 gives 45 - 40 = 5 because 45 > 60 is false; with
        // exactly 40 items, page 1 gives 40 - 20 = 20.
        return listData.size() > (mIndex + 1) * mPagerSize ?  mPagerSize: (listData.size() - mIndex * mPagerSize);
    }

    @Override
    public Object getItem(int position) {
        // Uses the same offset as getView, so page-local position 3 on page 1 with 20 per page
        // returns list element 23.
        return listData.get(position + mIndex * mPagerSize);
    }

    @Override
    public long getItemId(int position) {
        return (position + mIndex * mPagerSize);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled cell keeps its ViewHolder in its tag, so the lookups by id run only when a
        // new cell is inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_gridview, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.proName = (TextView) convertView.findViewById(R.id.lianxiren);
            viewHolder.proNum = (TextView) convertView.findViewById(R.id.index);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final int pos = position + mIndex * mPagerSize;//假设页数下标为0，每页显示20个，假若点击第一页的第一个位置(0)，实际相对于的数据源为0，算法为pos = position + mIndex * mPagerSize，点击第二页的第一个位置(0),pos = position + mIndex * mPagerSize = 0 + 1 * 20 = 20，数据源正确
        ProductListBean indexBean = listData.get(pos);

        viewHolder.proName.setText(indexBean.getName());
        viewHolder.proNum.setText(String.valueOf(indexBean.getNum()));
        viewHolder.image.setImageResource(indexBean.getPic());
        // A new listener replaces the old one on every bind, so a recycled cell always opens the
        // screen for the item it now shows; pos is final so the inner class can capture it.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent;
                // Dispatch is by the bean's display name: the first two labels both open
                // MainActivity, the last label also passes a "type" extra, and a name matching no
                // label does nothing.
                switch (listData.get(pos).getName()) {
                    case "通讯录":
                        intent = new Intent(context, MainActivity.class);
                        context.startActivity(intent);
                        break;
                    case "聊天":
                        intent = new Intent(context, MainActivity.class);
                        context.startActivity(intent);
                        break;
                    case "通知":
                        intent = new Intent(context, NoticeActivity.class);
                        context.startActivity(intent);
                        break;
                    case "安全管理":
                        intent = new Intent(context, SafetyCheckActivity.class);
                        context.startActivity(intent);
                        break;
                    case "办公应用":
                        intent = new Intent(context, OfficeActivity.class);
                        context.startActivity(intent);
                        break;
                    case "整改记录":
                        intent = new Intent(context, RectificationRecordActivity.class);
                        intent.putExtra("type", "整改中");
                        context.startActivity(intent);
                        break;

                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        private TextView proName, proNum;
        private ImageView image;
    }
}
