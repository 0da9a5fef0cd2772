package com.mirito.forbuild.main.util;

import android.app.Activity;
import android.content.Intent;

import com.mirito.forbuild.main.UseActivity;

/**
 * After a finished action (approval, refusal, a sent check) the user goes back to the hub: the
 * screens stacked above it close.
 */
public class JumpUtil {

    public static void JumpActivity(Activity activity) {
        Intent intent = new Intent(activity, UseActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.finish();
    }
}
