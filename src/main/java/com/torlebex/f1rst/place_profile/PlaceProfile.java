/*
 * Shows one place and routes the user to every screen about it. onCreate binds the views and, when
 * the caller passed a list entry, fills the header from it. onResume reads the token and user id
 * and calls getPlace, whose result goes to populatePlace and then to getPhotos. Click handlers
 * take their data from the loaded Place or, before it arrives, from the list entry through small
 * fallback getters. Each network task sits in a field that is set while it runs, which stops
 * duplicate requests, and onDestroy cancels what is still running.
 */
package com.torlebex.f1rst.place_profile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.MixpanelHandlerInterface;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.checkin.CheckinAtPlaceActivity;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.dto.ListingItem;
import com.torlebex.f1rst.imagefetcher.ImageFetcher;
import com.torlebex.f1rst.imagefetcher.Utils;
import com.torlebex.f1rst.location.NewLocationService;
import com.torlebex.f1rst.menu_catalogue.MenuCatalogueActivity;
import com.torlebex.f1rst.non_registered.LoginFollowActivity;
import com.torlebex.f1rst.tasks.DELETEFollowPlace;
import com.torlebex.f1rst.tasks.GetPlacePhotosTask;
import com.torlebex.f1rst.tasks.GetPlaceProfileTask;
import com.torlebex.f1rst.tasks.POSTFollowPlaceTask;
import com.torlebex.f1rst.types.ExplorePlaces;
import com.torlebex.f1rst.types.Place;
import com.torlebex.f1rst.types.PlacePhotos;
import com.torlebex.f1rst.user_profile.UserProfile;
import com.torlebex.f1rst.utils.F1rstProgressDialog;
import com.torlebex.f1rst.utils.WazeAndGoogleMapsUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

/**
 * A place's profile, the hub for everything about one place. The extra "id" names the place; an
 * optional "place" (ExplorePlaces) fills the header before the full profile has loaded. The
 * profile is fetched again on every resume, so counts and the follow state changed on screens
 * opened from here show on return.
 */
public class PlaceProfile extends BaseActivity implements APIConnectionConstants {

    /**
     * Working-hours day names, indexed by Calendar.DAY_OF_WEEK minus one.
     */
    private static final String[] DAYS = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    /**
     * Set from the "id" extra; every request and every screen opened from here is keyed by it.
     */
    private String placeId;
    /**
     * Null when logged out. onFollowClick then asks for a login, and getPlace leaves the token out
     * of its request.
     */
    private String auth_token;
    /**
     * The user whose followings the follow and unfollow requests change.
     */
    private String mUserID;
    /**
     * Null until the first profile arrives. After that each reload replaces it, and a failed
     * reload keeps the old one.
     */
    protected Place mPlace;
    /**
     * The caller's list entry, or null when none was passed; the getters fall back to it while
     * mPlace is null.
     */
    private ExplorePlaces mExplorePlace;
    /**
     * The first page of photos, handed to the gallery pager.
     */
    private ArrayList<PlacePhotos> mPhotos;

    private ImageView bg_image;
    private TextView place_name;
    private TextView place_category;
    private TextView place_address_street;
    private TextView place_address_city;
    private RatingBar place_ratingBar;
    private TextView place_if_open;
    private TextView place_working_time;
    private TextView checkins_count;
    private TextView followers_count;
    private TextView photos_count;
    private TextView reviews_count;
    private Button follow;
    private LinearLayout gallery_layout;
    private ViewPager pager;

    private ImageFetcher mImageFetcher;
    /**
     * Created by the first load that needs it and reused afterwards.
     */
    private F1rstProgressDialog dialog;
    /**
     * Each task field is set while its request runs and cleared when it finishes; the methods that
     * start the tasks return early while it is set.
     */
    private GetPlaceProfileTask getPlaceTask;
    private GetPlacePhotosTask getPhotosTask;
    private POSTFollowPlaceTask followPlaceTask;
    private DELETEFollowPlace unfollowPlaceTask;

    /**
     * Injected fields, used to track events and to supply the start point for directions.
     */
    @Inject MixpanelHandlerInterface mixpanelHandler;
    @Inject NewLocationService locationService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This call must come before setContentView, which the framework requires for window
        // features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_place_profile);

        placeId = getIntent().getStringExtra("id");
        if (getIntent().hasExtra("place")) {
            // The extra is read only when present; otherwise mExplorePlace stays null and the
            // header waits for the full profile.
            mExplorePlace = (ExplorePlaces) getIntent().getSerializableExtra("place");
        }

        ((TextView) findViewById(R.id.navigationCaption)).setText(getResources().getString(R.string.place_profile));
        bg_image = (ImageView) findViewById(R.id.bg_image_place_profile);
        place_name = (TextView) findViewById(R.id.place_name);
        place_category = (TextView) findViewById(R.id.place_category);
        place_address_street = (TextView) findViewById(R.id.place_address_street);
        place_address_city = (TextView) findViewById(R.id.place_address_city);
        place_ratingBar = (RatingBar) findViewById(R.id.place_ratingBar);
        place_if_open = (TextView) findViewById(R.id.place_if_open);
        place_working_time = (TextView) findViewById(R.id.place_working_time);
        checkins_count = (TextView) findViewById(R.id.place_checkins_count);
        followers_count = (TextView) findViewById(R.id.followers_count);
        photos_count = (TextView) findViewById(R.id.photos_count);
        reviews_count = (TextView) findViewById(R.id.place_reviews_count);
        follow = (Button) findViewById(R.id.follow);
        gallery_layout = (LinearLayout) findViewById(R.id.gallery_layout);
        pager = (ViewPager) findViewById(R.id.pager);
        mImageFetcher = Utils.getImageFetcher(this);

        // The list entry the caller came from already holds the header data, so it shows at once.
        if (mExplorePlace != null) {
            // The entry's follow flag also sets the button, so its state is right before the
            // profile loads.
            populateHeader(mExplorePlace.name, mExplorePlace.avatar, mExplorePlace.category, mExplorePlace.address,
                    mExplorePlace.city, mExplorePlace.statistics, mExplorePlace.current_user_follows);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read every time: the user may have logged in from a screen opened here.
        SharedPreferences prefs = getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
        // Both values are null when no user is stored, and getPlace then asks without a token.
        auth_token = prefs.getString("auth_token", null);
        mUserID = prefs.getString("id", null);
        // getPlace does nothing while an earlier load is still running.
        getPlace();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) makes AsyncTask call onCancelled instead of onPostExecute, so no callback
        // updates this finished screen.
        if (getPlaceTask != null) {
            getPlaceTask.cancel(true);
        }
        if (getPhotosTask != null) {
            getPhotosTask.cancel(true);
        }
        if (followPlaceTask != null) {
            followPlaceTask.cancel(true);
        }
        if (unfollowPlaceTask != null) {
            unfollowPlaceTask.cancel(true);
        }
    }

    /**
     * Draws a view that is not attached to any window into a bitmap, for map markers. context
     * must be an Activity.
     */
    public static Bitmap createDrawableFromView(Context context, View view) {
        return CheckinAtPlaceActivity.createDrawableFromView(context, view);
    }

    /**
     * Loads the full profile. The token is sent when there is one, so the reply says whether the
     * user follows the place. The progress dialog shows only until the first profile is on screen.
     */
    private void getPlace() {
        if (getPlaceTask != null) {
            return;
        }
        // The dialog object is made once and reused by any later load that still finds mPlace
        // null, such as a retry after a failed first load.
        if (mPlace == null) {
            if (dialog == null) {
                dialog = new F1rstProgressDialog(PlaceProfile.this);
            }
            dialog.show();
        }
        getPlaceTask = new GetPlaceProfileTask() {
            @Override
            protected void onPostExecute(Place place) {
                // The field is cleared before anything else, so a later getPlace call from a click
                // or a resume can start a new load.
                getPlaceTask = null;
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // A null result means the request failed. A profile already on screen stays, and
                // the toast appears only when there is nothing to show.
                if (place != null) {
                    mPlace = place;
                    populatePlace();
                    // Photos are requested after each successful profile load, because the gallery
                    // adapter needs mPlace.name.
                    getPhotos();
                } else if (mPlace == null) {
                    Toast.makeText(PlaceProfile.this, getResources().getString(R.string.place_profile_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void onCancelled() {
                // Clears the guard and the dialog, as onPostExecute would.
                getPlaceTask = null;
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        };
        // For example, placeId "42" with token "t0k" gives "42?full=1&auth_token=t0k"; without a
        // token only "42?full=1" is sent.
        String params = placeId + "?full=1";
        if (auth_token != null) {
            params += "&auth_token=" + auth_token;
        }
        getPlaceTask.execute(params);
    }

    /**
     * Loads the first page of photos into the gallery. Without photos the gallery is hidden.
     */
    private void getPhotos() {
        // This also skips when a photo load from an earlier profile load is still running.
        if (getPhotosTask != null) {
            return;
        }
        getPhotosTask = new GetPlacePhotosTask() {
            @Override
            protected void onPostExecute(ArrayList<PlacePhotos> photos) {
                getPhotosTask = null;
                // A failed request (null) and an empty page both hide the gallery.
                if (photos != null && photos.size() > 0) {
                    mPhotos = photos;
                    gallery_layout.setVisibility(View.VISIBLE);
                    // A new adapter per load replaces the pager's content. mPlace is always set
                    // here, because getPhotos is only called after a profile arrives.
                    pager.setAdapter(new PlaceGalleryAdapter(getSupportFragmentManager(), mPhotos, PlaceProfile.this, mPlace.name));
                } else {
                    gallery_layout.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onCancelled() {
                getPhotosTask = null;
            }
        };
        // Requests page 1 with a limit of 15; later pages are not fetched here.
        getPhotosTask.execute("http://api.places-service.example/v1/places/" + placeId + "/photos?limit=15&page=1");
    }

    /**
     * The part of the screen that both a list entry (ExplorePlaces) and the full Place can fill.
     */
    private void populateHeader(String name, HashMap<String, String> avatar, HashMap<String, String> category,
            HashMap<String, String> address, HashMap<String, String> city, HashMap<String, Double> statistics, boolean follows) {
        place_name.setText(name);
        // A null map leaves its view as it was, so a value shown from the list entry stays when
        // the full profile lacks it.
        if (avatar != null) {
            mImageFetcher.loadImage(avatar.get("profile"), bg_image);
        }
        if (category != null) {
            place_category.setText(category.get("name"));
        }
        if (address != null) {
            place_address_street.setText(address.get("street"));
        }
        if (city != null) {
            place_address_city.setText(city.get("name"));
        }
        // Missing statistics count as 0, and counts are cut to whole numbers, so 12.0 shows as
        // "12".
        place_ratingBar.setRating((float) statistic(statistics, "reviews_average_rating"));
        checkins_count.setText(String.valueOf((int) statistic(statistics, "checkins")));
        followers_count.setText(String.valueOf((int) statistic(statistics, "followers")));
        photos_count.setText(String.valueOf((int) statistic(statistics, "photos")));
        reviews_count.setText(String.valueOf((int) statistic(statistics, "reviews")));
        // The button is set from the data, so each reload corrects it after a follow or unfollow.
        setFollowed(follows);
    }

    private static double statistic(HashMap<String, Double> statistics, String key) {
        // The null check on the value avoids unboxing a null Double, which would throw. With
        // {"checkins": 7.0}, "checkins" gives 7.0 and "photos" gives 0.
        if (statistics == null || statistics.get(key) == null) {
            return 0;
        }
        return statistics.get(key);
    }

    protected void populatePlace() {
        // The header is refilled from the full profile first, overwriting what the list entry
        // showed. Each section then sets its own visibility, since this runs again on every
        // reload.
        populateHeader(mPlace.name, mPlace.avatar, mPlace.category, mPlace.address, mPlace.city, mPlace.statistics,
                mPlace.current_user_follows);
        populateWorkingTime();
        populateVisitors();
        populateMayor();
        populateFirstCheckin();
        populateLastReview();
        populateMenuCatalogue();

        TextView details = (TextView) findViewById(R.id.place_ditails);
        // The literal text "null" marks a missing description, as in the server's other fields.
        if (mPlace.description != null && !mPlace.description.equalsIgnoreCase("null")) {
            details.setText(mPlace.description);
            details.setVisibility(View.VISIBLE);
        } else {
            details.setVisibility(View.GONE);
        }
    }

    /**
     * Shows today's hours and whether the place is open now. A day's time is "Closed", "Open 24
     * Hours a day", "open-close" or "open-close/open-close" with HH:MM times, for example
     * "09:00-13:00/14:00-18:00". Without hours for today both views are hidden.
     */
    private void populateWorkingTime() {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so Tuesday is 3, which gives index 2,
        // "Tue".
        String today = DAYS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
        String time = null;
        if (mPlace.working_hours != null) {
            // There is no break, so the last entry for today wins when the list repeats a day.
            for (HashMap<String, String> hours : mPlace.working_hours) {
                if (today.equals(hours.get("day"))) {
                    time = hours.get("time");
                }
            }
        }
        // A place open the whole day shows as open whatever today's entry holds, including no
        // entry at all.
        if (mPlace.open_whole_day) {
            place_working_time.setVisibility(View.GONE);
            place_if_open.setText(getResources().getString(R.string.open));
            place_if_open.setVisibility(View.VISIBLE);
            return;
        }
        // An empty time or the text "null" counts as no hours.
        if (time == null || time.length() == 0 || time.equalsIgnoreCase("null")) {
            place_working_time.setVisibility(View.GONE);
            place_if_open.setVisibility(View.GONE);
            return;
        }
        place_working_time.setText(time);
        place_working_time.setVisibility(View.VISIBLE);

        Boolean open = isOpenNow(time);
        // Hours that cannot be read still show as text; only the open or closed label is hidden.
        if (open == null) {
            place_if_open.setVisibility(View.GONE);
        } else {
            place_if_open.setText(getResources().getString(open ? R.string.open : R.string.closed));
            place_if_open.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null when the text can't be read as hours. A period whose close is before its open runs past
     * midnight, for example "20:00-02:00".
     */
    private static Boolean isOpenNow(String time) {
        // These are exact, case-sensitive matches; any other spelling goes on to be parsed as
        // times and yields null.
        if (time.equals("Closed")) {
            return false;
        }
        if (time.equals("Open 24 Hours a day")) {
            return true;
        }
        Calendar now = Calendar.getInstance();
        // Minutes since midnight, so 14:30 gives 870.
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        try {
            // The place is open if any period contains now. "09:00-13:00/14:00-18:00" at 13:30
            // (810) misses 540-780 and 840-1080, so the result is false.
            for (String period : time.split("/")) {
                String[] open_close = period.split("-");
                int open = toMinutes(open_close[0]);
                int close = toMinutes(open_close[1]);
                // The open minute counts and the close minute does not, so at 18:00 "09:00-18:00"
                // is closed. "20:00-02:00" has open 1200 and close 120, and at 01:00 (60) the test
                // 60 < 120 holds.
                if (open <= close ? (minutes >= open && minutes < close) : (minutes >= open || minutes < close)) {
                    return true;
                }
            }
        } catch (NumberFormatException e) {
            // Text such as "9am-5pm" fails to parse.
            return null;
        } catch (ArrayIndexOutOfBoundsException e) {
            // A period without "-", such as "09:00", has no close part.
            return null;
        }
        return false;
    }

    private static int toMinutes(String hhmm) {
        // Trimming allows spaces around the dash, as in "09:00 - 13:00", so " 13:00" gives 780. A
        // part without ":" throws ArrayIndexOutOfBoundsException, and seconds in "13:00:30" are
        // ignored.
        String[] parts = hhmm.trim().split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    private void populateVisitors() {
        TextView visitors = (TextView) findViewById(R.id.friends_visited_this_place);
        // Null and empty lists both read as no friends. Three visitors give "3 " followed by the
        // friends_been_here text.
        if (mPlace.visitors == null || mPlace.visitors.size() == 0) {
            visitors.setText(getResources().getString(R.string.no_friends_been_here));
        } else if (mPlace.visitors.size() == 1) {
            visitors.setText(getResources().getString(R.string.one_friend_been_here));
        } else {
            visitors.setText(mPlace.visitors.size() + " " + getResources().getString(R.string.friends_been_here));
        }
    }

    private void populateMayor() {
        LinearLayout mayor_layout = (LinearLayout) findViewById(R.id.mayor_layout);
        // The layout is shown again when a later reload brings a mayor, since this runs on every
        // profile load.
        if (mPlace.mayor == null) {
            mayor_layout.setVisibility(View.GONE);
            return;
        }
        mayor_layout.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.mayor_name)).setText(mPlace.mayor.get("display_name"));
        // The picture is loaded from the mayor map's "profile" value.
        mImageFetcher.loadImage(mPlace.mayor.get("profile"), (ImageView) findViewById(R.id.mayor));
    }

    /**
     * Without a first check-in the section invites the user to be the first; a tap then checks in.
     */
    private void populateFirstCheckin() {
        TextView title = (TextView) findViewById(R.id.first_checkin);
        ImageView icon = (ImageView) findViewById(R.id.first_checkin_icon);
        TextView name = (TextView) findViewById(R.id.first_checkin_name);
        // The icon and name are hidden and shown again on purpose, because a reload can switch
        // between the two states.
        if (mPlace.first_checkin == null) {
            title.setText(getResources().getString(R.string.be_first_to_checkin));
            icon.setVisibility(View.GONE);
            name.setVisibility(View.GONE);
        } else {
            title.setText(getResources().getString(R.string.first_checkin));
            name.setText(mPlace.first_checkin.get("display_name"));
            mImageFetcher.loadImage(mPlace.first_checkin.get("profile"), icon);
            icon.setVisibility(View.VISIBLE);
            name.setVisibility(View.VISIBLE);
        }
    }

    private void populateLastReview() {
        TextView content = (TextView) findViewById(R.id.place_reviews);
        TextView author = (TextView) findViewById(R.id.place_reviews_status);
        ImageView image = (ImageView) findViewById(R.id.user_image_review);
        // Only a null map counts as no review; the content, author and picture all come from the
        // same map.
        if (mPlace.last_reviews == null) {
            content.setText(getResources().getString(R.string.be_first_towrite_review));
            author.setVisibility(View.GONE);
            image.setVisibility(View.GONE);
        } else {
            content.setText(mPlace.last_reviews.get("content"));
            author.setText(mPlace.last_reviews.get("display_name"));
            mImageFetcher.loadImage(mPlace.last_reviews.get("profile"), image);
            author.setVisibility(View.VISIBLE);
            image.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A place with a listing shows either a strip of its items' images, or, when it has no items
     * yet, the button to add the first one. Both open the menu (restaurants) or catalogue screen.
     */
    private void populateMenuCatalogue() {
        View preview = findViewById(R.id.place_profile_menu_catalogue_preview);
        Button add = (Button) findViewById(R.id.place_profile_add_menu_catalogue_button);
        // With no listing at all, neither the strip nor the add button shows.
        if (mPlace.listing == null) {
            preview.setVisibility(View.GONE);
            add.setVisibility(View.GONE);
            return;
        }
        List<ListingItem> items = mPlace.listing.getListing().getItems().getAll();
        if (items.size() == 0) {
            preview.setVisibility(View.GONE);
            // Restaurants get the menu wording, and other places get the catalogue wording.
            add.setText(getResources().getString(mPlace.isRestaurant()
                    ? R.string.place_profile_add_menu_button_title : R.string.place_profile_add_catalogue_button_title));
            add.setVisibility(View.VISIBLE);
            return;
        }
        add.setVisibility(View.GONE);
        preview.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.place_profile_menu_catalogue_preview_title)).setText(getResources().getString(
                mPlace.isRestaurant() ? R.string.place_profile_menu_title : R.string.place_profile_catalogue_title));

        LinearLayout container = (LinearLayout) findViewById(R.id.place_profile_menu_catalogue_images_container);
        // Rebuilt on every load, so the strip follows items added on the menu screen.
        container.removeAllViews();
        // The square size in pixels; at 100 px each image is followed by a 10 px gap.
        int size = getResources().getDimensionPixelSize(R.dimen.menu_item_image_size);
        for (ListingItem item : items) {
            // Items without a primary image are left out, so the strip can show fewer images than
            // there are items.
            if (item.getPrimaryImage() == null) {
                continue;
            }
            ImageView image = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = size / 10;
            image.setLayoutParams(params);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(image);
            // Each image is added to the container before its load starts, so each thumb fills its
            // own square when it arrives.
            mImageFetcher.loadImage(item.getPrimaryImage().getThumb(), image);
        }
    }

    private void setFollowed(boolean followed) {
        // The selected state is the only record of the follow state; onFollowClick reads it to
        // choose between follow and unfollow.
        follow.setSelected(followed);
        follow.setText(getResources().getString(followed ? R.string.followed : R.string.follow));
    }

    /**
     * The place's name, whichever of the loaded profile or the caller's list entry is there.
     */
    private String getPlaceName() {
        // Before the profile arrives, a click still gets the list entry's name, and with neither
        // source it gets null.
        if (mPlace != null) {
            return mPlace.name;
        }
        return mExplorePlace != null ? mExplorePlace.name : null;
    }

    private HashMap<String, Double> getStatistics() {
        if (mPlace != null) {
            return mPlace.statistics;
        }
        return mExplorePlace != null ? mExplorePlace.statistics : null;
    }

    private HashMap<String, Double> getPlaceLocation() {
        if (mPlace != null) {
            return mPlace.placeLocation;
        }
        return mExplorePlace != null ? mExplorePlace.placeLocation : null;
    }

    private String getPlaceImage() {
        // The avatar's "profile" URL uses the same fallback and is null when neither source has an
        // avatar.
        HashMap<String, String> avatar = mPlace != null ? mPlace.avatar : (mExplorePlace != null ? mExplorePlace.avatar : null);
        return avatar != null ? avatar.get("profile") : null;
    }

    private String getCategoryName() {
        HashMap<String, String> category = mPlace != null ? mPlace.category : (mExplorePlace != null ? mExplorePlace.category : null);
        return category != null ? category.get("name") : null;
    }

    public void onBackClick(View v) {
        finish();
    }

    public void onMoreInfoClick(View v) {
        Intent i = new Intent(this, PlaceInfoActivity.class);
        i.putExtra("id", placeId);
        // The token is sent under "authentication_token" and is null when logged out.
        i.putExtra("authentication_token", auth_token);
        startActivity(i);
    }

    public void onCheckinsClick(View v) {
        Intent i = new Intent(this, PlaceCheckIns.class);
        i.putExtra("id", placeId);
        // Counts come from whichever statistics are loaded and are 0 when missing.
        i.putExtra("count", (int) statistic(getStatistics(), "checkins"));
        startActivity(i);
    }

    /**
     * Shows the friends who have been here, from the profile, without another request.
     */
    public void onVisitorsClick(View v) {
        // With no friends there is nothing to list, so the tap is ignored, including before the
        // profile loads.
        if (mPlace == null || mPlace.visitors == null || mPlace.visitors.size() == 0) {
            return;
        }
        Intent i = new Intent(this, PlaceCheckIns.class);
        i.putExtra("id", placeId);
        i.putExtra("count", mPlace.visitors.size());
        i.putExtra("friends", mPlace.visitors);
        startActivity(i);
    }

    public void onFollowersClick(View v) {
        Intent i = new Intent(this, PlaceFollowersActivity.class);
        i.putExtra("id", placeId);
        i.putExtra("count", (int) statistic(getStatistics(), "followers"));
        startActivity(i);
    }

    public void onPhotosClick(View v) {
        Intent i = new Intent(this, PlacePhotosActivity.class);
        i.putExtra("id", placeId);
        i.putExtra("name", getPlaceName());
        i.putExtra("count", (int) statistic(getStatistics(), "photos"));
        startActivity(i);
    }

    /**
     * With no review yet, the section asks for the first one, so a tap opens the review form.
     */
    public void onLastReviewClick(View v) {
        // Before the profile loads mPlace is null, so the tap opens the reviews list.
        if (mPlace != null && mPlace.last_reviews == null) {
            onWriteReviewClick(v);
        } else {
            onReviewsClick(v);
        }
    }

    public void onReviewsClick(View v) {
        Intent i = new Intent(this, PlaceReviewsActivity.class);
        i.putExtra("id", placeId);
        i.putExtra("count", (int) statistic(getStatistics(), "reviews"));
        startActivity(i);
    }

    public void onMayorClick(View v) {
        if (mPlace == null || mPlace.mayor == null) {
            return;
        }
        Intent i = new Intent(this, UserProfile.class);
        // The mayor map holds the user under "id", while the first check-in holds it under
        // "user_id".
        i.putExtra("id", mPlace.mayor.get("id"));
        startActivity(i);
    }

    public void onFirstCheckinClick(View v) {
        if (mPlace == null) {
            return;
        }
        if (mPlace.first_checkin == null) {
            // With no first check-in the section invites a check-in, matching
            // populateFirstCheckin.
            onCheckinClick(v);
            return;
        }
        Intent i = new Intent(this, UserProfile.class);
        i.putExtra("id", mPlace.first_checkin.get("user_id"));
        startActivity(i);
    }

    /**
     * The check-in screen asks a logged-out user to log in itself.
     */
    public void onCheckinClick(View v) {
        HashMap<String, Double> location = getPlaceLocation();
        // The place's coordinates are required for the check-in screen; without them the tap is
        // ignored.
        if (location == null) {
            return;
        }
        Intent i = new Intent(this, CheckinAtPlaceActivity.class);
        i.putExtra("id", placeId);
        i.putExtra("name", getPlaceName());
        i.putExtra("latitude", location.get("lat"));
        i.putExtra("longitude", location.get("lon"));
        i.putExtra("image", getPlaceImage());
        startActivity(i);
    }

    public void onWriteReviewClick(View v) {
        HashMap<String, Double> location = getPlaceLocation();
        // The review screen has the same requirement as onCheckinClick.
        if (location == null) {
            return;
        }
        Intent i = new Intent(this, WriteReviewActivity.class);
        i.putExtra("id", placeId);
        i.putExtra("name", getPlaceName());
        i.putExtra("image", getPlaceImage());
        i.putExtra("latitude", location.get("lat"));
        i.putExtra("longitude", location.get("lon"));
        if (mPlace != null) {
            // Only the full profile carries web_url.
            i.putExtra("web_url", mPlace.web_url);
        }
        startActivity(i);
    }

    public void onMenuCatalogueClick(View v) {
        if (mPlace == null || mPlace.listing == null) {
            return;
        }
        // The event is tracked with the place name and category before the menu screen opens.
        mixpanelHandler.trackBusinessEvents(KEY_VIEW_MENU_CATALOGUE, mPlace.name, getCategoryName());
        MenuCatalogueActivity.intent(this).place(mPlace).start();
    }

    /**
     * Waze when it is installed; otherwise the user is offered to download it, and declining opens
     * Google Maps. The start is the last location fix the app has, if any.
     */
    public void onDirectionsClick(View v) {
        HashMap<String, Double> location = getPlaceLocation();
        if (location == null) {
            return;
        }
        mixpanelHandler.trackBusinessEvents(KEY_GET_DIRECTIONS, getPlaceName(), getCategoryName());
        HashMap<String, String> placeLoc = new HashMap<String, String>();
        // The directions helper takes coordinates as strings, so 52.37 becomes "52.37".
        placeLoc.put("lat", String.valueOf(location.get("lat")));
        placeLoc.put("lon", String.valueOf(location.get("lon")));
        WazeAndGoogleMapsUtils utils = new WazeAndGoogleMapsUtils(this, locationService.getCurrentLocation(), placeLoc);
        utils.openWaze();
    }

    /**
     * A logged-out user is asked to log in first. Otherwise the button's selected state says
     * whether the place is followed, and a tap toggles it.
     */
    public void onFollowClick(View v) {
        if (auth_token == null) {
            Intent i = new Intent(this, LoginFollowActivity.class);
            startActivity(i);
            return;
        }
        if (follow.isSelected()) {
            unfollowThisPlace();
        } else {
            followThisPlace();
        }
    }

    private void followThisPlace() {
        // A second tap while the request runs does nothing.
        if (followPlaceTask != null) {
            return;
        }
        // The task gets two parameters: the followings URL for mUserID with the token, and the
        // place id on its own. Unfollowing puts the place id in the URL instead.
        String[] followPlaceParams = new String[]{"http://api.checkin-app.example/v1/users/"
                + mUserID + "/followings?auth_token=" + auth_token, placeId};
        followPlaceTask = new POSTFollowPlaceTask() {
            @Override
            protected void onPostExecute(Boolean status) {
                followPlaceTask = null;
                // Null and false both count as failure and leave the button unchanged.
                if (status != null && status) {
                    // The button flips at once, and getPlace then reloads the counts, such as
                    // followers, unless a load is already running.
                    setFollowed(true);
                    getPlace();
                    mixpanelHandler.trackBusinessEvents(KEY_FOLLOW, getPlaceName(), getCategoryName());
                    Toast.makeText(PlaceProfile.this, getResources().getString(R.string.follow_success), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PlaceProfile.this, getResources().getString(R.string.follow_failed), Toast.LENGTH_SHORT).show();
                }
            }
        };
        followPlaceTask.execute(followPlaceParams);
    }

    private void unfollowThisPlace() {
        // Taps are ignored while an unfollow request runs.
        if (unfollowPlaceTask != null) {
            return;
        }
        String[] followPlaceParams = new String[]{"http://api.checkin-app.example/v1/users/"
                + mUserID + "/followings?auth_token=" + auth_token + "&place_id=" + placeId};
        unfollowPlaceTask = new DELETEFollowPlace() {
            @Override
            protected void onPostExecute(Boolean status) {
                unfollowPlaceTask = null;
                if (status != null && status) {
                    setFollowed(false);
                    // Reloading brings the follower count back in line with the unfollow.
                    getPlace();
                    Toast.makeText(PlaceProfile.this, getResources().getString(R.string.unfollow_success), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PlaceProfile.this, getResources().getString(R.string.unfollow_failed), Toast.LENGTH_SHORT).show();
                }
            }
        };
        unfollowPlaceTask.execute(followPlaceParams);
    }
}
