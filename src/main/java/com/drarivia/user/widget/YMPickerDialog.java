/*
 * A date dialog showing only year and month. The constructor turns off the calendar view, hides
 * the platform's day spinner found by its system id name, and sets the title; onDateChanged
 * re-titles on each change. Only the day's view is hidden, so the callback still receives a day.
 */
package com.drarivia.user.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;

/**
 * 只选年、月的日期对话框（隐藏“日”）
 */
public class YMPickerDialog extends DatePickerDialog {

    @SuppressWarnings("deprecation")
    public YMPickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        super(context, THEME_HOLO_LIGHT, callBack, year, monthOfYear, dayOfMonth);
        DatePicker picker = getDatePicker();
        picker.setCalendarViewShown(false);
        // The lookup returns 0 when the platform has no such id, and the day spinner then stays
        // visible.
        int dayId = Resources.getSystem().getIdentifier("day", "id", "android");
        View day = dayId != 0 ? picker.findViewById(dayId) : null;
        if (day != null) {
            day.setVisibility(View.GONE);
        }
        // Months arrive zero-based, so month 0 is titled as 1.
        setTitle(year + "年" + (monthOfYear + 1) + "月");
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
        super.onDateChanged(view, year, month, dayOfMonth);
        setTitle(year + "年" + (month + 1) + "月");
    }
}
