/*
 * The constructor parses the bounds once into Calendars; onCreate builds the views and sets the
 * pickers to the stored range; the right button validates, stores and reports the new range.
 * Because begin and end outlive a dismiss, recoverButtonState can restore them before a later
 * show.
 */
package com.mirito.forbuild.main.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.util.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Picks a date range, begin and end, both "yyyy-MM-dd". "确定" reports the range through
 * OnDateSelectFinished; the left button "全部" reports that no range applies (OnLeftClick). Null
 * default dates start the range on Monday of this week and end it today; no date before
 * allowedSmallestTime can be picked.
 */
public class DoubleTimeSelectDialog extends Dialog implements View.OnClickListener {

    public interface OnDateSelectFinished {
        void onSelectFinished(String beginTime, String endTime);
    }

    public interface OnLeftClick {
        void onClickFinish();
    }

    /**
     * Used both to parse the constructor's strings and to format the reported range.
     */
    private static final String FORMAT = "yyyy-MM-dd";

    private OnDateSelectFinished onDateSelectFinished;
    private OnLeftClick onLeftClick;
    private DatePicker begin_picker;
    private DatePicker end_picker;
    private TextView left_button;
    private TextView right_button;
    /**
     * Null when allowedSmallestTime is null or cannot be parsed; then no lower bound is set on the
     * pickers.
     */
    private final Calendar smallest;
    /**
     * The range last confirmed with "确定"; the pickers go back to it in recoverButtonState.
     */
    private final Calendar begin;
    private final Calendar end;

    public DoubleTimeSelectDialog(Context context, String allowedSmallestTime, String defaultBegin, String defaultEnd) {
        super(context);
        smallest = parse(allowedSmallestTime, null);
        Calendar monday = Calendar.getInstance();
        monday.setFirstDayOfWeek(Calendar.MONDAY);
        // With Monday as the first day, setting MONDAY moves back within the same week, so on a
        // Sunday it goes six days back rather than forward.
        monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // Parsed dates sit at midnight, while the fallbacks keep the current time of day; format
        // drops the time either way.
        begin = parse(defaultBegin, monday);
        end = parse(defaultEnd, Calendar.getInstance());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_double_time_select);
        begin_picker = (DatePicker) findViewById(R.id.begin_picker);
        end_picker = (DatePicker) findViewById(R.id.end_picker);
        left_button = (TextView) findViewById(R.id.left_button);
        right_button = (TextView) findViewById(R.id.right_button);
        if (smallest != null) {
            // Set on both pickers, so neither date can be turned before the bound.
            begin_picker.setMinDate(smallest.getTimeInMillis());
            end_picker.setMinDate(smallest.getTimeInMillis());
        }
        left_button.setOnClickListener(this);
        right_button.setOnClickListener(this);
        // The pickers exist by now, so this call passes its null guard and shows the stored range.
        recoverButtonState();
    }

    public void setOnDateSelectFinished(OnDateSelectFinished onDateSelectFinished) {
        this.onDateSelectFinished = onDateSelectFinished;
    }

    public void setOnLeftClick(OnLeftClick onLeftClick) {
        this.onLeftClick = onLeftClick;
    }

    /**
     * Shows the last confirmed range again, dropping what was turned in the pickers and not
     * confirmed. Before the first show there is nothing to reset.
     */
    public void recoverButtonState() {
        if (begin_picker == null) {
            return;
        }
        begin_picker.updateDate(begin.get(Calendar.YEAR), begin.get(Calendar.MONTH), begin.get(Calendar.DAY_OF_MONTH));
        end_picker.updateDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_button) {
            // begin and end stay as they were, so the last confirmed range returns on the next
            // show.
            dismiss();
            if (onLeftClick != null) {
                onLeftClick.onClickFinish();
            }
        } else if (v.getId() == R.id.right_button) {
            Calendar b = picked(begin_picker);
            Calendar e = picked(end_picker);
            // after is strict, so a one-day range passes; begin on the 10th with end on the 9th is
            // refused and the dialog stays open.
            if (b.after(e)) {
                ToastUtil.toast(getContext(), "开始时间不能晚于结束时间");
                return;
            }
            // Only a valid range is stored; setTime copies into the final Calendars instead of
            // replacing them.
            begin.setTime(b.getTime());
            end.setTime(e.getTime());
            dismiss();
            if (onDateSelectFinished != null) {
                onDateSelectFinished.onSelectFinished(format(begin), format(end));
            }
        }
    }

    private static Calendar picked(DatePicker picker) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes the time, so two picks of the same day compare equal above.
        c.clear();
        c.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        return c;
    }

    private static String format(Calendar c) {
        return new SimpleDateFormat(FORMAT, Locale.CHINA).format(c.getTime());
    }

    private static Calendar parse(String text, Calendar fallback) {
        if (text != null) {
            try {
                // parse reads a leading yyyy-MM-dd and ignores any trailing text; it is lenient,
                // so a day of 32 rolls into the next month.
                Date date = new SimpleDateFormat(FORMAT, Locale.CHINA).parse(text);
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                return c;
            } catch (ParseException e) {
                // Unparsable text is logged and falls through to the fallback.
                e.printStackTrace();
            }
        }
        // The fallback may be null, as it is for the smallest date.
        return fallback;
    }
}
