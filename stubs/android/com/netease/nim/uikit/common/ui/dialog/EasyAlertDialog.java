/*
 * Stand-in for the Netease NIM SDK (a sign-in/IM/video service, not served): the UIKit message dialog.
 * A message over a row of up to two buttons (negative left, positive right); a button runs its
 * listener, which closes the dialog when it wants to. A color of -99999999 or a size of -1e8f means
 * the default.
 */
package com.netease.nim.uikit.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EasyAlertDialog extends Dialog {

    private static final int NO_TEXT_COLOR = -99999999;
    private static final float NO_TEXT_SIZE = -1e8f;

    private final TextView messageView;
    private final Button negativeButton;
    private final Button positiveButton;

    public EasyAlertDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        messageView = new TextView(context);
        messageView.setTextColor(Color.BLACK);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        messageView.setPadding(dp(20), dp(20), dp(20), dp(20));
        messageView.setVisibility(View.GONE);
        root.addView(messageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        negativeButton = newButton(context);
        positiveButton = newButton(context);
        buttons.addView(negativeButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(positiveButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(root);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(message == null ? View.GONE : View.VISIBLE);
    }

    public void setMessageTextSize(float size) {
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void addNegativeButton(CharSequence text, int color, float size, View.OnClickListener listener) {
        setButton(negativeButton, text, color, size, listener);
    }

    public void addPositiveButton(CharSequence text, int color, float size, View.OnClickListener listener) {
        setButton(positiveButton, text, color, size, listener);
    }

    private static void setButton(Button button, CharSequence text, int color, float size, View.OnClickListener listener) {
        button.setText(text);
        if (color != NO_TEXT_COLOR) {
            button.setTextColor(color);
        }
        if (size != NO_TEXT_SIZE) {
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }

    private Button newButton(Context context) {
        Button button = new Button(context);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setVisibility(View.GONE);
        return button;
    }

    private int dp(int value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
