package com.mirito.forbuild.main.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mirito.forbuild.main.Preview2Activity;
import com.mirito.forbuild.main.model.ImgVideo;

import java.util.ArrayList;

/**
 * Opens Preview2Activity over a strip of pictures and videos (ImgVideo), at the given one.
 */
public class PhotoIntent extends Intent {

    public PhotoIntent(Context context) {
        super(context, Preview2Activity.class);
        // adapters start it with whatever context they hold
        if (!(context instanceof Activity)) {
            addFlags(FLAG_ACTIVITY_NEW_TASK);
        }
    }

    public void setCurrentItem(int currentItem) {
        putExtra(Preview2Activity.EXTRA_CURRENT_ITEM, currentItem);
    }

    public void setPhotoPaths(ArrayList<ImgVideo> paths) {
        putExtra(Preview2Activity.EXTRA_PHOTOS, paths);
    }
}
