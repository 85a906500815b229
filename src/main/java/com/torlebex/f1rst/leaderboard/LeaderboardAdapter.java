/*
 * Backs the leaderboard ListView with the rows of a Leaderboard list. The constructor removes the
 * first entry, the current user, from the caller's list and keeps it. getView binds each row
 * through a cached ViewHolder. When the row's user id equals the current user's id it is
 * highlighted, and any other row is reset to the plain style. Both style methods set the same
 * views, because a recycled row can carry the style of the user it showed before.
 */
package com.torlebex.f1rst.leaderboard;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.imagefetcher.ImageFetcher;
import com.torlebex.f1rst.types.Leaderboard;

import java.util.ArrayList;

public class LeaderboardAdapter extends BaseAdapter implements APIConnectionConstants {

	/**
	 * Holds the row's child views so findViewById runs only when a row is first inflated.
	 */
	public class ViewHolder {

		TextView rankText;
		ImageView userThumb;
		TextView userName;
		TextView userCountry;
		TextView checkinsCountText;
		TextView badgesCountText;
		TextView reviewsCountText;
		TextView pointsCountText;
		TextView pointsText;

	}

	private Context mContext;
	private ArrayList<Leaderboard> mData;

	private ImageFetcher mFetcher;

	/**
	 * Taken out of mData in the constructor; it is used only to decide which row to highlight.
	 */
	private Leaderboard currentUser;

	public LeaderboardAdapter(Context c, ArrayList<Leaderboard> data, ImageFetcher fetcher) {
		mContext = c;
		mData = data;
		mFetcher = fetcher;

		// The first entry is the current user; it is taken out of the shown list.
		currentUser = mData.remove(0);
	}

	@Override
	public int getCount() {

		return mData.size();
	}

	@Override
	public Leaderboard getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		// A new row is inflated and its views cached in the tag; a recycled row reuses the cached
		// holder.
		if (convertView == null) {
			convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.leaderboard_list_item, null);

			viewHolder = new ViewHolder();

			viewHolder.rankText = (TextView) convertView.findViewById(R.id.rankText);
			viewHolder.userThumb = (ImageView) convertView.findViewById(R.id.thumbImage);
			viewHolder.userName = (TextView) convertView.findViewById(R.id.userName);
			viewHolder.userCountry = (TextView) convertView.findViewById(R.id.userCountry);

			viewHolder.checkinsCountText = (TextView) convertView.findViewById(R.id.checkinsCount);
			viewHolder.badgesCountText = (TextView) convertView.findViewById(R.id.badgesCount);
			viewHolder.reviewsCountText = (TextView) convertView.findViewById(R.id.reviewsCount);
			viewHolder.pointsCountText = (TextView) convertView.findViewById(R.id.points_count);
			viewHolder.pointsText = (TextView) convertView.findViewById(R.id.points_text);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Leaderboard leader = getItem(position);

		viewHolder.rankText.setText(String.valueOf(leader.rank));

		mFetcher.loadImage(leader.user.get("thumb"), viewHolder.userThumb);

		viewHolder.userName.setText(leader.user.get("display_name"));
		viewHolder.userCountry.setText(leader.user.get("country_name").toUpperCase(mContext.getResources().getConfiguration().locale));
		viewHolder.checkinsCountText.setText(String.valueOf(leader.statistics.get("checkins")));
		viewHolder.badgesCountText.setText(String.valueOf(leader.statistics.get("rewards")));
		viewHolder.reviewsCountText.setText(String.valueOf(leader.statistics.get("reviews")));
		viewHolder.pointsCountText.setText(String.valueOf(leader.points));
		// Both style methods run only when the current user and the row user are present.
		if (currentUser != null && currentUser.user != null && leader != null && leader.user != null) {
			// Users are matched by their "id" value, not by rank or by object identity.
			if (currentUser.user.get("id").equals(leader.user.get("id"))) {
				setCurrentUser(convertView, viewHolder);
			} else {
				setTopUser(convertView, viewHolder);
			}
		}
		return convertView;
	}

	/**
	 * Marks the current user's row with the highlight colour, selected state on the rank, counts
	 * and icons, and white name text.
	 */
	private void setCurrentUser(View convertView, ViewHolder viewHolder) {
		convertView.setBackgroundColor(mContext.getResources().getColor(R.color.leaderboard_user_top_color));

		viewHolder.rankText.setSelected(true);
		viewHolder.badgesCountText.setSelected(true);
		viewHolder.checkinsCountText.setSelected(true);
		viewHolder.reviewsCountText.setSelected(true);
		viewHolder.pointsCountText.setSelected(true);
		viewHolder.pointsText.setSelected(true);
		viewHolder.userName.setTextColor(Color.WHITE);
		viewHolder.userCountry.setTextColor(Color.WHITE);
		convertView.findViewById(R.id.checkinImage).setSelected(true);
		convertView.findViewById(R.id.badgesImage).setSelected(true);
		convertView.findViewById(R.id.reviewsImage).setSelected(true);
	}

	/**
	 * Resets every property that setCurrentUser changes, so a recycled row that once showed the
	 * current user goes back to the plain style.
	 */
	private void setTopUser(View convertView, ViewHolder viewHolder) {
		convertView.setBackgroundColor(Color.WHITE);

		viewHolder.rankText.setSelected(false);
		viewHolder.badgesCountText.setSelected(false);
		viewHolder.checkinsCountText.setSelected(false);
		viewHolder.reviewsCountText.setSelected(false);
		viewHolder.pointsCountText.setSelected(false);
		viewHolder.pointsText.setSelected(false);
		viewHolder.userName.setTextColor(Color.BLACK);
		viewHolder.userCountry.setTextColor(Color.BLACK);
		convertView.findViewById(R.id.checkinImage).setSelected(false);
		convertView.findViewById(R.id.badgesImage).setSelected(false);
		convertView.findViewById(R.id.reviewsImage).setSelected(false);
	}

}
