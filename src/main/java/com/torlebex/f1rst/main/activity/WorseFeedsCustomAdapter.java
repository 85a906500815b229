/*
 * Feeds a ListView of social activity: row 0 is a fixed placeholder, and each later row shows one
 * Feed from the constructor's list, shifted by one index. getItemViewType maps a feed's type
 * string to a view type. getView uses that type to pick one of three paths: one of five listing
 * layouts bound by initItemRelatedView, an empty row for unknown types, or one of ten classic view
 * types built from nine layouts by the inflate helpers and bound through a ViewHolder kept as the
 * row's tag. The single viewHolder field is shared scratch state, and every bind path sets it
 * before loadComments reads it. Taps open place, user, badge, review and comment screens, with a
 * one-time onboarding dialog before the comments screen.
 */
package com.torlebex.f1rst.main.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.torlebex.f1rst.activity.CommentActivity;
import com.torlebex.f1rst.api.MenuCatalogueClient;
import com.torlebex.f1rst.badges.BadgeInfoActivity;
import com.torlebex.f1rst.dto.ListingItem;
import com.torlebex.f1rst.main.activity.ui.ActivityPlaceholderUnderMapItemAdapter;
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

public class WorseFeedsCustomAdapter extends BaseAdapter implements APIConnectionConstants {

    private Context mContext;
    /**
     * The caller's list is kept by reference, not copied, so changes to it show in the ListView
     * once notifyDataSetChanged is called; getCount and getItem read it on every call.
     */
    private ArrayList<Feed> mFeeds = null;
    /**
     * Used by the inflate helpers for the classic view types; the listing and empty rows inflate
     * through the parent's context instead.
     */
    private LayoutInflater mInflater = null;
    /**
     * One Picasso instance for every image load in the classic rows; initItemRelatedView gets its
     * own through Picasso.with on the parent's context.
     */
    private Picasso picasso = null;
    /**
     * Scratch holder rebound on every getView call and never tied to one row. getView assigns it
     * from the row tag, or a fresh instance for new rows. The inflate helpers fill it and
     * loadComments writes through it, so it must point at the current row's holder before either
     * of them runs.
     */
    private ViewHolder viewHolder;
    /**
     * Read once here and used to upper-case addresses, so a later locale change does not reach
     * this adapter instance.
     */
    private Locale locale;
    /**
     * Only used when a listing row's item card is tapped, to hand over the item and its place id.
     */
    private MenuCatalogueClient menuCatalogueClient;


    /**
     * Every tap handler starts activities through this same context, and the inflater, Picasso
     * instance and locale are all derived from it here.
     */
    public WorseFeedsCustomAdapter(Context mContext, ArrayList<Feed> mFeeds, MenuCatalogueClient menuCatalogueClient) {
        this.mContext = mContext;
        this.mFeeds = mFeeds;
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        picasso = Picasso.with(mContext);
        locale = mContext.getResources().getConfiguration().locale;
        this.menuCatalogueClient = menuCatalogueClient;
    }

    @Override
    public int getCount() {
        // One extra row for the placeholder at position 0. With three feeds the count is 4, and
        // positions 1 to 3 map to mFeeds indexes 0 to 2; an empty list still yields the one
        // placeholder row.
        return mFeeds.size() + 1;
    }

    @Override
    public Feed getItem(int position) {
        // Position 0 has no Feed and returns null, so callers must check the position before using
        // the result; any other position reads index position - 1.
        return (position == 0) ? null : mFeeds.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so an id names a slot in the list rather than a particular feed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every value from getItemViewType to be below this count; the values in
        // use are 0 to 14, 26 and 27.
        return 28;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            // Type 26 is reserved for the placeholder, so a recycled placeholder view is never
            // handed to a feed row.
            return 26;
        }
        Feed feed = getItem(position);
        // feedType must not be null here, because feedType.equals runs in the first ten checks;
        // only the listing checks use the constant-first form.
        String feedType = feed.feedType;
        // Each string gets its own view type, so ListView only recycles a row into one with the
        // same layout. 'upload' and 'avatar' share a layout but keep the separate types 0 and 9.
        // Any other string, for example 'like', falls through to 27 and is drawn as the empty row.
        return (feedType.equals("upload")) ? 0
                : (feedType.equals("checkin")) ? 1
                : (feedType.equals("reward")) ? 2
                : (feedType.equals("rate")) ? 3
                : (feedType.equals("friend")) ? 4
                : (feedType.equals("follow")) ? 5
                : (feedType.equals("review")) ? 6
                : (feedType.equals("checkin2")) ? 7
                : (feedType.equals("comment")) ? 8
                : (feedType.equals("avatar")) ? 9
                : ("listing_like.create".equals(feedType)) ? 10
                : ("listing_taster.create".equals(feedType)) ? 11
                : ("listing_item.create".equals(feedType)) ? 12
                : ("listing_review.create".equals(feedType)) ? 13
                : ("listing_image.create".equals(feedType)) ? 14
                : 27; //empty view
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The placeholder is handled before getItem, since getItem(0) returns null.
        if (position == 0) {
            return placeholderView(convertView, parent);
        }
        final Feed feed = getItem(position);
        final int type = getItemViewType(position);
        // Unknown feed types stop here, before any cast to a Feed subclass is attempted.
        if (type == 27) {
            return getEmptyView(convertView, parent);
        }
        // The five listing types use their own layouts and are bound through initItemRelatedView.
        // They never reach the ViewHolder switch below.
        if ("listing_like.create".equals(feed.feedType)) {
            return getItemLikeView(position, convertView, parent);

        } else if ("listing_taster.create".equals(feed.feedType)) {
            return getItemTryView(position, convertView, parent);
        } else if ("listing_item.create".equals(feed.feedType)) {
            return getItemCreateView(position, convertView, parent);
        } else if ("listing_review.create".equals(feed.feedType)) {
            return getItemReviewView(position, convertView, parent);
        } else if ("listing_image.create".equals(feed.feedType)) {
            return getItemImageView(position, convertView, parent);
        } else
            if (convertView == null) {
                // A new row gets a fresh holder before inflating, because each inflate helper
                // writes its views into the viewHolder field and then stores that object as the
                // view's tag.
                viewHolder = new ViewHolder();
                switch (type) {
                    case 0: {
                        convertView = inflateUploadPhoto();
                        break;
                    }
                    case 1: {
                        convertView = inflateCheckin();
                        break;
                    }
                    case 2: {
                        convertView = inflateReward();
                        break;
                    }
                    case 3: {
                        convertView = inflateRate();
                        break;
                    }
                    case 4: {
                        convertView = inflateFriend();
                        break;
                    }
                    case 5: {
                        convertView = inflateFollow();
                        break;
                    }
                    case 6: {
                        convertView = inflateReview();
                        break;
                    }
                    case 7: {
                        convertView = inflateCheckinNoPhoto();
                        break;
                    }
                    case 8: {
                        convertView = inflateComment();
                        break;
                    }
                    case 9: {
                        convertView = inflateUploadPhoto();
                        break;
                    }
                    // Only types 0 to 9 get this far, since the placeholder, empty and listing
                    // types all returned above.
                    default:
                }
            }
            // For a new row this is the holder just filled; for a recycled row it is the holder
            // the row was built with, which fits this type because ListView recycles by view type.
            viewHolder = (ViewHolder) convertView.getTag();
            switch (type) {
                case 0: {
                    // The cast relies on the feed object's class matching its type string; a feed
                    // typed 'upload' that is not a FeedUploadPhoto throws ClassCastException here.
                    final FeedUploadPhoto feedUpload = (FeedUploadPhoto) feed;
                    // Place data comes from a string map, so a missing 'name' key shows as '@null'
                    // through string concatenation.
                    viewHolder.placeName.setText("@" + feedUpload.place.get("name"));
                    picasso.load(feedUpload.photoUrl).into(viewHolder.placePhoto);
                    // loadComments writes through the viewHolder field, which at this point is
                    // this row's holder.
                    loadComments(feedUpload);
                    // Listeners are set again on every bind, so a recycled row never opens the
                    // previous feed's place.
                    viewHolder.layoutPlace.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent profileIntent = new Intent(mContext, PlaceProfile.class);
                            profileIntent.putExtra("id", feedUpload.place.get("id"));
                            mContext.startActivity(profileIntent);
                        }
                    });
                    viewHolder.buttonComment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showOnboarding(feedUpload);
                        }
                    });
                    break;
                }
                case 1: {
                    final FeedCheckin feedCheckin = (FeedCheckin) feed;
                    // checkinComment must not be null. When it is empty, the view is hidden and
                    // its text cleared, so a recycled row does not keep the previous check-in's
                    // quote.
                    if (feedCheckin.checkinComment.length() > 0) {
                        viewHolder.checkinComment.setText("\"" + feedCheckin.checkinComment + "\"");
                        viewHolder.checkinComment.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.checkinComment.setText("");
                        viewHolder.checkinComment.setVisibility(View.GONE);
                    }
                    viewHolder.placeName.setText(feedCheckin.place.get("name"));
                    // The 'address' key must be present in the map, because toUpperCase is called
                    // on its value.
                    viewHolder.placeAddress.setText(feedCheckin.place.get("address").toUpperCase(locale));

                    // The three Double values are formatted by loadStatistics; for example, an
                    // average rating of 4.56 shows as 4.6.
                    loadStatistics(viewHolder,
                                   feedCheckin.statistics.get("reviews_average_rating"),
                                   feedCheckin.statistics.get("followers"),
                                   feedCheckin.statistics.get("reviews"));
                    // findViewById returns null when the layout lacks that id, and in that case
                    // the photo load is skipped.
                    if (viewHolder.placePhoto != null) {
                        picasso.load(feedCheckin.place.get("avatar")).into(viewHolder.placePhoto);
                    }
                    loadComments(feedCheckin);
                    viewHolder.layoutPlace.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent profileIntent = new Intent(mContext, PlaceProfile.class);
                            profileIntent.putExtra("id", feedCheckin.place.get("id"));
                            mContext.startActivity(profileIntent);
                        }
                    });
                    viewHolder.buttonComment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showOnboarding(feedCheckin);
                        }
                    });
                    break;
                }
                case 2: {
                    final FeedReward feedReward = (FeedReward) feed;
                    viewHolder.rewardName.setText(feedReward.name);
                    viewHolder.rewardDescription.setText(feedReward.description);
                    picasso.load(feedReward.image).into(viewHolder.rewardPhoto);
                    loadComments(feedReward);
                    viewHolder.buttonComment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showOnboarding(feedReward);
                        }
                    });
                    viewHolder.layoutReward.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The stored user id is read on each tap, so it reflects whoever is
                            // signed in when the row is clicked.
                            SharedPreferences prefs = mContext.getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
                            String currentUserID = prefs.getString("id", null);
                            // When a different user's reward is opened, the badge is shown as not
                            // owned: its unlock data is cleared and userHas is set to false. badge
                            // is the same object the feed holds, so the change stays on that feed
                            // for later taps. With no stored id, the badge is passed on unchanged.
                            if (currentUserID != null && !currentUserID.equals(feedReward.owner.get("id"))) {
                                BadgesBadge badge = feedReward.badge;
                                badge.userUnlocked = null;
                                badge.userHas = false;
                                feedReward.badge = badge;
                            }
                            Intent badgeInfoIntent = new Intent(mContext, BadgeInfoActivity.class);
                            // The badge travels as an intent extra, so BadgesBadge must be a type
                            // that putExtra accepts, such as Serializable or Parcelable.
                            badgeInfoIntent.putExtra("badge", feedReward.badge);
                            mContext.startActivity(badgeInfoIntent);
                        }
                    });
                    break;
                }
                case 3: {
                    final FeedRate feedRate = (FeedRate) feed;
                    viewHolder.placeName.setText(feedRate.placeInfo.get("name"));
                    viewHolder.placeAddress.setText(feedRate.placeInfo.get("address").toUpperCase(locale));
                    viewHolder.rate.setRating(feedRate.rating);
                    picasso.load(feedRate.placePhoto).into(viewHolder.placePhoto);
                    loadComments(feedRate);
                    viewHolder.layoutPlace.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent profileIntent = new Intent(mContext, PlaceProfile.class);
                            profileIntent.putExtra("id", feedRate.placeInfo.get("id"));
                            mContext.startActivity(profileIntent);
                        }
                    });
                    viewHolder.buttonComment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showOnboarding(feedRate);
                        }
                    });
                    break;
                }
                case 4: {
                    final FeedFriend feedFriend = (FeedFriend) feed;
                    // Names are joined from the recipient map; a missing key shows as 'null' in
                    // the joined text.
                    viewHolder.friendName.setText(feedFriend.recipient.get("first_name") + " " + feedFriend.recipient.get("last_name"));
                    picasso.load(feedFriend.recipient.get("profile")).into(viewHolder.friendPhoto);
                    loadComments(feedFriend);
                    viewHolder.layoutRecipient.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent profileIntent = new Intent(mContext, UserProfile.class);
                            profileIntent.putExtra("id", feedFriend.recipient.get("id"));
                            mContext.startActivity(profileIntent);
                        }
                    });
                    viewHolder.buttonComment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showOnboarding(feedFriend);
                        }
                    });
                    break;
                }
                case 5: {
                    final FeedFollow feedFollow = (FeedFollow) feed;
                    viewHolder.placeName.setText(feedFollow.placeInfo.get("name"));
                    viewHolder.placeCategory.setText(feedFollow.placeInfo.get("category"));
                    // Two images come from one map: 'avatar' fills the large place photo and
                    // 'profile' fills the small thumbnail.
                    picasso.load(feedFollow.placePhotos.get("avatar")).into(viewHolder.placePhoto);
                    picasso.load(feedFollow.placePhotos.get("profile")).into(viewHolder.placeThumb);
                    loadStatistics(viewHolder,
                                   feedFollow.statistics.get("reviews_average_rating"),
                                   feedFollow.statistics.get("followers"),
                                   feedFollow.statistics.get("reviews"));
                    loadComments(feedFollow);
                    viewHolder.layoutPlace.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent profileIntent = new Intent(mContext, PlaceProfile.class);
                            profileIntent.putExtra("id", feedFollow.placeInfo.get("id"));
                            mContext.startActivity(profileIntent);
                        }
                    });
                    viewHolder.buttonComment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showOnboarding(feedFollow);
                        }
                    });
                    break;
                }
                case 6: {
                    final FeedReview feedReview = (FeedReview) feed;
                    // Only the place name is bold: the bold span covers the whole SpannableString,
                    // which is appended after the plain wrote_review text and a space.
                    SpannableString ss = new SpannableString(feedReview.place.get("name"));
                    ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.placeName.setText(mContext.getString(R.string.wrote_review) + " ");
                    viewHolder.placeName.append(ss);
                    viewHolder.reviewDescription.setText("\"" + feedReview.reviewContent + "\"");
                    loadComments(feedReview);
                    viewHolder.layoutReviewInfo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent profileIntent = new Intent(mContext, PlaceReviewsActivity.class);
                            profileIntent.putExtra("id", feedReview.place.get("id"));
                            // The place's 'reviews' value is stored as a string and must hold a
                            // whole number, since Integer.parseInt throws NumberFormatException
                            // otherwise.
                            profileIntent.putExtra("count", Integer.parseInt(feedReview.place.get("reviews")));
                            mContext.startActivity(profileIntent);
                        }
                    });
                    viewHolder.buttonComment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showOnboarding(feedReview);
                        }
                    });
                    break;
                }
                case 7: {
                    // The binding is the same as a check-in but has no place photo, because
                    // inflateCheckinNoPhoto never sets placePhoto.
                    final FeedCheckinNoPhoto feedCheckin = (FeedCheckinNoPhoto) feed;
                    viewHolder.placeName.setText(feedCheckin.place.get("name"));
                    viewHolder.placeAddress.setText(feedCheckin.place.get("address").toUpperCase(locale));
                    if (feedCheckin.checkinComment.length() > 0) {
                        viewHolder.checkinComment.setText("\"" + feedCheckin.checkinComment + "\"");
                        viewHolder.checkinComment.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.checkinComment.setText("");
                        viewHolder.checkinComment.setVisibility(View.GONE);
                    }
                    loadStatistics(viewHolder,
                                   feedCheckin.statistics.get("reviews_average_rating"),
                                   feedCheckin.statistics.get("followers"),
                                   feedCheckin.statistics.get("reviews"));
                    loadComments(feedCheckin);
                    viewHolder.layoutPlace.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent profileIntent = new Intent(mContext, PlaceProfile.class);
                            profileIntent.putExtra("id", feedCheckin.place.get("id"));
                            mContext.startActivity(profileIntent);
                        }
                    });
                    viewHolder.buttonComment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showOnboarding(feedCheckin);
                        }
                    });
                    break;
                }
                case 8: {
                    final FeedComment feedComment = (FeedComment) feed;
                    // The header is set to the wrote_comment string on every bind, not taken from
                    // the feed.
                    viewHolder.yourCheckin.setText(R.string.wrote_comment);
                    viewHolder.commentComment.setText("\"" + feedComment.comment + "\"");
                    // This view is looked up on every bind instead of being held in the holder. It
                    // opens CommentActivity with only the commented activity's URL, while
                    // showCommentsActivity also sends the feed type.
                    convertView.findViewById(R.id.layout_comment_on_activity)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent commentIntent = new Intent(mContext, CommentActivity.class);
                                    commentIntent.putExtra("web_url", feedComment.activityURL);
                                    mContext.startActivity(commentIntent);
                                }
                            });
                    loadComments(feedComment);
                    viewHolder.buttonComment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showOnboarding(feedComment);
                        }
                    });
                    break;
                }
                case 9: {
                    final FeedAvatarUpload feedAvatar = (FeedAvatarUpload) feed;
                    // Avatar uploads reuse the upload-photo layout and differ only in the caption
                    // text set below.
                    viewHolder.placeName.setText("@" + feedAvatar.place.get("name"));
                    picasso.load(feedAvatar.photoUrl).into(viewHolder.placePhoto);
                    // textUpload is not kept in the holder and is rewritten on each bind. Because
                    // avatar rows have their own view type, they are never recycled into upload
                    // rows, so an upload row keeps its layout's own caption.
                    TextView textUpload = (TextView) convertView.findViewById(R.id.textUpload);
                    textUpload.setText(mContext.getString(R.string.avatar_upload));
                    loadComments(feedAvatar);
                    viewHolder.layoutPlace.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent profileIntent = new Intent(mContext, PlaceProfile.class);
                            profileIntent.putExtra("id", feedAvatar.place.get("id"));
                            mContext.startActivity(profileIntent);
                        }
                    });
                    viewHolder.buttonComment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showOnboarding(feedAvatar);
                        }
                    });
                    break;
                }
                default:
                    break;
            }
            // Reading the tag again returns the same holder that was used above, so the owner
            // block writes to this row.
            viewHolder = (ViewHolder) convertView.getTag();

            //*********** Owner block ***********//
            viewHolder.personName.setText(feed.owner.get("first_name") + " " + feed.owner.get("last_name"));
            picasso.load(feed.owner.get("profile")).into(viewHolder.personThumb);
            // feedTime goes through StringUtils.parseUnixTimeStamp, the same helper the listing
            // rows use for their time text.
            String timeAgo = StringUtils.parseUnixTimeStamp(feed.feedTime);
            viewHolder.timeAgo.setText(timeAgo);

            viewHolder.layoutOwner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOwnerProfile(feed);
                }
            });
            return convertView;
        }

    private View placeholderView(View convertView, ViewGroup parent) {
        // The layout id comes from ActivityPlaceholderUnderMapItemAdapter, so this row always uses
        // that adapter's item layout. A recycled view is returned untouched, since no data is
        // bound to it.
        return convertView == null
                ? mInflater.inflate(new ActivityPlaceholderUnderMapItemAdapter().getItemLayout(), parent, false)
                : convertView;
    }

    private void showOwnerProfile(Feed feed) {
        // Listing rows pass their MenuItemRelatedActivity here as a Feed, so both row kinds read
        // the author's id from the same owner map.
        Intent profileIntent = new Intent(mContext, UserProfile.class);
        profileIntent.putExtra("id", feed.owner.get("id"));
        mContext.startActivity(profileIntent);
    }

    private View getItemLikeView(int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            // Inflating against the parent with attachToRoot false applies the parent's layout
            // params without adding the view. A recycled view is reused as it is, because view
            // type 10 keeps it to this layout.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_menu_item_like_list_item, parent, false);
        }
        initItemRelatedView(position, convertView, parent);
        return convertView;
    }

    private View getItemTryView(int position, View convertView, final ViewGroup parent) {
        // Same pattern as getItemLikeView, with the taster layout and view type 11.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_menu_item_try_list_item, parent, false);
        }
        initItemRelatedView(position, convertView, parent);
        return convertView;
    }

    private View getItemCreateView(int position, View convertView, final ViewGroup parent) {
        // Same pattern with the item-creation layout and view type 12.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_menu_item_create_list_item, parent, false);
        }
        initItemRelatedView(position, convertView, parent);
        return convertView;
    }

    private View getItemReviewView(int position, View convertView, final ViewGroup parent) {
        // Same pattern with the review layout and view type 13.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_menu_item_review_list_item, parent, false);
        }
        initItemRelatedView(position, convertView, parent);
        return convertView;
    }

    private View getItemImageView(int position, View convertView, final ViewGroup parent) {
        // Same pattern with the image layout and view type 14.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_menu_item_image_list_item, parent, false);
        }
        initItemRelatedView(position, convertView, parent);
        return convertView;
    }

    /**
     * Binds any of the five listing activity layouts. The item at this position is cast to
     * MenuItemRelatedActivity, which only holds for the listing feed types routed here.
     */
    private void initItemRelatedView(int position, final View convertView, ViewGroup parent) {
        // getItem never returns the placeholder's null here, because getView handled position 0
        // before any listing row is bound.
        final MenuItemRelatedActivity activity = (MenuItemRelatedActivity) getItem(position);

        ViewUtils.setText(StringUtils.parseUnixTimeStamp(activity.feedTime), convertView, R.id.textTime);

        ImageView profileImage = (ImageView) ViewUtils.findView(convertView, R.id.activity_like_item_who_profile_image);
        Picasso.with(parent.getContext())
                .load(activity.whoProfilePictureUrl)
                .into(profileImage);
        ViewUtils.setText(activity.whoName, convertView, R.id.activity_like_item_who);

        // The item name fills two views: the headline and the overlay on the item image.
        ViewUtils.setText(activity.item.getName(), convertView, R.id.activity_like_item_what);

        String atPlacePrefix = getPlacePrefixForType(activity.feedType);
        ViewUtils.setText(atPlacePrefix + activity.where, convertView, R.id.activity_like_item_where);

        ImageView itemImage = (ImageView) ViewUtils.findView(convertView, R.id.activity_like_item_image);
        Picasso.with(parent.getContext())
                .load(activity.item.getPrimaryImage().getUrl())
                .into(itemImage);
        ViewUtils.setText(activity.item.getName(), convertView, R.id.activity_like_item_overlay_name);
        ViewUtils.setText(activity.item.getPrice(), convertView, R.id.activity_like_item_overlay_price);

        ListingItem.Statistics stats = activity.item.getStatistics();
        // The four counts come from the item's Statistics and are each converted with
        // String.valueOf.
        ViewUtils.setText(String.valueOf(stats.getLikes()), convertView, R.id.activity_like_item_likes_count);
        ViewUtils.setText(String.valueOf(stats.getPhotos()), convertView, R.id.activity_like_item_photos_count);
        ViewUtils.setText(String.valueOf(stats.getTries()), convertView, R.id.activity_like_item_tries_count);
        ViewUtils.setText(String.valueOf(stats.getReviews()), convertView, R.id.activity_like_item_reviews_count);

        // The review text is only set when the activity carries one.
        if (activity.review != null) {
            ViewUtils.setText("\"" + activity.review + "\"", convertView, R.id.item_related_activity_review);
        }

        // A fresh holder holding just the three comment views is put in the shared field, so
        // loadComments writes into this row. It is not stored as a tag, so these lookups repeat on
        // every bind.
        viewHolder = new ViewHolder();
        viewHolder.comment1 = (TextView) ViewUtils.findView(convertView, R.id.comment1);
        viewHolder.comment2 = (TextView) ViewUtils.findView(convertView, R.id.comment2);
        viewHolder.comment3 = (TextView) ViewUtils.findView(convertView, R.id.comment3);
        loadComments(activity);

        // The comment button goes through the same onboarding check as the classic rows.
        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOnboarding(activity);
            }
        }, convertView, R.id.imageComment);

        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOwnerProfile(activity);
            }
        }, convertView, R.id.layout_owner);

        // Tapping the item card hands the item and its place id to menuCatalogueClient; what
        // happens next is up to that client.
        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               menuCatalogueClient.getPlaceForItem(activity.item, activity.whereId);
            }
        }, convertView, R.id.activity_like_item_container);
    }

    private String getPlacePrefixForType(String feedType) {
        // Only item and image creation drop the '@'. For example, a like at a place named 'Cafe'
        // reads '@Cafe', while a new item there reads 'Cafe'.
        return "listing_item.create".equals(feedType) || "listing_image.create".equals(feedType)
                ? ""
                : "@";
    }

    private View getEmptyView(View convertView, ViewGroup parent) {
        // Every unknown feed type shares this layout. A recycled empty view is returned without
        // rebinding, since it carries no feed data.
        return convertView == null
                ? LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_menu_item_empty_item, parent, false)
                : convertView;
    }


    private void loadStatistics(ViewHolder holder,
                                Double rating,
                                Double followers,
                                Double reviews) {
        // The pattern keeps at most one decimal and drops a trailing zero: 4.56 becomes '4.6' and
        // 120.0 becomes '120'. The decimal separator follows the default locale.
        DecimalFormat df = new DecimalFormat("0.#");
        // holder must come from a layout that bound the three count views; only the check-in,
        // no-photo check-in and follow layouts do.
        holder.placeRating.setText(df.format(rating));
        holder.placeFollowers.setText(df.format(followers));
        holder.placeReviews.setText(df.format(reviews));
    }

    private void loadComments(Feed feed) {
        // All three lines are hidden first, so a recycled row shows only this feed's comments; a
        // null or empty list leaves them all hidden.
        viewHolder.comment1.setVisibility(View.GONE);
        viewHolder.comment2.setVisibility(View.GONE);
        viewHolder.comment3.setVisibility(View.GONE);
        if (feed.listComments != null) {
            int commentsCount = feed.listComments.size();
            for (int i = 0; i < commentsCount; ++i) {
                HashMap<String, String> comment = feed.listComments.get(i);
                String fName = comment.get("first_name");
                String lName = comment.get("last_name");
                // The last name is cut to its initial. For example, "Jo" and "Doe" become "Jo D.
                // "; an empty last name is left out.
                String userNames = fName + " " + (lName != null && lName.length() > 0 ? lName.substring(0, 1) + ". " : "");
                Spannable owner = new SpannableString(userNames);
                // The author's name is drawn in opaque black, and each comment text below gets
                // activity_comment_color. Each span covers its whole string.
                owner.setSpan(new ForegroundColorSpan(0xFF000000), 0, owner.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                switch (i) {
                    case 0:
                        viewHolder.comment1.setVisibility(View.VISIBLE);
                        viewHolder.comment1.setText(owner);
                        // setText with the name followed by append of the text keeps both spans in
                        // one TextView.
                        Spannable comment1Text = new SpannableString(comment.get("text"));
                        comment1Text.setSpan(new ForegroundColorSpan(mContext.getResources()
                                                                             .getColor(R.color.activity_comment_color)),
                                             0,
                                             comment1Text
                                                     .length(),
                                             Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        viewHolder.comment1.append(comment1Text);
                        break;
                    case 1:
                        viewHolder.comment2.setVisibility(View.VISIBLE);
                        viewHolder.comment2.setText(owner);
                        Spannable comment2Text = new SpannableString(comment.get("text"));
                        comment2Text.setSpan(new ForegroundColorSpan(mContext.getResources()
                                                                             .getColor(R.color.activity_comment_color)),
                                             0,
                                             comment2Text
                                                     .length(),
                                             Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        viewHolder.comment2.append(comment2Text);
                        break;
                    case 2:
                        viewHolder.comment3.setVisibility(View.VISIBLE);
                        viewHolder.comment3.setText(owner);
                        Spannable comment3Text = new SpannableString(comment.get("text"));
                        comment3Text.setSpan(new ForegroundColorSpan(mContext.getResources()
                                                                             .getColor(R.color.activity_comment_color)),
                                             0,
                                             comment3Text
                                                     .length(),
                                             Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        viewHolder.comment3.append(comment3Text);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void inflateCommon(final View view) {
        // Binds the views that every classic layout shares. Callers rely on viewHolder having just
        // been set to a new holder in getView.
        viewHolder.layoutOwner = view.findViewById(R.id.layout_owner);
        viewHolder.personName = (TextView) view.findViewById(R.id.textPersonName);
        viewHolder.personThumb = (ImageView) view.findViewById(R.id.thumbImage);
        viewHolder.timeAgo = (TextView) view.findViewById(R.id.textTime);
        viewHolder.buttonComment = (TextView) view.findViewById(R.id.imageComment);
        viewHolder.comment1 = (TextView) view.findViewById(R.id.comment1);
        viewHolder.comment2 = (TextView) view.findViewById(R.id.comment2);
        viewHolder.comment3 = (TextView) view.findViewById(R.id.comment3);
    }

    private void inflatePlaceLayout(final View view) {
        // Only layouts with a tappable place area call this; the review, friend, reward and
        // comment layouts leave layoutPlace null.
        viewHolder.layoutPlace = view.findViewById(R.id.layout_place_photo);
    }

    private View inflateCheckin() {
        // Inflated with no parent, so layout attributes on the layout's root are not turned into
        // layout params here.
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
        // The tag is what getView reads back when the row is recycled; every inflate helper ends
        // this way.
        convertView.setTag(viewHolder);
        return convertView;
    }

    private View inflateCheckinNoPhoto() {
        // Mirrors inflateCheckin but has no place photo view, so placePhoto stays null in this
        // holder.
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
        // Shared by view types 0 and 9; the avatar caption view is looked up in getView instead of
        // being held here.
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
        // The RatingBar is bound only in this layout, so only type 3 calls setRating.
        viewHolder.rate = (RatingBar) convertView.findViewById(R.id.whiteGrayRatingBar);
        convertView.setTag(viewHolder);
        return convertView;
    }

    private View inflateFollow() {
        View convertView = mInflater.inflate(R.layout.feed_follow, null);
        inflateCommon(convertView);
        inflatePlaceLayout(convertView);
        viewHolder.placePhoto = (ImageView) convertView.findViewById(R.id.imagePlacePhoto);
        // Follow rows carry both a large photo and a small thumbnail of the place, plus a category
        // line where the other layouts have an address.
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
        // The review's tap target is this layout, which opens the place's review list rather than
        // its profile.
        viewHolder.layoutReviewInfo = convertView.findViewById(R.id.layout_review_info);
        viewHolder.placeName = (TextView) convertView.findViewById(R.id.placeCaption);
        viewHolder.reviewDescription = (TextView) convertView.findViewById(R.id.reviewDescription);
        convertView.setTag(viewHolder);
        return convertView;
    }

    private View inflateFriend() {
        View convertView = mInflater.inflate(R.layout.feed_became_friend, null);
        inflateCommon(convertView);
        // Friend rows point at the recipient, not a place, and their tap opens that user's
        // profile.
        viewHolder.layoutRecipient = convertView.findViewById(R.id.layout_recipient);
        viewHolder.friendPhoto = (ImageView) convertView.findViewById(R.id.smallPhoto1);
        viewHolder.friendName = (TextView) convertView.findViewById(R.id.friendName);
        convertView.setTag(viewHolder);
        return convertView;
    }

    private View inflateReward() {
        View convertView = mInflater.inflate(R.layout.feed_reward, null);
        inflateCommon(convertView);
        // The reward layout's tap target opens BadgeInfoActivity with the feed's badge.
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
        // Comment rows hold only a header and the quoted comment; the tap target for the commented
        // activity is looked up in getView.
        viewHolder.yourCheckin = (TextView) convertView.findViewById(R.id.textWroteComment);
        viewHolder.commentComment = (TextView) convertView.findViewById(R.id.commentDescription);
        convertView.setTag(viewHolder);
        return convertView;
    }

    /**
     * Holds one field per view used across all nine classic layouts. Each inflate helper fills
     * only its own layout's fields and leaves the rest null, so a binding case may use only the
     * fields its own helper set.
     */
    public static class ViewHolder {
        public TextView personName;
        public TextView checkinComment;
        public TextView timeAgo;
        public ImageView placePhoto;
        public ImageView placeThumb;
        public TextView placeName;
        public TextView placeAddress;
        public TextView placeCategory;
        public TextView placeRating;
        public TextView placeFollowers;
        public TextView placeReviews;
        public ImageView personThumb;
        public TextView yourCheckin;
        public TextView commentComment;
        public TextView rewardName;
        public TextView rewardDescription;
        public TextView reviewDescription;
        public ImageView friendPhoto;
        public TextView friendName;
        public ImageView rewardPhoto;
        public RatingBar rate;
        public LinearLayout layoutFeedInfo;
        public View layoutPlace;
        public View layoutOwner;
        public View layoutReward;
        public View layoutRecipient;
        public View layoutReviewInfo;
        public TextView buttonComment;
        public TextView comment1;
        public TextView comment2;
        public TextView comment3;
    }

    private void showOnboarding(final Feed feed) {
        SharedPreferences prefs = mContext.getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
        // The onboarding overlay only shows when a per-user preferences file named after the
        // stored email exists. If that file is absent, the comments screen opens without the
        // overlay.
        File f = new File(mContext.getApplicationInfo().dataDir +
                                  "/shared_prefs/" +
                                  prefs.getString("email", "") +
                                  ".xml");
        if (f.exists()) {
            // The per-user file is opened by the same email key, so the flag below is kept
            // separately for each account.
            SharedPreferences loggedUserPrefs = mContext.getSharedPreferences(prefs.getString("email", ""),
                                                                              Context.MODE_PRIVATE);
            // The flag defaults to true, so a user's first comment tap shows the overlay.
            boolean f1rst = loggedUserPrefs.getBoolean("comment_f1rst", true);
            if (f1rst) {
                final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
                dialog.setContentView(R.layout.view_black_onboarding_comment);
                ImageView close = (ImageView) dialog.findViewById(R.id.closeButton);
                // Both paths out, the close button and a cancel such as the back key, dismiss the
                // dialog and then open the comments, so the user reaches that screen either way.
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        showCommentsActivity(feed);
                    }
                });
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        dialogInterface.dismiss();
                        showCommentsActivity(feed);
                    }
                });
                dialog.show();
                // The flag is written as false right after show, and commit writes it
                // synchronously, so every later tap goes straight to the comments screen.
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

    private void showCommentsActivity(Feed feed) {
        // formattedType and webUrl are the only extras, so CommentActivity gets nothing else about
        // the feed.
        Intent commentIntent = new Intent(mContext, CommentActivity.class);
        commentIntent.putExtra("type", feed.formattedType);
        commentIntent.putExtra("web_url", feed.webUrl);
        mContext.startActivity(commentIntent);
    }
}
