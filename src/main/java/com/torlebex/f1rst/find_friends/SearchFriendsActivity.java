/*
 * Runs one search at a time against SEARCH_FRIENDS. The keyboard's search or Enter action trims
 * the text and calls search, which cancels any running task, builds the URL and starts a
 * GetUserFriendsTask. A non-empty result replaces mFriends and gets a fresh F1rstFriendsAdapter,
 * so row taps and friend requests always work on the list now shown. An empty or failed result
 * hides the list and shows the no-results view.
 */
package com.torlebex.f1rst.find_friends;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.tasks.GetUserFriendsTask;
import com.torlebex.f1rst.types.UserFriends;
import com.torlebex.f1rst.user_profile.UserProfile;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Searches F1RST users by name or by e-mail address (extra "type", FindFriends.SEARCH_BY_*) and
 * lists them with a button to send a friend request. A tap on a row opens that user's profile.
 */
public class SearchFriendsActivity extends BaseActivity implements APIConnectionConstants {

	private EditText searchText;
	private ProgressBar progress;
	private ListView friendsList;
	private View noResults;
	private GetUserFriendsTask searchTask;
	private ArrayList<UserFriends> mFriends;
	private F1rstFriendsAdapter mAdapter;
	private String auth_token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search_friends);

		((TextView) findViewById(R.id.navigationCaption)).setText(R.string.search_friends);

		SharedPreferences prefs = getSharedPreferences("user_prefs", MODE_PRIVATE);
		// Read once; a missing token becomes an empty string in every search URL.
		auth_token = prefs.getString("auth_token", "");

		searchText = (EditText) findViewById(R.id.searchWhat);
		progress = (ProgressBar) findViewById(R.id.progressWhat);
		friendsList = (ListView) findViewById(R.id.find_friends_list);
		noResults = findViewById(R.id.layout_find_friends);

		if (FindFriends.SEARCH_BY_EMAIL.equals(getIntent().getStringExtra(EXTRA_TYPE))) {
			searchText.setHint(R.string.find_friends_using_email);
			searchText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		} else {
			searchText.setHint(R.string.find_friends_by_name);
		}

		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// IME_NULL is what a hardware Enter key reports, so both the on-screen search key
				// and Enter start a search.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
					search(searchText.getText().toString().trim());
					return true;
				}
				return false;
			}
		});

		friendsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(SearchFriendsActivity.this, UserProfile.class);
				i.putExtra("id", mFriends.get(position).id);
				startActivity(i);
			}
		});
	}

	private void search(String query) {
		// Blank input, after the trim done by the caller, is ignored and leaves the current list
		// on screen.
		if (query.length() == 0)
			return;

		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);

		// The old task is cancelled before the new one is stored, so its onCancelled sees a
		// different searchTask and leaves the progress bar of the new search alone.
		if (searchTask != null)
			searchTask.cancel(true);

		String url;
		try {
			// The query is URL-encoded, so "ann lee" is sent as "ann+lee", and the auth token is
			// appended as stored.
			url = SEARCH_FRIENDS + "?" + QUERY_PARAM + "=" + URLEncoder.encode(query, "UTF-8")
					+ "&" + AUTH_TOKEN_PARAM + "=" + auth_token;
		} catch (UnsupportedEncodingException e) {
			// Java guarantees UTF-8 support, so this branch does not occur in practice; if it did,
			// the search would end with no message.
			e.printStackTrace();
			return;
		}

		progress.setVisibility(View.VISIBLE);
		noResults.setVisibility(View.GONE);

		searchTask = new GetUserFriendsTask() {

			@Override
			protected void onPostExecute(ArrayList<UserFriends> result) {
				searchTask = null;
				progress.setVisibility(View.GONE);
				// A null result (failure) and an empty list both end in the no-results view.
				if (result != null && result.size() > 0) {
					mFriends = result;
					mAdapter = new F1rstFriendsAdapter(SearchFriendsActivity.this, SearchFriendsActivity.this, mFriends);
					friendsList.setAdapter(mAdapter);
					friendsList.setVisibility(View.VISIBLE);
				} else {
					// The previous list stays in mFriends and its adapter but is hidden.
					friendsList.setVisibility(View.GONE);
					noResults.setVisibility(View.VISIBLE);
				}
			}

			@Override
			protected void onCancelled() {
				// A newer search may already have replaced this one.
				if (searchTask == this) {
					searchTask = null;
					progress.setVisibility(View.GONE);
				}
			}
		};
		searchTask.execute(url);
	}

	@Override
	protected void onDestroy() {
		if (searchTask != null)
			searchTask.cancel(true);
		super.onDestroy();
	}

	public void onBackClick(View view) {
		finish();
	}
}
