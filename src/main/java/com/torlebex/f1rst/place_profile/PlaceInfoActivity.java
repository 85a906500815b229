/*
 * Shows a place's full profile. onCreate binds the views and builds the request string from the
 * intent's id and authentication token. Each onResume cancels any running fetch, shows a progress
 * dialog and starts a new GetPlaceProfileTask. When the task returns a place, populatePlaceInfo
 * fills the text fields, links, price level, category, amenities and working hours, and reveals
 * the edit button. Click handlers dial the number, add the place to the device contacts, or open
 * the report, edit and category-browse screens, and onDestroy cancels a pending fetch.
 */
package com.torlebex.f1rst.place_profile;

import android.content.ActivityNotFoundException;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.RawContacts;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.MainActivity;
import com.torlebex.f1rst.MixpanelHandlerInterface;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.add_edit_business.EditBusinessMain;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.explore.ExploreActivity;
import com.torlebex.f1rst.imagefetcher.ImageFetcher;
import com.torlebex.f1rst.imagefetcher.Utils;
import com.torlebex.f1rst.tasks.GetPlaceProfileTask;
import com.torlebex.f1rst.types.Place;
import com.torlebex.f1rst.utils.F1rstProgressDialog;

import java.io.Serializable;
import java.util.ArrayList;

import javax.inject.Inject;

public class PlaceInfoActivity extends BaseActivity implements APIConnectionConstants {

  private static final String   KEY_CATEGORY_NAME = "Category";
  private static final String   KEY_BUSINESS_NAME = "BusinessName";
  private String                placeId;
  private TextView              place_name;
  private TextView              place_street;
  private TextView              place_city;
  private TextView              place_description;
  private TextView              place_phone_number;
  private TextView              place_website;
  private TextView              place_email;
  private TextView              amenity_average;
  private RelativeLayout        place_call;
  private RelativeLayout        add_contact_layout;
  private TextView              category_name;
  private ImageView             category_image;
  private ImageView             facebook_icon;
  private LinearLayout          place_category_layout;
  private LinearLayout          amenities_layout;
  private LinearLayout          working_hours;
  private String                auth_token;
  private ImageFetcher          mImageFetcher;
  /**
   * Holds the place id followed by "?full=1" and the auth token. It stays null when the intent has
   * no "id" extra, and getPlace passes it to the task regardless.
   */
  private String                params;
  /**
   * Indexed by the place's price level minus one, so level 1 maps to "Cheap" and level 4 to "Very
   * Expensive".
   */
  private static final String[] amount_categories = {"Cheap", "Moderately Cheap", "Expensive", "Very Expensive"};
  private LayoutInflater        inflater;
  /**
   * Set only when a fetch returns a non-null place; the click handlers read it afterwards.
   */
  protected Place               mPlace;
  /**
   * The single current fetch. Its callbacks compare themselves against this field to ignore
   * results from a replaced task.
   */
  private GetPlaceProfileTask   getPlaceTask;
  private F1rstProgressDialog   dialog;

  /**
   * Filled by the generated injection adapter before the activity is used.
   */
  @Inject MixpanelHandlerInterface mixpanelHandler;

  /**
   * No data is loaded here; the fetch starts in onResume, which always follows onCreate.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must come before setContentView, because window features cannot be requested once content is
    // set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    setContentView(R.layout.activity_place_info);

    // Without an "id" extra, placeId, auth_token and params all stay null.
    if (getIntent().hasExtra("id")) {
      this.placeId = getIntent().getStringExtra("id");
      this.auth_token = getIntent().getStringExtra("authentication_token");

      //make the url to get place
      this.params = this.placeId + "?full=1" + "&auth_token=" + auth_token;
    }
    ((TextView) findViewById(R.id.navigationCaption)).setText(getResources().getString(R.string.place_information));
    this.place_name = (TextView) findViewById(R.id.place_name);
    this.place_street = (TextView) findViewById(R.id.place_street);
    this.place_city = (TextView) findViewById(R.id.place_city);
    this.place_description = (TextView) findViewById(R.id.place_description);
    this.place_phone_number = (TextView) findViewById(R.id.place_phone_number);
    this.amenity_average = (TextView) findViewById(R.id.amenity_average);
    this.place_website = (TextView) findViewById(R.id.place_website);
    this.place_email = (TextView) findViewById(R.id.place_email);
    this.place_phone_number = (TextView) findViewById(R.id.place_phone_number);
    this.place_call = (RelativeLayout) findViewById(R.id.place_call);
    this.category_name = (TextView) findViewById(R.id.place_category_name);
    this.category_image = (ImageView) findViewById(R.id.place_category_image);
    this.add_contact_layout = (RelativeLayout) findViewById(R.id.add_contact_layout);
    this.facebook_icon = (ImageView) findViewById(R.id.facebook_icon);
    this.place_category_layout = (LinearLayout) findViewById(R.id.place_category_layout);
    this.amenities_layout = (LinearLayout) findViewById(R.id.amenities_layout);
    this.working_hours = (LinearLayout) findViewById(R.id.working_hours);
    this.mImageFetcher = Utils.getImageFetcher(this);

    this.inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  private void getPlace() {
    // An anonymous subclass, so its callbacks can reach this activity's views and fields directly.
    this.getPlaceTask = new GetPlaceProfileTask() {

      @Override protected void onPostExecute(Place place) {
        // A task superseded by a later onResume no longer matches getPlaceTask, so its result is
        // dropped and it touches neither the dialog nor the views.
        if (getPlaceTask != this) {
          return;
        }
        if (dialog != null && dialog.isShowing()) {
          dialog.dismiss();
        }
        // Cleared before populating, so a later onResume or onDestroy does not cancel a finished
        // task.
        getPlaceTask = null;
        // A null place only dismisses the dialog; the views keep their layout defaults and the
        // edit button is left untouched.
        if (place != null) {
          mPlace = place;
          populatePlaceInfo();
          // Claimed places get the "suggest edit" label and unclaimed ones get "update". The
          // button is made visible in both cases, but only after a successful load.
          if (mPlace.claimed) {
            ((Button) findViewById(R.id.edit_button)).setText(getResources().getString(R.string.suggest_edit));
            ((Button) findViewById(R.id.edit_button)).setVisibility(View.VISIBLE);
          } else {
            ((Button) findViewById(R.id.edit_button)).setText(getResources().getString(R.string.update));
            ((Button) findViewById(R.id.edit_button)).setVisibility(View.VISIBLE);
          }
        }
      }

      @Override protected void onCancelled() {
        if (getPlaceTask != this) {
          return;
        }
        getPlaceTask = null;
        if (dialog != null && dialog.isShowing()) {
          dialog.dismiss();
        }
      }
    };
    this.getPlaceTask.execute(this.params);
  }

  /**
   * Refetches on every resume, so returning from the edit or report screens reloads the profile.
   */
  @Override protected void onResume() {
    // Cancelling the old task and then replacing getPlaceTask in getPlace makes any late callback
    // from the old task fail its identity check.
    if (getPlaceTask != null) {
      getPlaceTask.cancel(true);
    }
    // An earlier dialog is dismissed before the new one is created, so two spinners never stack.
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
    dialog = new F1rstProgressDialog(PlaceInfoActivity.this);
    dialog.show();
    getPlace();
    super.onResume();
  }

  /**
   * Requires mPlace to be non-null. It runs on the UI thread from onPostExecute, and the section
   * views are rebuilt on every successful load.
   */
  protected void populatePlaceInfo() {
    this.place_name.setText(this.mPlace.name);
    // The trailing comma lets the street read as the first part of "street, city".
    this.place_street.setText((String) this.mPlace.address.get("street") + ",");
    this.place_city.setText((String) this.mPlace.city.get("name"));
    // The server can send the literal string "null", so the link needs a value that is non-null,
    // non-empty and not "null". Otherwise the icon is hidden.
    if (this.mPlace.social.get("facebook") != null && !this.mPlace.social.get("facebook").equals("")
        && !this.mPlace.social.get("facebook").equalsIgnoreCase("null")) {
      this.facebook_icon.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          Intent i = null;
          try {
            i = new Intent(Intent.ACTION_VIEW, Uri.parse(mPlace.social.get("facebook")));
            startActivity(i);
          } catch (android.content.ActivityNotFoundException ex) {
            ex.printStackTrace();
          }
        }
      });
    } else {
      this.facebook_icon.setVisibility(View.GONE);
    }
    // A "null" description hides the field; an empty one is shown as blank.
    if (!this.mPlace.description.equalsIgnoreCase("null")) {
      this.place_description.setText(this.mPlace.description);
    } else {
      this.place_description.setVisibility(View.GONE);
    }

    if (!this.mPlace.email.equalsIgnoreCase("null")) {
      this.place_email.setText(this.mPlace.email);
    } else {
      // A missing email is blanked rather than hidden, unlike the description.
      place_email.setText("");
    }

    // The click listener is attached only for a usable website, so a blank website field does
    // nothing when tapped.
    if (this.mPlace.website != null && !this.mPlace.website.equalsIgnoreCase("null")) {
      this.place_website.setText(this.mPlace.website);
      this.place_website.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          Intent i = null;
          try {
            i = new Intent(Intent.ACTION_VIEW, Uri.parse(mPlace.website));
            startActivity(i);
          } catch (android.content.ActivityNotFoundException ex) {
            ex.printStackTrace();
          }
        }
      });
    } else {
      this.place_website.setText("");
    }
    // Without a phone number, both the call row and the add-contact row are hidden, since both
    // need the number.
    if (this.mPlace.phone_number != null && this.mPlace.phone_number.length() > 0) {
      this.place_phone_number.setText(this.mPlace.phone_number);
    } else {
      this.place_call.setVisibility(View.GONE);
      this.add_contact_layout.setVisibility(View.GONE);
    }

    //set category
    this.category_name.setText(this.mPlace.category.get("name"));
    this.mImageFetcher.loadImage(this.mPlace.category.get("icon"), this.category_image);

    //set amenity average
    if (!this.mPlace.amount.equalsIgnoreCase("null")) {
      // The price level arrives as a string and must be numeric or the literal "null". For
      // example, "3" selects case 3 and shows amount_categories[2], "Expensive", while "7" falls
      // to the default and shows blank.
      int amount = Integer.parseInt(this.mPlace.amount);
      switch (amount) {
      case 1:
        this.amenity_average.setText(this.amount_categories[0]);
        break;
      case 2:
        this.amenity_average.setText(this.amount_categories[1]);
        break;
      case 3:
        this.amenity_average.setText(this.amount_categories[2]);
        break;
      case 4:
        this.amenity_average.setText(this.amount_categories[3]);
        break;
      default:
        amenity_average.setText("");
        break;
      }
    } else {
      amenity_average.setText("");
    }

    //set onclick for the place category btn
    this.place_category_layout.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // The category is handed over through static fields on MainActivity rather than intent
        // extras, so both must be set before ExploreActivity starts. "nomenu" is passed as an
        // extra.
        String categoryId = mPlace.category.get("id");
        MainActivity.categoryId = categoryId;
        MainActivity.browseSearch = true;
        Intent intent = new Intent(PlaceInfoActivity.this, ExploreActivity.class);
        intent.putExtra("nomenu", true);
        startActivity(intent);
      }
    });

    //set amenities
    populateAmenities();
    //set working hours
    populateWorkingHours();
  }

  /**
   * Clears the container first, because every resume reloads the place and would otherwise append
   * duplicate rows. Flag rows for emergency service, every day and whole day come before the
   * per-day rows.
   */
  private void populateWorkingHours() {
    this.working_hours.removeAllViews();
    View v;
    if (this.mPlace.emergency_service) {
      v = this.inflater.inflate(R.layout.place_amenity_item, null);
      TextView name = (TextView) v.findViewById(R.id.name);
      name.setText(getResources().getString(R.string.emergency_service));
      if (v != null) {
        this.working_hours.addView(v);
      }
    }

    if (this.mPlace.open_everyday) {
      v = this.inflater.inflate(R.layout.place_amenity_item, null);
      TextView name = (TextView) v.findViewById(R.id.name);
      name.setText(getResources().getString(R.string.open_every_day));
      if (v != null) {
        this.working_hours.addView(v);
      }
    }

    if (this.mPlace.open_whole_day) {
      v = this.inflater.inflate(R.layout.place_amenity_item, null);
      TextView name = (TextView) v.findViewById(R.id.name);
      name.setText(getResources().getString(R.string.open_whole_day));
      if (v != null) {
        this.working_hours.addView(v);
      }
    }

    // With no per-day entries, the whole section is hidden, including any flag rows just added
    // above.
    if (this.mPlace.working_hours != null && this.mPlace.working_hours.size() > 0) {
      // working hours
      for (int i = 0; i < this.mPlace.working_hours.size(); i++) {
        // Days with no time, or a time of "null", get no row.
        if (this.mPlace.working_hours.get(i).get("time") == null
            || this.mPlace.working_hours.get(i).get("time").equalsIgnoreCase("null")) {
          continue;
        }
        v = this.inflater.inflate(R.layout.place_amenity_item, null);
        TextView name = (TextView) v.findViewById(R.id.name);
        TextView value = (TextView) v.findViewById(R.id.amenity_value);

        name.setText((CharSequence) this.mPlace.working_hours.get(i).get("day"));
        value.setText((CharSequence) this.mPlace.working_hours.get(i).get("time"));
        if (v != null) {
          this.working_hours.addView(v);
        }
      }
    } else {
      this.working_hours.setVisibility(View.GONE);
    }
  }

  /**
   * Clears the container first for the same reload reason. It then adds one row per amenity that
   * has non-empty options, followed by a single payment row.
   */
  private void populateAmenities() {
    this.amenities_layout.removeAllViews();
    View v;
    if (this.mPlace.amenities != null && this.mPlace.amenities.size() > 0) {
      for (int i = 0; i < this.mPlace.amenities.size(); i++) {

        if (this.mPlace.amenities.get(i).get("options") != null
            && this.mPlace.amenities.get(i).get("options").length() > 0) {
          v = this.inflater.inflate(R.layout.place_amenity_item, null);

          TextView name = (TextView) v.findViewById(R.id.name);
          TextView value = (TextView) v.findViewById(R.id.amenity_value);
          name.setText((CharSequence) this.mPlace.amenities.get(i).get("amenity"));
          value.setText((CharSequence) this.mPlace.amenities.get(i).get("options"));
          if (v != null) {
            this.amenities_layout.addView(v);
          }
        }
      }
    }

    // set payment options
    if (this.mPlace.payment_types != null && this.mPlace.payment_types.size() > 0) {

      // All payment type names are joined into one row. For [Cash, Visa], the first pass appends
      // "Cash, " and the last appends "Visa", giving "Cash, Visa".
      v = this.inflater.inflate(R.layout.place_amenity_item, null);
      TextView name = (TextView) v.findViewById(R.id.name);
      TextView value = (TextView) v.findViewById(R.id.amenity_value);
      name.setText("Payment Options");
      String options = "";
      for (int i = 0; i < this.mPlace.payment_types.size(); i++) {
        // Only the last name is appended without a trailing separator.
        if (i == this.mPlace.payment_types.size() - 1) {
          options += this.mPlace.payment_types.get(i).name;
        } else {
          options += this.mPlace.payment_types.get(i).name + ", ";
        }
      }
      value.setText(options);
      if (v != null) {
        this.amenities_layout.addView(v);
      }
    }
  }

  public void onBackClick(View view) {
    finish();
  }

  public void onAddContactClick(View view) {
    addContact(); // Add Contact
  }

  /**
   * Records a "Call Business" analytics event, then opens the dialer with the number filled in;
   * ACTION_DIAL does not place the call. Any exception, including one from a place that has not
   * loaded yet, is swallowed, so the tap does nothing.
   */
  public void onCallPlaceClick(View view) {
    try {
      mixpanelHandler.trackBusinessEvents("Call Business", mPlace.name, mPlace.category.get("name"));
      Intent callIntent = new Intent(Intent.ACTION_DIAL);
      callIntent.setData(Uri.parse("tel:" + this.mPlace.phone_number));
      startActivity(callIntent);

    } catch (Exception e) {
    }
  }

  /**
   * The id is always passed, but the name only once the place has loaded.
   */
  public void onReportClick(View v) {
    Intent i = new Intent(PlaceInfoActivity.this, ReportBusiness.class);
    i.putExtra("id", this.placeId);
    if (this.mPlace != null) {
      i.putExtra("name", this.mPlace.name);
    }
    startActivity(i);
  }

  public void onSuggestEditClick(View view) {
    Intent i = new Intent(PlaceInfoActivity.this, EditBusinessMain.class);
    // The whole loaded place is handed to the edit screen as a Serializable extra.
    i.putExtra("place", (Serializable) this.mPlace);
    startActivity(i);
  }

  /**
   * Cancelling stops a fetch that is still running after the activity is gone.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    if (this.getPlaceTask != null) {
      this.getPlaceTask.cancel(true);
    }
  }

  /**
   * Builds one ContentProviderOperation batch. The first insert creates a raw contact with no
   * account, and every later insert back-references index 0 to obtain that contact's id. Name and
   * home phone are always added; the work email is added only when it is not the literal "null".
   */
  private void addContact() {
    ArrayList<ContentProviderOperation> op_list = new ArrayList<ContentProviderOperation>();
    op_list.add(
        ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).withValue(RawContacts.ACCOUNT_TYPE, null)
            .withValue(RawContacts.ACCOUNT_NAME, null).build());
    // Back reference 0 resolves to the id produced by the raw-contact insert, which is first in
    // op_list, so that insert must stay at index 0.
    op_list.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
        .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0).withValue(
            ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
        .withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, mPlace.name).build());

    op_list.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
        .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0).withValue(
            ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, mPlace.phone_number)
        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_HOME)
        .build());

    if (!mPlace.email.equalsIgnoreCase("null")) {
      op_list.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
          .withValueBackReference(ContactsContract.Contacts.Data.RAW_CONTACT_ID, 0)
          .withValue(ContactsContract.Contacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
          .withValue(ContactsContract.CommonDataKinds.Email.DATA, mPlace.email)
          .withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK)
          .build());
    }

    try {
      // The batch is sent to the contacts provider authority. Any failure is only logged, and the
      // user sees no feedback either way.
      getContentResolver().applyBatch("com.android.contacts", op_list);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
