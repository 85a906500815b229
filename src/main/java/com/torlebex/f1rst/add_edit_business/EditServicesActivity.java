/*
 * Lets the user edit a place's amenity selections and an amount from 0 to 4, then returns both to
 * the calling activity as a result. onCreate copies the place's amenities into a working list,
 * turns the place's amount into a seek bar position, and builds a list whose rows each open a
 * single-choice dialog. Picking an option in popDialog writes it into the working list, which the
 * adapter reads directly, so a data-set refresh shows the change. On leaving, collectAmenities
 * compares the working list index by index with the original list from the intent and returns only
 * the changed option ids, along with the full list and the amount.
 */
package com.torlebex.f1rst.add_edit_business;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.types.Amenity;
import com.torlebex.f1rst.types.Place;

import java.util.ArrayList;
import java.util.HashMap;

public class EditServicesActivity extends BaseActivity implements APIConnectionConstants {

	private ListView amenities_list;
	/**
	 * Working copy edited by the dialog; the adapter holds this same list object, so changes made
	 * here show after notifyDataSetChanged.
	 */
	private ArrayList<Amenity> amenieties;
	/**
	 * Rebuilt by collectAmenities on each exit; each map holds "id" (the amenity id) and "options"
	 * (the chosen option's id).
	 */
	private ArrayList<HashMap<String, String>> changed_amenities;
	private ArrayList<Amenity> original_amenieties;
	private LayoutInflater inflater;
	private AmenitiesAdapter mAdapter;
	/**
	 * Ranges from 0 to 4; stays 0 when the place has no amount, and the seek bar listener
	 * overwrites it as the user drags.
	 */
	private int amount;
	private Place place;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT < 13) {
			setTheme(android.R.style.Theme_Light_NoTitleBar);
		} else {
			setTheme(android.R.style.Theme_Holo_Light_NoActionBar);
		}
		setContentView(R.layout.activity_edit_services);
		TextView caption = (TextView) findViewById(R.id.navigationCaption);
		caption.setText(getResources().getString(R.string.services));

		place = (Place) getIntent().getSerializableExtra("place");
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		amenities_list = (ListView) findViewById(R.id.amenities_list);
		// Paired by index with amenieties in collectAmenities, so it is expected to list the same
		// amenities in the same order.
		original_amenieties = (ArrayList<Amenity>) getIntent().getSerializableExtra("place_amenities");
		amenieties = new ArrayList<Amenity>();
		amenieties.addAll(place.amenities_list);

		ListView mList = amenities_list;
		View v = inflater.inflate(R.layout.edit_services_activity_header, null);
		// The header shifts every list position by one, which the item click listener undoes.
		mList.addHeaderView(v);
		mList.setAdapter(null);

		SeekBar seekBar = (SeekBar) findViewById(R.id.seekBar1);
		// place.amount arrives as a string; both null and the text "null" mean unset. Any other
		// value must parse as an integer, and numbers outside 0 to 4 leave the bar at its starting
		// position.
		if (place.amount != null && !place.amount.equals("null")) {
			amount = Integer.valueOf(place.amount);

			if (amount == 0) {
				seekBar.setProgress(0);
			}
			if (amount == 1) {
				seekBar.setProgress(25);
			}
			if (amount == 2) {
				seekBar.setProgress(50);
			}
			if (amount == 3) {
				seekBar.setProgress(75);
			}
			if (amount == 4) {
				seekBar.setProgress(100);
			}
		} else {
			seekBar.setProgress(0);
		}

		seekBar.setMax(102);

		// The listener is attached after the initial progress is set, so that setup does not
		// change amount.
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				// Progress snaps to the nearest multiple of 25: 60 becomes 50 (amount 2) and 102
				// becomes 100 (amount 4).
				int progressToSet = (int) Math.round(progress / 25f) * 25;
				if (progressToSet == 0) {
					amount = 0;
				}
				if (progressToSet <= 25 && progressToSet > 0) {
					amount = 1;
				}
				if (progressToSet > 25 && progressToSet <= 50) {
					amount = 2;
				}
				if (progressToSet > 50 && progressToSet <= 75) {
					amount = 3;
				}
				if (progressToSet > 75) {
					amount = 4;
				}
				// When the snapped value differs from progress, setting it calls this method once
				// more with a multiple of 25, which rounds to itself, so the calls stop there.
				seekBar.setProgress(progressToSet);
			}
		});

		loadAmenities();
	}

	private void loadAmenities() {

		mAdapter = new AmenitiesAdapter(amenieties, this);
		amenities_list.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();

		amenities_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the list header
				if (position < 1) {
					return;
				}
				popDialog(amenieties.get(position - 1), position - 1);

			}
		});
	}

	/**
	 * Builds the option names for one amenity and preselects the one whose name equals the current
	 * selection; position is the index into amenieties, not the list row.
	 */
	private void popDialog(Amenity amenity, final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The value -1 tells the dialog to show no option checked; it stays -1 when nothing is
		// selected or the stored name matches no option.
		int selected = -1;
		final CharSequence[] items = new String[amenity.getAmenity_options().size()];
		for (int i = 0; i < amenity.getAmenity_options().size(); i++) {
			items[i] = amenity.getAmenity_options().get(i).get("name");
			if (amenity.getSelected_option() != null) {
				if (amenity.getSelected_option().equals(amenity.getAmenity_options().get(i).get("name"))) {
					selected = i;
				}
			}
		}
		// Creating and Building the Dialog
		builder.setTitle(amenity.getName());
		builder.setSingleChoiceItems(items, selected, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {

				// Any tapped option becomes the selection and the dialog closes.
				switch (item) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				default:
					// Writes through amenieties at the captured position so the edit lands in the
					// working list that the adapter shows.
					String option = amenieties.get(position).getAmenity_options().get(item).get("name");
					amenieties.get(position).setSelected_option(option);
					mAdapter.notifyDataSetChanged();
					dialog.dismiss();
					break;

				}

			}

		});

		// A null listener still closes the dialog on Cancel and leaves the selection unchanged.
		builder.setNegativeButton(getResources().getString(R.string.cancel),  (DialogInterface.OnClickListener) null);

		final AlertDialog levelDialog = builder.create();
		levelDialog.show();

		DialogInterface.OnClickListener dlgOnClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				levelDialog.dismiss();
			}
		};
	}

	/**
	 * Returns the full working list, the changed ids and the amount; collectAmenities has to run
	 * first because it fills changed_amenities.
	 */
	public void onBackClick(View v) {
		collectAmenities();
		Intent returnIntent = new Intent();
		returnIntent.putExtra("place_amenities", amenieties);
		returnIntent.putExtra("place_amenities_ids", changed_amenities);
		returnIntent.putExtra("place[amount]", amount);
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	private class AmenitiesAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Context mContext;
		private ArrayList<Amenity> amenieties;

		public AmenitiesAdapter(ArrayList<Amenity> amenieties, Context context) {
			this.amenieties = amenieties;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mContext = context;

		}

		@Override
		public int getCount() {
			return amenieties.size();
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
			// Rows are recycled: a new row caches its two text views in a ViewHolder tag, so reuse
			// skips findViewById.
			Amenity amenity = amenieties.get(position);

			if (convertView == null) {
				vi = inflater.inflate(R.layout.edit_amenities_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.name = (TextView) vi.findViewById(R.id.amenity_name);
				viewHolder.option = (TextView) vi.findViewById(R.id.amenity_option);
				vi.setTag(viewHolder);
			} else
				viewHolder = (ViewHolder) vi.getTag();

			viewHolder.name.setText(amenity.getName());

			if (amenity.getSelected_option() != null) {
				viewHolder.option.setText(amenity.getSelected_option());
			} else {
				// Clearing is needed because a recycled row may still show another amenity's
				// option.
				viewHolder.option.setText("");
			}

			return vi;
		}

		class ViewHolder {
			protected TextView name;
			protected TextView option;

		}
	}

	/**
	 * Records an entry when an amenity's selection is set and either differs from the original or
	 * the original had none; unchanged and still-unset amenities add nothing. For example,
	 * original "Yes" and modified "No" adds {id: the amenity id, options: the id of the option
	 * named "No"}. The loop runs over original_amenieties, so amenieties must hold at least as
	 * many items.
	 */
	private void collectAmenities() {

		changed_amenities = new ArrayList<HashMap<String, String>>();

		for (int i = 0; i < original_amenieties.size(); i++) {
			Amenity original = original_amenieties.get(i);
			Amenity modified = amenieties.get(i);
			if (modified.getSelected_option() != null && original.getSelected_option() != null) {
				if (!modified.getSelected_option().equals(original.getSelected_option())) {
					// Options are matched by name, so two options with the same name would each
					// add an entry.
					for (int j = 0; j < modified.getAmenity_options().size(); j++) {
						if (modified.getAmenity_options().get(j).get("name").equals(modified.getSelected_option())) {
							String changed_id = modified.getAmenity_options().get(j).get("id");
							HashMap<String, String> changed = new HashMap<String, String>();
							changed.put("id", modified.getId());
							changed.put("options", changed_id);
							changed_amenities.add(changed);
						}
					}
				}
			}
			if (modified.getSelected_option() != null && original.getSelected_option() == null) {
				for (int j = 0; j < modified.getAmenity_options().size(); j++) {
					if (modified.getAmenity_options().get(j).get("name").equals(modified.getSelected_option())) {
						String changed_id = modified.getAmenity_options().get(j).get("id");
						HashMap<String, String> changed = new HashMap<String, String>();
						changed.put("id", modified.getId());
						changed.put("options", changed_id);
						changed_amenities.add(changed);
					}
				}
			}

		}
	}

	@Override
	public void onBackPressed() {
		// Builds the same result as onBackClick.
		collectAmenities();
		Intent returnIntent = new Intent();
		returnIntent.putExtra("place_amenities", amenieties);
		returnIntent.putExtra("place_amenities_ids", changed_amenities);
		returnIntent.putExtra("place[amount]", amount);
		setResult(RESULT_OK, returnIntent);
		finish();
		super.onBackPressed();
	}

}
