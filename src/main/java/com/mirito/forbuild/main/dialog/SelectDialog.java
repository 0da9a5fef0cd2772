/*
 * A bottom sheet: onCreate fills a ListView with mNames in select_dialog_item rows and wires a 取消
 * text, then stretches the window to full width with wrapped height at the bottom edge. Tapping a
 * row dismisses the sheet and then passes the row's position to the listener; that position is the
 * index into the names list, so callers map it back to their own choices. 取消 and a touch outside
 * the sheet only dismiss it.
 */
package com.mirito.forbuild.main.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mirito.forbuild.R;

import java.util.List;

/**
 * A sheet at the bottom of the screen listing choices (e.g. 拍照 / 相册) and 取消. A tapped
 * choice goes to the listener with its position, and the sheet closes.
 */
public class SelectDialog extends Dialog implements AdapterView.OnItemClickListener {

    public interface SelectDialogListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    /**
     * Used as the ArrayAdapter's context, so the rows are inflated with the Activity's theme.
     */
    private final Activity mActivity;
    private final SelectDialogListener mListener;
    private final List<String> mNames;

    public SelectDialog(Activity activity, int theme, SelectDialogListener listener, List<String> names) {
        super(activity, theme);
        mActivity = activity;
        mListener = listener;
        mNames = names;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.select_dialog, null);
        setContentView(view);
        ListView list = (ListView) view.findViewById(R.id.dialog_list);
        // ArrayAdapter writes each name's toString into the TextView R.id.dialog_item inside each
        // row layout.
        list.setAdapter(new ArrayAdapter<>(mActivity, R.layout.select_dialog_item, R.id.dialog_item, mNames));
        list.setOnItemClickListener(this);
        TextView cancel = (TextView) view.findViewById(R.id.dialog_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full width so the sheet spans the bottom edge; the height wraps the list and the cancel
        // text.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismissing first closes the sheet even when no listener was given or the listener
        // throws.
        dismiss();
        if (mListener != null) {
            mListener.onItemClick(parent, view, position, id);
        }
    }
}
