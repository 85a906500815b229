/*
 * Sends free-text feedback for the signed-in user. The auth token and profile photo URL are read
 * from user_prefs on creation, and the photo is shown as a thumbnail. Either the post button or
 * the keyboard's Enter or Done action calls sendFeedback. That method runs GiveFeedbackTask behind
 * a progress dialog, reports the result in a toast, and closes the screen a few seconds after
 * success.
 */
package com.torlebex.f1rst.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.imagefetcher.ImageFetcher;
import com.torlebex.f1rst.imagefetcher.Utils;
import com.torlebex.f1rst.tasks.GiveFeedbackTask;
import com.torlebex.f1rst.utils.F1rstProgressDialog;

public class GiveFeedbackActivity extends BaseActivity implements APIConnectionConstants {

	/**
	 * Milliseconds between the success toast and finishing the activity.
	 */
	private static final int DELAY = 3000;

	private String mAuthToken = null;

	private EditText mFeedbackEditText;

	private GiveFeedbackTask mFeedbackTask = null;

	private ImageFetcher imageFetcher;
	private ImageView mUserImage;
	private F1rstProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_give_feedback);
		dialog = new F1rstProgressDialog(this);
		imageFetcher = Utils.getImageFetcher(this);
		mUserImage = (ImageView) findViewById(R.id.thumbImage);

		mFeedbackEditText = (EditText) findViewById(R.id.feedbackEditText);

		SharedPreferences prefs = getSharedPreferences("user_prefs", MODE_PRIVATE);

		mAuthToken = prefs.getString("auth_token", null);

		String imageUrl = prefs.getString("profile_photo_url", "");
		imageFetcher.loadImage(imageUrl, mUserImage);

		mFeedbackEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Because && binds tighter than ||, this fires for a non-null event carrying
				// Enter, or for the Done action whatever the event is. Returning false lets the
				// editor's default handling run as well.
				if (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
					sendFeedback();
				}
				return false;
			}
		});
	}

	public void finish(View view) {
		this.finish();
	}

	public void onPostButtonClick(View view) {
		sendFeedback();
	}

	private void sendFeedback() {
		final String feedback = mFeedbackEditText.getText().toString();

		// Text that is only whitespace is ignored silently, with no request and no message.
		if (feedback.trim().length() > 0) {

			dialog.show();

			// The token goes in the query string of the URL. The task gets the URL and the
			// feedback text as its two parameters.
			final String url = "http://service.example/api/feedback?auth_token=" + mAuthToken;

			mFeedbackTask = new GiveFeedbackTask() {
				@Override
				protected void onPostExecute(String error) {

					mFeedbackTask = null;

					dialog.dismiss();
					// Null means success. The literal "error" maps to the generic error message,
					// and any other text is shown as returned.
					if (error == null) {
						Toast.makeText(GiveFeedbackActivity.this, getResources().getString(R.string.feedback_successful), Toast.LENGTH_SHORT).show();
						new Handler().postDelayed(new Runnable() {
							public void run() {
								GiveFeedbackActivity.this.finish();
							}

						}, DELAY);
					} else if (error.equals("error")) {
						Toast.makeText(GiveFeedbackActivity.this, getResources().getString(R.string.error_occurred), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(GiveFeedbackActivity.this, error, Toast.LENGTH_SHORT).show();
					}
				}
			};

			mFeedbackTask.execute(new String[] { url, feedback });
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mFeedbackTask != null) {
			mFeedbackTask.cancel(true);
		}
	}
}
