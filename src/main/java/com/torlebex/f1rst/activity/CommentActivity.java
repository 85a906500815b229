/*
 * Shows one feed activity with its comment thread and lets the signed-in user post new comments.
 * onCreate reads the activity address from the intent and the auth token from the "user_prefs"
 * preferences, then calls getFeed. Its callback stores the owner and activity ids, which
 * getComments and sendComment both need to build request paths, and then inflates a header view
 * chosen by feed type through parseFeedFromIntent. Comments are drawn by addComment into a
 * layout_feed_info container, taken from the shared viewHolder or looked up in the screen. A
 * progress dialog covers the fetch-then-comments chain and each post, and onDestroy cancels any
 * task still referenced.
 */
package com.torlebex.f1rst.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.activity.FeedsCustomAdapter.ViewHolder;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.dto.ListingItem;
import com.torlebex.f1rst.imagefetcher.ImageFetcher;
import com.torlebex.f1rst.imagefetcher.Utils;
import com.torlebex.f1rst.menu_catalogue.MenuItemRelatedActivity;
import com.torlebex.f1rst.non_registered.LoginCommentActivity;
import com.torlebex.f1rst.tasks.ActivityCommentTask;
import com.torlebex.f1rst.tasks.GetActivityCommentsTask;
import com.torlebex.f1rst.tasks.GetFeedsTask;
import com.torlebex.f1rst.types.Feed;
import com.torlebex.f1rst.types.FeedAvatarUpload;
import com.torlebex.f1rst.types.FeedCheckin;
import com.torlebex.f1rst.types.FeedCheckinNoPhoto;
import com.torlebex.f1rst.types.FeedComment;
import com.torlebex.f1rst.types.FeedFollow;
import com.torlebex.f1rst.types.FeedFriend;
import com.torlebex.f1rst.types.FeedRate;
import com.torlebex.f1rst.types.FeedReview;
import com.torlebex.f1rst.types.FeedReward;
import com.torlebex.f1rst.types.FeedUploadPhoto;
import com.torlebex.f1rst.utils.F1rstProgressDialog;
import com.torlebex.f1rst.utils.StringUtils;
import com.torlebex.f1rst.utils.ViewUtils;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class CommentActivity extends BaseActivity implements APIConnectionConstants {

	/**
	 * The activity fetched by getFeed, null until its callback runs; each inflate method casts it
	 * to the subclass matching its feed type.
	 */
	private Feed mFeed;
	private ImageFetcher mImageFetcher;
	private LinearLayout mMainView;
	private LayoutInflater mInflater;
	/**
	 * A single holder filled by whichever header inflate method runs; addComment reads its
	 * layoutFeedInfo, which only inflateCommon sets.
	 */
	private ViewHolder viewHolder = new ViewHolder();
	private TextView mCaptionText;
	private EditText mEditComment;
	/**
	 * Read in onCreate and again in onRestart, and added as a query parameter to the feed and post
	 * requests.
	 */
	private String mUserAuthToken = null;
	/**
	 * Comments in display order: the server list from getComments, plus entries appended locally
	 * by showMyNewComment.
	 */
	private ArrayList<HashMap<String, String>> mListComments;
	/**
	 * Set together with mActivityID only when the feed arrives; sendComment posts nothing while
	 * either is null.
	 */
	private String mOwnerID;
	private String mActivityID;
	/**
	 * Each task field is cleared in its own onPostExecute, so a non-null value in onDestroy means
	 * that task has not finished.
	 */
	private GetFeedsTask mGetFeed = null;
	private GetActivityCommentsTask mGetCommentsTask = null;
	private ActivityCommentTask mCommentTask = null;
	/**
	 * Starts as the intent's web_url extra; getFeed appends the auth token to it before
	 * requesting.
	 */
	private String feedURL;
	private ImageView mCommentArrow;
	/**
	 * Shown before the feed request and before each post; dismissed when comments arrive, when the
	 * feed list is empty, or when a post completes.
	 */
	private F1rstProgressDialog dialog;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		// hide soft keyboard
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// The web_url extra names the single activity that getFeed loads.
		if (getIntent().hasExtra("web_url")) {
			feedURL = getIntent().getStringExtra("web_url");
		}
		
		SharedPreferences settings = getSharedPreferences("user_prefs", MODE_PRIVATE);
		mUserAuthToken = settings.getString("auth_token", null);
		// Without a stored token the login screen is opened on top. This screen keeps loading, and
		// onRestart closes it if the user returns still signed out.
		if (mUserAuthToken == null) {
			Intent intent = new Intent(this, LoginCommentActivity.class);
			startActivity(intent);
		}
		
		// Created before getFeed, which shows it at once.
		dialog = new F1rstProgressDialog(this);
		
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mImageFetcher = Utils.getImageFetcher(this);
		mMainView = (LinearLayout) findViewById(R.id.layout_feed);
		mCaptionText = (TextView) findViewById(R.id.navigationCaption);
		mEditComment = (EditText) findViewById(R.id.editComment);
		mCommentArrow = (ImageView) findViewById(R.id.commentArrow);
		// Must follow the view lookups, because the feed callback writes mCaptionText and adds
		// headers to mMainView.
		getFeed();
		mEditComment.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Posts on a hardware Enter key event or the keyboard's Done action; returning
				// false leaves the editor's default handling in place.
				if (((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
					sendComment();
				}
				return false;
			}
		});
		
		mCommentArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)getSystemService(
					      Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden explicitly here because the arrow tap does not go through
				// the editor action path.
				imm.hideSoftInputFromWindow(mEditComment.getWindowToken(), 0);
				
				sendComment();
			}
		});
		

	}

	private void getFeed() {
		dialog.show();
		// The callback runs on the UI thread; it keeps only the first feed and chains the comment
		// load and header inflation from there.
		mGetFeed = new GetFeedsTask() {
			@Override
			protected void onPostExecute(ArrayList<Feed> feed) {
				super.onPostExecute(feed);
				mGetFeed = null;
				// An empty result only closes the dialog; the ids stay null, so sendComment will
				// not post.
				if (feed.size() > 0) {
					mFeed = feed.get(0);
					mOwnerID = mFeed.owner.get("id");
					mActivityID = mFeed.id;
					mCaptionText.setText(mFeed.formattedType + " " + getResources().getString(R.string.comments));
					// Started before the header is inflated, but its callback runs later, after
					// parseFeedFromIntent has set viewHolder. The dialog stays up until comments
					// return.
					getComments();
					parseFeedFromIntent(mFeed.feedType);
				} else {
					if(dialog != null){
						dialog.dismiss();
					}
				}

			}
		};
		// The token becomes the query string, so a web_url of U is requested as U?auth_token=
		// followed by the token.
		feedURL =  feedURL +  "?auth_token=" + mUserAuthToken;
		mGetFeed.execute(feedURL);
	}

	/**
	 * Loads the thread for mOwnerID and mActivityID. Both must already be set, so this is called
	 * only from the feed callback.
	 */
	private void getComments() {
		mGetCommentsTask = new GetActivityCommentsTask() {
			@Override
			protected void onPostExecute(ArrayList<HashMap<String, String>> comments) {
				// A null result draws nothing and leaves mListComments unchanged. The task field
				// is cleared and the dialog dismissed in every case.
				if (comments != null) {
					mListComments = comments;
					displayComments();
				}
				mGetCommentsTask = null;
				if(dialog != null){
					dialog.dismiss();
				}
			}
		};
		// The :user_id and :activity_id placeholders are swapped for the ids taken from the
		// fetched feed.
		String formattedURL = "http://api.feed-service.example/v1/users/:user_id/activities/:activity_id/comments?show_hidden=1"
				.replace(":user_id", mOwnerID).replace(":activity_id", mActivityID);
		mGetCommentsTask.execute(formattedURL);
	}

	private void sendComment() {

		String comment = mEditComment.getText().toString();

		// Text that is empty after trimming is not sent, and the ids must be known. The editor is
		// cleared afterwards either way, so rejected input is discarded.
		if (comment.trim().length() > 0 && mOwnerID != null && mActivityID != null) {
			dialog.show();
			mCommentTask = new ActivityCommentTask() {
				@Override
				protected void onPostExecute(String err) {
					mCommentTask = null;
					// The task yields an error message, or null on success; only a message is
					// shown to the user.
					if (err != null) {
						Toast.makeText(CommentActivity.this, err, Toast.LENGTH_LONG).show();
					}
					if(dialog != null){
						dialog.dismiss();
					}
				}
			};

			// Same path as the comment fetch with the token appended, so the later show_hidden
			// parameter is joined with & after the existing ?.
			String url = "http://api.feed-service.example/v1/users/:user_id/activities/:activity_id/comments"
					.replace(":user_id", mOwnerID).replace(":activity_id", mActivityID) + "?auth_token=" + mUserAuthToken;
			url = url + "&show_hidden=1";
			mCommentTask.execute(url, comment);

			// Drawn at once, without waiting for the reply. On failure the toast appears but the
			// local entry stays in the list and on screen.
			showMyNewComment(comment);
			
		}
		mEditComment.setText("");
	}

	/**
	 * Taking a View parameter gives this the signature of a click handler; it simply closes the
	 * screen.
	 */
	public void finish(View v) {
		this.finish();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Re-reads the token when the user comes back, for example from the login screen opened in
		// onCreate. If none is stored, the screen closes instead of running unauthenticated.
		SharedPreferences settings = getSharedPreferences("user_prefs", MODE_PRIVATE);
		mUserAuthToken = settings.getString("auth_token", null);
		if (mUserAuthToken == null) {
			this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cancel(true) asks each running task to stop, allowing its thread to be interrupted, so
		// no callback touches views after the activity is gone.
		if (mCommentTask != null) {
			mCommentTask.cancel(true);
		}
		if (mGetCommentsTask != null) {
			mGetCommentsTask.cancel(true);
		}
		if (mGetFeed != null) {
			mGetFeed.cancel(true);
		}
	}

	private void displayComments() {
		// Adds one view per entry in list order; existing comment views are not removed first.
		for (int i = 0; i < mListComments.size(); i++) {
			addComment(mListComments.get(i));
		}
	}

	private void addComment(HashMap<String, String> comment) {

		String fName = comment.get("first_name");
		String lName = comment.get("last_name");
		// Builds first name plus last initial, for example "Ann" and "Lee" give "Ann L. ". A
		// missing or empty last name gives just "Ann ".
		String userNames = fName + " " + (lName != null && lName.length() > 0 ? lName.substring(0, 1) + ". " : "");
		Spannable owner = new SpannableString(userNames);
		// The name span is black; the comment text is appended to the same TextView in
		// activity_comment_color, so one view shows both colours.
		owner.setSpan(new ForegroundColorSpan(Color.BLACK), 0, owner.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		TextView textViewComment = new TextView(this);
		textViewComment.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// get screen density
		DisplayMetrics m = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(m);

		// convert padding from dp to px
		int padding = (int) (5f * m.density);
		// Five dp of left and bottom padding, truncated to whole pixels: density 2.0 gives 10 px,
		// and density 1.5 gives 7 px.
		textViewComment.setPadding(padding, 0, 0, padding);

		textViewComment.setText(owner);
		String commentText = comment.get("text");
		Spannable textComment = new SpannableString(commentText);

		textComment.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.activity_comment_color)), 0, textComment.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textViewComment.append(textComment);
		
		// to write both colored parts of the text

		if (viewHolder.layoutFeedInfo != null) {
			// Item-related headers never call inflateCommon, so for those types layoutFeedInfo
			// stays null and the container is looked up in the activity instead.
			viewHolder.layoutFeedInfo.addView(textViewComment);
		} else {
			LinearLayout layoutFeedInfo = ViewUtils.findView(this, R.id.layout_feed_info);
			layoutFeedInfo.addView(textViewComment);
		}

	}

	private void showMyNewComment(String comment) {

		SharedPreferences settings = getSharedPreferences("user_prefs", MODE_PRIVATE);
		// Uses the same map keys as the server comments so addComment renders both alike. A
		// missing first or last name falls back to an empty string, so no initial is shown.
		String user_id = settings.getString("user_id", null);
		String first_name = settings.getString("first_name", "");
		String last_name = settings.getString("last_name", "");

		HashMap<String, String> itemComment = new HashMap<String, String>();
		itemComment.put("text", comment);
		itemComment.put("user_id", user_id);
		itemComment.put("first_name", first_name);
		itemComment.put("last_name", last_name);
		if (mListComments == null) {
			mListComments = new ArrayList<HashMap<String, String>>();
		}
		// Appended after any server comments, matching the order in which addComment adds the
		// view.
		mListComments.add(itemComment);
		addComment(itemComment);

	}


	/**
	 * Picks the header inflater by feed type string. The type must match mFeed's runtime class, or
	 * the cast in that inflater fails. An unknown type inflates nothing and returns 0, the same
	 * code as "upload"; getFeed ignores the returned code.
	 */
	private int parseFeedFromIntent(String feedType) {
		int rc = 0;
		if (feedType.equals("upload")) {
			rc = 0;
			inflateUploadPhoto();
		} else if (feedType.equals("checkin")) {
			rc = 1;
			inflateCheckin();
		} else if (feedType.equals("reward")) {
			rc = 2;
			inflateReward();
		} else if (feedType.equals("rate")) {
			rc = 3;
			inflateRate();
		} else if (feedType.equals("friend")) {
			rc = 4;
			inflateFriend();
		} else if (feedType.equals("follow")) {
			rc = 5;
			inflateFollow();
		} else if (feedType.equals("review")) {
			rc = 6;
			inflateReview();
		} else if (feedType.equals("checkin2")) {
			rc = 7;
			inflateCheckinNoPhoto();
		} else if (feedType.equals("comment")) {
			rc = 8;
			inflateComment();
		}else if (feedType.equals("avatar")) {
			rc = 9;
			inflateAvatar();
		} else if ("listing_like.create".equals(feedType)) {
			rc = 10;
			inflateItemLike();
		} else if ("listing_taster.create".equals(feedType)) {
			rc = 11;
			inflateItemTry();
		} else if ("listing_item.create".equals(feedType)) {
			rc = 12;
			inflateItemCreate();
		} else if ("listing_image.create".equals(feedType)) {
			rc = 13;
			inflateItemImage();
		} else if ("listing_review.create".equals(feedType)) {
			rc = 14;
			inflateItemReview();
		}
		return rc;
	}
	

	private void inflateItemReview() {
		// Inflated with mMainView as parent but not attached, so the layout's root params apply
		// when initItemRelatedActivityView adds it.
		View convertView = getLayoutInflater().inflate(R.layout.activity_menu_item_review_list_item, mMainView, false);
		initItemRelatedActivityView(convertView);
	}



	private void inflateItemLike() {
		View convertView = getLayoutInflater().inflate(R.layout.activity_menu_item_like_list_item, mMainView, false);
		initItemRelatedActivityView(convertView);
	}

	private void inflateItemTry() {
		View convertView = getLayoutInflater().inflate(R.layout.activity_menu_item_try_list_item, mMainView, false);
		initItemRelatedActivityView(convertView);
	}

	private void inflateItemCreate() {
		View convertView = getLayoutInflater().inflate(R.layout.activity_menu_item_create_list_item, mMainView, false);
		initItemRelatedActivityView(convertView);
	}

	private void inflateItemImage() {
		View convertView = getLayoutInflater().inflate(R.layout.activity_menu_item_image_list_item, mMainView, false);
		initItemRelatedActivityView(convertView);
	}



	/**
	 * Fills a listing-item header shared by the five listing_* types. It requires mFeed to be a
	 * MenuItemRelatedActivity and adds the view to mMainView itself.
	 */
	private void initItemRelatedActivityView(View convertView) {

		MenuItemRelatedActivity activity = ((MenuItemRelatedActivity) mFeed);

		ViewUtils.setText(StringUtils.parseUnixTimeStamp(activity.feedTime), convertView, R.id.textTime);

		ImageView profileImage = ViewUtils.findView(convertView, R.id.activity_like_item_who_profile_image);
		// Picasso loads the actor's picture and the item image asynchronously into the views found
		// in this layout.
		Picasso.with(this).load(activity.whoProfilePictureUrl).into(profileImage);
		ViewUtils.setText(activity.whoName, convertView, R.id.activity_like_item_who);
		ViewUtils.setText(activity.item.getName(), convertView, R.id.activity_like_item_what);
		// The place line gets a type-dependent prefix from getPlacePrefixForType.
		ViewUtils.setText(getPlacePrefixForType(activity.feedType) + activity.where, convertView, R.id.activity_like_item_where);

		ImageView itemImage = ViewUtils.findView(convertView, R.id.activity_like_item_image);
		Picasso.with(this).load(activity.item.getPrimaryImage().getUrl()).into(itemImage);
		ViewUtils.setText(activity.item.getName(), convertView, R.id.activity_like_item_overlay_name);
		ViewUtils.setText(activity.item.getPrice(), convertView, R.id.activity_like_item_overlay_price);

		// The four counters are shown as plain integers taken from the item's statistics.
		ListingItem.Statistics stats = activity.item.getStatistics();
		ViewUtils.setText(String.valueOf(stats.getLikes()), convertView, R.id.activity_like_item_likes_count);
		ViewUtils.setText(String.valueOf(stats.getPhotos()), convertView, R.id.activity_like_item_photos_count);
		ViewUtils.setText(String.valueOf(stats.getTries()), convertView, R.id.activity_like_item_tries_count);
		ViewUtils.setText(String.valueOf(stats.getReviews()), convertView, R.id.activity_like_item_reviews_count);

		// The review line is set only when a review exists; otherwise the layout's own text is
		// left as it is.
		if (activity.review != null) {
			ViewUtils.setText("\"" + activity.review + "\"", convertView, R.id.item_related_activity_review);
		}

		mMainView.addView(convertView);
	}

	private String getPlacePrefixForType(String feedType) {
		// For example, "Cafe" shows as "@Cafe" for a like, try or review, but stays "Cafe" for an
		// item or image creation.
		return "listing_item.create".equals(feedType) || "listing_image.create".equals(feedType) ? "" : "@";
	}

	private void loadStatistics(ViewHolder holder, Double rating, Double followers, Double reviews) {
		// use same style for all doubles
		DecimalFormat df = new DecimalFormat("0.#");
		holder.placeRating.setText(df.format(rating));
		holder.placeFollowers.setText(df.format(followers));
		holder.placeReviews.setText(df.format(reviews));
	}

	/**
	 * Binds the header views every feed-type layout shares and fills the owner's name, thumbnail
	 * and relative time. It also captures layoutFeedInfo, where addComment later puts comments.
	 */
	private void inflateCommon(View view) {
		viewHolder.layoutOwner = view.findViewById(R.id.layout_owner);
		viewHolder.personName = (TextView) view.findViewById(R.id.textPersonName);
		viewHolder.personThumb = (ImageView) view.findViewById(R.id.thumbImage);
		viewHolder.timeAgo = (TextView) view.findViewById(R.id.textTime);
		viewHolder.buttonComment = (TextView) view.findViewById(R.id.imageComment);
		viewHolder.layoutFeedInfo = (LinearLayout) view.findViewById(R.id.layout_feed_info);


		viewHolder.personName.setText((String) mFeed.owner.get("first_name") + " " + (String) mFeed.owner.get("last_name"));

		ImageView iv = viewHolder.personThumb;
		// The owner map's "profile" entry is the thumbnail address passed to the image fetcher.
		mImageFetcher.loadImage(mFeed.owner.get("profile"), iv);

		String timeAgo = StringUtils.parseUnixTimeStamp(mFeed.feedTime);

		viewHolder.timeAgo.setText(timeAgo);

	}

	private void inflatePlaceLayout(View view) {
		viewHolder.layoutPlace = view.findViewById(R.id.layout_place_photo);
	}

	private void inflateCheckin() {
		FeedCheckin feedCheckin = (FeedCheckin) mFeed;
		// Inflated with no parent, so the root's layout params from the XML are not applied. It is
		// then added to mMainView at the end.
		View convertView = mInflater.inflate(R.layout.feed_checkin, null);

		viewHolder.placePhoto = (ImageView) convertView.findViewById(R.id.imagePlacePhoto);
		viewHolder.checkinComment = (TextView) convertView.findViewById(R.id.personCheckinComment);
		inflateCommon(convertView);
		inflatePlaceLayout(convertView);
		viewHolder.placeName = (TextView) convertView.findViewById(R.id.placeCaption);
		viewHolder.placeAddress = (TextView) convertView.findViewById(R.id.placeAddress);
		viewHolder.placeRating = (TextView) convertView.findViewById(R.id.ratingCount);
		viewHolder.placeFollowers = (TextView) convertView.findViewById(R.id.followersCount);
		viewHolder.placeReviews = (TextView) convertView.findViewById(R.id.reviewsCount);

		// A non-empty check-in note is shown in quotes; an empty one is hidden with GONE so it
		// takes no space.
		if(feedCheckin.checkinComment.length() > 0)
		{
			viewHolder.checkinComment.setText("\"" + feedCheckin.checkinComment +  "\"");
			viewHolder.checkinComment.setVisibility(View.VISIBLE);
		} else {
			viewHolder.checkinComment.setText("");
			viewHolder.checkinComment.setVisibility(View.GONE);
		}

		viewHolder.placeName.setText(feedCheckin.place.get("name"));
		viewHolder.placeAddress.setText(feedCheckin.place.get("address"));
		// Average rating, followers and review count come from the statistics map and are
		// formatted by loadStatistics.
		loadStatistics(viewHolder, feedCheckin.statistics.get("reviews_average_rating"),
				feedCheckin.statistics.get("followers"), feedCheckin.statistics.get("reviews"));

		// Guards against the layout lacking imagePlacePhoto; the photo is the place's avatar.
		if (viewHolder.placePhoto != null) {
			mImageFetcher.loadImage(feedCheckin.place.get("avatar"), viewHolder.placePhoto);
		}
		mMainView.addView(convertView);

	}

	/**
	 * Same as inflateCheckin but with the no-photo layout, so no place image is loaded.
	 */
	private void inflateCheckinNoPhoto() {
		FeedCheckinNoPhoto feedCheckin = (FeedCheckinNoPhoto) mFeed;
		View convertView = mInflater.inflate(R.layout.feed_checkin_nophoto, null);
		inflateCommon(convertView);
		inflatePlaceLayout(convertView);
		viewHolder.placeName = (TextView) convertView.findViewById(R.id.placeCaption);
		viewHolder.placeAddress = (TextView) convertView.findViewById(R.id.placeAddress);
		viewHolder.checkinComment = (TextView) convertView.findViewById(R.id.personCheckinComment);
		viewHolder.placeRating = (TextView) convertView.findViewById(R.id.ratingCount);
		viewHolder.placeFollowers = (TextView) convertView.findViewById(R.id.followersCount);
		viewHolder.placeReviews = (TextView) convertView.findViewById(R.id.reviewsCount);

		viewHolder.placeName.setText(feedCheckin.place.get("name"));
		viewHolder.placeAddress.setText(feedCheckin.place.get("address"));
		if(feedCheckin.checkinComment.length() > 0)
		{
			viewHolder.checkinComment.setText("\"" + feedCheckin.checkinComment +  "\"");
			viewHolder.checkinComment.setVisibility(View.VISIBLE);
		} else {
			viewHolder.checkinComment.setText("");
			viewHolder.checkinComment.setVisibility(View.GONE);
		}
		loadStatistics(viewHolder, feedCheckin.statistics.get("reviews_average_rating"),
				feedCheckin.statistics.get("followers"), feedCheckin.statistics.get("reviews"));
		mMainView.addView(convertView);
	}

	private void inflateUploadPhoto() {
		FeedUploadPhoto feedUpload = (FeedUploadPhoto) mFeed;
		View convertView = mInflater.inflate(R.layout.feed_upload_photo, null);
		inflateCommon(convertView);
		inflatePlaceLayout(convertView);
		viewHolder.placePhoto = (ImageView) convertView.findViewById(R.id.imagePlacePhoto);
		viewHolder.placeName = (TextView) convertView.findViewById(R.id.placeCaption);
		// The place name is prefixed with "@"; the photo comes from the feed's photoUrl.
		viewHolder.placeName.setText("@" + (String) feedUpload.place.get("name"));
		mImageFetcher.loadImage(feedUpload.photoUrl, viewHolder.placePhoto);
		mMainView.addView(convertView);
	}
	
	private void inflateAvatar() {
		FeedAvatarUpload feedAvatar = (FeedAvatarUpload) mFeed;
		// Reuses the upload-photo layout and only swaps the caption to the avatar-upload string.
		View convertView = mInflater.inflate(R.layout.feed_upload_photo, null);
		inflateCommon(convertView);
		inflatePlaceLayout(convertView);
		TextView textUpload = (TextView) convertView.findViewById(R.id.textUpload);
		textUpload.setText(getString(R.string.avatar_upload));
		viewHolder.placePhoto = (ImageView) convertView.findViewById(R.id.imagePlacePhoto);
		viewHolder.placeName = (TextView) convertView.findViewById(R.id.placeCaption);
		viewHolder.placeName.setText("@" + (String) feedAvatar.place.get("name"));
		mImageFetcher.loadImage(feedAvatar.photoUrl, viewHolder.placePhoto);
		mMainView.addView(convertView);
	}

	private void inflateRate() {
		FeedRate feedRate = (FeedRate) mFeed;
		View convertView = mInflater.inflate(R.layout.feed_rate_place, null);
		inflateCommon(convertView);
		inflatePlaceLayout(convertView);
		viewHolder.placePhoto = (ImageView) convertView.findViewById(R.id.imagePlacePhoto);
		viewHolder.placeName = (TextView) convertView.findViewById(R.id.placeCaption);
		viewHolder.placeAddress = (TextView) convertView.findViewById(R.id.placeAddress);
		viewHolder.rate = (RatingBar) convertView.findViewById(R.id.whiteGrayRatingBar);

		viewHolder.placeName.setText(feedRate.placeInfo.get("name"));
		viewHolder.placeAddress.setText(feedRate.placeInfo.get("address"));
		// The rating bar shows the rating value carried by the feed.
		viewHolder.rate.setRating(feedRate.rating);
		mImageFetcher.loadImage(feedRate.placePhoto, viewHolder.placePhoto);
		mMainView.addView(convertView);
	}

	private void inflateFollow() {
		FeedFollow feedFollow = (FeedFollow) mFeed;
		View convertView = mInflater.inflate(R.layout.feed_follow, null);
		inflateCommon(convertView);
		inflatePlaceLayout(convertView);
		viewHolder.placePhoto = (ImageView) convertView.findViewById(R.id.imagePlacePhoto);
		viewHolder.placeThumb = (ImageView) convertView.findViewById(R.id.thumbPlace);
		viewHolder.placeName = (TextView) convertView.findViewById(R.id.placeCaption);
		viewHolder.placeCategory = (TextView) convertView.findViewById(R.id.placeCategory);
		viewHolder.placeRating = (TextView) convertView.findViewById(R.id.ratingCount);
		viewHolder.placeFollowers = (TextView) convertView.findViewById(R.id.followersCount);
		viewHolder.placeReviews = (TextView) convertView.findViewById(R.id.reviewsCount);

		viewHolder.placeName.setText(feedFollow.placeInfo.get("name"));
		viewHolder.placeCategory.setText(feedFollow.placeInfo.get("category"));
		// The large image uses the place's "avatar" photo, and the small thumbnail uses its
		// "profile" photo.
		mImageFetcher.loadImage(feedFollow.placePhotos.get("avatar"), viewHolder.placePhoto);
		mImageFetcher.loadImage(feedFollow.placePhotos.get("profile"), viewHolder.placeThumb);
		loadStatistics(viewHolder, feedFollow.statistics.get("reviews_average_rating"),
				feedFollow.statistics.get("followers"), feedFollow.statistics.get("reviews"));
		mMainView.addView(convertView);
	}

	private void inflateReview() {

		FeedReview feedReview = (FeedReview) mFeed;
		View convertView = mInflater.inflate(R.layout.feed_review, null);
		inflateCommon(convertView);
		viewHolder.layoutReviewInfo = convertView.findViewById(R.id.layout_review_info);

		viewHolder.placeName = (TextView) convertView.findViewById(R.id.placeCaption);
		viewHolder.reviewDescription = (TextView) convertView.findViewById(R.id.reviewDescription);
		// The place name is bolded and appended after the localized "wrote review" prefix and a
		// space.
		SpannableString placeName = new SpannableString(feedReview.place.get("name"));
		placeName.setSpan(new StyleSpan(Typeface.BOLD), 0, placeName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		viewHolder.placeName.setText(getString(R.string.wrote_review) + " ");
		viewHolder.placeName.append(placeName);
		viewHolder.reviewDescription.setText("\"" + feedReview.reviewContent + "\"");
		mMainView.addView(convertView);

	}

	private void inflateFriend() {
		FeedFriend feedFriend = (FeedFriend) mFeed;
		View convertView = mInflater.inflate(R.layout.feed_became_friend, null);
		inflateCommon(convertView);
		viewHolder.layoutRecipient = convertView.findViewById(R.id.layout_recipient);
		viewHolder.friendPhoto = (ImageView) convertView.findViewById(R.id.smallPhoto1);
		viewHolder.friendName = (TextView) convertView.findViewById(R.id.friendName);


		// Shows the recipient's full name and profile photo next to the owner's header.
		viewHolder.friendName.setText((String) feedFriend.recipient.get("first_name") + " " + (String) feedFriend.recipient.get("last_name"));
		mImageFetcher.loadImage(feedFriend.recipient.get("profile"), viewHolder.friendPhoto);
		mMainView.addView(convertView);
	}

	private void inflateReward() {
		FeedReward feedReward = (FeedReward) mFeed;
		View convertView = mInflater.inflate(R.layout.feed_reward, null);
		inflateCommon(convertView);
		viewHolder.rewardPhoto = (ImageView) convertView.findViewById(R.id.imageReward);
		viewHolder.rewardName = (TextView) convertView.findViewById(R.id.rewardName);
		viewHolder.rewardDescription = (TextView) convertView.findViewById(R.id.rewardDescription);
		// The reward's name, description and image come straight from the FeedReward fields.
		viewHolder.rewardName.setText(feedReward.name);
		viewHolder.rewardDescription.setText(feedReward.description);
		mImageFetcher.loadImage(feedReward.image, viewHolder.rewardPhoto);
		mMainView.addView(convertView);
	}

	@SuppressLint("InflateParams")
	private void inflateComment() {
		FeedComment feedComment = (FeedComment) mFeed;
		View convertView = mInflater.inflate(R.layout.feed_wrote_comment, null);
		inflateCommon(convertView);
		viewHolder.yourCheckin = (TextView) convertView.findViewById(R.id.textWroteComment);
		viewHolder.commentComment = (TextView) convertView.findViewById(R.id.commentDescription);
		viewHolder.yourCheckin.setText(R.string.wrote_comment);
		// The commented text is shown in quotes under the fixed "wrote comment" label.
		viewHolder.commentComment.setText("\"" + feedComment.comment + "\"");
		mMainView.addView(convertView);
	}


}
