/*
 * getItemOffsets gives each item the same four insets, read from the caller's map on every call,
 * so later edits to that map take effect on the next layout.
 */
package com.mirito.forbuild.main.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;

/**
 * Space around each item of a list, in px, by side: "top_decoration", "bottom_decoration",
 * "left_decoration", "right_decoration" (a side not in the map gets none).
 */
public class RecyclerViewSpacesItemDecoration extends RecyclerView.ItemDecoration {

    public static final String TOP_DECORATION = "top_decoration";
    public static final String BOTTOM_DECORATION = "bottom_decoration";
    public static final String LEFT_DECORATION = "left_decoration";
    public static final String RIGHT_DECORATION = "right_decoration";

    private HashMap<String, Integer> mSpaceValueMap;

    public RecyclerViewSpacesItemDecoration(HashMap<String, Integer> mSpaceValueMap) {
        this.mSpaceValueMap = mSpaceValueMap;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // First and last items are inset too, so two neighbours end up separated by bottom plus
        // top.
        outRect.top = space(TOP_DECORATION);
        outRect.bottom = space(BOTTOM_DECORATION);
        outRect.left = space(LEFT_DECORATION);
        outRect.right = space(RIGHT_DECORATION);
    }

    private int space(String side) {
        Integer value = mSpaceValueMap.get(side);
        // A missing key or a null value gives 0.
        return value == null ? 0 : value;
    }
}
