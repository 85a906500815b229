/*
 * Shows the details of one badge that arrives serialized in the intent extra "badge". onCreate
 * measures the screen, reads the extra and looks up every view, then calls loadBadgeInfo only when
 * a badge was supplied. loadBadgeInfo sizes and loads the big icon and fills in the name, level
 * and description. It then shows either the unlock details or the points panel, depending on
 * whether the user has the badge. When the badge lists badges to unlock, they fill a grid through
 * BadgesAdapter.
 */
package com.torlebex.f1rst.badges;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.imagefetcher.ImageFetcher;
import com.torlebex.f1rst.imagefetcher.Utils;
import com.torlebex.f1rst.types.BadgesBadge;
import com.torlebex.f1rst.utils.StringUtils;

/**
 * Show all info about single badge
 */
public class BadgeInfoActivity extends BaseActivity implements APIConnectionConstants {

	private BadgesBadge mBadge;

	private ImageView mBadgeImage;

	private TextView mBadgeName;

	private TextView mBadgeLevel;

	private TextView mBadgeDescription;

	private View mLayoutBadgePoints;

	private TextView mBadgeFirstPoints;

	private TextView mBadgeSecondPoints;

	private View mLayoutBadgeUnlocked;

	private TextView mBadgeUnlockedWhere;

	private TextView mBadgesUnlockedWhen;

	private GridView mBadgesGridView;

	private BadgesAdapter mBadgesAdapter;

	private DisplayMetrics mMetrics;
	
	private LinearLayout layoutNextBadges;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_badge_info);
		// The metrics must be filled before loadBadgeInfo runs, because the icon size is worked
		// out from widthPixels.
		mMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
		// Without this extra mBadge stays null, loadBadgeInfo is skipped and every view keeps what
		// the layout gives it.
		if (getIntent().hasExtra("badge")) {
			mBadge = (BadgesBadge) getIntent().getSerializableExtra("badge");
		}

		mBadgeImage = (ImageView) findViewById(R.id.badgeImage);
		mBadgeName = (TextView) findViewById(R.id.badgeName);
		mBadgeLevel = (TextView) findViewById(R.id.badgeLevel);
		mBadgeDescription = (TextView) findViewById(R.id.badgeDescription);

		mLayoutBadgePoints = findViewById(R.id.layout_badges_points);
		mBadgeFirstPoints = (TextView) findViewById(R.id.badgeFirstPoints);
		mBadgeSecondPoints = (TextView) findViewById(R.id.badgeSecondPoints);

		mLayoutBadgeUnlocked = findViewById(R.id.layout_badge_unlocked);
		mBadgeUnlockedWhere = (TextView) findViewById(R.id.badgeUnlockedWhere);
		mBadgesUnlockedWhen = (TextView) findViewById(R.id.badgeUnlockedWhen);

		mBadgesGridView = (GridView) findViewById(R.id.badgesGridView);

		layoutNextBadges = (LinearLayout) findViewById(R.id.layout_next_5);

		if (mBadge != null) {
			loadBadgeInfo();
		}
	}

	/**
	 * Handle result when finish button is clicked
	 * 
	 * @param view
	 *            finish button
	 */
	public void finish(View view) {
		finish();
	}

	/**
	 * Load badge info
	 */
	private void loadBadgeInfo() {
		// The icon is a square two-thirds of the screen width, with the fraction cut off by the
		// int cast; for example, 1080 px wide gives 1080 / 1.5 = 720 px per side.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (mMetrics.widthPixels / 1.5f),
				(int) (mMetrics.widthPixels / 1.5f));
		params.gravity = Gravity.CENTER_HORIZONTAL;
		mBadgeImage.setLayoutParams(params);
		ImageFetcher fetcher = Utils.getImageFetcher(this);
		fetcher.loadImage(mBadge.icons.get("ios_big"), mBadgeImage);
		mBadgeName.setText(mBadge.name);
		// The label is upper-cased with the configuration's locale, so level 3 shows as "LEVEL 3".
		mBadgeLevel.setText("level".toUpperCase(getResources().getConfiguration().locale) + " " + mBadge.level);
		mBadgeDescription.setText(mBadge.description);

		if (mBadge.userHas) {
			mLayoutBadgeUnlocked.setVisibility(View.VISIBLE);
			if (mBadge.userUnlocked != null) {
				// "created_at" holds a Unix time as a decimal string, which StringUtils turns into
				// the displayed date.
				long unixTimeUnlock = Long.parseLong(mBadge.userUnlocked.get("created_at"));
				mBadgesUnlockedWhen.setText(StringUtils.parseUnixTimeToDate(unixTimeUnlock));
				// When no name is given, the view keeps the text from its layout.
				if (mBadge.userUnlocked.get("name") != null) {
					mBadgeUnlockedWhere.setText(mBadge.userUnlocked.get("name"));	
				}
				
			}
			// The unlocked panel and the points panel are never shown together; each branch shows
			// one and hides the other.
			mLayoutBadgePoints.setVisibility(View.GONE);
		} else {
			mLayoutBadgePoints.setVisibility(View.VISIBLE);
			// With points 50 and reducedPoints 25, the two views read "+50" and "+ 25".
			mBadgeFirstPoints.setText("+" + mBadge.points);
			mBadgeSecondPoints.setText("+ " + mBadge.reducedPoints);
			mLayoutBadgeUnlocked.setVisibility(View.GONE);
		}

		// The next-badges section is only made visible here, so when the list is null it keeps its
		// layout visibility. The adapter gets currentUser false, so every icon there is the colour
		// one, drawn with black text.
		if (mBadge.badgesToUnlock != null) {
			layoutNextBadges.setVisibility(View.VISIBLE);
			mBadgesAdapter = new BadgesAdapter(this, this, R.layout.next_badges_grid_item, mBadge.badgesToUnlock, false, false);
			mBadgesGridView.setAdapter(mBadgesAdapter);
		}
	}
}
