/*
 * Lets the user pick one business category and returns it to the calling screen as an activity
 * result. On create it reads the stored categories from the local database. Only when none are
 * stored does it run a download task behind a progress dialog and then read the database again.
 * Either way loadCategories binds the list to CategoriesAdapter, which draws each row's picture
 * through the shared image fetcher. Tapping a row returns that category's id, name and image and
 * closes the screen.
 */
package com.torlebex.f1rst.add_edit_business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.DatabaseHandler;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.imagefetcher.ImageFetcher;
import com.torlebex.f1rst.imagefetcher.Utils;
import com.torlebex.f1rst.tasks.GetCategoriesTask;
import com.torlebex.f1rst.types.Category;
import com.torlebex.f1rst.utils.F1rstProgressDialog;

import java.util.ArrayList;

public class AddBusinessCategories extends BaseActivity implements
		APIConnectionConstants {

	/**
	 * Shared by the adapter and the click listener, so a tapped position indexes the same item the
	 * row shows.
	 */
	private ArrayList<Category> mListCategories;
	private CategoriesAdapter mAdapter;
	/**
	 * Set in onCreate before getCategories runs, because every row's getView loads its picture
	 * through it.
	 */
	public ImageFetcher mImageFetcher;
	/**
	 * Holds a task only while a download is running; onDestroy uses it to cancel that download.
	 */
	private GetCategoriesTask mGetCategoriesTask;
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_business_categories);
		((TextView) findViewById(R.id.navigationCaption))
				.setCompoundDrawablesWithIntrinsicBounds(getResources()
						.getDrawable(R.drawable.white_cross_icon), null, null,
						null);
		((TextView) findViewById(R.id.navigationCaption)).setText(getResources()
				.getString(R.string.categories));
		mListView = (ListView) findViewById(R.id.allCategoriesList);
		mImageFetcher = Utils.getImageFetcher(this);
		getCategories();
	}

	private void getCategories() {
		DatabaseHandler db = new DatabaseHandler(this);
		mListCategories = db.getAllCategories();
		db.close();
		// An empty table is the sign that categories were never fetched, so the server is asked
		// only in that case.
		if (mListCategories.size() == 0) {
			// Load all categories from server
			final F1rstProgressDialog dialog = new F1rstProgressDialog(this);
			dialog.show();
			// The task's result type is Void, so onPostExecute reads the database again to pick up
			// the categories the download stored.
			mGetCategoriesTask = new GetCategoriesTask(this) {

				@Override
				protected void onPostExecute(Void result) {
					// Cleared first so onDestroy does not cancel a task that has already finished.
					mGetCategoriesTask = null;
					DatabaseHandler db = new DatabaseHandler(
							AddBusinessCategories.this);
					mListCategories = db.getAllCategories();
					db.close();
					loadCategories();
					dialog.dismiss();
				}

			};
			mGetCategoriesTask.execute();
		} else {
			// Load all categories from DB
			loadCategories();
		}
	}

	private void loadCategories() {
		mAdapter = new CategoriesAdapter(this, mListCategories);
		mListView.setAdapter(mAdapter);

		// The listener is attached again each time the list is loaded; it reads mListCategories at
		// tap time.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent returnIntent = new Intent();
				returnIntent.putExtra("id", mListCategories.get(position).id);
				returnIntent.putExtra("name",
						mListCategories.get(position).name);
				// The returned image is the category's dark_62 field, while the rows draw its
				// transparent field.
				returnIntent.putExtra("image",
						mListCategories.get(position).dark_62);
				setResult(RESULT_OK, returnIntent);
				finish();

			}
		});
	}

	public class CategoriesAdapter extends ArrayAdapter<Category> {

		private Context mContext;
		private ArrayList<Category> mData;

		LayoutInflater inflater;

		public CategoriesAdapter(Context context, ArrayList<Category> data) {
			super(context, R.layout.browse_list_item, data);
			this.mContext = context;
			this.mData = data;
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
			// Row ids come from the category's hashCode, not from its position.
			return mData.get(position).hashCode();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = new ViewHolder();

			// A freshly inflated row keeps its holder as the view tag, so a recycled row reuses
			// that holder and skips the lookups.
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
			Category rowItem = mData.get(position);

			mImageFetcher.loadImage(rowItem.transparent, viewHolder.image);
			viewHolder.text.setText(rowItem.name);
			return convertView;
		}

		class ViewHolder {
			private ImageView image;
			private TextView text;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A non-null field means a download started in getCategories is still pending.
		if (mGetCategoriesTask != null) {
			mGetCategoriesTask.cancel(true);
		}
	}

	public void onBackClick(View v) {
		finish();
	}

}
