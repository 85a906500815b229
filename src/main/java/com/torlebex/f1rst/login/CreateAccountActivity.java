/*
 * Runs the sign-up screen: it collects name, username, email, password, birthday, gender, country,
 * city and an optional photo, validates them and sends a "register" UserInfo through
 * UserLoginTask. Countries start loading in onCreate. Picking a country starts a cities lookup on
 * that country's citiesUrl, and the picked items' ids are kept for the request. The three task
 * fields double as in-flight markers: each callback nulls its own field, the shared progress
 * dialog closes once both lookup fields are null, and onDestroy cancels any still set. On success
 * the data is saved and analytics updated, and finishActivity closes the screen, after a notice
 * dialog when a photo was sent.
 */
package com.torlebex.f1rst.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.MixpanelHandlerInterface;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.UserConstants;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.imagefetcher.ImageFetcher;
import com.torlebex.f1rst.main.NewMainActivity;
import com.torlebex.f1rst.settings.DatePickerFragment;
import com.torlebex.f1rst.tasks.GetCitiesTask;
import com.torlebex.f1rst.tasks.GetCountriesTask;
import com.torlebex.f1rst.tasks.UserLoginTask;
import com.torlebex.f1rst.types.City;
import com.torlebex.f1rst.types.Country;
import com.torlebex.f1rst.types.UserInfo;
import com.torlebex.f1rst.utils.ConnectionUtils;
import com.torlebex.f1rst.utils.F1rstProgressDialog;
import com.torlebex.f1rst.utils.LoginUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import javax.inject.Inject;

public class CreateAccountActivity extends BaseActivity implements UserConstants, APIConnectionConstants {

	private ImageView mPhotoImageView;
	private EditText mFirstNameEditText;
	private EditText mLastNameEditText;
	private EditText mUsernameEditText;
	private EditText mEmailEditText;
	private EditText mRetypeEmailEditText;
	private EditText mPasswordEditText;
	private Spinner mCountrySpinner;
	private Spinner mCitySpinner;
	private EditText mBirthdayEditText;
	private LinearLayout mMaleLayout;
	private LinearLayout mFemaleLayout;
	private ImageView mMaleIcon;
	private ImageView mFemaleIcon;
	/**
	 * Comes from the "inside" intent extra; when true, finishActivity only finishes instead of
	 * first starting NewMainActivity.
	 */
	private boolean mInside = false;
	private static final String MALE = "male";
	private static final String FEMALE = "female";
	private String mFirstName, mLastName, mUsername, mEmail, mPassword, mBirthday;
	/**
	 * Photo sent with the account; null when none was chosen or when checkImageSize dropped a file
	 * of 5 MB or more.
	 */
	private File mPhotoFile;
	/**
	 * Set to MALE in onCreate, so a gender is always sent even if neither layout is tapped.
	 */
	private String mGender;
	private F1rstProgressDialog dialog;
	/**
	 * Ids taken from mCountries and mCities by spinner position; they stay null until a selection
	 * is made and are passed to UserInfo as they are.
	 */
	private String mCountryId, mCityId;
	/**
	 * Same order as the country spinner's adapter, so a spinner position indexes straight into
	 * this list.
	 */
	private ArrayList<Country> mCountries;
	/**
	 * Same order as the city spinner's adapter; replaced by an empty list when a lookup returns
	 * nothing.
	 */
	private ArrayList<City> mCities;
	private UserInfo mUserInfo;

	@Inject
	MixpanelHandlerInterface mixpanelHandler;
	// File name for the saved camera photo
	private static final String USER_PHOTO_FILE = "user_photo.png";

	// Tasks to execute connection
	private UserLoginTask mAuthTask = null;
	/**
	 * A non-null task field means that task is still running; its onPostExecute and onCancelled
	 * set it back to null.
	 */
	private GetCountriesTask mCountriesTask = null;
	private GetCitiesTask mCitiesTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_create_account);
		mInside = getIntent().getBooleanExtra("inside", false);
		// Keeps the soft keyboard closed when the screen opens, even though form fields are
		// present.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// One progress dialog is shared by the countries, cities and sign-up tasks.
		dialog = new F1rstProgressDialog(CreateAccountActivity.this);

		// Sets up all views
		mPhotoImageView = (ImageView) findViewById(R.id.userPhoto);
		mFirstNameEditText = (EditText) findViewById(R.id.firstNameEditText);
		mLastNameEditText = (EditText) findViewById(R.id.lastNameEditText);
		mUsernameEditText = (EditText) findViewById(R.id.usernameEditText);
		mEmailEditText = (EditText) findViewById(R.id.emailEditText);
		mRetypeEmailEditText = (EditText) findViewById(R.id.retypeEmailEditText);
		mPasswordEditText = (EditText) findViewById(R.id.passwordEditText);
		mCountrySpinner = (Spinner) findViewById(R.id.countrySpinner);
		mCitySpinner = (Spinner) findViewById(R.id.citySpinner);
		mBirthdayEditText = (EditText) findViewById(R.id.birthdayEditText);
		mMaleLayout = (LinearLayout) findViewById(R.id.layout_male);
		mMaleIcon = (ImageView) findViewById(R.id.maleIcon);
		mFemaleLayout = (LinearLayout) findViewById(R.id.layout_female);
		mFemaleIcon = (ImageView) findViewById(R.id.femaleIcon);
		// Both spinners stay disabled until their list loads at least one entry.
		mCountrySpinner.setEnabled(false);
		mCitySpinner.setEnabled(false);

		// Get countries and set them to spinner
		getCountries();

		mCountrySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Works only because the adapter was built from mCountries in the same order.
				mCountryId = mCountries.get(position).id;
				// A new task is created for each selection and stored in mCitiesTask, replacing
				// any earlier reference.
				mCitiesTask = new GetCitiesTask() {

					@Override
					protected void onPostExecute(ArrayList<City> cities) {
						mCitiesTask = null;
						// An empty result counts as a failure: a toast is shown and mCities
						// becomes an empty list, which the city listener's size check then skips.
						if (cities.size() > 0) {
							mCities = cities;
							String[] cityName = new String[mCities.size()];
							for (int i = 0; i < mCities.size(); i++) {
								cityName[i] = mCities.get(i).name;
							}
							ArrayAdapter<String> adapter = new ArrayAdapter<String>(CreateAccountActivity.this, android.R.layout.simple_dropdown_item_1line, cityName);
							mCitySpinner.setAdapter(adapter);
							mCitySpinner.setEnabled(true);
						} else {
							Toast.makeText(CreateAccountActivity.this, getResources().getString(R.string.error_occurred), Toast.LENGTH_SHORT).show();
							mCities = new ArrayList<City>();
						}
						// The dialog is closed only once the countries task has also finished,
						// since both share it.
						if (mCitiesTask == null && mCountriesTask == null) {
							dialog.dismiss();
						}
					}

					@Override
					protected void onCancelled() {
						mCitiesTask = null;
						// Dismisses only if the dialog is up and the activity isn't finishing,
						// because onDestroy cancels this task while the window is being torn down.
						if (dialog != null && dialog.isShowing() && !isFinishing()) {
							dialog.dismiss();
						}
					}
				};
				// The dialog is shown only when the task is actually started; otherwise a toast
				// reports the missing connection.
				if (ConnectionUtils.isNetworkAvailable(CreateAccountActivity.this)) {
					dialog.show();
					mCitiesTask.execute(mCountries.get(position).citiesUrl);
				} else {
					Toast.makeText(CreateAccountActivity.this, R.string.no_connection, Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		mCitySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Guards against an empty or not-yet-loaded list; in that case mCityId keeps its
				// previous value.
				if (mCities != null && mCities.size() > 0) {
					mCityId = mCities.get(position).id;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		findViewById(R.id.createNewAccountBtn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Validation also starts the sign-up request when every check passes.
				validateFields();
			}
		});

		// Starts empty so an untouched birthday field still gives a non-null string.
		mBirthday = "";
		mBirthdayEditText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isFinishing()) {
					DialogFragment newFragment = new DatePickerFragment();
					newFragment.show(getSupportFragmentManager(), "datePicker");
					// The picker is shown without waiting, so this reads the text from before a
					// date is picked; validateFields reads the field again before sending.
					mBirthday = mBirthdayEditText.getText().toString();
				}

			}
		});

		// Matches the default selection; the two click listeners below swap icons and text colours
		// so only the chosen gender looks selected.
		mGender = MALE;
		final TextView maleText = (TextView) findViewById(R.id.maleTextView);
		final TextView femaleText = (TextView) findViewById(R.id.femaleTextView);

		mMaleLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mGender = MALE;
				mMaleIcon.setImageResource(R.drawable.male_icon_selected);
				maleText.setTextColor(getResources().getColor(R.color.male_female_text_color));
				mFemaleIcon.setImageResource(R.drawable.female_icon_unselected);
				femaleText.setTextColor(getResources().getColor(android.R.color.darker_gray));
			}
		});

		mFemaleLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mGender = FEMALE;
				mFemaleIcon.setImageResource(R.drawable.female_icon_selected);
				femaleText.setTextColor(getResources().getColor(R.color.male_female_text_color));
				mMaleIcon.setImageResource(R.drawable.male_icon_unselected);
				maleText.setTextColor(getResources().getColor(android.R.color.darker_gray));
			}
		});

		mPhotoImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Builds a chooser over the content picker with camera capture added as an extra
				// option; either result comes back under request code 10.
				final Intent pickIntent = new Intent();
				pickIntent.setType("image/*");
				pickIntent.setAction(Intent.ACTION_GET_CONTENT);

				Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Chooser of filesystem options.
				final Intent chooserIntent = Intent.createChooser(pickIntent, getResources().getString(R.string.photo_picker_user_profile));
				// Add the camera options.
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { takePhotoIntent });

				startActivityForResult(chooserIntent, 10);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Handles two result shapes: a content Uri from the picker, or, from camera capture
		// without an output file, a thumbnail Bitmap under the "data" extra.
		if (requestCode == 10) {
			if (data != null) {
				if (data.getData() != null) {
					final Uri selectedImage = data.getData();
					Cursor cursor;
					try {
						// Asks for the DATA path column of the picked image; any failure here
						// shows a toast and leaves mPhotoFile unchanged.
						cursor = getContentResolver().query(selectedImage, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
						cursor.moveToFirst();
					} catch (Exception ex) {
						ex.printStackTrace();
						Toast.makeText(this, getResources().getString(R.string.cant_load_photo), Toast.LENGTH_SHORT).show();
						return;
					}

					try {
						if (cursor != null) {
							// Column 0 is the single requested column, the file path.
							String imageFilePath = cursor.getString(0);
							mPhotoFile = new File(imageFilePath);
							cursor.close();
							// If checkImageSize nulls mPhotoFile, getAbsolutePath below throws and
							// the Exception catch shows the cant-load toast, so no preview
							// appears.
							checkImageSize();
						}

						// Fetch and show the picture in image view
						final Bitmap picture = ImageFetcher.decodeSampledBitmapFromFile(mPhotoFile.getAbsolutePath(), 200, 300);
						if (picture != null) {
							mPhotoImageView.setImageBitmap(picture);
						} else {
							Toast.makeText(this, getResources().getString(R.string.cant_load_photo), Toast.LENGTH_SHORT).show();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						Toast.makeText(this, getResources().getString(R.string.cant_load_photo), Toast.LENGTH_SHORT).show();
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
						Toast.makeText(this, getResources().getString(R.string.cant_load_photo), Toast.LENGTH_SHORT).show();
					}
				} else if (resultCode == Activity.RESULT_OK) {
					final Bitmap picture;
					if (data.getExtras() == null || data.getExtras().get("data") == null) {
						Toast.makeText(this, getResources().getString(R.string.cant_load_photo), Toast.LENGTH_SHORT).show();
						return;
					}
					final String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
					// The thumbnail is written to a fixed file on external storage so it can be
					// sent like a picked file; that file is deleted after a successful sign-up.
					mPhotoFile = new File(extStorageDirectory, USER_PHOTO_FILE);

					// Save the taken image on sd card
					try {
						picture = (Bitmap) data.getExtras().get("data");

						OutputStream out = new FileOutputStream(mPhotoFile);
						// PNG is lossless, so compress ignores the quality argument of 0.
						picture.compress(Bitmap.CompressFormat.PNG, 0, out);
						out.flush();
						out.close();
						// Runs on the written file, so the 5 MB limit applies to the PNG size on
						// disk.
						checkImageSize();
						mPhotoImageView.setImageBitmap(picture);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						Toast.makeText(this, getResources().getString(R.string.cant_load_photo), Toast.LENGTH_SHORT).show();
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(this, getResources().getString(R.string.cant_load_photo), Toast.LENGTH_SHORT).show();
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
						Toast.makeText(this, getResources().getString(R.string.cant_load_photo), Toast.LENGTH_SHORT).show();
					}
				}

			} else {
				// Any result that arrives without an Intent ends in the cant-load toast.
				Toast.makeText(this, getResources().getString(R.string.cant_load_photo), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Invokes countries task.
	 */
	private void getCountries() {
		mCountriesTask = new GetCountriesTask() {

			@Override
			protected void onPostExecute(ArrayList<Country> countries) {
				mCountriesTask = null;
				// A non-empty list fills the spinner in the order received; an empty one leaves
				// the spinner disabled and mCountries empty.
				if (countries.size() > 0) {
					mCountries = countries;
					String[] countryName = new String[mCountries.size()];
					for (int i = 0; i < mCountries.size(); i++) {
						countryName[i] = mCountries.get(i).name;
					}
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(CreateAccountActivity.this, android.R.layout.simple_dropdown_item_1line, countryName);
					mCountrySpinner.setAdapter(adapter);
					mCountrySpinner.setEnabled(true);
				} else {
					Toast.makeText(CreateAccountActivity.this, getResources().getString(R.string.error_occurred), Toast.LENGTH_SHORT).show();
					mCountries = new ArrayList<Country>();
				}
				// Both fields must be null, because a cities lookup may be sharing the dialog.
				if (mCitiesTask == null && mCountriesTask == null) {
					dialog.dismiss();
				}
			}

			@Override
			protected void onCancelled() {
				// Clears the in-flight marker so the dismiss check in the cities callback can
				// pass.
				mCountriesTask = null;
			}
		};
		if (ConnectionUtils.isNetworkAvailable(CreateAccountActivity.this)) {
			dialog.show();
			mCountriesTask.execute();
		} else {
			Toast.makeText(CreateAccountActivity.this, R.string.no_connection, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Validates input fields and attempts to create user account.
	 */
	private void validateFields() {
		// Ignores further taps while a sign-up request is running.
		if (mAuthTask != null) {
			return;
		}
		// Clears earlier errors so only the failures of this attempt are shown.
		mFirstNameEditText.setError(null);
		mLastNameEditText.setError(null);
		mEmailEditText.setError(null);
		mRetypeEmailEditText.setError(null);
		mPasswordEditText.setError(null);

		mFirstName = mFirstNameEditText.getText().toString();
		mLastName = mLastNameEditText.getText().toString();
		// Username has no check below and may be sent empty.
		mUsername = mUsernameEditText.getText().toString();
		mEmail = mEmailEditText.getText().toString();
		mPassword = mPasswordEditText.getText().toString();

		boolean cancel = false;
		View focusView = null;

		// Checks run from password up to first name and each failure overwrites focusView, so
		// focus lands on the topmost bad field; an empty first name plus a 2-character password
		// focuses first name.
		if (TextUtils.isEmpty(mPassword)) {
			mPasswordEditText.setError(getString(R.string.error_field_required));
			focusView = mPasswordEditText;
			cancel = true;
		} else if (mPassword.length() < 4) {
			mPasswordEditText.setError(getString(R.string.error_invalid_password));
			focusView = mPasswordEditText;
			cancel = true;
		}

		if (TextUtils.isEmpty(mRetypeEmailEditText.getText().toString())) {
			mRetypeEmailEditText.setError(getString(R.string.error_field_required));
			focusView = mRetypeEmailEditText;
			cancel = true;
		} else if (!mRetypeEmailEditText.getText().toString().contains("@")) {
			mRetypeEmailEditText.setError(getString(R.string.error_invalid_email));
			focusView = mRetypeEmailEditText;
			cancel = true;
		} else if (!mRetypeEmailEditText.getText().toString().equals(mEmail)) {
			mRetypeEmailEditText.setError(getString(R.string.error_different_email));
			focusView = mRetypeEmailEditText;
			cancel = true;
		}

		if (TextUtils.isEmpty(mEmail)) {
			mEmailEditText.setError(getString(R.string.error_field_required));
			focusView = mEmailEditText;
			cancel = true;
		} else if (!mEmail.contains("@")) {
			mEmailEditText.setError(getString(R.string.error_invalid_email));
			focusView = mEmailEditText;
			cancel = true;
		}

		if (TextUtils.isEmpty(mLastName)) {
			mLastNameEditText.setError(getString(R.string.error_field_required));
			focusView = mLastNameEditText;
			cancel = true;
		}

		if (TextUtils.isEmpty(mFirstName)) {
			mFirstNameEditText.setError(getString(R.string.error_field_required));
			focusView = mFirstNameEditText;
			cancel = true;
		}

		if (cancel) {
			// focusView is never null here, since every check that sets cancel also sets
			// focusView.
			focusView.clearFocus();
			focusView.requestFocus();
		} else {
			// Country and city ids can still be null here if the lists failed to load or nothing
			// was picked.
			mUserInfo = new UserInfo("register");
			mUserInfo.setFirstName(mFirstName);
			mUserInfo.setLastName(mLastName);
			mUserInfo.setUsername(mUsername);
			mUserInfo.setEmail(mEmail);
			mUserInfo.setPassword(mPassword);
			mUserInfo.setCountryID(mCountryId);
			mUserInfo.setCityID(mCityId);
			// Reads the birthday again because the date picker may have filled the field after its
			// click handler ran.
			mBirthday = mBirthdayEditText.getText().toString();
			mUserInfo.setBirthday(mBirthday);
			mUserInfo.setGender(mGender);
			mUserInfo.setPhotoFile(mPhotoFile);

			// A null error means success; an error equal to the R.string.error text is replaced by
			// the generic error_occurred toast; any other text is shown as is.
			mAuthTask = new UserLoginTask() {

				@Override
				protected void onPostExecute(String error) {
					super.onPostExecute(error);
					mAuthTask = null;
					if (error == null) {
						LoginUtils.saveUserData(CreateAccountActivity.this, mUserInfo);
						mixpanelHandler.updateUserProfile(mUserInfo);
						mixpanelHandler.trackGenericEvents("Sign up with form", null, null);
						// Removes the camera copy on external storage whether or not one was made;
						// by now the task has returned.
						File f = new File(Environment.getExternalStorageDirectory(), USER_PHOTO_FILE);
						if (f != null) {
							f.delete();
						}
						dialog.dismiss();
						// When a photo was sent, the OK dialog must be tapped before the screen
						// closes.
						if (mPhotoFile == null) {
							finishActivity();
						} else {
							createDialog();
						}
					} else if (error.equals(getString(R.string.error))) {
						dialog.dismiss();
						Toast.makeText(CreateAccountActivity.this, getResources().getString(R.string.error_occurred), Toast.LENGTH_SHORT).show();
					} else {
						dialog.dismiss();
						Toast.makeText(CreateAccountActivity.this, error, Toast.LENGTH_SHORT).show();

					}
				}

				@Override
				protected void onCancelled() {
					mAuthTask = null;
					dialog.dismiss();
				}
			};
			if (ConnectionUtils.isNetworkAvailable(CreateAccountActivity.this)) {
				dialog.show();
				mAuthTask.execute(mUserInfo);
			} else {
				// Resets mAuthTask, otherwise the guard at the start of this method would block
				// every later attempt.
				mAuthTask = null;
				Toast.makeText(CreateAccountActivity.this, R.string.no_connection, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Check the photo size
	 */
	private void checkImageSize() {
		if (mPhotoFile != null) {
			// Integer division floors the size in MB: 5,242,880 bytes gives 5120 then 5 and is
			// rejected, while 5,242,879 bytes gives 5119 then 4 and is kept.
			if ((mPhotoFile.length() / 1024 / 1024) >= 5) {
				Toast.makeText(this, getResources().getString(R.string.big_image), Toast.LENGTH_SHORT).show();
				mPhotoFile = null;
			}
		}
	}

	/**
	 * Shows a notice with a custom title view whose only button calls finishActivity, so the
	 * screen stays until OK is tapped.
	 */
	private void createDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View filterTitleView = inflater.inflate(R.layout.view_filter_title, null);
		final TextView filterTitle = (TextView) filterTitleView.findViewById(R.id.filterText);
		filterTitle.setText(R.string.image_update_message);
		builder.setCustomTitle(filterTitleView);
		// Back and outside taps can't close it, so finishActivity is reached only through the
		// button.
		builder.setCancelable(false);
		builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finishActivity();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void finishActivity() {
		// When not opened from inside, NewMainActivity is started first; CLEAR_TOP removes
		// activities above an existing instance of it in the task.
		if (!mInside) {
			Intent intent = new Intent(CreateAccountActivity.this, NewMainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels each task still marked as running when the screen goes away.
		if (mAuthTask != null) {
			mAuthTask.cancel(true);
		}
		if (mCountriesTask != null) {
			mCountriesTask.cancel(true);
		}
		if (mCitiesTask != null) {
			mCitiesTask.cancel(true);
		}
	}
}
