package com.mirito.forbuild.main.util;

import android.content.Context;

import com.mirito.forbuild.main.PhotoPreviewActivity;

/**
 * Opens PhotoPreviewActivity with a delete button: started for a result, it answers RESULT_OK
 * with the paths left ("preview_result").
 */
public class PhotoPreviewDetIntent extends PhotoPreviewIntent {

    public PhotoPreviewDetIntent(Context context) {
        super(context);
        putExtra(PhotoPreviewActivity.EXTRA_DELETABLE, true);
    }
}
