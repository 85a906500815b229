/*
 * Lets a logged-in user give a place a star rating and review text, and posts them with
 * POSTReviewTask under a progress dialog. The saved auth token gates the screen: onCreate sends a
 * logged-out user to LoginReviewActivity. When the user returns, onRestart re-reads the token and
 * either closes the screen or loads the profile photo. reviewTask is non-null only while a post
 * runs, which blocks a double send; its callbacks clear it and dismiss the dialog, and onDestroy
 * cancels it.
 */
package com.torlebex.f1rst.place_profile;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.MixpanelHandlerInterface;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.imagefetcher.ImageFetcher;
import com.torlebex.f1rst.imagefetcher.Utils;
import com.torlebex.f1rst.non_registered.LoginReviewActivity;
import com.torlebex.f1rst.tasks.POSTReviewTask;
import com.torlebex.f1rst.utils.F1rstProgressDialog;

import javax.inject.Inject;

/**
 * Rates a place and writes a review of it. The extras "id" and "name" name the place. A review is
 * posted to the place's reviews and the screen closes when it is saved.
 */
public class WriteReviewActivity extends BaseActivity implements APIConnectionConstants {

    /**
     * From the "id" extra; it is placed into the request path as it is.
     */
    private String mPlaceID;
    /**
     * Shown as the heading, and reused as the label of the tracked event after a successful post.
     */
    private String mPlaceName;
    /**
     * Refreshed in onRestart, so it picks up a login made on LoginReviewActivity.
     */
    private String mAuthToken;
    private ImageView mUserImage;
    private RatingBar mRating;
    private EditText mReviewEdit;
    private POSTReviewTask reviewTask;
    private F1rstProgressDialog dialog;

    @Inject MixpanelHandlerInterface mixpanelHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_write_review);

        mPlaceID = getIntent().getStringExtra("id");
        mPlaceName = getIntent().getStringExtra("name");

        ((TextView) findViewById(R.id.navigationCaption)).setText(getResources().getString(R.string.write_review));
        ((TextView) findViewById(R.id.editText_write_review_place)).setText(mPlaceName);
        mUserImage = (ImageView) findViewById(R.id.user_image_review);
        mRating = (RatingBar) findViewById(R.id.ratePlace);
        mReviewEdit = (EditText) findViewById(R.id.editText_write_review);
        dialog = new F1rstProgressDialog(this);

        SharedPreferences prefs = getSharedPreferences("user_prefs", MODE_PRIVATE);
        mAuthToken = prefs.getString("auth_token", null);
        // Without a token the login screen is started; onRestart closes this screen if the user
        // comes back still logged out.
        if (mAuthToken == null) {
            Intent intent = new Intent(this, LoginReviewActivity.class);
            // This screen stays underneath, so coming back from the login screen lands in
            // onRestart.
            startActivity(intent);
        } else {
            ImageFetcher imageFetcher = Utils.getImageFetcher(this);
            // When no photo URL is saved, the empty default is passed on to the fetcher.
            imageFetcher.loadImage(prefs.getString("profile_photo_url", ""), mUserImage);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Read again because the login screen may have saved a token in the meantime.
        SharedPreferences prefs = getSharedPreferences("user_prefs", MODE_PRIVATE);
        mAuthToken = prefs.getString("auth_token", null);
        // Still logged out, meaning the user left the login screen without signing in.
        if (mAuthToken == null) {
            finish();
        } else {
            ImageFetcher imageFetcher = Utils.getImageFetcher(this);
            imageFetcher.loadImage(prefs.getString("profile_photo_url", ""), mUserImage);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling routes to onCancelled, which skips the success toast and finish.
        if (reviewTask != null) {
            reviewTask.cancel(true);
        }
    }

    public void onBackClick(View v) {
        finish();
    }

    /**
     * Sends the whole stars of the rating bar (0 to 5) and the text as typed. A review with neither
     * stars nor text is not sent.
     */
    public void onPostReviewClick(View v) {
        // A post is already in flight.
        if (reviewTask != null) {
            return;
        }
        // The int cast drops fractions, so a rating below 1 counts as 0 stars; with empty text,
        // that case is refused too.
        if ((int) mRating.getRating() == 0 && mReviewEdit.getText().toString().trim().length() == 0) {
            Toast.makeText(this, getResources().getString(R.string.dont_be_shy), Toast.LENGTH_SHORT).show();
            return;
        }
        reviewTask = new POSTReviewTask() {
            @Override
            protected void onPostExecute(Boolean success) {
                // Cleared before anything else, so a failed post can be retried.
                reviewTask = null;
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (success) {
                    // Only successful posts are tracked, with KEY_REVIEW and the place name.
                    mixpanelHandler.trackBusinessEvents(KEY_REVIEW, mPlaceName, null);
                    Toast.makeText(WriteReviewActivity.this, getResources().getString(R.string.review_success), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(WriteReviewActivity.this, getResources().getString(R.string.review_failed), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void onCancelled() {
                reviewTask = null;
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        };
        // Shown before execute, so the callbacks always find the dialog up.
        dialog.show();

        // Builds this place's reviews endpoint from the place id, with the token as a query
        // parameter.
        String url = "https://api.places-service.example/v1/places/" + mPlaceID + "/reviews?auth_token=" + mAuthToken;
        // The arguments are the URL, the whole-star count as text (a 3.0 bar gives "3") and the
        // review text untrimmed.
        reviewTask.execute(url, String.valueOf((int) mRating.getRating()), mReviewEdit.getText().toString());
    }
}
