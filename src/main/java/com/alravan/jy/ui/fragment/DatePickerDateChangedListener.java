/*
 * Keeps a DatePicker on allowed dates: after each change it either keeps the new date or moves the
 * picker back to the default date stored at construction.
 */
package com.alravan.jy.ui.fragment;

import android.widget.DatePicker;

import java.util.Calendar;

final class DatePickerDateChangedListener implements DatePicker.OnDateChangedListener {

    private final Calendar minDate;

    private final int defaultYear;

    private final int defaultMonth;

    private final int defaultDay;

    DatePickerDateChangedListener(DatePickerFragment datePickerFragment,
                                  Calendar minDate,
                                  int defaultYear,
                                  int defaultMonth,
                                  int defaultDay) {
        this.minDate = minDate;
        this.defaultYear = defaultYear;
        this.defaultMonth = defaultMonth;
        this.defaultDay = defaultDay;
    }

    @Override
    public final void onDateChanged(DatePicker datePicker, int year, int month, int day) {
        Calendar selectDate = Calendar.getInstance();
        selectDate.set(year, month, day, 0, 0, 0);
        // The date is kept only if it is strictly before minDate and its year is above 1900; for
        // example, with minDate in 2000, picking 1990 stays while picking 2005 resets to the
        // defaults.
        boolean isAfterMinDate = selectDate.before(this.minDate) && year > 1900;
        if (!isAfterMinDate) {
            datePicker.updateDate(this.defaultYear, this.defaultMonth, this.defaultDay);
        }
    }

}
