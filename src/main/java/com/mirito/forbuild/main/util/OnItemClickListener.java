/*
 * Reports a tap on a list row: the tapped view and its position.
 */
package com.mirito.forbuild.main.util;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
