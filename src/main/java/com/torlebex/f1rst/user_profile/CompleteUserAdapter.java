/*
 * Backs the profile-completion list. Each row is one key of the improvements map, drawn with an
 * icon found by matching the key against a fixed field table. The row text comes from the map's
 * value, split into message text and a trailing percentage. The key order is copied once from the
 * map's key set in the constructor. The hosting activity rebuilds that same order from the same
 * map to turn a clicked position back into a key.
 */
package com.torlebex.f1rst.user_profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CompleteUserAdapter extends BaseAdapter implements APIConnectionConstants {
	private LayoutInflater mInflater;
	private ArrayList<String> keys;
	int c;
	String mess = "";
	String percents = "";
	HashMap<String, String> userImprovements;
	
	/**
	 * Indexed in step with fields: entry i is the icon for fields[i], so both arrays must keep the
	 * same length and order.
	 */
	private  final static int[] categoryImages = {
		R.drawable.info_icon,
		R.drawable.info_icon,
		R.drawable.info_icon,
		R.drawable.info_icon,
		R.drawable.info_icon,
		R.drawable.info_icon,
		R.drawable.feed_checkin_icon,
		R.drawable.feed_follow_icon, 
		R.drawable.feed_friends_icon, 
		R.drawable.feed_review_icon,
		R.drawable.info_icon,
		R.drawable.feed_reward_icon
	};
	
	private final static String[] fields = {
		"first_name", "last_name", "username", "email", "gender", "avatar", "checkins", "followees", "friends", "reviews", "social_connect", "rewards"
	};

	/**
	 * Keeps the caller's map itself rather than a copy, and keys takes the map's current iteration
	 * order, so the map must not change while the adapter is in use.
	 */
	public CompleteUserAdapter(Context context, HashMap<String, String> improvements) {
		userImprovements = improvements;
		keys = new ArrayList<String>();
	    keys.addAll(improvements.keySet()); 
	    this.mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return keys.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class Holder {
		ImageView image_category;
		TextView message;
		TextView percents;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		Holder holder = null;

		if (row == null) {
			holder = new Holder();
			row = mInflater.inflate(R.layout.profile_completion_item, null);
			
			holder.image_category = (ImageView)row.findViewById(R.id.category);
			holder.message = (TextView)row.findViewById(R.id.message);
			holder.percents = (TextView)row.findViewById(R.id.percents);
			
			row.setTag(holder);
		} else {
			holder = (Holder) row.getTag();
		}
		
		for(int i=0; i<fields.length; i++) {
			// The match ignores case, so a key such as "Avatar" still picks the avatar icon.
			if (fields[i].equalsIgnoreCase(keys.get(position))) {
				holder.image_category.setImageResource(categoryImages[i]);
				
				mess = userImprovements.get(keys.get(position));
				
				// Split the message into its text and the trailing "(NN%)" part
				c = mess.indexOf("(", 0);
				// Requires the value to contain "(". For "Add a photo (15%)", c points at the
				// parenthesis, percents becomes "(15%)" and the message keeps its trailing space.
				percents = (String) mess.subSequence(c, mess.length());
				
				// Every percentage except exactly "(10%)" gets two trailing spaces, so "(5%)" is
				// shown as "(5%)  ".
				if (!percents.equalsIgnoreCase("(10%)")) {
					percents = percents + "  ";
				}
				
				mess = mess.substring(0, c);

				holder.message.setText(mess);
				holder.percents.setText(percents);
			}
		}

		return row;
	}
}
