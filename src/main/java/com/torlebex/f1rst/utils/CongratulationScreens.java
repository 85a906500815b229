/*
 * Builds a full-screen translucent dialog congratulating the user on a badge, showing its icon,
 * points, message and any badges it unlocks. A button shares the badge through a Facebook share
 * dialog. currentReward and allRewardsCount mark whether this is the last dialog of a series;
 * closing or cancelling that last one finishes the host activity two seconds later. The
 * constructor's bundle is handed to the Facebook lifecycle helper each time sharing starts.
 */
package com.torlebex.f1rst.utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torlebex.f1rst.R;
import com.torlebex.f1rst.badges.BadgesAdapter;
import com.torlebex.f1rst.imagefetcher.ImageFetcher;
import com.torlebex.f1rst.imagefetcher.Utils;
import com.torlebex.f1rst.types.BadgesBadge;
import com.facebook.FacebookException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;

public class CongratulationScreens {
	private UiLifecycleHelper uiHelper;
	private Bundle bundle;
	private FragmentActivity activity;
	private int currentReward;
	private int allRewardsCount;
	/**
	 * Milliseconds between closing the last reward dialog and finishing the activity.
	 */
	private static final int DELAY = 2000;

	public CongratulationScreens(FragmentActivity act, Bundle b, int currentNumber, int allRewards) {
		activity = act;
		bundle = b;
		currentReward = currentNumber;
		allRewardsCount = allRewards;
	}

	public Dialog getBadgeCongrats(final BadgesBadge reward) {
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.setContentView(R.layout.view_congratulation_badge);

		dialog.findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// dismiss() does not fire the cancel listener, so a single close runs either this
				// path or onCancel below and schedules the finish once.
				if (currentReward == allRewardsCount){
					new Handler().postDelayed(new Runnable() {
	
						@Override
						public void run() {
							activity.finish();
						}
					}, DELAY);
				}
			}
		});

		ImageView image = (ImageView) dialog.findViewById(R.id.badgeImage);
		ImageFetcher fetcher = Utils.getImageFetcher(activity);
		// The same "ios_big" icon URL is loaded here and used as the share picture.
		fetcher.loadImage(reward.icons.get("ios_big"), image);

		TextView points = (TextView) dialog.findViewById(R.id.badgeFirstPoints);
		points.setText("+ " + reward.points + " " + activity.getString(R.string.points));

		TextView message = (TextView) dialog.findViewById(R.id.badgeDescription);
		message.setText(reward.message);

		dialog.findViewById(R.id.shareBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareBadge(reward.name, reward.description, reward.icons.get("ios_big"));
			}
		});

		// Without badges to unlock, the grid is left with no adapter.
		if (reward.badgesToUnlock != null) {

			GridView mBadgesGridView = (GridView) dialog.findViewById(R.id.badgesGridView);
			BadgesAdapter mBadgesAdapter = new BadgesAdapter(activity, activity, R.layout.next_badges_grid_item, reward.badgesToUnlock, false, true);
			mBadgesGridView.setAdapter(mBadgesAdapter);

		}

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				if (currentReward == allRewardsCount){
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							activity.finish();
						}
					}, DELAY);
				}
			}
		});
		return dialog;
	}

	private void shareBadge(String name, String description, String image) {

		// A new helper is created and given the constructor's bundle on every share tap, and the
		// presented share call is recorded with it as pending.
		uiHelper = new UiLifecycleHelper(activity, callback);
		uiHelper.onCreate(bundle);

		try {
			FacebookDialog shareDialog = createShareDialogBuilder(name, description, image).build();
			uiHelper.trackPendingDialogCall(shareDialog.present());
		} catch (FacebookException e) {
			Toast.makeText(activity, activity.getString(R.string.facebook_app_fail), Toast.LENGTH_LONG).show();
		}
	}

	private FacebookDialog.ShareDialogBuilder createShareDialogBuilder(String name, String description, String image) {
		// The title is the fb_share_badge string with every "###" replaced by the badge name.
		String title = activity.getString(R.string.fb_share_badge).replace("###", name);
		return (FacebookDialog.ShareDialogBuilder) new FacebookDialog.ShareDialogBuilder(activity).setName(title).setDescription(description).setLink(activity.getString(R.string.f1rst_link)).setPicture(image);
	}

	/**
	 * Session callback handed to each UiLifecycleHelper; it forwards every state change to
	 * onSessionStateChange.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	private void onSessionStateChange(Session session, SessionState state, Exception exception) {

	}
}
