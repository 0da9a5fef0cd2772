/*
 * Shows short toasts one at a time. A static field keeps the last toast, so the next call cancels
 * it before showing the new message.
 */
package com.mirito.forbuild.main.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	private static Toast myToast;

	public static void toast(Context context, String msg) {
		if (myToast != null) {
			myToast.cancel();
			myToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		} else {
			myToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		}

		myToast.show();
	}

}
