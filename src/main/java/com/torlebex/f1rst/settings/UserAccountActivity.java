/*
 * Shows the logged-in user's profile in editable fields and sends the edited profile back when the
 * user leaves. onCreate reads the auth token and any stored password from preferences and starts
 * GetUserProfileTask, whose result fills the fields through populateUserProfile. It also wires
 * click handlers for gender, photo, country and city. Country, city and photo choices return
 * through onActivityResult, which updates countryId, city_id and mPhotoFile. Back leads to
 * updateAccount, which packs every field into a UserInfo, runs UpdateUserProfile and finishes the
 * activity, first showing a notice when a new photo was sent.
 */
package com.torlebex.f1rst.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.UserConstants;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.imagefetcher.ImageFetcher;
import com.torlebex.f1rst.imagefetcher.Utils;
import com.torlebex.f1rst.tasks.GetUserProfileTask;
import com.torlebex.f1rst.tasks.UpdateUserProfile;
import com.torlebex.f1rst.types.User;
import com.torlebex.f1rst.types.UserInfo;
import com.torlebex.f1rst.utils.F1rstProgressDialog;
import com.torlebex.f1rst.utils.LoginUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The Activity used to view and edit the logged-in user's account.
 **/
public class UserAccountActivity extends BaseActivity implements
        APIConnectionConstants, UserConstants {

    private String mAuthToken;
    private GetUserProfileTask getUserTask;
    private UpdateUserProfile updateProfile;
    private String params, paramsUpdate;
    private User mUser;
    private static final String MALE = "male";
    private static final String FEMALE = "female";
    private TextView passwordTV, mPasswordEditText;
    private TextView maleText;
    private TextView femaleText;

    private EditText mFirstNameEditText;
    private EditText mLastNameEditText;
    private EditText mUsernameEditText;
    private EditText mDisplayNameEditText;
    private EditText mEmailEditText;
    private EditText mBirthdayEditText;
    private EditText mCountryEditText;
    private EditText mCityEditText;
    private ImageView mMaleIcon;
    private ImageView mFemaleIcon;
    private LinearLayout mMaleLayout;
    private LinearLayout mFemaleLayout;

    private UserInfo user;
    /**
     * countryId starts empty, so ChooseCity receives an empty id until the profile or a country
     * pick supplies one; city_id stays null until then.
     */
    private String countryId = "",city_id;
    /**
     * These track only picks made on this screen, and they gate saving in both back handlers.
     */
    private boolean country_selected = false, city_selected = false;

    private ImageView mPhotoImageView;

    /**
     * Starts null and is set from the loaded profile or by the gender taps. It is passed to
     * setGender unchanged.
     */
    private String mGender;

    private ImageFetcher mImageFetcher;

    private F1rstProgressDialog dialog;

    /**
     * Null when no password is stored; it is used only to decide whether the password row is
     * shown.
     */
    private String mUserPass;

    /**
     * Camera shots are written under this name in the external storage root, and a file of this
     * name is deleted after a successful update.
     */
    private static final String USER_PHOTO_FILE = "user_photo.png";

    /**
     * Holds the picked or captured photo to upload. Null means no new photo, which also decides
     * whether createDialog appears after saving.
     */
    private File mPhotoFile;

    private SharedPreferences mPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_user_account);

        // Keeps the soft keyboard hidden when the screen opens, even though the form starts with
        // EditText fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        TextView tv = (TextView) findViewById(R.id.navigationCaption);
        tv.setText(R.string.account);

        mPrefs = this.getSharedPreferences("user_prefs",
                Context.MODE_PRIVATE);

        mAuthToken = mPrefs.getString("auth_token", "");
        mUserPass = mPrefs.getString("password", null);

        // params is a relative path for GetUserProfileTask, while paramsUpdate is a full URL for
        // UpdateUserProfile; both carry the same token.
        params = "me?auth_token=" + mAuthToken;
        paramsUpdate = "https://api.venues-service.example/v1/users?auth_token=" + mAuthToken;

        // Initialize the ImageView that will hold the user's photo.
        mPhotoImageView = (ImageView) findViewById(R.id.userPhoto);

        mFirstNameEditText = (EditText) findViewById(R.id.firstNameEditText);
        mLastNameEditText = (EditText) findViewById(R.id.lastNameEditText);
        mUsernameEditText = (EditText) findViewById(R.id.usernameEditText);
        mEmailEditText = (EditText) findViewById(R.id.emailEditText);
        mPasswordEditText = (TextView) findViewById(R.id.passwordEditText);

        passwordTV = (TextView) findViewById(R.id.passwordTV);
        mBirthdayEditText = (EditText) findViewById(R.id.birthdayEditText);
        mDisplayNameEditText = (EditText) findViewById(R.id.displaynameEditText);
        mCountryEditText = (EditText) findViewById(R.id.countryEditText);
        mCityEditText = (EditText) findViewById(R.id.cityEditText);

        mMaleLayout = (LinearLayout) findViewById(R.id.layout_male);
        mMaleIcon = (ImageView) findViewById(R.id.maleIcon);
        mFemaleLayout = (LinearLayout) findViewById(R.id.layout_female);
        mFemaleIcon = (ImageView) findViewById(R.id.femaleIcon);

        maleText = (TextView) findViewById(R.id.maleTextView);
        femaleText = (TextView) findViewById(R.id.femaleTextView);

        // Hiding the row does not remove the field: its text is still read and sent in
        // updateAccount.
        if (mUserPass == null) {
            mPasswordEditText.setVisibility(View.GONE);
            passwordTV.setVisibility(View.GONE);
        } else {
            mPasswordEditText.setVisibility(View.VISIBLE);
            passwordTV.setVisibility(View.VISIBLE);
        }

        mImageFetcher = Utils.getImageFetcher(this);

        // The dialog is shown here rather than in getUserProfile, and the task's callbacks dismiss
        // it.
        dialog = new F1rstProgressDialog(this);
        dialog.show();
        getUserProfile();

        // The two gender handlers mirror each other. Each sets mGender and swaps icons and text
        // colours so exactly one option looks selected, the same styling that populateUserProfile
        // applies.
        mMaleLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mGender = MALE;
                mMaleIcon.setImageResource(R.drawable.male_icon_selected);
                maleText.setTextColor(getResources().getColor(R.color.male_female_text_color));
                mFemaleIcon.setImageResource(R.drawable.female_icon_unselected);
                femaleText.setTextColor(getResources().getColor(android.R.color.darker_gray));
            }
        });

        mFemaleLayout.setOnClickListener(new View.OnClickListener() {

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

                // Builds a chooser whose main target is any app returning an image by content and
                // adds the camera as an extra option. Both results arrive under request code 10,
                // where onActivityResult tells them apart by whether a data URI is present.
                Intent galleryIntent = new Intent();
                galleryIntent.setType("image/*");
                galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

                Intent cameraIntent = new Intent(
                        android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

                Intent chooserIntent = Intent
                        .createChooser(
                                galleryIntent,
                                UserAccountActivity.this
                                        .getResources()
                                        .getString(
                                                R.string.photo_picker_user_profile));
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                        new Intent[]{cameraIntent});
                startActivityForResult(chooserIntent, 10);

            }
        });

        mCountryEditText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {

                Intent i = new Intent(UserAccountActivity.this,
                        ChooseCountry.class);
                UserAccountActivity.this.startActivityForResult(i, 2);

            }
        });

        mCityEditText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {

                Intent i = new Intent(UserAccountActivity.this,
                        ChooseCity.class);
                // Passes the current country id so ChooseCity can work within that country. Before
                // any country is known this is the empty string.
                i.putExtra("id", countryId);
                UserAccountActivity.this.startActivityForResult(i, 3);

            }
        });
    }

    private void getUserProfile() {

        getUserTask = new GetUserProfileTask() {

            @Override
            protected void onPostExecute(final User user) {

                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();

                getUserTask = null;

                // Whatever comes back is stored; on null the fields stay empty and mUser stays
                // null.
                mUser = user;

                if (mUser != null) {
                    populateUserProfile();
                }

            }

            @Override
            protected void onCancelled() {
                getUserTask = null;
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
        };
        getUserTask.execute(params);
    }

    private void populateUserProfile() {

        // Expects avatar, gender and the other fields to be present once a user is returned. Any
        // gender other than male, case-insensitively, shows female as selected.
        mImageFetcher.loadImage(mUser.avatar.get("profile"), mPhotoImageView);
        mFirstNameEditText.setText(mUser.first_name);
        mLastNameEditText.setText(mUser.last_name);
        mUsernameEditText.setText(mUser.user_name);
        mDisplayNameEditText.setText(mUser.display_name);
        mEmailEditText.setText(mUser.email);
        // A missing birthday may arrive as the literal text null; both that and a real null show
        // as an empty field.
        if (mUser.birth != null && !mUser.birth.equalsIgnoreCase("null")) {
            mBirthdayEditText.setText(mUser.birth);
        } else {
            mBirthdayEditText.setText("");
        }
        mCountryEditText.setText(mUser.country_name);
        mCityEditText.setText(mUser.city_name);
        // Seeding the ids from the profile lets a save without new picks resend the existing
        // location.
        countryId = mUser.country_id;
        city_id = mUser.city_id;
        mGender = mUser.gender;

        if (mUser.gender.equalsIgnoreCase(MALE)) {
            mMaleIcon.setImageResource(R.drawable.male_icon_selected);
            maleText.setTextColor(getResources().getColor(R.color.male_female_text_color));
            mFemaleIcon.setImageResource(R.drawable.female_icon_unselected);
            femaleText.setTextColor(getResources().getColor(android.R.color.darker_gray));
        } else {
            mFemaleIcon.setImageResource(R.drawable.female_icon_selected);
            femaleText.setTextColor(getResources().getColor(R.color.male_female_text_color));
            mMaleIcon.setImageResource(R.drawable.male_icon_unselected);
            maleText.setTextColor(getResources().getColor(android.R.color.darker_gray));
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes 2 and 3 are the country and city pickers from onCreate and apply only on
        // RESULT_OK. Code 10, the photo chooser, is handled separately below.
        if (resultCode == RESULT_OK) {
            String result;

            switch (requestCode) {
                case 2:

                    result = data.getStringExtra("name");
                    mCountryEditText.setText(result);
                    countryId = data.getStringExtra("id");
                    country_selected = true;

                    // Choosing a country clears the city and resets city_selected, so the back
                    // handlers will not save until a city is picked. city_id keeps the old value
                    // until then.
                    mCityEditText.setText("");
                    city_selected = false;

                    break;
                case 3:

                    result = data.getStringExtra("name");
                    mCityEditText.setText(result);
                    city_id = data.getStringExtra("id");
                    city_selected = true;

                    break;

                default:
                    break;
            }
        }

        // This branch also runs for results that are not RESULT_OK. A null data intent shows the
        // cant_load_photo toast. A data URI means a gallery pick; otherwise, on RESULT_OK, the
        // camera bitmap in the extras is used.
        if (requestCode == 10) {
            if (data != null) {
                if (data.getData() != null) {
                    Uri selectedImage = data.getData();
                    Cursor cursor = null;
                    try {
                        // MEDIA GALLERY
                        cursor = getContentResolver().query(selectedImage,
                                new String[]{MediaStore.Images.Media.DATA}, null,
                                null, null);

                        cursor.moveToFirst();

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(
                                this,
                                this.getResources().getString(
                                        R.string.cant_load_photo),
                                Toast.LENGTH_SHORT).show();

                        return;
                    }

                    try {
                        if (cursor != null) {
                            String imageFilePath = cursor
                                    .getString(0);
                            mPhotoFile = new File(imageFilePath);
                            cursor.close();
                            checkImageSize();
                        }
                        // Decodes a downsampled copy bounded by 200 by 300 for the preview rather
                        // than the full image. OutOfMemoryError is caught separately because it is
                        // not an Exception.
                        Bitmap bm = ImageFetcher.decodeSampledBitmapFromFile(
                                mPhotoFile.getAbsolutePath(), 200, 300);
                        if (bm != null)
                            mPhotoImageView.setImageBitmap(bm);
                        else
                            Toast.makeText(
                                    this,
                                    this.getResources().getString(
                                            R.string.cant_load_photo),
                                    Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(
                                this,
                                this.getResources().getString(
                                        R.string.cant_load_photo),
                                Toast.LENGTH_SHORT).show();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        Toast.makeText(
                                this,
                                this.getResources().getString(
                                        R.string.cant_load_photo),
                                Toast.LENGTH_SHORT).show();
                    }

                } else if (resultCode == RESULT_OK) {

                    final String extStorageDirectory = Environment
                            .getExternalStorageDirectory().toString();
                    // The camera bitmap from the extras is written to a fixed file so it can be
                    // uploaded like a gallery file.
                    mPhotoFile = new File(extStorageDirectory, USER_PHOTO_FILE);

                    try {
                        Bundle extras = data.getExtras();
                        Bitmap bitmap = extras != null ? (Bitmap) extras.get("data") : null;
                        if (bitmap == null) {
                            mPhotoFile = null;
                            Toast.makeText(
                                    this,
                                    this.getResources().getString(
                                            R.string.cant_load_photo),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        OutputStream outStream = new FileOutputStream(mPhotoFile);
                        // PNG is lossless, so the quality argument 0 is ignored. The stream is
                        // flushed and closed before checkImageSize reads the file's length.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 0, outStream);

                        outStream.flush();
                        outStream.close();
                        checkImageSize();
                        mPhotoImageView.setImageBitmap(bitmap);

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(
                                this,
                                this.getResources().getString(
                                        R.string.cant_load_photo),
                                Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(
                                this,
                                this.getResources().getString(
                                        R.string.cant_load_photo),
                                Toast.LENGTH_SHORT).show();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        Toast.makeText(
                                this,
                                this.getResources().getString(
                                        R.string.cant_load_photo),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(
                        this,
                        this.getResources().getString(R.string.cant_load_photo),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Saving needs a city whenever a country was picked here. With a new country and no new city,
     * nothing happens and the screen stays open. If no country was picked, the update always runs.
     */
    public void onBackClick(View view) {
        if (country_selected) {
            if (city_selected)
                updateAccount();
        } else
            updateAccount();

    }

    @Override
    public void onBackPressed() {
        // Same rule as onBackClick. super is not called, so leaving always goes through
        // updateAccount and its finish calls.
        if (country_selected) {
            if (city_selected)
                updateAccount();
        } else
            updateAccount();

    }

    /**
     * Reads every field when called, including the password field's text even when its row is
     * hidden. The photo is attached only if one was kept by checkImageSize.
     */
    private void updateAccount() {
        dialog = new F1rstProgressDialog(this);
        dialog.show();

        user = new UserInfo();
        user.setBirthday(mBirthdayEditText.getText().toString());
        user.setCityID(city_id);
        user.setCountryID(countryId);
        user.setEmail(mEmailEditText.getText().toString());
        user.setFirstName(mFirstNameEditText.getText().toString());
        user.setGender(mGender);
        user.setLastName(mLastNameEditText.getText().toString());
        user.setPassword(mPasswordEditText.getText().toString());
        if (mPhotoFile != null)
            user.setPhotoFile(mPhotoFile);
        user.setUsername(mUsernameEditText.getText().toString());
        user.setDisplayName(mDisplayNameEditText.getText().toString());

        updateProfile = new UpdateUserProfile(user) {

            @Override
            protected void onPostExecute(final UserInfo result) {

                updateProfile = null;
                if(dialog!=null && dialog.isShowing())
                    dialog.dismiss();
                if(result!=null){
                    // After a successful update the camera file is deleted whether or not this
                    // session wrote it. Deleting a file that does not exist just returns false.
                    File f = new File(Environment.getExternalStorageDirectory(), USER_PHOTO_FILE);
                    if (f != null)
                        f.delete();
                    // Stores the returned profile through LoginUtils. When a photo was sent,
                    // finishing waits for the user to confirm createDialog.
                    LoginUtils.saveUserData(UserAccountActivity.this, result);
                    if (mPhotoFile == null)
                        finish();
                    else
                        createDialog();
                }else{
                    // A failed update closes the screen without any message.
                    finish();
                }
            }

            @Override
            protected void onCancelled() {
                if(dialog!=null && dialog.isShowing())
                    dialog.dismiss();
                updateProfile = null;
                // A cancelled update also closes the screen.
                finish();
            }

        };

        updateProfile.execute(paramsUpdate);
    }

    public void showDatePickerDialog(View v) {
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    public void showChanchePasswordDialog(View v) {
        DialogFragment newFragment = new ChangePasswordFragment();
        newFragment.show(getSupportFragmentManager(), "change_pass");
    }

    /**
     * Drops the chosen photo file if it is 5 MB or larger.
     */
    private void checkImageSize() {
        // Integer division floors at each step. For example, 5,242,880 bytes gives 5120, then 5,
        // so the file is dropped, while 5,242,879 bytes gives 5119, then 4, so it is kept.
        if (mPhotoFile != null
                && (mPhotoFile.length() / 1024 / 1024 >= 5)) {
            Toast.makeText(
                    this,
                    this.getResources().getString(
                            R.string.big_image),
                    Toast.LENGTH_SHORT).show();
            mPhotoFile = null;
        }
    }


    /**
     * The notice cannot be cancelled, and its only button finishes the activity, so the screen
     * stays until the user confirms.
     */
    private void createDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View filterTitleView = inflater.inflate(R.layout.view_filter_title, null);
        TextView messageTextView = (TextView) filterTitleView.findViewById(R.id.filterText);
        messageTextView.setText(R.string.image_update_message);
        builder.setCustomTitle(filterTitleView);
        builder.setCancelable(false);
        builder .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        finish();
                    }
                });
        builder.create().show();

    }

    @Override
    protected void onDestroy() {
        // Cancels the profile load if it is still running, and its onCancelled then dismisses the
        // dialog.
        if (getUserTask != null)
            getUserTask.cancel(true);

        super.onDestroy();
    }

}
