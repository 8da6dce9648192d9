/*
 * Birth-date dialog preset from a yyyy-MM-dd string. onCreateDialog builds a DatePickerDialog,
 * reaches its private mDatePicker by reflection, and re-initialises it to today minus 18 years
 * with a DatePickerDateChangedListener. onResume then moves the selection to the parsed date once,
 * unless state was restored. The chosen date goes to the listener given to the constructor.
 */
package com.alravan.jy.ui.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.alravan.util.TextConstants;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/** 日期选择 */
public class DatePickerFragment extends DialogFragment {

	private final Calendar calendar;

	private DatePickerDialog.OnDateSetListener listener;

	private boolean dateApplied;

	/**
	 * The framework uses this constructor when it recreates the fragment. The calendar is then the
	 * current time and the listener is null, so a restored dialog reaches no listener.
	 */
	public DatePickerFragment() {
		super();
		calendar = Calendar.getInstance();
	}

	public DatePickerFragment(DatePickerDialog.OnDateSetListener listener, String date) {
		super();
		this.listener = listener;
		calendar = Calendar.getInstance();
		try {
			final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			// A null or malformed string is printed, and the calendar stays at the current time.
			calendar.setTime(dateFormat.parse(date));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// This is true on restore, so onResume keeps the restored selection instead of reapplying
		// the parsed date.
		dateApplied = savedInstanceState != null;
		// Example: a parsed 1990-05-20 builds the dialog at year 1972, month index 4, day 20.
		final int year = calendar.get(Calendar.YEAR) - 18;
		final int month = calendar.get(Calendar.MONTH);
		final int day = calendar.get(Calendar.DAY_OF_MONTH);
		// Create a new instance of DatePickerDialog and return it
		DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), listener, year, month, day);
		datePickerDialog.setTitle(TextConstants.selectBirthDate);
		try {
			// If any of the three caught reflection errors occurs, it is printed and the dialog
			// keeps its constructor date.
			final Field datePickerField = datePickerDialog.getClass().getDeclaredField("mDatePicker");
			datePickerField.setAccessible(true);
			DatePicker datePicker = (DatePicker) datePickerField.get(datePickerDialog);
			final Calendar c = Calendar.getInstance();
			final int year2 = c.get(Calendar.YEAR) - 18;
			c.set(Calendar.YEAR, year2);
			final int month2 = c.get(Calendar.MONTH);
			final int day2 = c.get(Calendar.DAY_OF_MONTH);

			datePicker.init(year2, month2, day2, new DatePickerDateChangedListener(this, c, year2, month2, day2));
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return datePickerDialog;
	}

	@Override
	public void onResume() {
		super.onResume();
		DatePickerDialog dialog = (DatePickerDialog) getDialog();
		// Runs on the first resume only and sets the parsed date without the 18-year offset.
		if (!dateApplied) {
			dateApplied = true;
			dialog.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
		}
	}
}
