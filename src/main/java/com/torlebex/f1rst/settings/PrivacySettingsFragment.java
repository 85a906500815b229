/*
 * Shows a three-choice dialog for one privacy audience setting and writes the pick straight into
 * the host PrivacySettings. instance stores the field code and the current value in the arguments
 * bundle. onCreateDialog reads them to preselect a radio, and for code 2 it hides the friends row.
 * Each radio, when checked, unchecks the other two and sets the host field that the code selects.
 */
package com.torlebex.f1rst.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.BaseDialogFragment;

public class PrivacySettingsFragment extends BaseDialogFragment {

	private static final String REFERED_FILED = "field";
	private static final String PRIVACY = "privacy";
	private LayoutInflater inflater;

	/**
	 * The values go in the fragment's arguments bundle, which the framework restores when it
	 * recreates the fragment, so they are not lost the way a plain field would be.
	 */
	public static PrivacySettingsFragment instance(int field, String privacy) {
		PrivacySettingsFragment newFragment = new PrivacySettingsFragment();
		Bundle args = new Bundle();
		args.putInt(REFERED_FILED, field);
		args.putString(PRIVACY, privacy);
		newFragment.setArguments(args);

		return newFragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		inflater = getActivity().getLayoutInflater();
		View view = inflater.inflate(R.layout.privacy_settings_dialog,
				null, false);
		View filterTitleView = inflater.inflate(R.layout.view_filter_title,null);
		TextView tv = (TextView) filterTitleView.findViewById(R.id.filterText);
		tv.setText("Change Privacy");
		AlertDialog.Builder mDialog = new AlertDialog.Builder(getActivity());
		mDialog.setCustomTitle(filterTitleView);
		final RadioButton btn1 = (RadioButton) view.findViewById(R.id.radio1);
		final RadioButton btn2 = (RadioButton) view.findViewById(R.id.radio2);
		final RadioButton btn3 = (RadioButton) view.findViewById(R.id.radio3);
		// The host must be PrivacySettings; for any other activity this cast throws
		// ClassCastException.
		final PrivacySettings settings = (PrivacySettings) getActivity();
		final String privacy = getArguments().getString(PRIVACY);
		// Matching ignores case, and a value that matches none of the three leaves every radio
		// unchecked. These checks run before the listeners are attached, so preselecting a radio
		// does not write back to the host.
		if (privacy.equalsIgnoreCase("everyone")) {
			btn1.setChecked(true);
		}
		if (privacy.equalsIgnoreCase("friends")) {
			btn2.setChecked(true);
		}
		if (privacy.equalsIgnoreCase("friends_of_friends")) {
			btn3.setChecked(true);
		}
		// Code 2 (friend request) hides the friends row, which leaves two choices.
		if (getArguments().getInt(REFERED_FILED) == 2) {
			RelativeLayout friends_field = (RelativeLayout) view
					.findViewById(R.id.friends_field);
			friends_field.setVisibility(View.GONE);
		}
		btn1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The unchecked branch does nothing, so the setChecked(false) calls made by
				// another radio's listener never reach the switch. For example, with code 3,
				// checking this radio sets view_activity to "everyone"; an unknown code changes
				// nothing.
				if (isChecked) {
					btn2.setChecked(false);
					btn3.setChecked(false);
					final int filed = getArguments().getInt(REFERED_FILED);
					switch (filed) {
					case 1:
						settings.profile_visibility = "everyone";
						break;
					case 2:
						settings.friend_request = "everyone";
						break;
					case 3:
						settings.view_activity = "everyone";
						break;
					default:
						break;
					}
				}
			}
		});
		btn2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					btn1.setChecked(false);
					btn3.setChecked(false);
					final int filed = getArguments().getInt(REFERED_FILED);
					switch (filed) {
					case 1:
						settings.profile_visibility = "friends";
						break;
					case 2:
						settings.friend_request = "friends";
						break;
					case 3:
						settings.view_activity = "friends";
						break;
					default:
						break;
					}
				}
			}
		});
		btn3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					btn2.setChecked(false);
					btn1.setChecked(false);
					final int filed = getArguments().getInt(REFERED_FILED);
					switch (filed) {
					case 1:
						settings.profile_visibility = "friends_of_friends";
						break;
					case 2:
						settings.friend_request = "friends_of_friends";
						break;
					case 3:
						settings.view_activity = "friends_of_friends";
						break;
					default:
						break;
					}
				}
			}
		});
		mDialog.setView(view);
		// The button has no action of its own: AlertDialog buttons dismiss the dialog, and the
		// choice already reached the host when the radio was checked, so closing the dialog in any
		// way keeps it.
		mDialog.setNegativeButton("Set",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
					}

				});
		return mDialog.create();
	}
}
