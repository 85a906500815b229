/*
 * Edits a place's email, website, Facebook link and phone numbers, then returns the edited values
 * to the caller when the user leaves the screen. The Place arrives as a serialized intent extra.
 * Each phone number becomes a PhoneNumber and an inflated row in numbers_layout, tagged with that
 * PhoneNumber. Deleting a row that came from the place marks its entry as destroyed in number_list
 * instead of dropping it. On leaving, getAllNumbers reads the text left in the rows, and the
 * result carries both number_list and a plain map for each visible row.
 */
package com.torlebex.f1rst.add_edit_business;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.types.PhoneNumber;
import com.torlebex.f1rst.types.Place;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactsInformation extends BaseActivity implements
		APIConnectionConstants {

	private Place place;
	private EditText place_email, place_website, social_facebook;
	private LinearLayout numbers_layout;
	private LayoutInflater inflater;
	/**
	 * Numbers to send back: every number that came from the place, including ones marked
	 * destroyed, plus the added numbers that getAllNumbers appends.
	 */
	private ArrayList<PhoneNumber> number_list;
	/**
	 * Built again by getAllNumbers from the rows still on screen; it holds nothing until the user
	 * leaves the screen.
	 */
	private ArrayList<HashMap<String, String>> contact_numbers;
	private String[] phone_types = { "work", "fax", "mobile", "other" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT < 13) {
			setTheme(android.R.style.Theme_Light_NoTitleBar);
		} else {
			setTheme(android.R.style.Theme_Holo_Light_NoActionBar);
		}
		setContentView(R.layout.activity_contacts_information);
		((TextView) findViewById(R.id.navigationCaption)).setText(getResources().getString(R.string.contacts_information));

		place = (Place) getIntent().getSerializableExtra("place");

		place_website = (EditText) findViewById(R.id.place_website);
		place_email = (EditText) findViewById(R.id.place_email);
		social_facebook = (EditText) findViewById(R.id.social_facebook);
		numbers_layout = (LinearLayout) findViewById(R.id.numbers_layout);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		number_list = new ArrayList<PhoneNumber>();
		populatePlace();
	}

	private void populatePlace() {

		// The literal text "null" means the place has no value here, so the field is shown empty.
		if (!place.email.equals("null")) {
			place_email.setText(place.email);
		} else {
			place_email.setText("");
		}

		if (!place.website.equals("null")) {
			place_website.setText(place.website);
		} else {
			place_website.setText("");
		}

		// The Facebook link is read from the place's social map under the key "facebook".
		if (!place.social.get("facebook").toString().equals("null")) {
			social_facebook.setText(place.social.get("facebook"));
		} else {
			social_facebook.setText("");
		}

		if (place.phone_numbers != null) {
			if (place.phone_numbers.size() > 0) {
				ArrayList<HashMap<String, String>> phone_numbers = place.phone_numbers;
				for (int i = 0; i < phone_numbers.size(); i++) {
					HashMap<String, String> number = phone_numbers.get(i);
					// Constructor order is id, title, number, destroyed flag, primary flag,
					// from-API flag. Numbers from the place start not destroyed and marked as from
					// the API, and "primary" counts as true only when the text is "true".
					PhoneNumber phn = new PhoneNumber(number.get("id"),
							number.get("title"), number.get("formatted"), 0,
							Boolean.valueOf(number.get("primary")),
							true);
					number_list.add(phn);
					inflateNumber(phn);
				}
			}
		}
	}

	private void inflateNumber(final PhoneNumber number) {
		RelativeLayout view = (RelativeLayout) inflater.inflate(
				R.layout.phone_number_item, null);
		if (view != null) {
			TextView title = (TextView) view.findViewById(R.id.title);
			title.setText(number.getTitle());
			EditText phone_number = (EditText) view
					.findViewById(R.id.phone_number);
			phone_number.setText(number.getNumber());
			ImageView delete_number = (ImageView) view
					.findViewById(R.id.delete_number);
			// Both the delete icon and the row carry the PhoneNumber; getAllNumbers later reads it
			// from the row's tag.
			delete_number.setTag(number);
			view.setTag(number);
			delete_number.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only numbers from the place need a record of their deletion. An added number
					// is not in number_list yet, so removing its row is enough.
					if (number.isFromAPI()) {
						for (int i = 0; i < number_list.size(); i++) {
							// Added numbers have a null id, so they are skipped before the ids are
							// compared.
							if (number_list.get(i).getId() != null) {
								if (number_list.get(i).getId()
										.equals(number.getId())) {
									// The value 1 marks the number for deletion; the entry stays
									// in number_list so the caller still receives it.
									number_list.get(i).setDestoyed(1);
								}
							}
						}
					}
					((RelativeLayout) v.getParent()).setVisibility(View.GONE);
					numbers_layout
							.removeView(((RelativeLayout) v.getParent()));
				}
			});
			numbers_layout.addView(view);
		}
	}

	public void onAddNumberClick(View view) {
		View content = inflater.inflate(R.layout.add_new_number_layout, null);
		final Dialog mDialog = new Dialog(this);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Button yes = (Button) content.findViewById(R.id.yes);
		Button no = (Button) content.findViewById(R.id.no);
		final Spinner mSpinner = (Spinner) content
				.findViewById(R.id.types_spinner);
		final EditText entered_number = (EditText) content
				.findViewById(R.id.enter_number);

		yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty entry does nothing and the dialog stays open.
				if (!entered_number.getText().toString().equals("")) {
					// A new number has no id, is not primary and is not from the API; it is only
					// shown here and joins number_list when getAllNumbers runs.
					PhoneNumber newNumber = new PhoneNumber(null, mSpinner
							.getSelectedItem().toString(), entered_number
							.getText().toString(), 0, false,
							false);
					inflateNumber(newNumber);
					mDialog.dismiss();
				}
			}
		});

		no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mDialog.setContentView(content);
		mDialog.getWindow().getDecorView()
				.setBackgroundResource(android.R.color.transparent);
		mDialog.show();
	}

	public void onBackClick(View view) {
		// getAllNumbers has to run first, because it fills contact_numbers and adds the new
		// numbers to number_list before they are sent.
		getAllNumbers();
		Intent returnIntent = new Intent();
		returnIntent.putExtra("phone_numbers", number_list);
		returnIntent.putExtra("saved_phone_numbers", contact_numbers);
		returnIntent.putExtra("place[email]", place_email.getText().toString());
		returnIntent.putExtra("place[website]", place_website.getText().toString());
		returnIntent.putExtra("place[social_facebook]", social_facebook.getText().toString());
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// The system back key sends the same result as the on-screen back control.
		getAllNumbers();
		Intent returnIntent = new Intent();
		returnIntent.putExtra("phone_numbers", number_list);
		returnIntent.putExtra("saved_phone_numbers", contact_numbers);
		returnIntent.putExtra("place[email]", place_email.getText().toString());
		returnIntent.putExtra("place[website]", place_website.getText().toString());
		returnIntent.putExtra("place[social_facebook]", social_facebook.getText().toString());
		setResult(RESULT_OK, returnIntent);
		finish();
		super.onBackPressed();
	}

	private void getAllNumbers() {
		// Only the rows still in the layout are read, so deleted rows do not reach
		// contact_numbers.
		int cnt = numbers_layout.getChildCount();
		contact_numbers = new ArrayList<HashMap<String, String>>();

		for (int i = 0; i < cnt; i++) {
			RelativeLayout number = (RelativeLayout) numbers_layout
					.getChildAt(i);
			TextView title = (TextView) number.findViewById(R.id.title);
			EditText phone_number = (EditText) number
					.findViewById(R.id.phone_number);
			PhoneNumber fromTag = (PhoneNumber) number.getTag();
			HashMap<String, String> contact = new HashMap<String, String>();
			contact.put("id", fromTag.getId());
			contact.put("title", title.getText()
					.toString());
			// The primary flag comes from the tag, while the title and number text come from what
			// the row shows now.
			contact.put("primary", String.valueOf(fromTag.isPrimary()));
			contact.put("formatted", phone_number.getText()
					.toString());

			contact_numbers.add(contact);
			// An added number is copied into number_list with its current text, because nothing
			// put it there when it was created.
			if (!fromTag.isFromAPI()) {
				PhoneNumber phn = new PhoneNumber(fromTag.getId(),
						title.getText().toString(), phone_number.getText()
								.toString(), fromTag.getDestoyed(),
						fromTag.isPrimary(), fromTag.isFromAPI());
				number_list.add(phn);
			} else {
				// An API number is the same object as its entry in number_list, so the edited
				// text is sent with it.
				fromTag.setNumber(phone_number.getText().toString());
			}
		}
	}
}
