/*
 * Shows a date picker dialog that opens on, and writes back to, the host activity's birthday
 * field, so the field's text is the only state shared with the host.
 */
package com.torlebex.f1rst.settings;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TextView;

import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.BaseDialogFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Birthday picker shown by CreateAccountActivity and UserAccountActivity. The picked date is
 * written into the host's R.id.birthdayEditText as "yyyy-MM-dd", the text both hosts send as
 * user[birth]. A date already in the field is the one the picker opens on; otherwise today.
 */
public class DatePickerFragment extends BaseDialogFragment implements DatePickerDialog.OnDateSetListener {

	/**
	 * Month and day are zero-padded, so 7 March 1990 is written as 1990-03-07.
	 */
	public static final String BIRTHDAY_FORMAT = "yyyy-MM-dd";

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Starts at the current date, the fallback when the field is empty or cannot be parsed.
		final Calendar c = Calendar.getInstance();

		TextView birthday = (TextView) getActivity().findViewById(R.id.birthdayEditText);
		if (birthday.getText().length() > 0) {
			try {
				// Locale.US keeps the format fixed whatever the device locale.
				c.setTime(new SimpleDateFormat(BIRTHDAY_FORMAT, Locale.US).parse(birthday.getText().toString()));
			} catch (ParseException e) {
				// A bad value is only logged; the picker then opens on today.
				e.printStackTrace();
			}
		}

		// Calendar.MONTH is zero-based, as DatePickerDialog expects, so no adjustment is needed.
		DatePickerDialog dialog = new DatePickerDialog(getActivity(), this,
				c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		dialog.setTitle(R.string.set_date);
		return dialog;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		// clear drops the current time of day, so only the picked date is set.
		c.clear();
		// The picker's month is zero-based like Calendar's: March arrives as 2 and is formatted as
		// 03.
		c.set(year, month, day);

		TextView birthday = (TextView) getActivity().findViewById(R.id.birthdayEditText);
		birthday.setText(new SimpleDateFormat(BIRTHDAY_FORMAT, Locale.US).format(c.getTime()));
	}
}
