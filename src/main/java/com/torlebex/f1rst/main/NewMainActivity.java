/*
 * Hosts the app's main screen: one fragment container that switches among the explore-places,
 * explore-items and activity lists, with a side drawer, a base menu and a filter button. Taps
 * inside the fragments and menus arrive as EventBus events, received only between onResume and
 * onPause, and most handlers turn them into Intents for other screens. Search, category and sort
 * choices live in the shared ExplorePlaceSortFilterPreferences, which this class clears on a fresh
 * start, updates from returned results and reads when opening search or the map. The map opens
 * only after one location fix arrives through the callback held in mapLocationCallback.
 */
package com.torlebex.f1rst.main;

import static com.torlebex.f1rst.utils.ViewUtils.findView;
import static com.torlebex.f1rst.utils.ViewUtils.hideView;
import static com.torlebex.f1rst.utils.ViewUtils.setOnClickListener;
import static com.torlebex.f1rst.utils.ViewUtils.setSelected;
import static com.torlebex.f1rst.utils.ViewUtils.setText;
import static com.torlebex.f1rst.utils.ViewUtils.setUnselected;
import static com.torlebex.f1rst.utils.ViewUtils.showView;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.torlebex.f1rst.BrowseActivity;
import com.torlebex.f1rst.MainActivity;
import com.torlebex.f1rst.Preferences;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.activity.ActivityMapActivity;
import com.torlebex.f1rst.add_edit_business.AddBusiness;
import com.torlebex.f1rst.api.MenuCatalogueClient;
import com.torlebex.f1rst.base_menu.BaseMenuController;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.dto.Coordinates;
import com.torlebex.f1rst.dto.ListingItem;
import com.torlebex.f1rst.dto.NewSearchPlace;
import com.torlebex.f1rst.explore.ExploreMapActivity;
import com.torlebex.f1rst.explore.ExploreSearchActivity;
import com.torlebex.f1rst.gcm.GCMRegister;
import com.torlebex.f1rst.location.NewLocationService;
import com.torlebex.f1rst.main.activity.ActivityFragment;
import com.torlebex.f1rst.main.activity.event.ActivityMapClickEvent;
import com.torlebex.f1rst.main.event.BaseMenuActivityClickEvent;
import com.torlebex.f1rst.main.event.BaseMenuExploreClickEvent;
import com.torlebex.f1rst.main.event.NavigationMenuNotificationClick;
import com.torlebex.f1rst.main.event.PlaceWithIdClickEvent;
import com.torlebex.f1rst.main.explore.ExploreItemsFragment;
import com.torlebex.f1rst.main.explore.ExplorePlaceSortFilterPreferences;
import com.torlebex.f1rst.main.explore.event.ExploreItemClickEvent;
import com.torlebex.f1rst.main.explore.event.ExploreMapClickEvent;
import com.torlebex.f1rst.main.explore.event.ExplorePlacesNavBarClickEvent;
import com.torlebex.f1rst.main.explore.ui.ExplorePlacesFragment;
import com.torlebex.f1rst.main.explore.ui.event.AddPlaceClickEvent;
import com.torlebex.f1rst.main.explore.ui.event.ExploreItemsNavBarClickEvent;
import com.torlebex.f1rst.main.explore.ui.event.ExplorePlaceActionReviewEvent;
import com.torlebex.f1rst.main.explore.ui.event.ExplorePlaceActionShareEvent;
import com.torlebex.f1rst.main.explore.ui.event.ExplorePlaceClickEvent;
import com.torlebex.f1rst.main.explore.ui.event.ExploreSearchClickEvent;
import com.torlebex.f1rst.main.navigation.NavigationFragment;
import com.torlebex.f1rst.menu_catalogue.MenuItemActivity;
import com.torlebex.f1rst.menu_catalogue.event.PlaceForItemResponseEvent;
import com.torlebex.f1rst.non_registered.LoginActivityActivity;
import com.torlebex.f1rst.notifications.AcountNotificationsActivity;
import com.torlebex.f1rst.place_profile.PlaceProfile;
import com.torlebex.f1rst.place_profile.WriteReviewActivity;
import com.torlebex.f1rst.types.ExplorePlaces;
import com.torlebex.f1rst.types.Notification;
import com.facebook.FacebookException;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

public final class NewMainActivity extends BaseActivity {

	/**
	 * Request code whose OK result carries a chosen category; onActivityResult applies it without
	 * needing a category_id extra.
	 */
	public static final int REQUEST_BROWSE = 1;
	/**
	 * Request code for the search screen; its result changes the filter only when it includes a
	 * category_id extra.
	 */
	public static final int REQUEST_SEARCH = 2;

	private DrawerLayout drawerLayout;

	@Inject
	Preferences prefs;

	@Inject
	EventBus eventBus;

	@Inject
	ExplorePlaceSortFilterPreferences sortFilterPreferences;

	@Inject
	MenuCatalogueClient menuCatalogueClient;

	@Inject
	NewLocationService locationService;

	/**
	 * Non-null only while a map launch is waiting for a location fix; onResume and onPause resume
	 * or stop that wait, and the callback clears the field once it fires.
	 */
	private NewLocationService.LocationUpdatesCallback mapLocationCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_main_activity);
		initViews();
		// A null bundle means a first creation rather than a restore; on a restore the fragment
		// manager brings back the shown fragment, so replacing it here or wiping the stored
		// filters would discard the user's current view.
		if (isNewSession(savedInstanceState)) {
			clearSortFilterPreferences();
			showExplorePlacesFragment();
			registerForPushNotifications();
		}
	}

	private void registerForPushNotifications() {
		// Push registration is attempted only for a logged-on user, and this class tries it only
		// on a fresh creation.
		if (prefs.isLoggedOn()) {
			new GCMRegister().gcmDeviceRegisteration(this);
		}
	}

	private boolean isNewSession(Bundle savedInstanceState) {
		return savedInstanceState == null;
	}

	private void clearSortFilterPreferences() {
		sortFilterPreferences.removeAll();
	}

	private void initViews() {
		new BaseMenuController(eventBus, this).init();
		initDrawerLayout();
		initFilterButton();
	}

	private void initFilterButton() {
		setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onFilterClick();
			}
		}, this, R.id.new_main_activity_filter);
	}

	private void onFilterClick() {
		// Whatever fragment sits in the container must implement FilterableFragment or the cast
		// throws ClassCastException; the button is shown by the places and activity views and
		// hidden for the items list.
		FilterableFragment filterableFragment = (FilterableFragment) getSupportFragmentManager().findFragmentById(
				R.id.new_main_fragment_container);
		filterableFragment.onFilterClick();
	}

	private void initDrawerLayout() {
		drawerLayout = findView(this, R.id.new_main_drawer_layout);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawerLayout.openDrawer(Gravity.LEFT);
			}
		}, this, R.id.new_main_activity_navigation);
	}

	/**
	 * The places and items views share the Explore title and tab; they differ only in the fragment
	 * and in whether the filter button shows.
	 */
	private void showExplorePlacesFragment() {
		showFragment(ExplorePlacesFragment.newInstance());
		setText(R.string.explore, this, R.id.new_main_activity_title);
		setSelected(this, R.id.main_base_menu_explore);
		setUnselected(this, R.id.main_base_menu_activity);

		// The navigation fragment has its own container, so it is found at once even though the
		// replace above has not yet run.
		NavigationFragment navigation = (NavigationFragment) getSupportFragmentManager().findFragmentById(
				R.id.main_navigation_fragment);

		navigation.setExploreSelected();
		showFilter();
	}

	private void showExploreItemsFragment() {
		showFragment(ExploreItemsFragment.newInstance());
		setText(R.string.explore, this, R.id.new_main_activity_title);
		setSelected(this, R.id.main_base_menu_explore);
		setUnselected(this, R.id.main_base_menu_activity);
		NavigationFragment navigation = (NavigationFragment) getSupportFragmentManager().findFragmentById(
				R.id.main_navigation_fragment);
		navigation.setExploreSelected();

		// With the button hidden, onFilterClick cannot be reached while the items list shows.
		hideFilter();
	}

	private void showActivityFragment() {
		showFragment(ActivityFragment.newInstance());
		setText(R.string.activity, this, R.id.new_main_activity_title);
		setUnselected(this, R.id.main_base_menu_explore);
		setSelected(this, R.id.main_base_menu_activity);

		NavigationFragment navigation = (NavigationFragment) getSupportFragmentManager().findFragmentById(
				R.id.main_navigation_fragment);
		navigation.setActivitySelected();
		showFilter();
	}

	private void showFilter() {
		showView(this, R.id.separator);
		showView(this, R.id.new_main_activity_filter);
	}

	private void hideFilter() {
		hideView(this, R.id.separator);
		hideView(this, R.id.new_main_activity_filter);
	}

	private void showFragment(Fragment fragment) {
		// replace drops whatever fragment was shown and adds no back-stack entry, so Back leaves
		// the activity instead of returning to the previous view; commit applies the change
		// asynchronously.
		getSupportFragmentManager().beginTransaction().replace(R.id.new_main_fragment_container, fragment).commit();
	}

	@SuppressWarnings("unused")
	public void onShowOldExploreClick(View view) {
		// Starts the older main screen on top of this one; the View parameter matches the
		// signature a layout's android:onClick needs.
		startActivity(new Intent(this, MainActivity.class));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registration is paired with the unregister in onPause, so handlers run only in the
		// foreground; an event posted while paused, such as a late PlaceForItemResponseEvent, is
		// not delivered here.
		eventBus.register(this);
		// Resumes a map launch that was still waiting for a location fix when the activity paused.
		if (mapLocationCallback != null) {
			locationService.requestLocationUpdates(mapLocationCallback);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		eventBus.unregister(this);
		if (mapLocationCallback != null) {
			locationService.removeLocationUpdates(mapLocationCallback);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A category chosen in Browse, or among the search's suggestions, replaces the text and
		// place search; the list reloads with it when the fragment resumes.
		if (resultCode == RESULT_OK && (requestCode == REQUEST_BROWSE
				|| requestCode == REQUEST_SEARCH && data.hasExtra("category_id"))) {
			sortFilterPreferences.setCategory(BrowseActivity.categoryIdFromData(data));
			sortFilterPreferences.removeSearchWhat();
			sortFilterPreferences.removeSearchWhere();
		}
		// super still runs for every result, so requests started elsewhere, such as by fragments,
		// reach their own handling.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Opens the profile with only the id; the ExplorePlaceClickEvent handler below also passes the
	 * place data.
	 */
	public void onEvent(PlaceWithIdClickEvent event) {
		Intent intent = new Intent(this, PlaceProfile.class);
		intent.putExtra("id", event.getPlaceId());
		startActivity(intent);

	}

	public void onEvent(ExplorePlaceClickEvent event) {
		NewSearchPlace place = event.getPlace();
		Intent intent = new Intent(this, PlaceProfile.class);
		intent.putExtra("id", place.getId());
		intent.putExtra("place", buildExplorePlaces(place));
		startActivity(intent);
	}

	/**
	 * Copies a NewSearchPlace into the map-based ExplorePlaces form that the profile screen
	 * receives under "place"; address, location, avatar, category, icon, statistics and city must
	 * all be non-null, or a NullPointerException stops the launch.
	 */
	private ExplorePlaces buildExplorePlaces(NewSearchPlace place) {
		ExplorePlaces ret = new ExplorePlaces();
		ret.id = place.getId();
		ret.name = place.getName();
		ret.default_avatar = place.isMissingAvatar();

		ret.placeLocation = new HashMap<>();
		Coordinates location = place.getAddress().getLocation();
		ret.placeLocation.put("lat", location.getLatitude());
		ret.placeLocation.put("lon", location.getLongitude());

		ret.avatar = new HashMap<>();
		ret.avatar.put("profile", place.getAvatar().getProfile());
		ret.avatar.put("activity", place.getAvatar().getActivity());
		ret.avatar.put("thumb", place.getAvatar().getThumb());
		// The category's dark icon goes into both the avatar and the category maps under the same
		// dark-62 key.
		ret.avatar.put("dark-62", place.getCategory().getIcon().getDark());

		ret.category = new HashMap<>();
		ret.category.put("name", place.getCategory().getName());
		ret.category.put("dark-62", place.getCategory().getIcon().getDark());
		ret.category.put("icon", place.getCategory().getIcon().getIcon65());

		ret.statistics = new HashMap<>();
		NewSearchPlace.Statistics stats = place.getStatistics();
		// Counts are cast to double so every statistics value shares one numeric type; for
		// example, 12 check-ins are stored as 12.0, while the average rating goes in as returned.
		ret.statistics.put("checkins", (double) stats.getCheckins());
		ret.statistics.put("reviews_average_rating", stats.getReviewsAverageRating());
		ret.statistics.put("followers", (double) stats.getFollowers());
		ret.statistics.put("reviews", (double) stats.getReviews());
		ret.statistics.put("photos", (double) stats.getPhotos());

		ret.city = new HashMap<>();
		ret.city.put("name", place.getAddress().getCity().getName());

		ret.address = new HashMap<>();
		ret.address.put("street", place.getAddress().getStreet());

		ret.current_user_follows = place.isCurrentUserFollows();

		return ret;
	}

	public void onEvent(ExploreItemClickEvent event) {
		ListingItem item = event.getItem();
		// This only requests the place; the item screen opens from the PlaceForItemResponseEvent
		// handler below, which needs both place and item.
		menuCatalogueClient.getPlaceForItem(item.getId(), item.getPlaceId());
	}

	public void onEvent(PlaceForItemResponseEvent event) {
		MenuItemActivity.intent(this).place(event.getPlace()).item(event.getItem()).start();
	}

	public void onEvent(ExplorePlaceActionShareEvent event) {
		NewSearchPlace place = event.getPlace();
		UiLifecycleHelper uiHelper = new UiLifecycleHelper(this, null);
		// A FacebookException from building or presenting the dialog becomes a long toast instead
		// of propagating.
		try {
			FacebookDialog shareDialog = createShareDialog(place);
			uiHelper.trackPendingDialogCall(shareDialog.present());
		} catch (FacebookException e) {
			Toast.makeText(this, getString(R.string.facebook_app_fail), Toast.LENGTH_LONG).show();
		}
	}

	private FacebookDialog createShareDialog(NewSearchPlace place) {

		String title = getString(R.string.fb_share_place);
		// Every "###" in the resource string becomes the place name; for example, "Visit ###!"
		// with the name Cafe gives "Visit Cafe!".
		title = title.replace("###", place.getName());

		return new FacebookDialog.ShareDialogBuilder(this).setName(title).setLink(place.getWebUrl()).build();
	}

	public void onEvent(ExplorePlaceActionReviewEvent event) {
		NewSearchPlace place = event.getPlace();

		Coordinates location = place.getAddress().getLocation();

		// The review screen gets the id, name, profile avatar and coordinates as separate extras
		// rather than a place object.
		Intent intent = new Intent(this, WriteReviewActivity.class);
		intent.putExtra("id", place.getId());
		intent.putExtra("name", place.getName());
		intent.putExtra("image", place.getProfileAvatar());
		intent.putExtra("latitude", location.getLatitude());
		intent.putExtra("longitude", location.getLongitude());
		startActivity(intent);
	}

	public void onEvent(ExploreSearchClickEvent event) {

		// Search applies to places, so from the activity view the places view is shown first; from
		// the items view the current view stays.
		if (getMainFragment() instanceof ActivityFragment) {
			showExplorePlacesFragment();
		}

		showExploreSearchScreen();
	}

	private Fragment getMainFragment() {
		return getSupportFragmentManager().findFragmentById(R.id.new_main_fragment_container);
	}

	private void showExploreSearchScreen() {
		Intent intent = new Intent(this, ExploreSearchActivity.class);
		intent.putExtra("what", sortFilterPreferences.getSearchWhat());
		intent.putExtra("where", sortFilterPreferences.getSearchWhere());
		// The current what and where prefill the search, and its result comes back as
		// REQUEST_SEARCH in onActivityResult.
		startActivityForResult(intent, REQUEST_SEARCH);
	}

	public void onEvent(AddPlaceClickEvent event) {
		Intent intent = new Intent(this, AddBusiness.class);
		startActivity(intent);
	}

	public void onEvent(NavigationMenuNotificationClick event) {
		ArrayList<Notification> notifications = event.getNotifications();
		Intent intent = new Intent(this, AcountNotificationsActivity.class);
		// The list goes through putExtra's Serializable overload, so each Notification must be
		// serializable when the intent is sent.
		intent.putExtra("notifications", notifications);
		startActivity(intent);
	}

	public void onEvent(ExploreItemsNavBarClickEvent event) {
		showExploreItemsFragment();
	}

	@SuppressWarnings("unused")
	public void onEvent(ExplorePlacesNavBarClickEvent event) {
		showExplorePlacesFragment();
	}

	public void closeDrawer() {
		// drawerLayout is set by initViews during onCreate, so calling this earlier throws
		// NullPointerException.
		drawerLayout.closeDrawers();
	}

	public void onEvent(BaseMenuExploreClickEvent event) {
		showExplore();
	}

	public void showExplore() {
		// Only the activity view switches back; from either explore view the tap keeps the current
		// view, so the items list is not replaced by places.
		if (getMainFragment() instanceof ActivityFragment) {
			showExplorePlacesFragment();
		}
	}

	public void onEvent(BaseMenuActivityClickEvent event) {
		// Tapping the tab that is already active does nothing, so the fragment is not rebuilt.
		if (!(getMainFragment() instanceof ActivityFragment)) {
			showActivity();
		}
	}

	public void showActivity() {
		boolean loggedOn = prefs.isLoggedOn();

		// A logged-out user gets the login screen instead, and the current view and tab stay
		// unchanged.
		if(loggedOn) {
			showActivityFragment();
		} else {
			Intent intent = new Intent(this, LoginActivityActivity.class);
			startActivity(intent);
		}

	}

	public void onEvent(ExploreMapClickEvent event) {
		// Cancels a map launch that is still waiting, so repeated taps leave only one callback
		// registered and open only one map.
		if (mapLocationCallback != null) {
			locationService.removeLocationUpdates(mapLocationCallback);
		}
		mapLocationCallback = new NewLocationService.LocationUpdatesCallback() {
			@Override
			public void onLocationChange(Location location) {
				// One fix is enough: the callback unregisters itself and clears the field, so
				// onResume does not request updates again.
				locationService.removeLocationUpdates(this);
				mapLocationCallback = null;
				Intent intent = new Intent(NewMainActivity.this, ExploreMapActivity.class);
				// The map reads its extras as strings, and an unset search or category as null.
				intent.putExtra("limit", "35");
				intent.putExtra("category_id", nullIfEmpty(sortFilterPreferences.getCategory()));
				intent.putExtra("what", nullIfEmpty(sortFilterPreferences.getSearchWhat()));
				intent.putExtra("where", nullIfEmpty(sortFilterPreferences.getSearchWhere()));
				// For example, a latitude of 51.5 goes out as the string "51.5".
				intent.putExtra("latitude", String.valueOf(location.getLatitude()));
				intent.putExtra("longitude", String.valueOf(location.getLongitude()));
				intent.putExtra("filter", sortFilterPreferences.getSortOrder());
				intent.putExtra("open", sortFilterPreferences.getIsOpenNowChecked());
				startActivity(intent);
			}
		};
		locationService.requestLocationUpdates(mapLocationCallback);
	}

	private static String nullIfEmpty(String value) {
		// Turns "" into null and returns any other string unchanged; a null value throws
		// NullPointerException, so the preference getters must not return null.
		return value.length() == 0 ? null : value;
	}

	public void onEvent(ActivityMapClickEvent event) {
		Intent intent = new Intent(this, ActivityMapActivity.class);
		startActivity(intent);
	}

}
