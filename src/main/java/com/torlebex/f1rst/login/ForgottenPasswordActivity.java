/*
 * Collects an email address and requests a password reset for it. The send button runs validation,
 * which marks an empty address or one without "@" on the field. A valid address starts
 * ForgottenPasswordTask behind a progress dialog when the network is available. The activity
 * finishes on success, shows a toast on error, and cancels a pending task when it is destroyed.
 */
package com.torlebex.f1rst.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.tasks.ForgottenPasswordTask;
import com.torlebex.f1rst.utils.ConnectionUtils;
import com.torlebex.f1rst.utils.F1rstProgressDialog;

public class ForgottenPasswordActivity extends BaseActivity {
	private ForgottenPasswordTask mTask = null;
	private String mEmail;
	private EditText mEmailView;
	private F1rstProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgotten_password);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		dialog = new F1rstProgressDialog(this);
		mEmailView = (EditText) findViewById(R.id.email);
	}

	public void onSendButtonClick(View v) {
		validateEmail();
	}

	/**
	 * Clears the old error first so a corrected address does not keep a stale marker. Only the
	 * presence of "@" is checked, so "a@" passes.
	 */
	private void validateEmail() {
		mEmailView.setError(null);
		mEmail = mEmailView.getText().toString();

		boolean cancel = false;
		View focusView = null;

		if (TextUtils.isEmpty(mEmail)) {
			mEmailView.setError(getString(R.string.error_field_required));
			focusView = mEmailView;
			cancel = true;
		} else if (!mEmail.contains("@")) {
			mEmailView.setError(getString(R.string.error_invalid_email));
			focusView = mEmailView;
			cancel = true;
		}

		if (cancel) {
			focusView.clearFocus();
			focusView.requestFocus();
		} else {
			sendPassword();
		}
	}

	private void sendPassword() {
		// Only one reset request runs at a time. mTask returns to null on a result, on
		// cancellation, or when there is no network.
		if (mTask == null) {
			mTask = new ForgottenPasswordTask() {
				@Override
				protected void onPostExecute(String error) {
					// Dismissed before the branching so the dialog closes on every outcome.
					mTask = null;
					dialog.dismiss();
					if (error == null) {
						finish();
					} else if (error.equals(getString(R.string.error))) {
						Toast.makeText(
								ForgottenPasswordActivity.this,
								getResources().getString(
										R.string.error_occurred),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ForgottenPasswordActivity.this, error,
								Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				protected void onCancelled() {
					mTask = null;
					dialog.dismiss();
				}
			};

			if (ConnectionUtils.isNetworkAvailable(this)) {
				dialog.show();
				mTask.execute(mEmail);
			} else {
				mTask = null;
				Toast.makeText(this, R.string.no_connection, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling routes a still-running task to its onCancelled handler, which clears mTask
		// and closes the dialog.
		if (mTask != null) {
			mTask.cancel(true);
		}
	}
}
