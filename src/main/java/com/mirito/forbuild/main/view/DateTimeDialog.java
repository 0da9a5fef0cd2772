/*
 * The dialog is built on the first hideOrShow and then kept, so after a cancel the pickers still
 * show what the user last turned; mStart is read only at that first build. Both buttons dismiss
 * the dialog, but only OK reports, reading both pickers at the moment of the tap.
 */
package com.mirito.forbuild.main.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.mirito.forbuild.R;

import java.util.Calendar;
import java.util.Date;

/**
 * A dialog to pick a date and a time (a deadline). hideOrShow() opens it, or closes it when open;
 * "确定" hands the chosen moment to the listener.
 */
public class DateTimeDialog {

    public interface MyOnDateSetListener {
        void onDateSet(Date date);
    }

    private final Context mContext;
    private final Date mStart;
    private final MyOnDateSetListener mListener;
    private Dialog mDialog;
    private DatePicker mDatePicker;
    private TimePicker mTimePicker;

    /** start: the moment shown first (now when null). */
    public DateTimeDialog(Context context, Date start, MyOnDateSetListener listener) {
        mContext = context;
        mStart = start;
        mListener = listener;
    }

    public void hideOrShow() {
        if (mDialog == null) {
            create();
        }
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        } else {
            mDialog.show();
        }
    }

    private void create() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.date_time_dialog, null);
        mDatePicker = (DatePicker) view.findViewById(R.id.date_picker);
        mTimePicker = (TimePicker) view.findViewById(R.id.time_picker);
        // With the 24-hour view, hours 0 to 23 appear directly in the picker.
        mTimePicker.setIs24HourView(true);
        Calendar c = Calendar.getInstance();
        if (mStart != null) {
            c.setTime(mStart);
        }
        mDatePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // TimePicker's setHour, setMinute, getHour and getMinute exist only from API 23.
        mTimePicker.setHour(c.get(Calendar.HOUR_OF_DAY));
        mTimePicker.setMinute(c.get(Calendar.MINUTE));
        view.findViewById(R.id.date_time_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        view.findViewById(R.id.date_time_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar chosen = Calendar.getInstance();
                // clear() zeroes the seconds and milliseconds, so picking 14:30 reports exactly
                // 14:30:00.000.
                chosen.clear();
                chosen.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(),
                        mTimePicker.getHour(), mTimePicker.getMinute());
                // Dismissed before the listener runs, so the listener sees a closed dialog.
                mDialog.dismiss();
                if (mListener != null) {
                    mListener.onDateSet(chosen.getTime());
                }
            }
        });
        // Created after the listeners, which read mDialog only when clicked, by which time it is
        // set.
        mDialog = new Dialog(mContext);
        mDialog.setTitle("回复截止时间");
        mDialog.setContentView(view);
    }
}
