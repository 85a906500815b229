/*
 * Lists the cities of one country and returns the tapped one to the caller. The country id comes
 * in the "id" extra and is built into the request URL. GetCitiesTask fetches the list while a
 * progress dialog shows, and onPostExecute fills the list with city names. A tap sends back the
 * city name and id with RESULT_OK and finishes.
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

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.tasks.GetCitiesTask;
import com.torlebex.f1rst.types.City;
import com.torlebex.f1rst.utils.F1rstProgressDialog;

import java.util.ArrayList;

public class ChooseCity extends BaseActivity implements APIConnectionConstants{

	private ListView citiesList;
	private String countryId;
	private GetCitiesTask task;
	private F1rstProgressDialog dialog;
	private String params;
	private ArrayList<City> mCities;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_choose_city);
		
		TextView caption = (TextView) findViewById(R.id.navigationCaption);
		caption.setText(getResources().getString(R.string.settings_city));
		
		citiesList = (ListView) findViewById(R.id.citiesList);
		
		if (getIntent().hasExtra("id")) {
			countryId = getIntent().getStringExtra("id");
		}
		
		dialog = new F1rstProgressDialog(this);
		dialog.show();
		
		params = "http://service.example/api/countries/" + countryId + "/cities";

		getCities();
		
		// The listener is set before the data arrives. Taps can only happen once an adapter is
		// set, and mCities is assigned at that same moment.
		citiesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Intent returnIntent = new Intent();
				// Row position indexes both the adapter and mCities, because the names array was
				// built from mCities in the same order.
				returnIntent.putExtra("name", ((TextView) view).getText().toString());
				returnIntent.putExtra("id", mCities.get(position).id);
				setResult(RESULT_OK,returnIntent);
				finish();
				
			}
		});

	}
	
	private void getCities() {

		task = new GetCitiesTask() {

			@Override
			protected void onPostExecute(ArrayList<City> cities) {

				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

				if (cities.size() > 0) {

					mCities = cities;

					String[] countryName = new String[mCities.size()];

					for (int i = 0; i < mCities.size(); i++) {
						countryName[i] = mCities.get(i).name;
					}

					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							ChooseCity.this, android.R.layout.simple_list_item_1,
							countryName);

					citiesList.setAdapter(adapter);

				} else {
					// An empty result leaves the list without an adapter, so nothing can be
					// tapped.
					mCities = new ArrayList<City>();
				}
			}
		};

		task.execute(new String[] { params });
	}
	

	public void onBackClick(View view) {
		this.finish();
	}

	@Override
	protected void onDestroy() {
		// Cancelling keeps onPostExecute from running against a destroyed activity.
		if (task != null)
			task.cancel(true);
		super.onDestroy();
	}
}
