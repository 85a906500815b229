/*
 * Binds a list of Notification objects to the rows of a list view. For each row, getView picks a
 * category icon by matching the notification key against a pair of parallel arrays. It then loads
 * a picture through the shared ImageFetcher, from a source that depends on the key. Next it
 * rebuilds the message by filling the {actors}, {target} and {origin} placeholders from
 * message_vars and appending the pieces with the filled-in values in bold. Friend requests and won
 * mayorships get a tinted row background, and every other key is reset to white.
 */
package com.torlebex.f1rst.notifications;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.imagefetcher.ImageFetcher;
import com.torlebex.f1rst.imagefetcher.Utils;
import com.torlebex.f1rst.types.Notification;
import com.torlebex.f1rst.utils.StringUtils;

import java.util.ArrayList;

public class AcountNotificationsAdapter extends BaseAdapter implements APIConnectionConstants {

	/**
	 * The backing list is held by reference, and getCount, getItem and getView all read it
	 * directly, so the adapter shows whatever the list holds when the view refreshes.
	 */
	private ArrayList<Notification> mNotifications;
	private LayoutInflater mInflater;
	private ImageFetcher mImageFetcher;
	/**
	 * Notification keys are matched case-insensitively in getView. Position i here selects
	 * categoryImages[i], so both arrays must keep the same length and order (11 entries each).
	 */
	private static final String[] kies = { "comment_on_activity", "friend_checkin", "friend_request",
			"friend_request_accepted", "friend_wrote_review", "mayorship_lost", "mayorship_won",
			"reward_received", "share_place", "social_friend_joined", "welcome" };
	/**
	 * Icon resources parallel to kies; for example "mayorship_won" at index 6 maps to mayor_icon.
	 */
	private static final int categoryImages[] = { R.drawable.feed_comment_icon, R.drawable.feed_checkin_icon,
			R.drawable.feed_friends_icon, R.drawable.friend_request_icon, R.drawable.feed_review_icon,
			R.drawable.lost_mayorship_icon, R.drawable.mayor_icon, R.drawable.feed_reward_icon,
			R.drawable.feed_review_icon, R.drawable.info_icon, R.drawable.info_icon };
	/**
	 * Scratch text that is overwritten at the start of each message build in getView; it carries
	 * nothing from one row to the next.
	 */
	private String message = "";

	/**
	 * The activity is handed to the image fetcher helper, while the context only supplies the
	 * layout inflater.
	 */
	public AcountNotificationsAdapter(FragmentActivity activity, Context context,
			ArrayList<Notification> notifications) {
		this.mNotifications = notifications;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageFetcher = Utils.getImageFetcher(activity);
	}

	@Override
	public int getCount() {
		return mNotifications.size();
	}

	@Override
	public Notification getItem(int arg0) {
		return mNotifications.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		Notification note = mNotifications.get(position);
		Holder holder;
		if (vi == null) {
			vi = mInflater.inflate(R.layout.notifications_list_item, null);
			holder = new Holder();
			holder.image_category = (ImageView) vi.findViewById(R.id.notification_category);
			holder.image = (ImageView) vi.findViewById(R.id.image);
			holder.time = (TextView) vi.findViewById(R.id.time);
			holder.message = (TextView) vi.findViewById(R.id.message);
			vi.setTag(holder);
		} else
			holder = (Holder) vi.getTag();
		// Scans every key; since kies holds no duplicates, at most one icon is set.
		for (int i = 0; i < kies.length; i++) {
			if (kies[i].equalsIgnoreCase(note.key)) {
				holder.image_category.setImageResource(categoryImages[i]);
			}
		}
		// created_at is unboxed, so the notification must carry a timestamp; StringUtils turns it
		// into the display text.
		holder.time.setText(StringUtils.parseUnixTimeStamp(note.created_at.longValue()));
		// The image source depends on the key: reward notifications use the reward's "color" icon,
		// and actor-driven ones use the first actor's profile. Friend joins and accepted requests
		// use the user's profile, and mayorship and shared-place notifications use the place
		// profile.
		if (note.key.equalsIgnoreCase("reward_received")) {
			mImageFetcher.loadImage(note.reward.icons.get("color"), holder.image);
		} else if (note.key.equalsIgnoreCase("friend_checkin") || note.key.equalsIgnoreCase("welcome")) {
			mImageFetcher.loadImage(note.actors.get(0).get("profile"), holder.image);
		} else if (note.key.equalsIgnoreCase("social_friend_joined")) {
			// A missing user map or profile entry here is logged to Crashlytics, and the row is
			// still built.
			try {
				mImageFetcher.loadImage(note.user.get("profile"), holder.image);
			} catch (NullPointerException e) {
				Crashlytics.logException(e);
			}
		} else if (note.key.equalsIgnoreCase("friend_request_accepted")) {
			try {
				mImageFetcher.loadImage(note.user.get("profile"), holder.image);
			} catch (NullPointerException e) {
				Crashlytics.logException(e);
			}
		} else if (note.key.equalsIgnoreCase("friend_request")) {
			mImageFetcher.loadImage(note.actors.get(0).get("profile"), holder.image);
		} else if (note.key.equalsIgnoreCase("mayorship_lost") || note.key.equalsIgnoreCase("mayorship_won")
				|| note.key.equalsIgnoreCase("share_place")) {
			mImageFetcher.loadImage(note.place.get("profile"), holder.image);
		} else if (note.key.equalsIgnoreCase("friend_wrote_review") || note.key.equalsIgnoreCase("comment_on_activity")) {
			mImageFetcher.loadImage(note.actors.get(0).get("profile"), holder.image);
		}
		// note.message is a template. Each branch below replaces placeholders with values from
		// message_vars, then locates those values again with indexOf, which finds their first
		// occurrence.
		message = note.message;
		if (note.key.equalsIgnoreCase("friend_wrote_review") || note.key.equalsIgnoreCase("friend_checkin")
				|| note.key.equalsIgnoreCase("share_place")) {
			// append adds to whatever a recycled row still shows, so the text is cleared first.
			holder.message.setText("");
			message = message.replace("{actors}", note.message_vars.get("actors"));
			message = message.replace("{target}", note.message_vars.get("target"));
			// Example: the template "{actors} checked in at {target}" with actors "Ann" and target
			// "Cafe" becomes "Ann checked in at Cafe". That gives indexActors 0, lengthActors 3
			// and indexTarget 18, so the pieces are beginning "", bold "Ann", middle " checked in
			// at " and bold "Cafe".
			int indexActors = message.indexOf(note.message_vars.get("actors"));
			int indexTarget = message.indexOf(note.message_vars.get("target"));
			int lengthActors = note.message_vars.get("actors").length();
			int lengthTarget = note.message_vars.get("target").length();
			String beggining = message.substring(0, indexActors);
			String actors = message.substring(indexActors, indexActors + lengthActors);
			String midle = message.substring(indexActors + lengthActors, indexTarget);
			// The target piece runs to the end of the message, so any text after the target value
			// is bolded as well.
			String target = message.substring(indexTarget, message.length());
			SpannableString boldActors = new SpannableString(actors);
			boldActors.setSpan(new StyleSpan(Typeface.BOLD), 0, boldActors.length(), 0);
			SpannableString boldTarget = new SpannableString(target);
			boldTarget.setSpan(new StyleSpan(Typeface.BOLD), 0, boldTarget.length(), 0);
			holder.message.append(beggining);
			holder.message.append(boldActors);
			holder.message.append(midle);
			holder.message.append(boldTarget);
		} else if (note.key.equalsIgnoreCase("friend_request") || note.key.equalsIgnoreCase("social_friend_joined")
				|| note.key.equalsIgnoreCase("friend_request_accepted")) {
			// Only the actors value is bolded; the text before and after it is appended plain.
			holder.message.setText("");
			message = message.replace("{actors}", note.message_vars.get("actors"));
			int indexActors = message.indexOf(note.message_vars.get("actors"));
			int lengthActors = note.message_vars.get("actors").length();
			String beggining = message.substring(0, indexActors);
			String actors = message.substring(indexActors, indexActors + lengthActors);
			String midle = message.substring(indexActors + lengthActors, message.length());
			SpannableString boldActors = new SpannableString(actors);
			boldActors.setSpan(new StyleSpan(Typeface.BOLD), 0, boldActors.length(), 0);
			holder.message.append(beggining);
			holder.message.append(boldActors);
			holder.message.append(midle);
		} else if (note.key.equalsIgnoreCase("mayorship_lost") || note.key.equalsIgnoreCase("mayorship_won")) {
			// Same split as above, but around the target value.
			holder.message.setText("");
			message = message.replace("{target}", note.message_vars.get("target"));
			int indexTarget = message.indexOf(note.message_vars.get("target"));
			int lengthTarget = note.message_vars.get("target").length();
			String beggining = message.substring(0, indexTarget);
			String target = message.substring(indexTarget, indexTarget + lengthTarget);
			String midle = message.substring(indexTarget + lengthTarget, message.length());
			SpannableString boldTarget = new SpannableString(target);
			boldTarget.setSpan(new StyleSpan(Typeface.BOLD), 0, boldTarget.length(), 0);
			holder.message.append(beggining);
			holder.message.append(boldTarget);
			holder.message.append(midle);
		} else if (note.key.equalsIgnoreCase("comment_on_activity")) {
			// Three placeholders are filled. Everything from the start of the message through the
			// actors value forms the first bold piece, and origin is bolded after the plain middle
			// text.
			holder.message.setText("");
			message = message.replace("{actors}", note.message_vars.get("actors"));
			message = message.replace("{target}", note.message_vars.get("target"));
			message = message.replace("{origin}", note.message_vars.get("origin"));
			int indexActors = message.indexOf(note.message_vars.get("actors"));
			int indexOrigin = message.indexOf(note.message_vars.get("origin"));
			int indexTarget = message.indexOf(note.message_vars.get("target"));
			int lengthActors = note.message_vars.get("actors").length();
			int lengthOrigin = note.message_vars.get("origin").length();
			int lengthTarget = note.message_vars.get("target").length();
			String actors = message.substring(0, indexActors + lengthActors);
			String midle = message.substring(indexActors + lengthActors, indexOrigin);
			String origin = message.substring(indexOrigin, indexOrigin + lengthOrigin);

			String end;
			String target;
			// When the target value is not found, indexTarget is -1. All text after origin is then
			// bolded as the target, with no plain text in between.
			if (indexTarget < 0) {
				target = message.substring(indexOrigin + lengthOrigin, message.length());
				end = "";
			} else {
				end = message.substring(indexOrigin + lengthOrigin, indexTarget);
				target = message.substring(indexTarget, indexTarget + lengthTarget);
			}
			SpannableString boldActors = new SpannableString(actors);
			boldActors.setSpan(new StyleSpan(Typeface.BOLD), 0, boldActors.length(), 0);
			SpannableString boldOrigin = new SpannableString(origin);
			boldOrigin.setSpan(new StyleSpan(Typeface.BOLD), 0, boldOrigin.length(), 0);
			SpannableString boldTarget = new SpannableString(target);
			boldTarget.setSpan(new StyleSpan(Typeface.BOLD), 0, boldTarget.length(), 0);
			holder.message.append(boldActors);
			holder.message.append(midle);
			holder.message.append(boldOrigin);
			holder.message.append(end);
			holder.message.append(boldTarget);
		} else if (note.key.equalsIgnoreCase("reward_received")) {
			holder.message.setText("");
			message = message.replace("{target}", note.message_vars.get("target"));
			int indexTarget = message.indexOf(note.message_vars.get("target"));
			int lengthTarget = note.message_vars.get("target").length();
			String beggining = message.substring(0, indexTarget);
			String target = message.substring(indexTarget, indexTarget + lengthTarget);
			String midle = message.substring(indexTarget + lengthTarget, message.length());
			SpannableString boldTarget = new SpannableString(target);
			boldTarget.setSpan(new StyleSpan(Typeface.BOLD), 0, boldTarget.length(), 0);
			holder.message.append(beggining);
			holder.message.append(boldTarget);
			holder.message.append(midle);
		} else {
			// Keys handled by no branch above show the raw message without placeholder
			// substitution.
			holder.message.setText(note.message);
		}

		// The white fallback matters because a recycled row may still carry a tint from another
		// position.
		if (note.key.equalsIgnoreCase("friend_request")) {
			vi.setBackgroundColor(Color.parseColor("#4B6CABE7"));
		} else if (note.key.equalsIgnoreCase("mayorship_won")) {
			vi.setBackgroundColor(Color.parseColor("#4BFF6100"));
		} else {
			vi.setBackgroundColor(Color.WHITE);
		}
		return vi;
	}

	/**
	 * Caches the row's child views and is stored as the row's tag, so recycled rows skip
	 * findViewById.
	 */
	class Holder {
		TextView time;
		ImageView image;
		TextView message;
		ImageView image_category;
	}
}
