/*
 * Loads the available payment types, checks those the place already accepts, and lets the user
 * toggle them in a list before returning the checked ones. gettypes fetches the types in a
 * GetPaymentTypes task; once it completes, it marks matches against place.payment_types by id and
 * attaches the adapter. Each checkbox writes its state straight into the shared list, which both
 * back handlers read to build the result. If the fetch has not finished or returned null, leaving
 * sets no result.
 */
package com.torlebex.f1rst.add_edit_business;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.tasks.GetPaymentTypes;
import com.torlebex.f1rst.types.PaymentTypes;
import com.torlebex.f1rst.types.Place;
import com.torlebex.f1rst.utils.F1rstProgressDialog;

import java.util.ArrayList;

public class PaymentEdit extends BaseActivity implements APIConnectionConstants {

	/**
	 * Null until the fetch succeeds; the adapter and both back handlers share this list, and the
	 * checkbox listener writes isChecked into it.
	 */
	private ArrayList<PaymentTypes> mPaymenttypes;
	private PaymentAdapter mAdapter;
	private ListView mList;
	private GetPaymentTypes getPaymentTypes;
	private F1rstProgressDialog dialog;
	private Place place;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT < 13) {
			setTheme(android.R.style.Theme_Light_NoTitleBar);
		} else {
			setTheme(android.R.style.Theme_Holo_Light_NoActionBar);
		}
		setContentView(R.layout.activity_payment_edit);
		TextView caption = (TextView) findViewById(R.id.navigationCaption);
		caption.setText(getResources().getString(R.string.payment));

		place = (Place) getIntent().getSerializableExtra("place");

		mList = (ListView) findViewById(R.id.paymentTypesList);
		gettypes();

	}

	/**
	 * Collects the ids and the objects of the checked types in list order; for example, ids 1, 2,
	 * 3 with 2 and 3 checked return [2, 3].
	 */
	public void onBackClick(View view) {
		ArrayList<PaymentTypes> types = new ArrayList<PaymentTypes>();
		ArrayList<String> selected_ids = new ArrayList<String>();
		if (mPaymenttypes != null) {
			for (int i = 0; i < mPaymenttypes.size(); i++) {
				if (mPaymenttypes.get(i).isChecked) {
					selected_ids.add(mPaymenttypes.get(i).id);
					types.add(mPaymenttypes.get(i));
				}
			}
			Intent returnIntent = new Intent();
			returnIntent.putExtra("payment_types_ids", selected_ids);
			returnIntent.putExtra("payment_types", types);
			setResult(RESULT_OK, returnIntent);
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		// Builds the same result as onBackClick.
		ArrayList<PaymentTypes> types = new ArrayList<PaymentTypes>();
		ArrayList<String> selected_ids = new ArrayList<String>();
		if (mPaymenttypes != null) {
			for (int i = 0; i < mPaymenttypes.size(); i++) {
				if (mPaymenttypes.get(i).isChecked) {
					selected_ids.add(mPaymenttypes.get(i).id);
					types.add(mPaymenttypes.get(i));
				}
			}

			Intent returnIntent = new Intent();
			returnIntent.putExtra("payment_types_ids", selected_ids);
			returnIntent.putExtra("payment_types", types);
			setResult(RESULT_OK, returnIntent);

		}
		finish();
	}

	private void gettypes() {
		dialog = new F1rstProgressDialog(this);
		dialog.show();
		getPaymentTypes = new GetPaymentTypes() {

			@Override
			protected void onPostExecute(final ArrayList<PaymentTypes> result) {

				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

				if (result != null) {
					mPaymenttypes = result;
					// Marks each fetched type whose id appears among the place's types; place
					// types missing from the fetched list are ignored. For example, place ids [2]
					// against fetched ids [1, 2, 3] check only 2.
					if (place.payment_types != null) {
						for (int i = 0; i < place.payment_types.size(); i++) {
							for (int j = 0; j < mPaymenttypes.size(); j++) {
								if (place.payment_types.get(i).id.equals(mPaymenttypes.get(j).id)) {
									mPaymenttypes.get(j).isChecked = true;
								}
							}
						}
					}

					mAdapter = new PaymentAdapter(PaymentEdit.this, mPaymenttypes);
					mList.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();

				}
			}
		};
		getPaymentTypes.execute();
	}

	public class PaymentAdapter extends BaseAdapter {

		private Context mContext;
		private ArrayList<PaymentTypes> mData;

		public PaymentAdapter(Context mContext, ArrayList<PaymentTypes> mData) {
			this.mContext = mContext;
			this.mData = mData;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			ViewHolder viewHolder;
			PaymentTypes category = mData.get(position);

			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				vi = inflater.inflate(R.layout.user_interest_list_item, null);
				viewHolder = new ViewHolder();

				ImageView imageView = (ImageView) vi.findViewById(R.id.interest_image);
				imageView.setVisibility(View.GONE);
				viewHolder.text = (TextView) vi.findViewById(R.id.interest_name);
				viewHolder.checkbox = (CheckBox) vi.findViewById(R.id.checkBox);
				// The listener is made once per new row and finds its item through the position
				// stored in the checkbox tag, because the row may later be reused for other
				// positions.
				viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						int getPosition = (Integer) buttonView.getTag();
						mData.get(getPosition).isChecked = buttonView.isChecked();
					}
				});
				vi.setTag(viewHolder);
				vi.setTag(R.id.interest_name, viewHolder.text);
				vi.setTag(R.id.checkBox, viewHolder.checkbox);
			} else {
				viewHolder = (ViewHolder) vi.getTag();
			}
			// The tag must be updated before setChecked, because setChecked can fire the listener;
			// with the new tag the listener writes the row's own value back, while a stale tag
			// would overwrite another item's state.
			viewHolder.checkbox.setTag(position);

			viewHolder.text.setText(category.name);
			viewHolder.checkbox.setChecked(mData.get(position).isChecked);

			return vi;
		}

		class ViewHolder {
			protected CheckBox checkbox;
			protected TextView text;
		}
	}
}
