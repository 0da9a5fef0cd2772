/*
 * Caches the views of one tree row by id so each lookup walks the row's layout only once, and
 * offers typed setters that the TreeItem subclasses call from their onBindViewHolder. Every setter
 * goes through getView and checks the view's kind before acting, so a layout with no view for that
 * id, or with a view of another kind, simply skips that setter.
 */
package com.mirito.forbuild.main.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * A tree row's views, found by id once. Each setter does nothing when the row's layout has no
 * view with that id.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Looks in the cache first and, on a miss, searches under itemView and stores the result. A
     * missing id is stored as null, which SparseArray.get returns like a miss, so findViewById
     * runs again for that id on each call.
     */
    private View getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public void setText(int id, String text) {
        View view = getView(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    public void setImageResource(int id, int resId) {
        View view = getView(id);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        }
    }

    /**
     * Loads the picture at url into the ImageView.
     */
    public void setUrlImageView(int id, String url) {
        View view = getView(id);
        if (view instanceof ImageView) {
            // Glide ties the load to the view's context; when a recycled holder is bound again,
            // the new load replaces the one already aimed at this ImageView.
            Glide.with(view.getContext()).load(url).into((ImageView) view);
        }
    }

    public void setBackgroundColor(int id, int color) {
        View view = getView(id);
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }

    public void setChecked(int id, boolean checked) {
        View view = getView(id);
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(checked);
        }
    }

    public void setOnClickListener(int id, View.OnClickListener listener) {
        View view = getView(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * VISIBLE, or GONE.
     */
    public void setVisible(int id, boolean visible) {
        View view = getView(id);
        if (view != null) {
            // GONE rather than INVISIBLE, so a hidden view also gives up its space in the row.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
