/*
 * Turns one activity-feed JSON object into a list of Feed subclasses, chosen by its "key" string.
 * parseFromJSON first reads the fields every entry needs (id, created_at, url and owner). It then
 * walks the nested objects of the matching branch into type-specific fields and string maps, while
 * parseComments supplies each entry's comment list. Most keys produce one entry; a review with a
 * positive rating produces two, and an unknown key produces a bare Feed. A JSONException from any
 * required field ends parsing, and the list is returned as it stands, usually empty.
 */
package com.torlebex.f1rst.activity;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.dto.ListingItem;
import com.torlebex.f1rst.menu_catalogue.MenuItemRelatedActivity;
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
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedParser implements APIConnectionConstants {

    /**
     * get list of feeds
     * @return ArrayList<Feed>
     */
    public static ArrayList<Feed> parseFromJSON(JSONObject jsonFeed) {
        // The list stays empty if parsing fails before a branch adds its entry.
        ArrayList<Feed> listFeeds = new ArrayList<Feed>();
        try {

            // Each branch reuses this to hold its main nested object.
            JSONObject jsonObj1;

            //get values from jsonobject
            String key = jsonFeed.getString("key");
            String id = jsonFeed.getString("id");
            // created_at must parse as a long; otherwise getLong throws and the entry is lost.
            long feedTime = jsonFeed.getLong("created_at");
            String url = jsonFeed.getString("url");
            JSONObject jsonOwner = jsonFeed.getJSONObject("owner");
            // The owner fields are copied as strings. A missing avatar.profile throws and drops
            // the whole entry.
            HashMap<String, String> owner = new HashMap<String, String>();
            owner.put("id", jsonOwner.getString("id"));
            owner.put("first_name", jsonOwner.getString("first_name"));
            owner.put("last_name", jsonOwner.getString("last_name"));
            owner.put("profile", jsonOwner.getJSONObject("avatar").getString("profile"));

            // Keys are compared exactly. Any key not matched below falls through to the generic
            // Feed at the end.
            if (key.equals("checkin.create")) {
                jsonObj1 = jsonFeed.getJSONObject("checkin");
                JSONObject jsonCheckinPlace = jsonObj1.getJSONObject("place");
                JSONObject jsonCheckinStats = jsonCheckinPlace.getJSONObject("statistics");
                // This is the same place avatar as jsonCheckinPlace holds, reached again from the
                // root.
                String placeAvatar = jsonFeed.getJSONObject("checkin").getJSONObject("place").getJSONObject("avatar").getString("activity");
                // An avatar URL containing "place_activity_default" selects the no-photo type,
                // which stores no avatar key in place.
                if (placeAvatar.contains("place_activity_default")) {
                    FeedCheckinNoPhoto feedCheckin = new FeedCheckinNoPhoto(id, feedTime, url, owner, parseComments(jsonFeed));
                    feedCheckin.checkinId = jsonObj1.getString("id");
                    // isNull is true for both a missing key and a JSON null. Either one becomes an
                    // empty string, where getString would throw or return the text "null".
                    if (jsonObj1.isNull("comment")) {
                        feedCheckin.checkinComment = "";
                    } else {
                        feedCheckin.checkinComment = jsonObj1.getString("comment");
                    }
                    feedCheckin.place = new HashMap<String, String>();
                    feedCheckin.place.put("id", jsonCheckinPlace.getString("id"));
                    feedCheckin.place.put("name", jsonCheckinPlace.getString("name"));
                    feedCheckin.place.put("address", jsonCheckinPlace.getJSONObject("address").getString("street"));
                    feedCheckin.statistics = new HashMap<String, Double>();
                    // Statistics are read as doubles, so a count such as 12 followers is stored as
                    // 12.0.
                    feedCheckin.statistics.put("reviews_average_rating", jsonCheckinStats.getDouble("reviews_average_rating"));
                    feedCheckin.statistics.put("followers", jsonCheckinStats.getDouble("followers"));
                    feedCheckin.statistics.put("reviews", jsonCheckinStats.getDouble("reviews"));
                    listFeeds.add(feedCheckin);

                } else {
                    FeedCheckin feedCheckin = new FeedCheckin(id, feedTime, url, owner, parseComments(jsonFeed));
                    feedCheckin.checkinId = jsonObj1.getString("id");
                    if (jsonObj1.isNull("comment")) {
                        feedCheckin.checkinComment = "";
                    } else {
                        feedCheckin.checkinComment = jsonObj1.getString("comment");
                    }
                    feedCheckin.place = new HashMap<String, String>();
                    feedCheckin.place.put("id", jsonCheckinPlace.getString("id"));
                    feedCheckin.place.put("name", jsonCheckinPlace.getString("name"));
                    feedCheckin.place.put("address", jsonCheckinPlace.getJSONObject("address").getString("street"));
                    // Only the photo variant keeps the place avatar URL in its place map.
                    feedCheckin.place.put("avatar", jsonCheckinPlace.getJSONObject("avatar").getString("activity"));
                    feedCheckin.statistics = new HashMap<String, Double>();
                    feedCheckin.statistics.put("reviews_average_rating", jsonCheckinStats.getDouble("reviews_average_rating"));
                    feedCheckin.statistics.put("followers", jsonCheckinStats.getDouble("followers"));
                    feedCheckin.statistics.put("reviews", jsonCheckinStats.getDouble("reviews"));
                    listFeeds.add(feedCheckin);
                }

            } else if (key.equals("photo.create")) {
                // A photo upload keeps the photo's activity-size URL and only the place's id and
                // name.
                FeedUploadPhoto feedUpload = new FeedUploadPhoto(id, feedTime, url, owner, parseComments(jsonFeed));
                jsonObj1 = jsonFeed.getJSONObject("photo");
                feedUpload.photoUrl = jsonObj1.getString("activity");
                JSONObject jsonObjRestaurant = jsonObj1.getJSONObject("place");
                feedUpload.place = new HashMap<String, String>();
                feedUpload.place.put("id", jsonObjRestaurant.getString("id"));
                feedUpload.place.put("name", jsonObjRestaurant.getString("name"));
                listFeeds.add(feedUpload);

            } else if (key.equals("review.create")) {
                FeedReview feedReview = new FeedReview(id, feedTime, url, owner, parseComments(jsonFeed));
                FeedRate feedRate = null;
                jsonObj1 = jsonFeed.getJSONObject("review");
                feedReview.reviewContent = jsonObj1.getString("content");
                JSONObject jsonObjRestaurant = jsonObj1.getJSONObject("place");
                feedReview.place = new HashMap<String, String>();
                feedReview.place.put("id", jsonObjRestaurant.getString("id"));
                feedReview.place.put("name", jsonObjRestaurant.getString("name"));
                feedReview.place.put("address", jsonObjRestaurant.getJSONObject("address").getString("street"));
                // The review count is stored as text in the string map; for example, 7 becomes
                // "7".
                feedReview.place.put("reviews", String.valueOf(jsonObjRestaurant.getJSONObject("statistics").getInt("reviews")));
                // This inner try lets a review without a usable rating still be added. If an
                // exception comes after feedRate is created, feedRate is still added, without
                // placePhoto.
                try {
                    int rating = jsonObj1.getInt("rating");
                    // Example: rating 4 gives the entries [review, rate]; rating 0, or a missing
                    // rating, gives [review] only.
                    if (rating > 0) {
                        // The rate entry calls parseComments again, so it holds its own comment
                        // list, and it shares the review's place map.
                        feedRate = new FeedRate(id, feedTime, url, owner, parseComments(jsonFeed));
                        feedRate.rating = rating;
                        feedRate.setPlace(feedReview.place);
                        feedRate.placePhoto = jsonObjRestaurant.getJSONObject("avatar").getString("activity");
                    }
                } catch (JSONException e) {
                    // Rating not set in json
                }

                listFeeds.add(feedReview);
                if (feedRate != null) {
                    listFeeds.add(feedRate);
                }
            } else if (key.equals("user.follow")) {
                // A follow reads the followed place directly under the root, along with its
                // category name, both avatar sizes and its statistics.
                FeedFollow feedFollow = new FeedFollow(id, feedTime, url, owner, parseComments(jsonFeed));
                jsonObj1 = jsonFeed.getJSONObject("place");
                feedFollow.placeInfo = new HashMap<String, String>();
                feedFollow.placeInfo.put("id", jsonObj1.getString("id"));
                feedFollow.placeInfo.put("name", jsonObj1.getString("name"));
                feedFollow.placeInfo.put("category", jsonObj1.getJSONObject("category").getString("name"));
                feedFollow.placePhotos = new HashMap<String, String>();
                feedFollow.placePhotos.put("avatar", jsonObj1.getJSONObject("avatar").getString("activity"));
                feedFollow.placePhotos.put("profile", jsonObj1.getJSONObject("avatar").getString("profile"));
                JSONObject jsonPlaceStatistics = jsonObj1.getJSONObject("statistics");
                feedFollow.statistics = new HashMap<String, Double>();
                feedFollow.statistics.put("reviews_average_rating", jsonPlaceStatistics.getDouble("reviews_average_rating"));
                feedFollow.statistics.put("followers", jsonPlaceStatistics.getDouble("followers"));
                feedFollow.statistics.put("reviews", jsonPlaceStatistics.getDouble("reviews"));
                listFeeds.add(feedFollow);

            } else if (key.equals("user.approve")) {
                // An approval records the other user under recipient, with the same four fields as
                // owner.
                FeedFriend feedFriend = new FeedFriend(id, feedTime, url, owner, parseComments(jsonFeed));
                jsonObj1 = jsonFeed.getJSONObject("recipient");
                feedFriend.recipient = new HashMap<String, String>();
                feedFriend.recipient.put("id", jsonObj1.getString("id"));
                feedFriend.recipient.put("first_name", jsonObj1.getString("first_name"));
                feedFriend.recipient.put("last_name", jsonObj1.getString("last_name"));
                feedFriend.recipient.put("profile", jsonObj1.getJSONObject("avatar").getString("profile"));
                listFeeds.add(feedFriend);

            } else if (key.equals("rewarding.create")) {
                FeedReward feedReward = new FeedReward(id, feedTime, url, owner, parseComments(jsonFeed));
                jsonObj1 = jsonFeed.getJSONObject("reward");
                feedReward.rewardId = jsonObj1.getString("id");
                feedReward.name = jsonObj1.getString("name");
                feedReward.description = jsonObj1.getString("description");
                // The color icon URL serves as the reward image and is stored again in badge.icons
                // below.
                String image = jsonObj1.getJSONObject("icon").getString("color");
                feedReward.image = image;

                // The badge repeats the reward's data in the badge shape, including level, points,
                // tips and the long description; every one of these fields is required.
                BadgesBadge badge = new BadgesBadge();
                badge.id = jsonObj1.getString("id");
                badge.level = jsonObj1.getInt("level");
                badge.name = jsonObj1.getString("name");
                badge.points = jsonObj1.getInt("points");
                badge.reducedPoints = jsonObj1.getInt("reduced_points");
                badge.url = jsonObj1.getString("url");
                badge.tips = jsonObj1.getString("tips");
                badge.description = jsonObj1.getString("long_description");
                badge.message = jsonObj1.getString("message");

                // isNull covers both a missing flag and a null flag; in either case userHas keeps
                // whatever value BadgesBadge starts with.
                if (!jsonObj1.isNull("user_has_reward")) {
                    badge.userHas = jsonObj1.getBoolean("user_has_reward");
                }

                JSONObject jsonObjIcon = jsonObj1.getJSONObject("icon");
                badge.icons = new HashMap<String, String>();
                badge.icons.put("grey", jsonObjIcon.getString("grey"));
                badge.icons.put("color", jsonObjIcon.getString("color"));
                badge.icons.put("ios_big", jsonObjIcon.getString("ios_big"));

                // user unlock
                if (!jsonObj1.isNull("rewarding")) {
                    JSONObject jsonObjRewarding = jsonObj1.getJSONObject("rewarding");
                    badge.userUnlocked = new HashMap<String, String>();
                    badge.userUnlocked.put("id", jsonObjRewarding.getString("id"));
                    badge.userUnlocked.put("created_at", jsonObjRewarding.getString("created_at"));
                    if (!jsonObjRewarding.isNull("place")) {
                        JSONObject jsonObjPlace = jsonObjRewarding.getJSONObject("place");
                        if (jsonObjPlace.has("name")) {
                            badge.userUnlocked.put("name", jsonObjPlace.getString("name"));
                        }
                    }
                }

                // rewards_to_unlock
                if (!jsonObj1.isNull("rewards_to_unlock")) {
                    Object object = jsonObj1.get("rewards_to_unlock");
                    // Only an array is read here; an object or any other value leaves
                    // badgesToUnlock unset.
                    if (object instanceof JSONArray) {
                        JSONArray jsonNextRewards = jsonObj1.getJSONArray("rewards_to_unlock");
                        ArrayList<BadgesBadge> listNextRewards = new ArrayList<BadgesBadge>();
                        for (int j = 0; j < jsonNextRewards.length(); j++) {
                            JSONObject jsonNextBadge = jsonNextRewards.getJSONObject(j);

                            // Each upcoming badge needs the same fields as the main badge, so one
                            // missing field aborts the whole feed entry.
                            BadgesBadge nextBadge = new BadgesBadge();
                            nextBadge.id = jsonNextBadge.getString("id");
                            nextBadge.level = jsonNextBadge.getInt("level");
                            nextBadge.name = jsonNextBadge.getString("name");
                            nextBadge.points = jsonNextBadge.getInt("points");
                            nextBadge.reducedPoints = jsonNextBadge.getInt("reduced_points");
                            nextBadge.url = jsonNextBadge.getString("url");
                            nextBadge.tips = jsonNextBadge.getString("tips");
                            nextBadge.description = jsonNextBadge.getString("long_description");
                            nextBadge.message = jsonNextBadge.getString("message");

                            if (!jsonNextBadge.isNull("user_has_reward")) {
                                nextBadge.userHas = jsonNextBadge.getBoolean("user_has_reward");
                            }

                            JSONObject jsonIconNextB = jsonNextBadge.getJSONObject("icon");
                            nextBadge.icons = new HashMap<String, String>();
                            nextBadge.icons.put("grey", jsonIconNextB.getString("grey"));
                            nextBadge.icons.put("color", jsonIconNextB.getString("color"));
                            nextBadge.icons.put("ios_big", jsonIconNextB.getString("ios_big"));

                            listNextRewards.add(nextBadge);
                        }
                        // The list is assigned only after every upcoming badge has parsed.
                        badge.badgesToUnlock = listNextRewards;
                    }
                }

                feedReward.badge = badge;

                listFeeds.add(feedReward);

            } else if (key.equals("comment.create")) {
                // A comment entry points to the activity it was left on, using that activity's
                // key, id and URL.
                FeedComment feedComment = new FeedComment(id, feedTime, url, owner, parseComments(jsonFeed));
                jsonObj1 = jsonFeed.getJSONObject("comment");
                feedComment.comment = jsonObj1.getString("text");
                feedComment.activityType = jsonObj1.getJSONObject("activity").getString("key");
                feedComment.activityId = jsonObj1.getJSONObject("activity").getString("id");
                feedComment.activityURL = jsonObj1.getString("activity_url");
                listFeeds.add(feedComment);

            } else if (key.equals("avatar.upload")) {
                // Same shape as photo.create, but read from the avatar object.
                FeedAvatarUpload feedAvatar = new FeedAvatarUpload(id, feedTime, url, owner, parseComments(jsonFeed));
                jsonObj1 = jsonFeed.getJSONObject("avatar");
                feedAvatar.photoUrl = jsonObj1.getString("activity");
                JSONObject jsonObjRestaurant = jsonObj1.getJSONObject("place");
                feedAvatar.place = new HashMap<String, String>();
                feedAvatar.place.put("id", jsonObjRestaurant.getString("id"));
                feedAvatar.place.put("name", jsonObjRestaurant.getString("name"));
                listFeeds.add(feedAvatar);

            } else if (
                    "listing_like.create".equals(key)
                    || "listing_taster.create".equals(key)
                    || "listing_item.create".equals(key)
                    || "listing_image.create".equals(key)
                    || "listing_review.create".equals(key)
                    ) {
                // The naming policy maps snake_case JSON names to camelCase fields on ListingItem;
                // for example, a key image_url would fill a field imageUrl.
                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

                MenuItemRelatedActivity activity = new MenuItemRelatedActivity();
                activity.id = id;
                activity.feedType = key;
                // Throws IllegalStateException for keys it does not list; this call only happens
                // for the five keys above.
                activity.formattedType = formattedTypeForItemRelatedActivity(key);
                activity.feedTime = feedTime;
                activity.webUrl = url;
                activity.owner = owner;
                activity.listComments = parseComments(jsonFeed);
                // display_name is required only in this branch; the owner map built above does not
                // include it.
                activity.whoName = jsonOwner.getString("display_name");
                activity.whoProfilePictureUrl = jsonOwner.getJSONObject("avatar").getString("profile");

                // target must hold both item and place; review is optional.
                JSONObject target = jsonFeed.getJSONObject("target");
                activity.item = gson.fromJson(target.getJSONObject("item").toString(), ListingItem.class);

                JSONObject place = target.getJSONObject("place");
                activity.where = place.getString("name");
                activity.whereId = place.getString("id");

                if (target.has("review")) {
                    // When target has no review, activity.review keeps its initial value.
                    activity.review = target.getJSONObject("review").getString("text");
                }

                listFeeds.add(activity);
            } else {
                // An unknown key keeps only id and type; time, url, owner and comments are not
                // set, although the common fields must still have parsed.
                Feed feed = new Feed();
                feed.id = id;
                feed.feedType = key;
                listFeeds.add(feed);
            }

        } catch (JSONException e) {
            // The stack trace is printed and the partial list returned; callers get no other
            // signal that parsing failed.
            e.printStackTrace();
        }
        return listFeeds;
    }

    /**
     * Get the human-readable type for {@link MenuItemRelatedActivity#feedType}
     */
    private static String formattedTypeForItemRelatedActivity(String feedType) {
        // Example: "listing_taster.create" maps to "Item Try".
        String formattedType = null;

        if ("listing_like.create".equals(feedType)) {
            formattedType = "Item Like";
        } else if ("listing_taster.create".equals(feedType)) {
            formattedType = "Item Try";
        } else if ("listing_item.create".equals(feedType)) {
            formattedType = "Item Create";
        } else if ("listing_image.create".equals(feedType)) {
            formattedType = "Item Image";
        } else if ("listing_review.create".equals(feedType)) {
            formattedType = "Item Review";
        } else {
            throw new IllegalStateException();
        }

        return formattedType;
    }

    /**
     * get the comments from the jsonobject, or null if there are none or they can't be parsed
     */
    public static ArrayList<HashMap<String, String>> parseComments(JSONObject jsonFeed) {
        // Stays null when comments is missing, JSON null or not an array; an empty array gives an
        // empty list.
        ArrayList<HashMap<String, String>> listComments = null;
        try {

            if (!jsonFeed.isNull("comments")) {
                Object object = jsonFeed.get("comments");
                if (object instanceof JSONArray) {
                    listComments = new ArrayList<HashMap<String, String>>();
                    JSONArray jsonComments = jsonFeed.getJSONArray("comments");
                    // Each comment needs id, text and a user with id, first_name and last_name.
                    // One malformed comment sends control to the catch below, which returns null
                    // instead of a partial list.
                    for (int j = 0; j < jsonComments.length(); j++) {
                        JSONObject jsonObjComment = jsonComments.getJSONObject(j);
                        HashMap<String, String> comment = new HashMap<String, String>();
                        comment.put("id", jsonObjComment.getString("id"));
                        comment.put("text", jsonObjComment.getString("text"));
                        JSONObject user = jsonObjComment.getJSONObject("user");
                        comment.put("user_id", user.getString("id"));
                        comment.put("first_name", user.getString("first_name"));
                        comment.put("last_name", user.getString("last_name"));
                        comment.put("id", jsonObjComment.getString("id"));

                        listComments.add(comment);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // The whole list is discarded, so callers get null both when there are no comments and
            // when the comments are broken.
            listComments = null;
        }

        return listComments;
    }
}
