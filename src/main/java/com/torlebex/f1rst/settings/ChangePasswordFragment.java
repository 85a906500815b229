/*
 * Shows a password-change dialog and sends the stored auth token with the current, new and
 * confirmation passwords to a background request. The yes button reads the three fields and calls
 * changePassword only when all are filled and the new password matches its confirmation.
 * changePassword shows a progress dialog and starts the task. Its completion closes the progress
 * dialog and either dismisses this fragment or shows a toast. The changePasswordTask and dialog
 * fields are shared with onDestroy, which cancels a running task and closes the progress dialog.
 */
package com.torlebex.f1rst.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.UserConstants;
import com.torlebex.f1rst.common.BaseDialogFragment;
import com.torlebex.f1rst.tasks.ChangeUserPassword;
import com.torlebex.f1rst.utils.F1rstProgressDialog;

public class ChangePasswordFragment extends BaseDialogFragment implements APIConnectionConstants, UserConstants {

	private SharedPreferences mPrefs;
	private ChangeUserPassword changePasswordTask;
	private LayoutInflater inflater;
	private F1rstProgressDialog dialog;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		inflater = getActivity().getLayoutInflater();
		final View view = inflater.inflate(R.layout.fragment_dialog, null, false);

		Dialog mDialog = new Dialog(getActivity());
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		final Button yes = (Button) view.findViewById(R.id.yes);
		final Button no = (Button) view.findViewById(R.id.no);

		yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String newPass = ((EditText) view.findViewById(R.id.newPass))
						.getText().toString();
				String current_pass = ((EditText) view.findViewById(R.id.currentPass))
						.getText().toString();
				String confirm_pass = ((EditText) view.findViewById(R.id.confirmPass))
						.getText().toString();

				
				// If any field is left empty, the click does nothing and shows no message.
				if (!newPass.equalsIgnoreCase("")
						&& !current_pass.equalsIgnoreCase("")
						&& !confirm_pass.equalsIgnoreCase("")) {

					mPrefs = getActivity().getSharedPreferences("user_prefs",
							Context.MODE_PRIVATE);

					// If no token is stored, the request is still sent with an empty token.
					String mAuthToken = mPrefs.getString("auth_token", "");
					
					// The task receives its values in this order: token, current, new,
					// confirmation.
					String[] params = { mAuthToken, current_pass, newPass, confirm_pass };

					
					// The comparison is case-sensitive, so "Abc" and "abc" count as different
					// passwords.
					if (newPass.equals(confirm_pass)) {

						changePassword(params);

					} else {
						Toast.makeText(getActivity(), getString(R.string.error_different_passwords), Toast.LENGTH_SHORT).show();
					}

				}
			}

		});

		no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				dismiss();
			}
		});

		mDialog.setContentView(view);
		// A transparent window background lets only the inflated layout's own background show.
		mDialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
		
		return mDialog;
	}


	private void changePassword(String[] params) {

		dialog = new F1rstProgressDialog(getActivity());
		dialog.show();
		
		changePasswordTask = new ChangeUserPassword() {
			@Override
			protected void onPostExecute(String error) {
				
				// Clearing the reference means onDestroy will not try to cancel a task that has
				// already finished.
				changePasswordTask = null;

				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

				// A null result means success and closes the dialog. A result equal to the generic
				// error string is replaced by a broader message, and any other text is shown as it
				// is.
				if (error == null) {
					dismiss();
				} else if (error.equals(getString(R.string.error))) {
					Toast.makeText(getActivity(), getResources().getString(R.string.error_occurred), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
				}
			}

			@Override
			protected void onCancelled() {
				changePasswordTask = null;
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				super.onCancelled();
			}
		};

		changePasswordTask.execute(params);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A request still running when the dialog goes has no fragment to report to, and its
		// progress belongs to a screen that may be closing.
		if (changePasswordTask != null) {
			changePasswordTask.cancel(true);
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
