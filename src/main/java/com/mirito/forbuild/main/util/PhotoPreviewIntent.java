package com.mirito.forbuild.main.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mirito.forbuild.main.PhotoPreviewActivity;

import java.util.ArrayList;

/**
 * Opens PhotoPreviewActivity to look through pictures (URLs or local paths), at the given one.
 */
public class PhotoPreviewIntent extends Intent {

    public PhotoPreviewIntent(Context context) {
        super(context, PhotoPreviewActivity.class);
        // callers build it with the application context
        if (!(context instanceof Activity)) {
            addFlags(FLAG_ACTIVITY_NEW_TASK);
        }
    }

    public void setCurrentItem(int currentItem) {
        putExtra(PhotoPreviewActivity.EXTRA_CURRENT_ITEM, currentItem);
    }

    public void setPhotoPaths(ArrayList<String> paths) {
        putStringArrayListExtra(PhotoPreviewActivity.EXTRA_PHOTOS, paths);
    }
}
