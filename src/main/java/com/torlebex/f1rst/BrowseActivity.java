/*
 * Lets the user pick a category and returns the choice to the caller as an activity result.
 * Categories are read from a local database. When the database is empty, a background task runs
 * behind a progress dialog and the database is read again once the task finishes. The loaded list
 * feeds CategoriesAdapter, whose filter narrows it by name prefix as the user types in the search
 * box. A tap writes the choice into MainActivity's static categoryId and browseSearch fields, sets
 * the result intent and closes the screen.
 */
package com.torlebex.f1rst;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.imagefetcher.ImageFetcher;
import com.torlebex.f1rst.imagefetcher.Utils;
import com.torlebex.f1rst.navigation.MainNavigationConstants;
import com.torlebex.f1rst.tasks.GetCategoriesTask;
import com.torlebex.f1rst.types.Category;
import com.torlebex.f1rst.utils.F1rstProgressDialog;

import java.util.ArrayList;
import java.util.Locale;

import javax.inject.Inject;

public class BrowseActivity extends BaseActivity implements MainNavigationConstants, View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher {

	private EditText mBrowseSearch;
	private ArrayList<Category> mListCategories;
	private CategoriesAdapter mAdapter;
	private ListView mListView;
	/**
	 * Set by BrowseActivity$$InjectAdapter, not by this class; used to track searches and category
	 * picks.
	 */
	@Inject
	MixpanelHandlerInterface mixpanelHandler;
	
	/**
	 * Background task used to load categories
	 */
	private GetCategoriesTask mGetCategoriesTask = null;
	private ImageFetcher mImageFetcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browse);

		((TextView) findViewById(R.id.navigationCaption)).setText(R.string.browse);
		findViewById(R.id.separator).setVisibility(View.GONE);
		findViewById(R.id.filterBtn).setVisibility(View.GONE);
		
		mBrowseSearch = (EditText) findViewById(R.id.searchEditText);
		mBrowseSearch.setHint(R.string.search_categories);
		mBrowseSearch.addTextChangedListener(this);
		
		ImageView imageViewMenu = (ImageView) findViewById(R.id.menu_btn);
		imageViewMenu.setOnClickListener(this);
		
		mListView = (ListView) findViewById(R.id.allCategoriesList);
		mImageFetcher = Utils.getImageFetcher(this);

		// The header occupies list position 0, so category rows start at position 1. onItemClick
		// therefore reads the Category from the row's tag rather than indexing the list by
		// position.
		View headerView = getLayoutInflater().inflate(R.layout.browse_list_item, null);
		// INVISIBLE keeps the image's space, so the header text lines up with the category rows
		// below it.
		headerView.findViewById(R.id.categoryImage).setVisibility(View.INVISIBLE);
		((TextView) headerView.findViewById(R.id.categoryText)).setText(R.string.all_categories);
		mListView.addHeaderView(headerView);
		mListView.setOnItemClickListener(this);

		// The adapter is set only once categories exist, which may be after the background task
		// completes.
		getCategories();

		mBrowseSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					
					// Blank or whitespace-only text is neither tracked nor consumed; returning
					// false below lets the default editor action run instead.
					if (mBrowseSearch.getText().toString().trim().length() > 0) {
						
						mixpanelHandler.trackGenericEvents(MixpanelEventsAndProperties.KEY_SEARCH, MixpanelEventsAndProperties.KEY_SEARCH_TEXT, mBrowseSearch.getText().toString());
						
						// Hide keyboard
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(mBrowseSearch.getWindowToken(), 0);
						return true;
					}
				}
				return false;
			}
		});
	}
	
	@Override
	protected void onDestroy() {

		super.onDestroy();

		// Cancel background tasks
		if (mGetCategoriesTask != null) {
			// Stops the load if the screen closes first, so onPostExecute does not run against a
			// destroyed activity's list and dialog.
			mGetCategoriesTask.cancel(true);
		}
	}
	

	/**
	 * Local storage is checked first, and only an empty result starts GetCategoriesTask.
	 */
	private void getCategories() {

		// Check local storage
		DatabaseHandler db = new DatabaseHandler(BrowseActivity.this);
		mListCategories = db.getAllCategories();
		db.close();

		if (mListCategories.size() == 0) {
			final F1rstProgressDialog dialog = new F1rstProgressDialog(this);
			dialog.show();

			// Load categories in the background
			mGetCategoriesTask = new GetCategoriesTask(BrowseActivity.this) {
				// The result argument is unused, and the outcome is seen only through what the
				// database holds afterwards. If the database is still empty, an empty list is
				// shown and the dialog is still dismissed.
				@Override
				protected void onPostExecute(Void result) {

					// Wipe task done
					mGetCategoriesTask = null;

					DatabaseHandler db = new DatabaseHandler(BrowseActivity.this);
					mListCategories = db.getAllCategories();
					db.close();

					loadCategories();
					dialog.dismiss();
				}
			};
			mGetCategoriesTask.execute();

		} else {

			loadCategories();
		}
	}

	/**
	 * Builds a fresh, unfiltered adapter on each call, so any text already in the search box is
	 * not applied to it.
	 */
	private void loadCategories() {

		mAdapter = new CategoriesAdapter(BrowseActivity.this, mListCategories);
		mListView.setAdapter(mAdapter);

	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// mAdapter is null until categories load, so typing before then is ignored.
		if (mAdapter != null) {
			mAdapter.getFilter().filter(s.toString());
		}

	}

	/**
	 * Caches a row's image and text views in the row's default tag, so recycled rows skip the
	 * findViewById lookups.
	 */
	static class ViewHolder {
		protected ImageView image;
		protected TextView text;
	}

	@Override
	public void onItemClick(AdapterView<?> adView, View view, int position, long id) {
		// Position 0 is the All categories header: categoryId is cleared to null and the result
		// intent carries no category_id extra.
		if (position == 0) // all categories
		{
			MainActivity.categoryId = null;
			MainActivity.browseSearch = true;
			setResult(RESULT_OK, new Intent());
			finish();
		} else {
			// get category and set it's id to be searched
			Category chosenCategory = (Category) view.getTag(R.id.category);
			// The Category comes from the tag set in getView. The header row never gets that tag,
			// so only category rows may reach this branch.
			mixpanelHandler.trackBusinessEvents(MixpanelEventsAndProperties.KEY_BROWSE_CATEGORY, null, chosenCategory.name);

			// These static fields are shared with MainActivity and are set in addition to the
			// result intent.
			MainActivity.categoryId = chosenCategory.id;
			MainActivity.browseSearch = true;
			setResult(RESULT_OK, prepareData(chosenCategory));
			finish();
		}
	}

	private Intent prepareData(Category chosenCategory) {
		Intent intent = new Intent();
		intent.putExtra("category_id", chosenCategory.id);
		return intent;
	}

	/**
	 * Counterpart of prepareData for whoever reads the result; returns null for the All categories
	 * choice, which adds no extra.
	 */
	public static String categoryIdFromData(Intent data) {
		return data.getStringExtra("category_id");
	}

	/**
	 * Only the menu button is registered with this listener, so a click closes the screen without
	 * setting a result here.
	 */
	@Override
	public void onClick(View view) {
		finish();

	}

	/**
	 * Keeps two references. originalList is the full list that the filter always searches, and
	 * mData is the list currently shown, which the filter replaces. Both start as the same list
	 * object.
	 */
	public class CategoriesAdapter extends ArrayAdapter<Category> implements Filterable {

		private ArrayList<Category> mData;
		LayoutInflater inflater;
		private Context mContext;
		private ArrayList<Category> originalList;
		private CategoryFilter filter;
		private Locale locale;
		public CategoriesAdapter(Context context, ArrayList<Category> list) {
			super(context, R.layout.browse_list_item, list);
			mContext = context;
			mData = list;
			originalList = list;
			// Upper-casing uses the device locale, so the filter follows that locale's case rules.
			locale = getResources().getConfiguration().locale;
			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// Counts mData, not the superclass list, so the filtered subset decides how many rows
			// appear.
			return mData.size();
		}

		@Override
		public Category getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return mData.get(position).hashCode();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new holder is made on every call but is replaced by the cached holder when a row
			// is recycled.
			ViewHolder viewHolder = new ViewHolder();

			// reuse views
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.browse_list_item, null);

				// configure view holder
				viewHolder.image = (ImageView) convertView.findViewById(R.id.categoryImage);
				viewHolder.text = (TextView) convertView.findViewById(R.id.categoryText);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final Category category = mData.get(position);
			mImageFetcher.loadImage(category.transparent, viewHolder.image);
			viewHolder.text.setText(category.name);
			// Stored under its own key, separate from the holder tag, so onItemClick can read the
			// Category back.
			convertView.setTag(R.id.category, category);

			return convertView;
		}

		@Override
		public Filter getFilter() {
			// Created lazily and then reused, so all typing goes through a single filter instance.
			if (filter == null) {
				filter = new CategoryFilter(); 
			}
			return filter;
		}

		private class CategoryFilter extends Filter {
			/**
			 * Filter calls this on a worker thread. It only reads originalList and builds a new
			 * list, so the shown data is never changed here.
			 */
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				// If there's nothing to filter on, return the original data for your list
				if (constraint == null || constraint.length() == 0) {
					results.values = originalList;
					results.count = originalList.size();
				} else {
					ArrayList<Category> nCategList = new ArrayList<Category>();
					// Case-insensitive prefix match: the constraint piz keeps Pizza but not Deep
					// Pizza.
					for (Category categ : originalList) {
						if (categ.name.toUpperCase(locale).startsWith( constraint.toString().toUpperCase(locale))) {
							nCategList.add(categ);
						}
					}
					results.values = nCategList;
					results.count = nCategList.size();
				}
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Swaps in the new list on the UI thread. An empty result invalidates the list,
				// and any other result refreshes it.
				mData =(ArrayList<Category>) results.values;
				if (results.count == 0) {
					notifyDataSetInvalidated();
				} else {
					notifyDataSetChanged();
				}
			}

		}

	}
}
