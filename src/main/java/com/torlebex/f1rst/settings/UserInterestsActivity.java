/*
 * Shows every category with a check box and saves the checked ones as the user's interests when
 * the user leaves. Loading runs as a chain behind one progress dialog. getCategories reads the
 * local database, fetching from the server first if it is empty; getUserInterests then marks the
 * categories found in the profile, and loadInterests builds the list. The Category objects hold
 * the selection, shared by the adapter's check boxes and saveInterests. Back, by button or key,
 * starts the save, and the screen closes only when the save succeeds; onDestroy cancels whichever
 * task is running.
 */
package com.torlebex.f1rst.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.DatabaseHandler;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.imagefetcher.ImageFetcher;
import com.torlebex.f1rst.imagefetcher.Utils;
import com.torlebex.f1rst.tasks.GetCategoriesTask;
import com.torlebex.f1rst.tasks.GetUserProfileTask;
import com.torlebex.f1rst.tasks.PutUserInterests;
import com.torlebex.f1rst.types.Category;
import com.torlebex.f1rst.types.User;
import com.torlebex.f1rst.utils.F1rstProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists every category (from the local database, downloaded first when it is empty) with a check
 * box each; the user's current interests come checked. Leaving the screen saves the checked
 * category ids as the user's interests.
 */
public class UserInterestsActivity extends BaseActivity implements APIConnectionConstants {

	private ListView mListView;
	private ArrayList<Category> mListCategories;
	private InterestsAdapter mAdapter;
	private ImageFetcher mImageFetcher;
	private F1rstProgressDialog dialog;
	private GetCategoriesTask mGetCategoriesTask;
	private GetUserProfileTask getUserTask;
	private PutUserInterests saveInterests;
	/**
	 * An empty string when logged out; it is still appended to both requests.
	 */
	private String auth_token;
	/**
	 * The request path handed to PutUserInterests, built once in onCreate.
	 */
	private String params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_interests);

		TextView caption = (TextView) findViewById(R.id.navigationCaption);
		caption.setText(R.string.interests);

		SharedPreferences prefs = getSharedPreferences("user_prefs", MODE_PRIVATE);
		auth_token = prefs.getString("auth_token", "");
		params = NEW_GET_USER + "?auth_token=" + auth_token;

		mListView = (ListView) findViewById(R.id.interests_list);
		mImageFetcher = Utils.getImageFetcher(this);

		dialog = new F1rstProgressDialog(this);
		// The dialog stays up across the whole load chain; it is dismissed by the profile task or
		// by a cancel.
		dialog.show();
		getCategories();
	}

	private void getCategories() {
		DatabaseHandler db = new DatabaseHandler(this);
		mListCategories = db.getAllCategories();
		db.close();
		// Only an empty database result triggers the download; any stored categories are used as
		// they are.
		if (mListCategories.size() == 0) {
			// Load all categories from server
			mGetCategoriesTask = new GetCategoriesTask(this) {

				@Override
				protected void onPostExecute(Void result) {
					// The task's result is not used: the categories are re-read from the database
					// when it ends. An empty read still goes on to getUserInterests, which then
					// shows the failure toast.
					mGetCategoriesTask = null;
					DatabaseHandler db = new DatabaseHandler(UserInterestsActivity.this);
					mListCategories = db.getAllCategories();
					db.close();
					getUserInterests();
				}

				@Override
				protected void onCancelled() {
					mGetCategoriesTask = null;
					// A cancelled download ends the chain, leaving mAdapter null.
					if (dialog != null && dialog.isShowing())
						dialog.dismiss();
				}

			};
			mGetCategoriesTask.execute();
		} else {
			getUserInterests();
		}
	}

	/**
	 * Reads the user's profile and checks the categories it lists under "interests".
	 */
	private void getUserInterests() {
		getUserTask = new GetUserProfileTask() {

			@Override
			protected void onPostExecute(User user) {
				getUserTask = null;
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();

				// Both are needed; a failed profile read or an empty category list leaves the list
				// unshown.
				if (user != null && mListCategories.size() > 0) {
					for (Category category : mListCategories) {
						// Reset first, so a category the profile no longer lists ends up
						// unchecked.
						category.setSelected(false);
						if (user.user_categories == null)
							continue;
						for (HashMap<String, String> interest : user.user_categories) {
							// Matched by id string: a category with id "7" is checked if any
							// interest map has an "id" of "7".
							if (category.id.equals(interest.get("id"))) {
								category.setSelected(true);
								break;
							}
						}
					}
					loadInterests();
				} else {
					// Without the categories or the current interests the list is not shown, so
					// leaving the screen cannot overwrite the interests with an empty choice.
					Toast.makeText(UserInterestsActivity.this,
							getResources().getString(R.string.settings_failed),
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected void onCancelled() {
				getUserTask = null;
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
			}

		};
		// The profile is requested for "me", with the token in the query.
		getUserTask.execute("me?auth_token=" + auth_token);
	}

	private void loadInterests() {
		// The adapter wraps the same list, so check box changes land in the Category objects that
		// saveInterests reads.
		mAdapter = new InterestsAdapter(this, mListCategories);
		mListView.setAdapter(mAdapter);
	}

	private void saveInterests() {
		// The list was never shown, so there is nothing to save.
		if (mAdapter == null) {
			finish();
			return;
		}

		// Ids are collected in list order; when nothing is checked, an empty list is still sent.
		ArrayList<String> selected = new ArrayList<String>();
		for (Category category : mListCategories) {
			if (category.isSelected())
				selected.add(category.id);
		}

		// A fresh dialog, since the loading one was already dismissed.
		dialog = new F1rstProgressDialog(this);
		dialog.show();

		saveInterests = new PutUserInterests(selected) {

			@Override
			protected void onPostExecute(Boolean result) {
				saveInterests = null;
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				if (result) {
					Toast.makeText(UserInterestsActivity.this,
							getResources().getString(R.string.settings_update_success),
							Toast.LENGTH_LONG).show();
					// Only a successful save closes the screen; on failure it stays open.
					finish();
				} else {
					Toast.makeText(UserInterestsActivity.this,
							getResources().getString(R.string.settings_update_failed),
							Toast.LENGTH_LONG).show();
				}
			}

			@Override
			protected void onCancelled() {
				saveInterests = null;
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				super.onCancelled();
			}
		};
		saveInterests.execute(params);
	}

	@Override
	protected void onDestroy() {
		// Cancelled tasks run onCancelled, not onPostExecute, so no success path runs on the
		// finished screen.
		if (mGetCategoriesTask != null)
			mGetCategoriesTask.cancel(true);
		if (getUserTask != null)
			getUserTask.cancel(true);
		if (saveInterests != null)
			saveInterests.cancel(true);
		// Dismissed here so the dialog does not outlive its window.
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		super.onDestroy();
	}

	public void onBackClick(View view) {
		saveInterests();
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the key never closes the screen directly; closing waits for the
		// save.
		saveInterests();
	}

	public class InterestsAdapter extends BaseAdapter {

		private Context mContext;
		private ArrayList<Category> mData;

		public InterestsAdapter(Context mContext, ArrayList<Category> mData) {
			this.mContext = mContext;
			this.mData = mData;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Category getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so rows have no stable ids.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			ViewHolder viewHolder;
			Category category = mData.get(position);

			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflated without a parent, so the root layout params of the row layout are not
				// applied.
				vi = inflater.inflate(R.layout.user_interest_list_item, null);
				viewHolder = new ViewHolder();

				viewHolder.image = (ImageView) vi.findViewById(R.id.interest_image);
				viewHolder.text = (TextView) vi.findViewById(R.id.interest_name);
				viewHolder.checkbox = (CheckBox) vi.findViewById(R.id.checkBox);
				// Attached once per newly inflated row; which Category it updates is decided by
				// the tag at the time it fires.
				viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Recycled rows share one listener, so the row is read from the tag.
						int getPosition = (Integer) buttonView.getTag();
						mData.get(getPosition).setSelected(buttonView.isChecked());
					}
				});
				vi.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) vi.getTag();
			}
			// The tag is set before setChecked, which fires the listener.
			viewHolder.checkbox.setTag(position);

			// Loaded through the activity's shared image fetcher.
			mImageFetcher.loadImage(category.dark_62, viewHolder.image);
			viewHolder.text.setText(category.name);
			// Restores the stored choice; the listener then writes back the same value, so nothing
			// changes.
			viewHolder.checkbox.setChecked(category.isSelected());

			return vi;
		}

		/**
		 * Kept in the row's tag, so recycled rows skip findViewById.
		 */
		class ViewHolder {
			protected ImageView image;
			protected CheckBox checkbox;
			protected TextView text;
		}
	}
}
