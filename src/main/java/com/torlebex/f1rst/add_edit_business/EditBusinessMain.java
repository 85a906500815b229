/*
 * Lets the user edit a place one section at a time. Each click handler opens a sub-screen with the
 * current Place and a request code. onActivityResult then merges the returned extras into two
 * places: the Place object, so the section shows the edit when reopened, and the pending-change
 * fields. onSaveClick passes all pending fields, the place id and the stored token to
 * EditPlaceTask. These fields build up over any number of sub-screen visits, and a section that is
 * never opened keeps its initial value.
 */
package com.torlebex.f1rst.add_edit_business;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.tasks.EditPlaceTask;
import com.torlebex.f1rst.tasks.SuggestEditPlaceTask;
import com.torlebex.f1rst.types.Amenity;
import com.torlebex.f1rst.types.PhoneNumber;
import com.torlebex.f1rst.types.Place;
import com.torlebex.f1rst.types.PaymentTypes;
import com.torlebex.f1rst.types.WorkingHour;
import com.torlebex.f1rst.utils.F1rstProgressDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class EditBusinessMain extends BaseActivity implements APIConnectionConstants {

	/**
	 * Request codes for startActivityForResult. onActivityResult switches on them to tell which
	 * sub-screen returned, so each value must be distinct.
	 */
	private static final int STATUS_AND_LOCATION = 1;
	private static final int CONTACT_INFO = 2;
	private static final int WORKING_HOURS = 3;
	private static final int PAYMENTS = 4;
	private static final int CATEGORIES = 5;
	private static final int SERVICES = 6;

	/**
	 * These pending values from sub-screens stay null until their screen returns the matching
	 * extra, and they are handed to EditPlaceTask as they are.
	 */
	private ArrayList<String> payment_ids, subcategories_ids;
	private ArrayList<WorkingHour> working_hours;
	private boolean appointments;

	private String auth_token;
	private ArrayList<PhoneNumber> phoneNumbers;
	/**
	 * params_edit holds only the form fields a sub-screen actually returned, each keyed by its
	 * request parameter name, such as "place[name]".
	 */
	private HashMap<String, String> params, params_edit;
	private HashMap<String, Double> location, location_edit;
	private EditPlaceTask editPlaceTask;
	private F1rstProgressDialog dialog;
	private SuggestEditPlaceTask suggestEditTask;

	private ArrayList<HashMap<String, String>> amenities;

	private Place place;

	/**
	 * Stays 0 until the categories or services screen returns "place[amount]".
	 */
	private int amount =0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so that the inflated layout uses it.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			setTheme(android.R.style.Theme_Light_NoTitleBar);
		}else{
			setTheme(android.R.style.Theme_Holo_Light_NoActionBar);
		}

		setContentView(R.layout.activity_edit_business_main);

		// The token is read once here, and onSaveClick sends it together with the place id.
		SharedPreferences pref = getSharedPreferences("user_prefs", Activity.MODE_PRIVATE);
		auth_token = pref.getString("auth_token", "");

		((TextView) findViewById(R.id.navigationCaption)).setCompoundDrawablesWithIntrinsicBounds(
				getResources().getDrawable(R.drawable.white_cross_icon), null, null, null);
		((TextView) findViewById(R.id.navigationCaption)).setText(getResources().getString(R.string.edit_business_info));

		// place stays null if the extra is absent, yet every click handler and result branch
		// dereferences it.
		if(getIntent().hasExtra("place")){
			this.place = (Place) getIntent().getSerializableExtra("place");
		}
		
		dialog = new F1rstProgressDialog(EditBusinessMain.this);
		this.params = new HashMap<String, String>();
		this.params_edit = new HashMap<String, String>();
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled sub-screen is ignored, so its edits are dropped and the values accepted
		// earlier remain.
		if(resultCode == Activity.RESULT_OK){
			switch (requestCode) {
			case STATUS_AND_LOCATION:
				// Each returned field goes both into place, so reopening the section shows it, and
				// into params_edit, so it is sent on save. Absent extras leave both untouched.
				if(data.hasExtra("place[name]")){
					place.name=data.getStringExtra("place[name]");
					params_edit.put("place[name]", place.name);
					}
				
				if(data.hasExtra("place[description]")){
					place.description=data.getStringExtra("place[description]");
					params_edit.put("place[description]", place.description);
					}

				if(data.hasExtra("place[address][city_id]")){
					place.city.put("id",data.getStringExtra("place[address][city_id]"));
					params_edit.put("place[address][city_id]", place.city.get("id"));
					}


				if(data.hasExtra("place[address][postcode]")){
					place.address.put("postcode",data.getStringExtra("place[address][postcode]"));
					params_edit.put("place[address][postcode]", place.address.get("postcode"));
					}

				if(data.hasExtra("place[address][street]")){
					place.address.put("street",data.getStringExtra("place[address][street]"));
					params_edit.put("place[address][street]", place.address.get("street"));
					}
				// location_edit is recreated on every return from this screen, so coordinates from
				// an earlier visit are lost unless they are returned again.
				location = new HashMap<String, Double>();
				location_edit = new HashMap<String, Double>();

				if(data.hasExtra("place[address][manual_lat]")){
					place.placeLocation.put("lat",data.getDoubleExtra("place[address][manual_lat]", 0));
					location_edit.put("place[address][manual_lat]", place.placeLocation.get("lat"));
					}

				if(data.hasExtra("place[address][manual_lon]")){
					place.placeLocation.put("lon",data.getDoubleExtra("place[address][manual_lon]", 0));
					location_edit.put("place[address][manual_lon]", place.placeLocation.get("lon"));
					}

				break;
					
			case CONTACT_INFO:
				// The PhoneNumber list is kept for the save request. The map form under
				// "saved_phone_numbers" replaces place.phone_numbers for redisplay.
				if(data.hasExtra("phone_numbers")){
					phoneNumbers= (ArrayList<PhoneNumber>) data.getSerializableExtra("phone_numbers"); 
				}
				
				if(data.hasExtra("saved_phone_numbers")){
					place.phone_numbers=(ArrayList<HashMap<String, String>>) data.getSerializableExtra("saved_phone_numbers"); 
				}
				
				if(data.hasExtra("place[email]")){
					place.email=data.getStringExtra("place[email]");
					params_edit.put("place[email]", data.getStringExtra("place[email]"));
				}
				if(data.hasExtra("place[website]")){
					place.website=data.getStringExtra("place[website]");
					params_edit.put("place[website]", data.getStringExtra("place[website]"));
				}
				
				if(data.hasExtra("place[social_facebook]")){
					place.social.put("facebook",data.getStringExtra("place[social_facebook]"));
					params_edit.put("place[social_facebook]", data.getStringExtra("place[social_facebook]"));
				}
				break;
				
			case WORKING_HOURS:
				if(data.hasExtra("working_hours")){
					// The fresh list is replaced at once by the deserialized one, so only the
					// returned list is kept.
					working_hours = new ArrayList<WorkingHour>();
					working_hours=(ArrayList<WorkingHour>) data.getSerializableExtra("working_hours");
				}
				
				if(data.hasExtra("working_hours_hash")){
					place.working_hours=(ArrayList<HashMap<String, String>>) data.getSerializableExtra("working_hours_hash");
				}
				
				if(data.hasExtra("all_categories")){
					appointments= data.getBooleanExtra("all_categories", false);
				}
				
				break;
				
			case PAYMENTS:
				// Payment ids are kept for the request, and the PaymentTypes objects go to place
				// for redisplay.
				if(data.hasExtra("payment_types_ids")){
					payment_ids = data.getStringArrayListExtra("payment_types_ids");
				}
				
				if(data.hasExtra("payment_types")){
					place.payment_types=(ArrayList<PaymentTypes>) data.getSerializableExtra("payment_types");
				}
				
				break;
				
			case CATEGORIES:
				if(data.hasExtra("all_categories")){
					// As above, only the returned id list is kept.
					subcategories_ids = new ArrayList<String>();
					subcategories_ids = data.getStringArrayListExtra("all_categories");
				}
				if(data.hasExtra("category")){
					place.category=(HashMap<String, String>) data.getSerializableExtra("category");
				}
				if(data.hasExtra("sub_categories")){
					place.sub_categories=(ArrayList<HashMap<String, String>>) data.getSerializableExtra("sub_categories");
				}
				// falls through: amenities and amount are read for categories too
				
			case SERVICES:
				if(data.hasExtra("place_amenities")){
					place.amenities_list=(ArrayList<Amenity>) data.getSerializableExtra("place_amenities");
				}
				
				if(data.hasExtra("place_amenities_ids")){
					amenities = (ArrayList<HashMap<String, String>>) data.getSerializableExtra("place_amenities_ids");
				}
				
				if(data.hasExtra("place[amount]")){
					// getIntExtra falls back to 1 only when the extra is not an int. The value is
					// stored as an int for the request and as a string on place.
					amount = data.getIntExtra("place[amount]", 1);
					place.amount=String.valueOf(data.getIntExtra("place[amount]", 1));
				}
			}

		}
	}
	
	/**
	 * Each section handler passes the latest merged place, so the sub-screen starts from the edits
	 * accepted so far. Its request code routes the result to the matching branch.
	 */
	public void onStatusAndLocationClick(View view){
		Intent i = new Intent(EditBusinessMain.this, TestStatusAndLocation.class);
		i.putExtra("place", (Serializable) place);
		startActivityForResult(i, STATUS_AND_LOCATION);
	}
	
	public void onContactInformationClick(View view){
		Intent i = new Intent(EditBusinessMain.this, ContactsInformation.class);
		i.putExtra("place", (Serializable) place);
		startActivityForResult(i, CONTACT_INFO);
	}
	
	public void onWorkingHoursClick(View view){
		Intent i = new Intent(EditBusinessMain.this, EditWorkingHours.class);
		i.putExtra("place", (Serializable) place);
		startActivityForResult(i, WORKING_HOURS);
	}
	
	public void onPaymentClick(View view){
		Intent i = new Intent(EditBusinessMain.this, PaymentEdit.class);
		i.putExtra("place", (Serializable) place);
		startActivityForResult(i, PAYMENTS);
	}
	
	public void onCategoriesClick(View view){
		Intent i = new Intent(EditBusinessMain.this, EditCategories.class);
		i.putExtra("place", (Serializable) place);
		startActivityForResult(i, CATEGORIES);
	}
	
	public void onServicesClick(View view){
		Intent i = new Intent(EditBusinessMain.this, EditServicesActivity.class);
		i.putExtra("place", (Serializable) place);
		// The amenities list is also sent as its own extra, alongside the place.
		i.putExtra("place_amenities", place.amenities_list);
		startActivityForResult(i, SERVICES);
	}
	
	/**
	 * Handles click on the back button; closes the screen.
	 */
	public void onBackClick(View v) {
		finish();
	}
	
	public void onSaveClick(View view){
		// The dialog is shown only if it is not already showing and the activity is not finishing.
		if (dialog != null && !dialog.isShowing() && !this.isFinishing()) {
			dialog.show();
		}
		
		// The anonymous subclass gives the callbacks access to this activity's dialog and fields.
		// Sections never edited are passed as null, 0 or false.
		editPlaceTask = new EditPlaceTask(params_edit, location_edit, phoneNumbers,
				payment_ids, working_hours, appointments, subcategories_ids, amenities, amount, place) {
			
			@Override
			protected void onCancelled() {
				// Clearing the reference on cancel or completion drops this activity's hold on the
				// finished task.
				EditBusinessMain.this.editPlaceTask = null;
				if (EditBusinessMain.this.dialog != null && EditBusinessMain.this.dialog.isShowing())
					EditBusinessMain.this.dialog.dismiss();
			}
			
			@Override
			protected void onPostExecute(String result) {
				if (EditBusinessMain.this.dialog != null && EditBusinessMain.this.dialog.isShowing())
					EditBusinessMain.this.dialog.dismiss();
				
				EditBusinessMain.this.editPlaceTask = null;
				
				// A non-empty result is shown to the user. A null or empty result just closes the
				// progress dialog.
				if (result != null && result.length() > 0) {
					EditBusinessMain.this.createDialog(result);
				}
			}
		};
		
		// The task receives the place id first and the token second.
		editPlaceTask.execute(new String[]{place.id, auth_token});
	}
	
	/**
	 * The message goes into a custom title view rather than the dialog body. The dialog is not
	 * cancelable, so only the OK button, whose null listener just dismisses it, closes it.
	 */
	private void createDialog(String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		View filterTitleView = inflater.inflate(R.layout.view_filter_title, null);

		TextView filterText = (TextView) filterTitleView.findViewById(R.id.filterText);

		filterText.setText(message);

		builder.setCustomTitle(filterTitleView);
		builder.setCancelable(false);

		builder.setNeutralButton(R.string.ok, null);

		builder.create().show();
	}
	
}
