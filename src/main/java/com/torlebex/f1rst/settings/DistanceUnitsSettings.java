/*
 * Lets the user pick kilometres or miles from a spinner and keeps the choice under
 * "distance_units" in the user_prefs preferences. loadSpinner selects the stored value when the
 * screen opens. saveUnits writes the selection back on either back path, the on-screen button or
 * the system key.
 */
package com.torlebex.f1rst.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.torlebex.f1rst.R;
import com.torlebex.f1rst.UserConstants;
import com.torlebex.f1rst.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class DistanceUnitsSettings extends BaseActivity implements UserConstants {

	private Spinner spinner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_distance_units_settings);

		TextView caption = (TextView) findViewById(R.id.navigationCaption);
		caption.setText(R.string.distance_units);

		spinner = (Spinner) findViewById(R.id.spinner);

		loadSpinner();
	}

	public void loadSpinner() {
		List<String> list = new ArrayList<String>();
		list.add(getString(R.string.kilometers));
		list.add(getString(R.string.miles));

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(dataAdapter);

		SharedPreferences prefs = getSharedPreferences("user_prefs",
				MODE_PRIVATE);

		// The stored value is the displayed, localized label, not an index. Kilometres is the
		// default when nothing is saved.
		String units = prefs.getString("distance_units",
				getString(R.string.kilometers));

		// Any stored text other than the current kilometres label selects miles at position 1,
		// including a label saved in another language.
		if (units.equals(getString(R.string.kilometers))) {
			spinner.setSelection(0);
		} else {
			spinner.setSelection(1);
		}
	}

	public void saveUnits() {

		SharedPreferences prefs = getSharedPreferences("user_prefs",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("distance_units", spinner.getSelectedItem().toString());
		// commit writes synchronously, so the value is stored before the activity finishes.
		editor.commit();
	}

	public void onBackClick(View view) {
		saveUnits();
		this.finish();
	}

	@Override
	public void onBackPressed() {
		saveUnits();
		super.onBackPressed();
	}

}
