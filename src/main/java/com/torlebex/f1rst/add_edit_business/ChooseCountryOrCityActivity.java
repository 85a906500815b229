/*
 * Shows a searchable list of either countries or cities and returns the tapped entry to the
 * caller. The mode comes from the launching intent: a "countries" extra carries a ready list,
 * while a "cities" extra carries a URL that GetCitiesTask downloads behind a progress dialog.
 * flagCountries, set once in onCreate, decides which adapter the search box filters and how a
 * tapped row is read. Each adapter's getView tags its row with the item under R.id.country or
 * R.id.city, and onItemClick reads the item back from that tag to build the result.
 */
package com.torlebex.f1rst.add_edit_business;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.tasks.GetCitiesTask;
import com.torlebex.f1rst.types.City;
import com.torlebex.f1rst.types.Country;
import com.torlebex.f1rst.utils.F1rstProgressDialog;

import java.util.ArrayList;
import java.util.Locale;

public class ChooseCountryOrCityActivity extends BaseActivity implements
		APIConnectionConstants, AdapterView.OnItemClickListener, TextWatcher {

	private ArrayList<City> mCities;
	private ArrayList<Country> mCountries;
	private ListView listView;
	private CountriesAdapter mCountriesAdapter;
	private CitiesAdapter mCitiesAdapter;
	/**
	 * True for country mode and false for city mode; it tells onItemClick and onTextChanged which
	 * adapter and which view tag to use.
	 */
	private boolean flagCountries = true;
	/**
	 * Holds the running download so onDestroy can cancel it; it is cleared when the task finishes
	 * or is cancelled.
	 */
	private com.torlebex.f1rst.tasks.GetCitiesTask mGetCitiesTask = null;
	private String citiesUrl;
	private EditText mSearch;
	private F1rstProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_country_);
		dialog = new F1rstProgressDialog(this);
		mSearch = (EditText) findViewById(R.id.searchEditText);
		mSearch.addTextChangedListener(this);
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		// If the intent has neither extra, no adapter is set and the list stays empty.
		if (getIntent().hasExtra("countries")) {
			flagCountries = true;
			mCountries = (ArrayList<Country>) getIntent().getSerializableExtra(
					"countries");
			((TextView) findViewById(R.id.navigationCaption)).setText(getResources().getString(R.string.settings_country));
			loadCountries();
		} else if (getIntent().hasExtra("cities")) {
			flagCountries = false;
			mCities = new ArrayList<City>();
			// In city mode the extra is not a list but the address GetCitiesTask loads from.
			citiesUrl = getIntent().getStringExtra("cities");
			((TextView) findViewById(R.id.navigationCaption)).setText(getResources().getString(R.string.settings_city));
			getCities();
		}
		
	}

	private void loadCountries() {
		mCountriesAdapter = new CountriesAdapter(this, mCountries);
		listView.setAdapter(mCountriesAdapter);
	}

	private void loadCities() {
		mCitiesAdapter = new CitiesAdapter(this, mCities);
		listView.setAdapter(mCitiesAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> adView, View view,
			int position, long id) {
		Intent returnIntent = new Intent();
		if (flagCountries) {
			// The item comes from the row's view tag, which getView sets, rather than from the
			// position, so the choice matches the row the user actually sees after filtering.
			Country selectedCountry = (Country) view.getTag(R.id.country);
			returnIntent.putExtra("name", selectedCountry.name);
			returnIntent.putExtra("id", selectedCountry.id);
			// A country also returns its cities URL, the same kind of value this screen takes in
			// its "cities" extra.
			returnIntent.putExtra("web_url", selectedCountry.citiesUrl);
		} else {
			City selectedCity = (City) view.getTag(R.id.city);
			returnIntent.putExtra("name", selectedCity.name);
			returnIntent.putExtra("id", selectedCity.id);
			// Coordinates come from the city's locations map under the keys "lat" and "lng".
			returnIntent.putExtra("latitude", selectedCity.locations.get("lat"));
			returnIntent.putExtra("longitude",
					selectedCity.locations.get("lng"));
		}

		setResult(RESULT_OK, returnIntent);
		finish();

	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// Filtering runs on the adapter that matches the mode. A null adapter means the list has
		// not loaded yet, so typing before the cities arrive has no effect.
		if (flagCountries) {
			if (mCountriesAdapter != null) {
				mCountriesAdapter.getFilter().filter(s.toString());
			}
		} else {
			if (mCitiesAdapter != null) {
				mCitiesAdapter.getFilter().filter(s.toString());
			}
		}

	}

	public void onBackClick(View view) {
		finish();
	}

	public class CountriesAdapter extends ArrayAdapter<Country> implements
			Filterable {

		private Context mContext;
		private ArrayList<Country> mData;
		private CountryFilter filter;
		/**
		 * The full list the filter always searches, so each new query starts from every country
		 * and not from the last query's matches.
		 */
		private ArrayList<Country> originalList;
		LayoutInflater inflater;
		private Locale locale;

		public CountriesAdapter(Context context, ArrayList<Country> data) {
			super(context, R.layout.browse_list_item, data);
			this.mContext = context;
			this.mData = data;
			// mData and originalList begin as the same list; only the filter's results replace
			// mData.
			this.originalList = data;
			Configuration config = getResources().getConfiguration();
			locale = config.locale;
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		public Country getItem(int position) {
			return mData.get(position);
		}

		public long getItemId(int position) {
			// Row ids come from the country's hashCode, not from its position.
			return (long) mData.get(position).hashCode();
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = new ViewHolder();

			if (null == convertView) {
				convertView = inflater.inflate(R.layout.browse_list_item, null);
				viewHolder.image = (ImageView) convertView
						.findViewById(R.id.categoryImage);
				viewHolder.text = (TextView) convertView
						.findViewById(R.id.categoryText);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Country rowItem = (Country) mData.get(position);

			// The shared row layout has an image slot that this list does not use.
			viewHolder.image.setVisibility(View.GONE);
			viewHolder.text.setText(rowItem.name);
			convertView.setTag(R.id.country, rowItem);
			return convertView;
		}

		@Override
		public Filter getFilter() {
			if (filter == null) {
				filter = new CountryFilter();
			}
			return filter;
		}

		private class CountryFilter extends Filter {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				// Matching is a case-insensitive substring test, done by upper-casing both sides
				// in the device locale. For example, "ger" becomes "GER" and matches both
				// "Germany" and "Algeria". An empty or null query returns the whole original list.
				if (constraint != null && constraint.length() != 0) {
					ArrayList<Country> nCountryList = new ArrayList<Country>();
					for (Country country : originalList) {
						if (country.name.toUpperCase(locale)
								.contains(constraint.toString().toUpperCase(locale))) {
							nCountryList.add(country);
						}
					}
					results.values = nCountryList;
					results.count = nCountryList.size();
				} else {
					results.values = originalList;
					results.count = originalList.size();
				}
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// When nothing matches, mData keeps its previous contents and the list is only
				// invalidated.
				if (results.count == 0) {
					notifyDataSetInvalidated();
				} else {
					mData = (ArrayList<Country>) results.values;
					notifyDataSetChanged();
				}
			}

		}
	}

	public class CitiesAdapter extends ArrayAdapter<City> implements Filterable {

		private Context mContext;
		private ArrayList<City> mData;
		private Locale locale;
		private CityFilter filter;
		private ArrayList<City> originalList;
		LayoutInflater inflater;

		public CitiesAdapter(Context context, ArrayList<City> data) {
			super(context, R.layout.browse_list_item, data);
			this.mContext = context;
			this.mData = data;
			// As with countries, the full list is kept apart so each query filters all cities.
			this.originalList = data;
			Configuration config = getResources().getConfiguration();
			locale = config.locale;
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public City getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids come from the city's hashCode, not from its position.
			return mData.get(position).hashCode();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = new ViewHolder();

			if (null == convertView) {
				convertView = inflater.inflate(R.layout.browse_list_item, null);
				viewHolder.image = (ImageView) convertView
						.findViewById(R.id.categoryImage);
				viewHolder.text = (TextView) convertView
						.findViewById(R.id.categoryText);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			City rowItem = (City) mData.get(position);

			viewHolder.image.setVisibility(View.GONE);
			viewHolder.text.setText(rowItem.name);
			convertView.setTag(R.id.city, rowItem);
			return convertView;
		}

		@Override
		public Filter getFilter() {
			if (filter == null) {
				filter = new CityFilter();
			}
			return filter;
		}

		private class CityFilter extends Filter {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				// The same upper-cased substring match as the country filter; an empty query
				// brings back every city.
				if (constraint != null && constraint.length() != 0) {
					ArrayList<City> nCityList = new ArrayList<City>();
					for (City city : originalList) {
						if (city.name.toUpperCase(locale).contains(
								constraint.toString().toUpperCase(locale))) {
							nCityList.add(city);
						}
					}
					results.values = nCityList;
					results.count = nCityList.size();
				} else {
					results.values = originalList;
					results.count = originalList.size();
				}
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// A query with no matches leaves mData as it was and only invalidates the list.
				if (results.count == 0) {
					notifyDataSetInvalidated();
				} else {
					mData = (ArrayList<City>) results.values;
					notifyDataSetChanged();
				}
			}

		}
	}

	/**
	 * Holder shared by both adapters; a row stores it as its plain tag, which keeps it apart from
	 * the keyed R.id.country and R.id.city tags.
	 */
	static class ViewHolder {
		protected ImageView image;
		protected TextView text;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mGetCitiesTask != null) {
			mGetCitiesTask.cancel(true);
		}
	}

	/**
	 * Called only in city mode; the dialog stays up until the task finishes or is cancelled.
	 */
	private void getCities() {
		dialog.show();
		mGetCitiesTask = new GetCitiesTask() {

			@Override
			protected void onPostExecute(ArrayList<City> cityList) {
				mGetCitiesTask = null;
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// An empty download shows an error toast and leaves an empty list, but loadCities
				// still runs so the adapter exists.
				if (cityList.size() > 0) {
					mCities = cityList;
				} else {
					Toast.makeText(
							ChooseCountryOrCityActivity.this,
							getResources().getString(R.string.error_occurred),
							Toast.LENGTH_SHORT).show();
					mCities = new ArrayList<City>();
				}
				loadCities();
			}

			@Override
			protected void onCancelled() {
				// Cancelling, for example from onDestroy, skips onPostExecute, so this is where
				// the dialog is dismissed in that case.
				mGetCitiesTask = null;
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

			}
		};
		mGetCitiesTask.execute(citiesUrl);

	}

}
