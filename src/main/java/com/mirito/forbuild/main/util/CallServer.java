/*
 * Lazily makes one shared CallServer and one download queue behind synchronized getters, so
 * concurrent first calls still create a single instance of each. add shows the optional dialog
 * before queuing the request, then on success or failure dismisses it first and only then forwards
 * the response to the caller's listener with the same what code.
 */
package com.mirito.forbuild.main.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.yanzhenjie.nohttp.DownloadQueue;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.OnResponseListener;
import com.yanzhenjie.nohttp.RequestQueue;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

/**
 * Holds the app's one request queue and one download queue.
 */
public class CallServer {

	private static CallServer requestInstance;
	private static DownloadQueue downloadQueue;

	/**
	 * Created with the instance; since getRequestInstance builds only one CallServer, every add
	 * call goes through this one queue.
	 */
	private final RequestQueue requestQueue = NoHttp.newRequestQueue();

	public static synchronized CallServer getRequestInstance() {
		if (requestInstance == null) {
			requestInstance = new CallServer();
		}
		return requestInstance;
	}

	public static synchronized DownloadQueue getDownloadInstance() {
		if (downloadQueue == null) {
			downloadQueue = NoHttp.newDownloadQueue();
		}
		return downloadQueue;
	}

	/**
	 * Sends the request. With isLoading a WaitDialog shows until the answer arrives; with canCancel
	 * cancelling that dialog cancels the request, and the callback is then not called.
	 */
	public <T> void add(final Activity activity, int what, final Request<T> request, final HttpListener<T> callback,
						boolean canCancel, boolean isLoading) {
		// Without isLoading there is no dialog, so canCancel has no effect.
		final WaitDialog dialog = isLoading ? new WaitDialog(activity) : null;
		if (dialog != null) {
			dialog.setCancelable(canCancel);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					request.cancel();
				}
			});
			dialog.show();
		}
		requestQueue.add(what, request, new OnResponseListener<T>() {
			@Override
			public void onSucceed(int what, Response<T> response) {
				dismiss(activity, dialog);
				callback.onSucceed(what, response);
			}

			@Override
			public void onFailed(int what, Response<T> response) {
				dismiss(activity, dialog);
				callback.onFailed(what, response);
			}
		});
	}

	private static void dismiss(Activity activity, WaitDialog dialog) {
		// Skips dismissing when there is no dialog, it is already closed, or its activity is
		// finishing.
		if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
			dialog.dismiss();
		}
	}
}
