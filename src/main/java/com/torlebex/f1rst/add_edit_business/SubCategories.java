/*
 * Lets the user pick a sub-category within the category whose id arrives in the "id" intent extra.
 * A search runs once on start and again whenever the search field changes. Typing is debounced
 * through a Handler, so a search fires 600 ms after the last keystroke. Each result replaces the
 * list and its adapter. Tapping a row returns that row's "id" and "name" to the caller with
 * RESULT_OK and closes the screen.
 */
package com.torlebex.f1rst.add_edit_business;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.tasks.AutocompleteSubCategories;

import java.util.ArrayList;
import java.util.HashMap;

public class SubCategories extends BaseActivity implements APIConnectionConstants {

	/**
	 * Rebuilt around each successful result, so it always wraps the current sub_categories list.
	 */
	private SubCategoriesAdapter mAdapter;
	/**
	 * Holds only the latest search task, so onDestroy can cancel only that one.
	 */
	private AutocompleteSubCategories mAutocompleteTask;
	private String params;
	private ProgressBar mProgress;
	private EditText mEditCategories;
	private ListView listView;
	private Handler mCategoriesHandler = new Handler();
	/**
	 * The click handler indexes this list by row position, so it must be the same list the adapter
	 * displays; the result handler keeps the two in step.
	 */
	private ArrayList<HashMap<String, String>> sub_categories;
	private String category_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sub_categories);

		TextView captionTitle = (TextView) this
				.findViewById(R.id.navigationCaption);
		captionTitle.setText(getResources().getString(
				R.string.title_activity_sub_categories));

		// Read once; every search request is limited to this category.
		category_id = getIntent().getStringExtra("id");

		mEditCategories = (EditText) findViewById(R.id.autocomplete);
		mProgress = (ProgressBar) findViewById(R.id.progressWhere);
		listView = (ListView) findViewById(R.id.sub_categories_list);

		mEditCategories.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Whitespace-only input counts as empty, so typing only spaces reloads the full
				// list.
				if (s.toString().trim().length() > 0) {

					// For example, "  pizza " becomes "pizza".
					mTermCategory = s.toString().trim();

					// Debounce: search only after the user stops typing
					mCategoriesHandler.removeCallbacks(categoriesRunnable);
					// Each keystroke restarts the 600 ms wait, so rapid typing triggers one
					// search.
					mCategoriesHandler.postDelayed(categoriesRunnable, 600);
				} else {
					mProgress.setVisibility(View.INVISIBLE);
					// An empty field drops any pending search and reloads the unfiltered list.
					mCategoriesHandler.removeCallbacks(categoriesRunnable);
					mTermCategory = "";
					autocompleteSubCategories();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Hides the keyboard before control returns to the calling screen.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEditCategories.getWindowToken(), 0);

				Intent returnIntent = new Intent();
				// The result carries the tapped row's values; for example, a tap at position 2
				// returns sub_categories.get(2)'s "id" and "name".
				returnIntent.putExtra("id", sub_categories.get(position).get(
						"id"));
				returnIntent.putExtra("name", sub_categories.get(position).get(
						"name"));
				setResult(RESULT_OK, returnIntent);
				finish();

			}
		});

		// First load uses the empty term, which lists the category's sub-categories without
		// filtering.
		autocompleteSubCategories();

	}

	/**
	 * Starts a new search task for the current term; its onPostExecute swaps in a fresh adapter.
	 */
	private void autocompleteSubCategories() {
		mProgress.setVisibility(View.VISIBLE);
		// Clears the old rows while the search runs, so a stale row cannot be tapped against a
		// list about to be replaced.
		listView.setAdapter(null);

		mAutocompleteTask = new AutocompleteSubCategories() {

			@Override
			protected void onPostExecute(ArrayList<HashMap<String, String>> auto) {

				mProgress.setVisibility(View.INVISIBLE);

				// A null result leaves the list empty and only hides the progress bar.
				if (auto != null) {
					sub_categories = auto;

					mAdapter = new SubCategoriesAdapter(SubCategories.this,
							sub_categories);

					listView.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();

				}
			}
		};

		// With category_id "7" and term "hot dogs", this builds "?category_id=7&term=hot%20dogs".
		params = "?category_id=" + category_id + "&term="
				+ Uri.encode(mTermCategory);

		mAutocompleteTask.execute(params);

	}

	private Runnable categoriesRunnable = new Runnable() {
		public void run() {
			autocompleteSubCategories();
		}
	};
	/**
	 * Holds the latest trimmed search text; the text watcher writes it and each search reads it.
	 */
	protected String mTermCategory = "";

	public void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stops the latest search when the screen goes away.
		if (mAutocompleteTask != null) {
			mAutocompleteTask.cancel(true);
		}

	}

}
