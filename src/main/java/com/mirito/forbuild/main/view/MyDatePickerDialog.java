package com.mirito.forbuild.main.view;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * The date picker dialog the screens use for start dates and deadlines; month is 0-based as in
 * DatePicker.
 */
public class MyDatePickerDialog extends DatePickerDialog {

    public MyDatePickerDialog(Context context, OnDateSetListener listener, int year, int month, int dayOfMonth) {
        super(context, listener, year, month, dayOfMonth);
    }
}
