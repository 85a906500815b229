/*
 * Lists countries fetched by GetCountriesTask and returns the tapped one's name and id to the
 * caller with RESULT_OK. A progress dialog shows until the task's onPostExecute fills the list
 * with country names. onDestroy cancels a task that is still running.
 */
package com.torlebex.f1rst.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.tasks.GetCountriesTask;
import com.torlebex.f1rst.types.Country;
import com.torlebex.f1rst.utils.F1rstProgressDialog;

import java.util.ArrayList;

public class ChooseCountry extends BaseActivity {

	private ListView countriesList;
	private GetCountriesTask task;
	private F1rstProgressDialog dialog;
	private ArrayList<Country> mCountries;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_choose_country);
		
		TextView caption = (TextView) findViewById(R.id.navigationCaption);
		caption.setText(getResources().getString(R.string.settings_country));
		
		countriesList = (ListView) findViewById(R.id.countriesList);

		// The dialog is shown before the task starts and is dismissed at the top of onPostExecute,
		// whether or not any countries came back.
		dialog = new F1rstProgressDialog(this);
		dialog.show();
		
		getCountries();
		
		
		countriesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Intent returnIntent = new Intent();
				// Both values come from mCountries at the tapped position. That position matches
				// the adapter row because the names array was built from this list in order.
				returnIntent.putExtra("name", mCountries.get(position).name);
				returnIntent.putExtra("id", mCountries.get(position).id);
				setResult(RESULT_OK,returnIntent);
				finish();
				
			}
		});

	}

	
	private void getCountries() {

		task = new GetCountriesTask() {

			@Override
			protected void onPostExecute(ArrayList<Country> countries) {

				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

				// With no countries the list gets no adapter and stays empty, so the click
				// listener never fires; mCountries is still replaced by an empty list.
				if (countries.size() > 0) {

					mCountries = countries;

					String[] countryName = new String[mCountries.size()];

					for (int i = 0; i < mCountries.size(); i++) {
						countryName[i] = mCountries.get(i).name;
					}

					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							ChooseCountry.this, android.R.layout.simple_list_item_1,
							countryName);

					countriesList.setAdapter(adapter);

				} else {
					mCountries = new ArrayList<Country>();
				}
			}
		};

		// Unlike the city task, this one is executed with no parameters.
		task.execute();
	}
	

	public void onBackClick(View view) {
		this.finish();
	}

	@Override
	protected void onDestroy() {
		if (task != null)
			task.cancel(true);
		super.onDestroy();
	}
}
