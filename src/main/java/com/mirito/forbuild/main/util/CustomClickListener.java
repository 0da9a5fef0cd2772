/*
 * Callback that receives the clicked view and its position index.
 */
package com.mirito.forbuild.main.util;

import android.view.View;

public interface CustomClickListener {

    void setClickListtener(View view, int position);
}
