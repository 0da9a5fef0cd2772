/*
 * Displays the shipin_info layout; apart from what BaseActivity adds, the screen has no behaviour
 * of its own.
 */
package com.mirito.forbuild.main;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.mirito.forbuild.R;

public class ShiPinInfoActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shipin_info);
    }
}
