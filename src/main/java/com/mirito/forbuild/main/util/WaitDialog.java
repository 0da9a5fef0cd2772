/*
 * Builds a spinner progress dialog with no title bar, whose message comes from the
 * wait_dialog_title string resource.
 */
package com.mirito.forbuild.main.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Window;

import com.mirito.forbuild.R;

public class WaitDialog extends ProgressDialog {

	public WaitDialog(Context context) {
		super(context);

		/*
		 * 像buttongar，titlebar这样的默认布局可以保持原样。如果你并不
		 * 想要有默认布局的话，可以通过requestwindowfeature设为 no_title
		 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Only touches outside the dialog are ignored, and the back key can still cancel it.
		setCanceledOnTouchOutside(false);

		// 启动后的状态为 indeterminate 状态
		setProgressStyle(STYLE_SPINNER);

		// 设置进度条的消息
		setMessage(context.getText(R.string.wait_dialog_title));

	}

}
