/*
 * Binds a list of activity-feed entries to list rows, one layout per kind of entry.
 * getItemViewType turns each entry's type string into a row kind. getView then takes one of three
 * paths: unknown kinds get an empty row; the five listing kinds are bound by initItemRelatedView;
 * every other kind goes through an inflate method that fills a ViewHolder kept in the view's tag,
 * then through type-specific binding, the comments and the owner header. The shared viewHolder
 * field is written by the inflate methods and read by loadComments, so it must point at the
 * current row's holder before comments load. Every comment button goes through showOnboarding,
 * which can show a one-time overlay before opening CommentActivity.
 */
package com.torlebex.f1rst.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.api.MenuCatalogueClient;
import com.torlebex.f1rst.badges.BadgeInfoActivity;
import com.torlebex.f1rst.dto.ListingItem;
import com.torlebex.f1rst.menu_catalogue.MenuItemRelatedActivity;
import com.torlebex.f1rst.place_profile.PlaceProfile;
import com.torlebex.f1rst.place_profile.PlaceReviewsActivity;
import com.torlebex.f1rst.types.BadgesBadge;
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
import com.torlebex.f1rst.user_profile.UserProfile;
import com.torlebex.f1rst.utils.StringUtils;
import com.torlebex.f1rst.utils.ViewUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class FeedsCustomAdapter extends BaseAdapter implements APIConnectionConstants {

	// inflater for the view of the listview
	private LayoutInflater mInflater = null;

	// feeds class for current feed
	private ArrayList<Feed> mFeeds;

	// holder class for view items
	private ViewHolder viewHolder;

	// context of the class
	private Context mContext;

	/**
	 * A single Picasso instance, made from the adapter's context and used for every image in the
	 * holder-based rows. The listing rows call Picasso.with on the parent's context instead.
	 */
	private Picasso picasso;

	/**
	 * Read once, from the configuration current at construction. It is used only to upper-case
	 * place addresses in check-in, no-photo check-in and rate rows.
	 */
	private Locale locale;

	/**
	 * Used only when the container of a listing row is tapped. It asks for the place that goes
	 * with the tapped item and that place's id.
	 */
	private MenuCatalogueClient menuCatalogueClient;

	// explicit constructor
	public FeedsCustomAdapter(Context context, ArrayList<Feed> feeds, MenuCatalogueClient menuCatalogueClient) {
		// set the value of the context
		this.mContext = context;
		// set the value of the mFeeds, which contains the instances needed to
		// fill the listView
		this.mFeeds = feeds;
		// instantiate the LayoutInflater
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		picasso = Picasso.with(mContext);

		locale = mContext.getResources().getConfiguration().locale;
		this.menuCatalogueClient = menuCatalogueClient;
	}

	@Override
	public int getCount() {
		// The list is held by reference, so the count is whatever the caller's list holds at the
		// moment of the call.
		int count = mFeeds.size();
		return count;
	}

	@Override
	public Feed getItem(int position) {
		Feed item = mFeeds.get(position);
		return item;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it names a slot in the list rather than a particular
		// feed entry.
		long id = position;
		return id;
	}

	/*
	 * Set the count for the item types, can be typed from 0 to 27
	 */
	@Override
	public int getViewTypeCount() {
		// This must stay above the largest value getItemViewType returns, which is 27 for unknown
		// types. Types 15 to 26 are unused.
		return 28;
	}

	/*
	 * set the type of each item depending on its feed type
	 */
	@Override
	public int getItemViewType(int position) {
		// feedType must be non-null, because the first ten checks call equals on it. The listing
		// checks put the literal first.
		Feed item = getItem(position);
		String feedType = item.feedType;

		// 27 is the fallback for any type string not matched below. For example, "badge" falls
		// through every check, stays 27, and is drawn by getEmptyView.
		int type = 27;
		if (feedType.equals("upload")) {
			type = 0;
		} else if (feedType.equals("checkin")) {
			type = 1;
		} else if (feedType.equals("reward")) {
			type = 2;
		} else if (feedType.equals("rate")) {
			type = 3;
		} else if (feedType.equals("friend")) {
			type = 4;
		} else if (feedType.equals("follow")) {
			type = 5;
		} else if (feedType.equals("review")) {
			type = 6;
		} else if (feedType.equals("checkin2")) {
			type = 7;
		} else if (feedType.equals("comment")) {
			type = 8;
		} else if (feedType.equals("avatar")) {
			type = 9;
		} else {
			// Types 10 to 14 exist so that each listing layout is recycled only into rows of the
			// same kind. getView picks their layout by the type string again, not by this number.
			if ("listing_like.create".equals(feedType)) {
				type = 10;
			} else if ("listing_taster.create".equals(feedType)) {
				type = 11;
			} else if ("listing_item.create".equals(feedType)) {
				type = 12;
			} else if ("listing_review.create".equals(feedType)) {
				type = 13;
			} else if ("listing_image.create".equals(feedType)) {
				type = 14;
			}
		}

		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final so the click listeners created further down can capture the entry they belong to.
		final Feed feed = getItem(position);
		View finalView;
		int type = getItemViewType(position);
		// Unknown kinds get the empty layout, with no data bound and no click handlers.
		if (type == 27) {
			finalView = getEmptyView(convertView, parent);
		} else {
			// Each listing kind has its own layout, but all five share view ids and are bound the
			// same way in initItemRelatedView.
			if ("listing_like.create".equals(feed.feedType)) {
				finalView = getItemLikeView(position, convertView, parent);
			} else if ("listing_taster.create".equals(feed.feedType)) {
				finalView = getItemTryView(position, convertView, parent);
			} else if ("listing_item.create".equals(feed.feedType)) {
				finalView = getItemCreateView(position, convertView, parent);
			} else if ("listing_review.create".equals(feed.feedType)) {
				finalView = getItemReviewView(position, convertView, parent);
			} else if ("listing_image.create".equals(feed.feedType)) {
				finalView = getItemImageView(position, convertView, parent);
			} else {
				// The list only hands back recycled views of the same view type, so a non-null
				// convertView already carries the holder made by the matching inflate method. Only
				// a fresh view needs inflating, and the new holder must be in the field before the
				// inflate call fills it.
				if (convertView == null) {
					// new view will be created, init the view holder
					viewHolder = new ViewHolder();
					/*
					 * According to the type inflate the proper layout form View
					 * Holder Inflate methods
					 */
					switch (type) {
						case 0:
							convertView = inflateUploadPhoto();
							break;
						case 1:
							convertView = inflateCheckin();
							break;
						case 2:
							convertView = inflateReward();
							break;
						case 3:
							convertView = inflateRate();
							break;
						case 4:
							convertView = inflateFriend();
							break;
						case 5:
							convertView = inflateFollow();
							break;
						case 6:
							convertView = inflateReview();
							break;
						case 7:
							convertView = inflateCheckinNoPhoto();
							break;
						case 8:
							convertView = inflateComment();
							break;
						// Avatar uploads reuse the photo-upload layout. Case 9 below only swaps
						// its caption text.
						case 9:
							convertView = inflateUploadPhoto();
							break;
					}
				}
				// Makes this row's holder the shared viewHolder, so that loadComments, which reads
				// the field, writes into this row's comment views.
				viewHolder = (ViewHolder) convertView.getTag();
				/*
				 * according to the type, set the correct information in the
				 * view holder find the feed with the specific position, get it
				 * and with the switch statement and the type, load it
				 */
				switch (type) {
					case 0:
						final FeedUploadPhoto feedUpload = (FeedUploadPhoto) feed;
						// The place name is prefixed with "@": a place named Harbor shows as
						// "@Harbor".
						viewHolder.placeName.setText("@" + feedUpload.place.get("name"));
						picasso.load(feedUpload.photoUrl).into(viewHolder.placePhoto);
						loadComments(feedUpload);
						// Listeners are reset on every bind, so a recycled row opens the place of
						// the entry it now shows and not the one it showed before.
						viewHolder.layoutPlace.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext, PlaceProfile.class);
								intent.putExtra("id", feedUpload.place.get("id"));
								mContext.startActivity(intent);
							}
						});

						// The comment button opens the comments screen through showOnboarding,
						// which may first show the one-time overlay.
						viewHolder.buttonComment.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								showOnboarding(feedUpload);
							}
						});
						break;
					case 1:
						final FeedCheckin feedCheckin = (FeedCheckin) feed;
						// checkinComment must be non-null. When it is empty, the text is cleared
						// as well as hidden, so a recycled row shows nothing left over from its
						// previous entry.
						if (feedCheckin.checkinComment.length() > 0) {
							viewHolder.checkinComment.setText("\"" + feedCheckin.checkinComment + "\"");
							viewHolder.checkinComment.setVisibility(View.VISIBLE);
						} else {
							viewHolder.checkinComment.setText("");
							viewHolder.checkinComment.setVisibility(View.GONE);
						}
						viewHolder.placeName.setText(feedCheckin.place.get("name"));
						// The address is upper-cased with the device locale captured in the
						// constructor.
						viewHolder.placeAddress.setText(feedCheckin.place.get("address").toUpperCase(locale));
						// The three statistics arrive as Doubles and are formatted by
						// loadStatistics. For example, a 4.36 average shows as "4.4".
						loadStatistics(viewHolder, feedCheckin.statistics.get("reviews_average_rating"), feedCheckin.statistics.get("followers"),
								feedCheckin.statistics.get("reviews"));

						// The place avatar is loaded only if the check-in layout supplied an image
						// view for it.
						if (viewHolder.placePhoto != null)
							picasso.load(feedCheckin.place.get("avatar")).into(viewHolder.placePhoto);
						loadComments(feedCheckin);
						viewHolder.layoutPlace.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext, PlaceProfile.class);
								intent.putExtra("id", feedCheckin.place.get("id"));
								mContext.startActivity(intent);
							}
						});

						viewHolder.buttonComment.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								showOnboarding(feedCheckin);
							}
						});
						break;
					case 2:
						final FeedReward feedReward = (FeedReward) feed;
						viewHolder.rewardName.setText(feedReward.name);
						viewHolder.rewardDescription.setText(feedReward.description);
						picasso.load(feedReward.image).into(viewHolder.rewardPhoto);
						loadComments(feedReward);
						viewHolder.buttonComment.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								showOnboarding(feedReward);
							}
						});
						viewHolder.layoutReward.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The signed-in user's id is read from the "user_prefs" file. If
								// there is no stored id, the badge is passed on unchanged.
								SharedPreferences prefs = mContext.getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
								String currentUserID = prefs.getString("id", null);
								if (currentUserID != null) {
									// When someone else earned this badge, the viewer's copy is
									// marked as not unlocked and not held, so the badge screen
									// shows it from the viewer's side.
									boolean badgeIsOwned = (currentUserID.equals(feedReward.owner.get("id")));
									if (!(badgeIsOwned)) {
										BadgesBadge badge = feedReward.badge;
										badge.userUnlocked = null;
										badge.userHas = false;
										// The edits go to the same badge object the feed entry
										// holds, so they remain on it for later taps on this row.
										feedReward.badge = badge;
									}
								}
								Intent intent = new Intent(mContext, BadgeInfoActivity.class);
								intent.putExtra("badge", feedReward.badge);
								mContext.startActivity(intent);

							}
						});
						break;
					case 3:
						final FeedRate feedRate = (FeedRate) feed;
						viewHolder.placeName.setText(feedRate.placeInfo.get("name"));
						viewHolder.placeAddress.setText(feedRate.placeInfo.get("address").toUpperCase(locale));
						// The rating value goes straight onto the RatingBar, with no rounding
						// here.
						viewHolder.rate.setRating(feedRate.rating);
						picasso.load(feedRate.placePhoto).into(viewHolder.placePhoto);
						loadComments(feedRate);
						viewHolder.layoutPlace.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext, PlaceProfile.class);
								intent.putExtra("id", feedRate.placeInfo.get("id"));
								mContext.startActivity(intent);
							}
						});

						viewHolder.buttonComment.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								showOnboarding(feedRate);
							}
						});
						break;
					case 4:
						final FeedFriend feedFriend = (FeedFriend) feed;
						// The recipient's full name is first and last name joined by one space.
						viewHolder.friendName.setText(feedFriend.recipient.get("first_name") + " " + feedFriend.recipient.get("last_name"));
						picasso.load(feedFriend.recipient.get("profile")).into(viewHolder.friendPhoto);
						loadComments(feedFriend);
						viewHolder.layoutRecipient.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext, UserProfile.class);
								intent.putExtra("id", feedFriend.recipient.get("id"));
								mContext.startActivity(intent);
							}
						});

						viewHolder.buttonComment.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								showOnboarding(feedFriend);
							}
						});
						break;
					case 5:
						final FeedFollow feedFollow = (FeedFollow) feed;
						viewHolder.placeName.setText(feedFollow.placeInfo.get("name"));
						viewHolder.placeCategory.setText(feedFollow.placeInfo.get("category"));
						// The place avatar fills the large photo, while the profile image goes
						// into the small thumbnail.
						picasso.load(feedFollow.placePhotos.get("avatar")).into(viewHolder.placePhoto);
						picasso.load(feedFollow.placePhotos.get("profile")).into(viewHolder.placeThumb);
						loadStatistics(viewHolder, feedFollow.statistics.get("reviews_average_rating"), feedFollow.statistics.get("followers"),
								feedFollow.statistics.get("reviews"));
						loadComments(feedFollow);
						viewHolder.layoutPlace.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext, PlaceProfile.class);
								intent.putExtra("id", feedFollow.placeInfo.get("id"));
								mContext.startActivity(intent);
							}
						});

						viewHolder.buttonComment.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								showOnboarding(feedFollow);
							}
						});
						break;
					case 6:
						final FeedReview feedReview = (FeedReview) feed;
						// The place name is made bold over its whole length. setText followed by
						// append keeps that span after the localized "wrote review" prefix.
						SpannableString placeName = new SpannableString(feedReview.place.get("name"));
						placeName.setSpan(new StyleSpan(Typeface.BOLD), 0, placeName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						viewHolder.placeName.setText(mContext.getString(R.string.wrote_review) + " ");
						viewHolder.placeName.append(placeName);
						viewHolder.reviewDescription.setText("\"" + feedReview.reviewContent + "\"");
						loadComments(feedReview);
						viewHolder.layoutReviewInfo.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext, PlaceReviewsActivity.class);
								intent.putExtra("id", feedReview.place.get("id"));
								// The review count must be a decimal integer string; otherwise
								// Integer.parseInt throws NumberFormatException when the row is
								// tapped.
								intent.putExtra("count", Integer.parseInt(feedReview.place.get("reviews")));
								mContext.startActivity(intent);
							}
						});

						viewHolder.buttonComment.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								showOnboarding(feedReview);
							}
						});
						break;
					case 7:
						final FeedCheckinNoPhoto feedCheckin2 = (FeedCheckinNoPhoto) feed;
						viewHolder.placeName.setText(feedCheckin2.place.get("name"));
						viewHolder.placeAddress.setText(feedCheckin2.place.get("address").toUpperCase(locale));
						if (feedCheckin2.checkinComment.length() > 0) {
							viewHolder.checkinComment.setText("\"" + feedCheckin2.checkinComment + "\"");
							viewHolder.checkinComment.setVisibility(View.VISIBLE);
						} else {
							viewHolder.checkinComment.setText("");
							viewHolder.checkinComment.setVisibility(View.GONE);
						}
						loadStatistics(viewHolder, feedCheckin2.statistics.get("reviews_average_rating"), feedCheckin2.statistics.get("followers"),
								feedCheckin2.statistics.get("reviews"));
						loadComments(feedCheckin2);
						viewHolder.layoutPlace.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext, PlaceProfile.class);
								intent.putExtra("id", feedCheckin2.place.get("id"));
								mContext.startActivity(intent);
							}
						});

						viewHolder.buttonComment.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								showOnboarding(feedCheckin2);
							}
						});
						break;
					case 8:
						final FeedComment feedComment = (FeedComment) feed;
						// A fixed label is used for every comment entry, not taken from the feed.
						viewHolder.yourCheckin.setText(R.string.wrote_comment);
						viewHolder.commentComment.setText("\"" + feedComment.comment + "\"");
						// The holder does not keep this view, so it is looked up on each bind.
						// Tapping it opens the commented activity's URL, while the comment button
						// below opens this entry's own thread.
						convertView.findViewById(R.id.layout_comment_on_activity).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext, CommentActivity.class);
								intent.putExtra("web_url", feedComment.activityURL);
								mContext.startActivity(intent);
							}
						});
						loadComments(feedComment);

						viewHolder.buttonComment.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								showOnboarding(feedComment);
							}
						});
						break;
					case 9:
						final FeedAvatarUpload feedAvatar = (FeedAvatarUpload) feed;
						viewHolder.placeName.setText("@" + feedAvatar.place.get("name"));
						picasso.load(feedAvatar.photoUrl).into(viewHolder.placePhoto);
						// Looked up on each bind, because the holder does not keep the caption.
						// Type 9 views are recycled only into type 9 rows, so the avatar caption
						// never reaches an ordinary upload row.
						TextView textUpload = (TextView) convertView.findViewById(R.id.textUpload);
						textUpload.setText(mContext.getString(R.string.avatar_upload));
						loadComments(feedAvatar);
						viewHolder.layoutPlace.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext, PlaceProfile.class);
								intent.putExtra("id", feedAvatar.place.get("id"));
								mContext.startActivity(intent);
							}
						});

						viewHolder.buttonComment.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								showOnboarding(feedAvatar);
							}
						});
						break;
				}
				// Reads the tag again so that the header fields below are set on this row's
				// holder.
				viewHolder = (ViewHolder) convertView.getTag();

				// Every holder-based layout shares this header of owner name, thumbnail and time,
				// set up by inflateCommon.
				viewHolder.personName.setText(feed.owner.get("first_name") + " " + feed.owner.get("last_name"));
				ImageView personThumb = viewHolder.personThumb;
				picasso.load(feed.owner.get("profile")).into(personThumb);
				// The entry's Unix timestamp is turned into display text by StringUtils.
				String timeAgo = StringUtils.parseUnixTimeStamp(feed.feedTime);
				viewHolder.timeAgo.setText(timeAgo);

				// Tapping the header opens the owner's profile. This handler is replaced on every
				// bind, like the others.
				viewHolder.layoutOwner.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showOwnerProfile(feed);
					}
				});

				finalView = convertView;
			}
		}

		return finalView;
	}

	/**
	 * Used by the headers of both row families. It passes the owner's "id" to UserProfile.
	 */
	private void showOwnerProfile(Feed feed) {
		Intent intent = new Intent(mContext, UserProfile.class);
		intent.putExtra("id", feed.owner.get("id"));
		mContext.startActivity(intent);
	}

	/**
	 * Like the other four listing getters, it inflates only when there is no recycled view.
	 * attachToRoot is false, so the parent supplies layout params but the list adds the view
	 * itself.
	 */
	private View getItemLikeView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.activity_menu_item_like_list_item, parent, false);
		}

		// Binding happens on every call, whether the view is new or recycled.
		initItemRelatedView(position, convertView, parent);

		return convertView;
	}

	private View getItemTryView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.activity_menu_item_try_list_item, parent, false);
		}

		initItemRelatedView(position, convertView, parent);
		return convertView;
	}

	private View getItemCreateView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.activity_menu_item_create_list_item, parent, false);
		}

		initItemRelatedView(position, convertView, parent);
		return convertView;
	}

	private View getItemImageView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.activity_menu_item_image_list_item, parent, false);
		}

		initItemRelatedView(position, convertView, parent);
		return convertView;
	}

	private View getItemReviewView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.activity_menu_item_review_list_item, parent, false);
		}

		initItemRelatedView(position, convertView, parent);
		return convertView;
	}

	/**
	 * Binds all five listing layouts, so they share the same view ids. The cast assumes every
	 * listing feed type is a MenuItemRelatedActivity.
	 */
	private void initItemRelatedView(int position, View convertView, ViewGroup parent) {
		final MenuItemRelatedActivity activity = (MenuItemRelatedActivity) getItem(position);
		// The timestamp is formatted the same way as in the holder-based rows.
		ViewUtils.setText(StringUtils.parseUnixTimeStamp(activity.feedTime), convertView, R.id.textTime);
		ImageView profileImage = (ImageView) ViewUtils.findView(convertView, R.id.activity_like_item_who_profile_image);
		Picasso.with(parent.getContext()).load(activity.whoProfilePictureUrl).into(profileImage);
		ViewUtils.setText(activity.whoName, convertView, R.id.activity_like_item_who);
		ViewUtils.setText(activity.item.getName(), convertView, R.id.activity_like_item_what);
		// For example, a like at a place named Harbor reads "@Harbor", while an item-create entry
		// reads "Harbor".
		ViewUtils.setText(getPlacePrefixForType(activity.feedType) + activity.where, convertView, R.id.activity_like_item_where);
		ImageView itemImage = (ImageView) ViewUtils.findView(convertView, R.id.activity_like_item_image);
		// The item must have a primary image, because its URL is read here without a check.
		Picasso.with(parent.getContext()).load(activity.item.getPrimaryImage().getUrl()).into(itemImage);
		ViewUtils.setText(activity.item.getName(), convertView, R.id.activity_like_item_overlay_name);
		ViewUtils.setText(activity.item.getPrice(), convertView, R.id.activity_like_item_overlay_price);
		ListingItem.Statistics stats = activity.item.getStatistics();
		ViewUtils.setText(String.valueOf(stats.getLikes()), convertView, R.id.activity_like_item_likes_count);
		ViewUtils.setText(String.valueOf(stats.getPhotos()), convertView, R.id.activity_like_item_photos_count);
		ViewUtils.setText(String.valueOf(stats.getTries()), convertView, R.id.activity_like_item_tries_count);
		ViewUtils.setText(String.valueOf(stats.getReviews()), convertView, R.id.activity_like_item_reviews_count);
		// The quoted review text is set only when the entry carries one.
		if(activity.review != null) {
			ViewUtils.setText("\"" + activity.review + "\"", convertView, R.id.item_related_activity_review);
		}

		// A fresh holder with only the three comment views is created and put in the shared field,
		// so that loadComments fills this row. It is never stored in the view's tag.
		viewHolder = new ViewHolder();
		viewHolder.comment1 = (TextView) ViewUtils.findView(convertView, R.id.comment1);
		viewHolder.comment2 = (TextView) ViewUtils.findView(convertView, R.id.comment2);
		viewHolder.comment3 = (TextView) ViewUtils.findView(convertView, R.id.comment3);
		loadComments(activity);
		// The comment icon goes through the same onboarding path as the holder-based rows.
		ViewUtils.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showOnboarding(activity);
			}
		}, convertView, R.id.imageComment);

		ViewUtils.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showOwnerProfile(activity);
			}
		}, convertView, R.id.layout_owner);

		// Tapping the item card passes the item and the id of its place to menuCatalogueClient.
		ViewUtils.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				menuCatalogueClient.getPlaceForItem(activity.item, activity.whereId);
			}
		}, convertView, R.id.activity_like_item_container);
	}

	private String getPlacePrefixForType(String type) {
		// Item-create and image entries get no prefix, and every other listing type gets "@".
		return "listing_item.create".equals(type) || "listing_image.create".equals(type) ? "" : "@";
	}

	private View getEmptyView(View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.activity_menu_item_empty_item, parent, false);
		}

		return convertView;
	}

	private void loadStatistics(ViewHolder viewHolder, Double average, Double followers, Double reviews) {
		// The "0.#" pattern keeps at most one decimal and drops a trailing zero: 3.0 shows as "3",
		// 4.36 as "4.4", and 120.0 as "120".
		DecimalFormat df = new DecimalFormat("0.#");
		viewHolder.placeRating.setText(df.format(average));
		viewHolder.placeFollowers.setText(df.format(followers));
		viewHolder.placeReviews.setText(df.format(reviews));

	}

	// load comments for position if there is any comment
	private void loadComments(Feed feed) {

		// All three lines are hidden first, so a recycled row with fewer comments does not keep
		// the previous entry's extra lines.
		viewHolder.comment1.setVisibility(View.GONE);
		viewHolder.comment2.setVisibility(View.GONE);
		viewHolder.comment3.setVisibility(View.GONE);

		// A null list leaves all three lines hidden. An empty list does the same, because the loop
		// body never runs.
		if (feed.listComments == null) {
			return;
		}
		int commentsCount = feed.listComments.size();
		// At most three comments are shown; from index 3 on, the default branch ignores them.
		for (int i = 0; i < commentsCount; i++) {
			HashMap<String, String> comment = feed.listComments.get(i);
			String fName = (String) comment.get("first_name");
			String lName = (String) comment.get("last_name");
			// The author becomes the first name plus the last initial: "Ana" and "Kim" give "Ana
			// K. ", and an empty or missing last name gives "Ana ".
			String userNames = fName + " " + (lName != null && lName.length() > 0 ? lName.substring(0, 1) + ". " : "");
			Spannable owner = new SpannableString(userNames);
			// The author part is black and the comment text uses activity_comment_color. setText
			// followed by append keeps both spans in one line.
			owner.setSpan(new ForegroundColorSpan(Color.BLACK), 0, owner.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			switch (i) {
				case 0:
					viewHolder.comment1.setVisibility(View.VISIBLE);
					viewHolder.comment1.setText(owner);
					Spannable comment1Text = new SpannableString(comment.get("text"));
					comment1Text.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.activity_comment_color)), 0,
							comment1Text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					viewHolder.comment1.append(comment1Text);
					break;
				case 1:
					viewHolder.comment2.setVisibility(View.VISIBLE);
					viewHolder.comment2.setText(owner);
					Spannable comment2Text = new SpannableString(comment.get("text"));
					comment2Text.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.activity_comment_color)), 0,
							comment2Text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					viewHolder.comment2.append(comment2Text);
					break;
				case 2:
					viewHolder.comment3.setVisibility(View.VISIBLE);
					viewHolder.comment3.setText(owner);
					Spannable comment3Text = new SpannableString(comment.get("text"));
					comment3Text.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.activity_comment_color)), 0,
							comment3Text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					viewHolder.comment3.append(comment3Text);
					break;

				default:
					break;
			}

		}

	}

	/**
	 * Fills the ids that every holder-based layout shares: owner header, comment button and the
	 * three comment lines. It writes into the shared field, so the new holder must already be
	 * there.
	 */
	private void inflateCommon(View convertView) {
		viewHolder.layoutOwner = convertView.findViewById(R.id.layout_owner);
		viewHolder.personName = (TextView) convertView.findViewById(R.id.textPersonName);
		viewHolder.personThumb = (ImageView) convertView.findViewById(R.id.thumbImage);
		viewHolder.timeAgo = (TextView) convertView.findViewById(R.id.textTime);
		viewHolder.buttonComment = (TextView) convertView.findViewById(R.id.imageComment);
		viewHolder.comment1 = (TextView) convertView.findViewById(R.id.comment1);
		viewHolder.comment2 = (TextView) convertView.findViewById(R.id.comment2);
		viewHolder.comment3 = (TextView) convertView.findViewById(R.id.comment3);
	}

	/**
	 * The clickable place area, used by the upload, check-in, rate and follow layouts.
	 */
	private void inflatePlaceLayout(View convertView) {
		viewHolder.layoutPlace = convertView.findViewById(R.id.layout_place_photo);
	}

	/**
	 * Each inflate method fills the holder that getView has just created, then stores it as the
	 * view's tag.
	 */
	private View inflateCheckin() {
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
		// Storing the holder in the tag is what lets getView recover it when the view is recycled.
		convertView.setTag(viewHolder);
		return convertView;
	}

	private View inflateCheckinNoPhoto() {
		View convertView = mInflater.inflate(R.layout.feed_checkin_nophoto, null);
		inflateCommon(convertView);
		inflatePlaceLayout(convertView);
		viewHolder.placeName = (TextView) convertView.findViewById(R.id.placeCaption);
		viewHolder.placeAddress = (TextView) convertView.findViewById(R.id.placeAddress);
		viewHolder.checkinComment = (TextView) convertView.findViewById(R.id.personCheckinComment);
		viewHolder.placeRating = (TextView) convertView.findViewById(R.id.ratingCount);
		viewHolder.placeFollowers = (TextView) convertView.findViewById(R.id.followersCount);
		viewHolder.placeReviews = (TextView) convertView.findViewById(R.id.reviewsCount);
		convertView.setTag(viewHolder);
		return convertView;
	}

	private View inflateUploadPhoto() {
		View convertView = mInflater.inflate(R.layout.feed_upload_photo, null);
		inflateCommon(convertView);
		inflatePlaceLayout(convertView);
		viewHolder.placePhoto = (ImageView) convertView.findViewById(R.id.imagePlacePhoto);
		viewHolder.placeName = (TextView) convertView.findViewById(R.id.placeCaption);
		convertView.setTag(viewHolder);
		return convertView;
	}

	private View inflateRate() {
		View convertView = mInflater.inflate(R.layout.feed_rate_place, null);
		inflateCommon(convertView);
		inflatePlaceLayout(convertView);
		viewHolder.placePhoto = (ImageView) convertView.findViewById(R.id.imagePlacePhoto);
		viewHolder.placeName = (TextView) convertView.findViewById(R.id.placeCaption);
		viewHolder.placeAddress = (TextView) convertView.findViewById(R.id.placeAddress);
		viewHolder.rate = (RatingBar) convertView.findViewById(R.id.whiteGrayRatingBar);
		convertView.setTag(viewHolder);
		return convertView;
	}

	private View inflateFollow() {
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
		convertView.setTag(viewHolder);
		return convertView;
	}

	private View inflateReview() {
		View convertView = mInflater.inflate(R.layout.feed_review, null);
		inflateCommon(convertView);
		viewHolder.layoutReviewInfo = convertView.findViewById(R.id.layout_review_info);
		viewHolder.placeName = (TextView) convertView.findViewById(R.id.placeCaption);
		viewHolder.reviewDescription = (TextView) convertView.findViewById(R.id.reviewDescription);
		convertView.setTag(viewHolder);
		return convertView;
	}

	private View inflateFriend() {
		View convertView = mInflater.inflate(R.layout.feed_became_friend, null);
		inflateCommon(convertView);
		viewHolder.layoutRecipient = convertView.findViewById(R.id.layout_recipient);
		viewHolder.friendPhoto = (ImageView) convertView.findViewById(R.id.smallPhoto1);
		viewHolder.friendName = (TextView) convertView.findViewById(R.id.friendName);
		convertView.setTag(viewHolder);
		return convertView;
	}

	private View inflateReward() {
		View convertView = mInflater.inflate(R.layout.feed_reward, null);
		inflateCommon(convertView);
		viewHolder.layoutReward = convertView.findViewById(R.id.layout_reward_info);
		viewHolder.rewardPhoto = (ImageView) convertView.findViewById(R.id.imageReward);
		viewHolder.rewardName = (TextView) convertView.findViewById(R.id.rewardName);
		viewHolder.rewardDescription = (TextView) convertView.findViewById(R.id.rewardDescription);
		convertView.setTag(viewHolder);
		return convertView;
	}

	private View inflateComment() {
		View convertView = mInflater.inflate(R.layout.feed_wrote_comment, null);
		inflateCommon(convertView);
		viewHolder.yourCheckin = (TextView) convertView.findViewById(R.id.textWroteComment);
		viewHolder.commentComment = (TextView) convertView.findViewById(R.id.commentDescription);
		convertView.setTag(viewHolder);
		return convertView;
	}

	/**
	 * Holds the views of every holder-based layout. Each inflate method sets only the fields its
	 * layout has and leaves the rest null, so a binding branch may use only the fields its own
	 * inflate method set.
	 */
	public static class ViewHolder {
		public TextView buttonComment;
		public View layoutPlace;
		public View layoutReward;
		public TextView checkinComment;
		public TextView yourCheckin;
		public TextView placeName;
		public TextView placeAddress;
		public TextView placeCategory;
		public TextView placeRating;
		public TextView placeFollowers;
		public TextView placeReviews;
		public TextView timeAgo;
		public ImageView personThumb;
		public TextView personName;
		public View layoutOwner;
		public View layoutRecipient;
		public ImageView friendPhoto;
		public TextView friendName;
		public TextView rewardName;
		public TextView rewardDescription;
		public TextView reviewDescription;
		public ImageView placePhoto;
		public ImageView placeThumb;
		public TextView comment1;
		public TextView comment2;
		public TextView comment3;
		public RatingBar rate;
		public ImageView rewardPhoto;
		public LinearLayout layoutFeedInfo;
		public View layoutReviewInfo;
		public TextView commentComment;
	}

	/**
	 * Opens the comments screen for an entry, first showing a full-screen comment overlay the
	 * first time the signed-in user does this.
	 */
	private void showOnboarding(final Feed feed) {
		SharedPreferences prefs = mContext.getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
		// The per-user prefs file is named after the stored email. If that file does not exist,
		// the comments screen opens without the overlay.
		File f = new File(mContext.getApplicationInfo().dataDir + "/shared_prefs/" + prefs.getString("email", "") + ".xml");
		if (f.exists()) {
			SharedPreferences loggedUserPrefs = mContext.getSharedPreferences(prefs.getString("email", ""), Context.MODE_PRIVATE);
			// The flag defaults to true, so a user whose file has never recorded it sees the
			// overlay.
			boolean first = loggedUserPrefs.getBoolean("comment_f1rst", true);
			if (first) {
				// Android's translucent, no-title theme lets the overlay cover the screen with the
				// list visible behind it.
				final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
				dialog.setContentView(R.layout.view_black_onboarding_comment);
				ImageView close = (ImageView) dialog.findViewById(R.id.closeButton);
				// The close button dismisses the dialog and opens comments. Dismissing does not
				// fire the cancel listener, so comments open only once.
				close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						showCommentsActivity(feed);
					}
				});
				// Back or an outside tap cancels the dialog, which also leads on to the comments
				// screen.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialogInterface) {
						dialogInterface.dismiss();
						showCommentsActivity(feed);

					}
				});
				dialog.show();
				// The flag is cleared as soon as the overlay is shown, before the user responds.
				// commit writes it synchronously, so the overlay is shown only once per user.
				SharedPreferences.Editor editor = loggedUserPrefs.edit();
				editor.putBoolean("comment_f1rst", false);
				editor.commit();
			} else {
				showCommentsActivity(feed);
			}
		} else {
			showCommentsActivity(feed);
		}
	}

	/**
	 * Passes the entry's formatted type and web URL, which are the only extras CommentActivity
	 * receives on this path.
	 */
	private void showCommentsActivity(Feed feed) {
		Intent intent = new Intent(mContext, CommentActivity.class);
		intent.putExtra("type", feed.formattedType);
		intent.putExtra("web_url", feed.webUrl);
		mContext.startActivity(intent);
	}

}
