/*
 * Callback that receives a long-pressed view and its position.
 */
package com.mirito.forbuild.main.util;

import android.view.View;

public interface CustomItemLongClickListener {
    void setItemLongClick(View view, int position);
}
