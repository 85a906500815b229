/*
 * Full-screen navigation menu activity shown over MainActivity's tabs. onCreate reads the
 * "activity" extra and the stored auth token to pick mActivityNumber, the row to highlight, then
 * builds either the logged-in menu with a user header or the guest menu, and when logged in starts
 * the notification and profile fetches. A search box flips the ViewSwitcher to a search pane that
 * lists the saved recent places while empty and debounced autocomplete results once text is typed.
 * Most choices start another screen or click a MainActivity tab and then call finish. The event
 * bus is registered only between onResume and onPause, so PlaceForItemResponseEvent is handled
 * only while this screen is in front.
 */
package com.torlebex.f1rst.navigation;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.ViewSwitcher;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.MainActivity;
import com.torlebex.f1rst.MixpanelHandlerInterface;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.UserConstants;
import com.torlebex.f1rst.add_edit_business.AddBusiness;
import com.torlebex.f1rst.api.MenuCatalogueClient;
import com.torlebex.f1rst.autocomplete.AutocompleteItemLoader;
import com.torlebex.f1rst.autocomplete.AutocompleteWhatAdapter;
import com.torlebex.f1rst.badges.BadgesActivity;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.dto.AutocompleteItem;
import com.torlebex.f1rst.find_friends.FindFriends;
import com.torlebex.f1rst.imagefetcher.ImageFetcher;
import com.torlebex.f1rst.imagefetcher.Utils;
import com.torlebex.f1rst.leaderboard.LeaderboardActivity;
import com.torlebex.f1rst.login.LoginActivity;
import com.torlebex.f1rst.login.RegisterActivity;
import com.torlebex.f1rst.menu_catalogue.MenuItemActivity;
import com.torlebex.f1rst.menu_catalogue.event.PlaceForItemResponseEvent;
import com.torlebex.f1rst.non_registered.LoginFollowActivity;
import com.torlebex.f1rst.non_registered.LoginFriendsActivity;
import com.torlebex.f1rst.non_registered.LoginSettingsActivity;
import com.torlebex.f1rst.notifications.AcountNotificationsActivity;
import com.torlebex.f1rst.place_profile.PlaceProfile;
import com.torlebex.f1rst.settings.MainSettingsActivity;
import com.torlebex.f1rst.share_f1rst.ShareF1rstActivity;
import com.torlebex.f1rst.tasks.AutocompleteWhatTask;
import com.torlebex.f1rst.tasks.GetAcountNotifications;
import com.torlebex.f1rst.tasks.GetUserProfileTask;
import com.torlebex.f1rst.types.AutocompleteWhat;
import com.torlebex.f1rst.types.Notification;
import com.torlebex.f1rst.types.Place;
import com.torlebex.f1rst.types.User;
import com.torlebex.f1rst.user_profile.UserFollowings;
import com.torlebex.f1rst.user_profile.UserProfile;
import com.torlebex.f1rst.utils.LoginUtils;
import com.torlebex.f1rst.utils.NavigationSearchUtils;
import com.torlebex.f1rst.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import javax.inject.Inject;

public class MainNavigation extends BaseActivity implements AutocompleteItemLoader, MainNavigationConstants, UserConstants, APIConnectionConstants, OnItemClickListener {

    /**
     * Always follows another query parameter, including "?dist=0.5" when no location is known, so
     * it starts with '&'.
     */
    private static final String TERM_PARAM = "&term=";

    // custom list view
    private ListView mListView;
    /**
     * Added only for logged-in users; while present it shifts list positions by one, which is why
     * onItemClick subtracts one in that case.
     */
    private View mainListViewHeader;
    // images
    private ImageFetcher mImageFetcher;
    // views
    private ImageView mUserImage;
    private TextView mUserName;
    private TextView mUserLastCheckinPlace;
    private TextView mUserLastCheckinTime;
    /**
     * Null means a guest. Set in getCallingActivityNumber and read again in notificationImages; it
     * selects the menu variant and the position mapping in onItemClick.
     */
    private String mAuthToken = null;
    private String mUserID = null;
    private View layoutNotifications;
    private TextView notificationsText;
    private ProgressBar progressBar;
    private ArrayList<Notification> mNotifications;
    private ImageView noNotificationsImage;
    private View mainLayoutNotifications;
    // calling activity
    private String mActivity;
    /**
     * Adapter index of the row for the screen that opened this menu; that row is drawn highlighted
     * and tapping it only closes the menu. The numbering depends on login state, for example
     * "explore" is 3 for a guest and 1 for a user. If the extra matches no case, it stays 0.
     */
    private int mActivityNumber;
    // task that gets notification
    private GetAcountNotifications mGetNotificationsTask = null;
    private GetUserProfileTask mUserTask = null;
    /**
     * Trimmed search text captured on each keystroke and read by autocompleteWhat when the delayed
     * runnable fires.
     */
    private String searchTerm = "";
    /**
     * Together with whatRunnable this debounces autocomplete: the text watcher removes any pending
     * run and posts a new one.
     */
    private Handler mWhatHandler = new Handler();
    private Runnable whatRunnable = new Runnable() {

        @Override
        public void run() {
            autocompleteWhat();
        }
    };
    // var that keeps last five searches
    private ArrayList<Place> listLastFive;
    // views
    private ViewSwitcher viewSwitcher;
    private EditText searchEditText;
    private ProgressBar progressSearch;
    private ListView searchListView;
    private LinearLayout mLayoutNoResults;
    // util to read / save last five
    private NavigationSearchUtils utils;
    private View searchListViewHeader;
    private View searchAutoListViewFooter;

    private AutocompleteWhatTask autocompleteTask = null;
    private AutocompleteWhat autocompleteSearch;
    /**
     * Last known location taken once in onCreate, network first and then GPS; may be null, which
     * autocompleteWhat handles.
     */
    private Location mCurrLocation;
    private AutocompleteWhatAdapter autocompleteAdapter;

    /**
     * Left package-visible so the injector adapter can assign these directly.
     */
    @Inject EventBus eventBus;
    @Inject MenuCatalogueClient menuCatalogueClient;
    @Inject MixpanelHandlerInterface mixpanelHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_navigation);
        // The caller must supply this extra: getCallingActivityNumber calls equals on it.
        mActivity = getIntent().getStringExtra("activity");
        // Must run before loadListViews, which decides between the user and guest menus from the
        // mAuthToken read here.
        getCallingActivityNumber();

        // keep the keyboard hidden when the screen opens
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // call the image fetcher
        mImageFetcher = Utils.getImageFetcher(this);

        // Get Views

        mainLayoutNotifications = findViewById(R.id.main_layout_notifications);
        progressBar = (ProgressBar) findViewById(R.id.notifications_progress_bar);
        noNotificationsImage = (ImageView) findViewById(R.id.no_notifications_image);
        layoutNotifications = findViewById(R.id.layout_notifications);
        notificationsText = (TextView) findViewById(R.id.notifications_text);
        searchEditText = (EditText) findViewById(R.id.searchEditText);
        progressSearch = (ProgressBar) findViewById(R.id.progressSearch);
        viewSwitcher = (ViewSwitcher) findViewById(R.id.navigationViewSwitcher);
        mListView = (ListView) findViewById(R.id.listView);
        mListView.setDividerHeight(0);
        searchListView = (ListView) findViewById(R.id.searchListView);
        searchListViewHeader = View.inflate(this, R.layout.view_navigation_search_header, null);
        // Added as non-selectable, so its row cannot be clicked; while present, item positions in
        // this list are one higher than the place indices.
        searchListView.addHeaderView(searchListViewHeader, null, false);
        searchAutoListViewFooter = View.inflate(this, R.layout.view_auto_what_footer, null);
        searchListView.setAdapter(null);
        mLayoutNoResults = (LinearLayout) findViewById(R.id.layoutNoResults);

        LayoutInflater inflater = getLayoutInflater();
        // Inflated against mListView for layout parameters but not attached; loadUser adds it as a
        // header only for logged-in users.
        mainListViewHeader = (ViewGroup) inflater.inflate(R.layout.view_main_nav_user_info, mListView, false);

        mUserImage = (ImageView) mainListViewHeader.findViewById(R.id.userImage);
        mUserName = (TextView) mainListViewHeader.findViewById(R.id.userName);
        mUserLastCheckinPlace = (TextView) mainListViewHeader.findViewById(R.id.checkinPlace);
        mUserLastCheckinTime = (TextView) mainListViewHeader.findViewById(R.id.checkinTime);

        // create utils
        utils = new NavigationSearchUtils(this);

        // load the main list view
        loadListViews();
        // show the notifications views if the user is logged in
        notificationImages();

        // The activity itself handles menu taps in onItemClick.
        mListView.setOnItemClickListener(this);

        // get Current Location
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // The network provider is tried first; GPS is consulted only when that gave no fix, and
        // with both disabled mCurrLocation stays null.
        if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            mCurrLocation = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (mCurrLocation == null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            mCurrLocation = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }

        // SEARCH

        searchEditText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap on the box only switches panes when the menu is showing and at least one
                // place is saved; otherwise the menu stays until text is typed.
                if (viewSwitcher.getCurrentView().equals(mListView)) {
                    listLastFive = utils.readArrayOfPlaces();

                    if (listLastFive.size() > 0) {
                        viewSwitcher.showNext();
                        viewSwitcher.setBackgroundColor(Color.WHITE);
                        // load last five places
                        if (searchEditText.getText().toString().trim().length() <= 0) {
                            loadLastFive();
                        }
                    }
                }
            }

        });

        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-blank text switches to the search pane and replaces the saved-places
                // header with the footer, so autocomplete positions are no longer shifted.
                if (s.toString().trim().length() > 0) {
                    if (viewSwitcher.getCurrentView().equals(mListView)) {
                        viewSwitcher.showNext();
                        viewSwitcher.setBackgroundColor(Color.WHITE);
                    }
                    // clear the list while the delayed autocomplete request is pending
                    searchListView.removeHeaderView(searchListViewHeader);
                    // The count check keeps repeated keystrokes from adding the footer more than
                    // once.
                    if (searchListView.getFooterViewsCount() == 0) {
                        searchListView.addFooterView(searchAutoListViewFooter, null, false);
                    }
                    searchListView.setAdapter(null);
                    searchTerm = s.toString().trim();

                    // Each keystroke cancels the pending lookup and reschedules it, so typing
                    // "pizza" quickly sends a single request for "pizza" 600 ms after the last
                    // letter.
                    mWhatHandler.removeCallbacks(whatRunnable);
                    mWhatHandler.postDelayed(whatRunnable, 600);

                } else {
                    // Blank text shows the saved places again, restoring the header and dropping
                    // the footer; with none saved it returns to the menu.
                    if (utils.readArrayOfPlaces().size() > 0) {
                        searchListView.setVisibility(View.VISIBLE);
                        // Guard so the header is not added twice when the box is cleared
                        // repeatedly.
                        if (searchListView.getHeaderViewsCount() == 0) {
                            searchListView.addHeaderView(searchListViewHeader, null, false);
                        }
                        searchListView.removeFooterView(searchAutoListViewFooter);
                        listLastFive = utils.readArrayOfPlaces();
                        loadLastFive();

                    } else {

                        // The switcher holds two children, so showNext toggles; the check makes
                        // sure it only flips back while the search pane is showing.
                        if (viewSwitcher.getCurrentView().equals(findViewById(R.id.layoutSearch))) {
                            viewSwitcher.showNext();
                            viewSwitcher.setBackgroundColor(Color.TRANSPARENT);
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        searchEditText.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on the Enter key or the keyboard's Done action (where event can be null).
                // The term reaches MainActivity through its static fields before tab 0 is clicked
                // and this menu closes. Returning false lets default handling continue.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    MainActivity.navSearchTerm = searchEditText.getText().toString();
                    MainActivity.navigationSearch = true;
                    mixpanelHandler.trackGenericEvents("Search", "SearchText", searchEditText.getText().toString());
                    MainActivity.mTabWidget.getChildAt(0).performClick();
                    finish();
                }
                return false;
            }
        });

    }

    /**
     * Guest and user menus list rows in different orders, so each login state has its own table
     * from caller name to row index. The guest table has no "leaderboard" and the user table has
     * no "signup" or "login"; any unmatched name leaves the index at 0.
     */
    private void getCallingActivityNumber() {
        SharedPreferences settings = getSharedPreferences("user_prefs", MODE_PRIVATE);
        mAuthToken = settings.getString("auth_token", null);

        if (mAuthToken == null) {
            if (mActivity.equals("signup")) {
                mActivityNumber = 0;
            } else if (mActivity.equals("login")) {
                mActivityNumber = 1;
            } else if (mActivity.equals("activity")) {
                mActivityNumber = 2;
            } else if (mActivity.equals("explore")) {
                mActivityNumber = 3;
            } else if (mActivity.equals("browse")) {
                mActivityNumber = 4;
            } else if (mActivity.equals("friends")) {
                mActivityNumber = 5;
            } else if (mActivity.equals("following")) {
                mActivityNumber = 7;
            } else if (mActivity.equals("settings")) {
                mActivityNumber = 8;
            } else if (mActivity.equals("share")) {
                mActivityNumber = 9;
            }
        } else if (mActivity.equals("activity")) {
            mActivityNumber = 0;
        } else if (mActivity.equals("explore")) {
            mActivityNumber = 1;
        } else if (mActivity.equals("browse")) {
            mActivityNumber = 2;
        } else if (mActivity.equals("friends")) {
            mActivityNumber = 3;
        } else if (mActivity.equals("leaderboard")) {
            mActivityNumber = 5;
        } else if (mActivity.equals("following")) {
            mActivityNumber = 6;
        } else if (mActivity.equals("settings")) {
            mActivityNumber = 7;
        } else if (mActivity.equals("share")) {
            mActivityNumber = 8;
        } else if (mActivity.equals("logout")) {
            mActivityNumber = 10;
        }
    }

    /**
     * The notification area appears only when both a user id and a token are saved; it starts with
     * the placeholder image and spinner, then fetches.
     */
    private void notificationImages() {
        SharedPreferences settings = getSharedPreferences("user_prefs", MODE_PRIVATE);
        mUserID = settings.getString("id", null);
        mAuthToken = settings.getString("auth_token", null);

        if (mAuthToken == null || mUserID == null) {
            // INVISIBLE rather than GONE keeps the space the area occupies in the layout.
            mainLayoutNotifications.setVisibility(View.INVISIBLE);
        } else {
            if (mAuthToken != null && mUserID != null) {
                mainLayoutNotifications.setVisibility(View.VISIBLE);
                layoutNotifications.setVisibility(View.GONE);
                noNotificationsImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                getNotifications();
            }
        }

    }

    private void loadListViews() {
        if (mAuthToken == null) {

            loadListViewWithNoUser();
        } else {
            loadUser();
        }
    }

    /**
     * Adds the header, fills the name from saved preferences, starts the profile fetch and makes
     * the header open the user's own profile. Here a missing id defaults to "", unlike in
     * notificationImages.
     */
    private void loadUser() {

        mListView.addHeaderView(mainListViewHeader, null, false);

        SharedPreferences settings = getSharedPreferences("user_prefs", MODE_PRIVATE);
        mUserID = settings.getString("id", "");
        // A missing last name leaves a trailing space after the first name.
        mUserName.setText(settings.getString("first_name", "") + " " + settings.getString("last_name", ""));
        getUserProfile();

        // go to profile

        mainListViewHeader.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainNavigation.this, UserProfile.class);

                intent.putExtra("id", mUserID);
                startActivity(intent);

                finish();
            }
        });

        loadListViewWithUser();

    }

    /**
     * Takes a View so it matches the layout onClick handler signature; it goes through goBack, so
     * an open search pane closes before the activity does.
     */
    public void finish(View view) {
        goBack();
    }

    /**
     * Stops pending tasks when the screen is destroyed; the notification and profile tasks clear
     * their fields when they finish, the autocomplete field keeps its last task.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUserTask != null) {
            mUserTask.cancel(true);
        }
        if (mGetNotificationsTask != null) {
            mGetNotificationsTask.cancel(true);
        }
        if (autocompleteTask != null) {
            autocompleteTask.cancel(true);
        }
    }

    /**
     * Switching back before clearing the text matters: clearing fires the text watcher, which with
     * no saved places and the search pane still showing would flip to the menu itself, and
     * showPrevious would then flip back to search.
     */
    private void goBack() {
        if (viewSwitcher.getCurrentView().equals(findViewById(R.id.layoutSearch))) {
            progressSearch.setVisibility(View.INVISIBLE);
            viewSwitcher.showPrevious();
            searchEditText.setText("");
            viewSwitcher.setBackgroundColor(Color.TRANSPARENT);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        } else {

            finish();

        }
    }

    // task that gets notification
    private void getNotifications() {
        // Builds the request with the URI-encoded token, convert_target set to 1 and limit set to
        // 10.
        String params = "https://api.sample-venues.example/v1/users/me/notifications?auth_token=" + Uri.encode(mAuthToken) + "&convert_target=" + 1 + "&limit=" + 10;
        mGetNotificationsTask = new GetAcountNotifications() {

            @Override
            protected void onCancelled() {
                mGetNotificationsTask = null;
                super.onCancelled();
            }

            @Override
            protected void onPostExecute(final ArrayList<Notification> result) {
                mGetNotificationsTask = null;

                // Only the first entry's newNotifications count drives the badge: a value of 3
                // shows "3" and hides the placeholder, while 0 keeps the placeholder and just
                // hides the spinner.
                if (result != null && result.size() > 0) {
                    if (result.get(0).newNotifications > 0) {
                        noNotificationsImage.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        layoutNotifications.setVisibility(View.VISIBLE);
                        notificationsText.setText("" + result.get(0).newNotifications);
                    }
                    progressBar.setVisibility(View.GONE);
                    mNotifications = new ArrayList<Notification>();
                    for (int i = 0; i < result.size(); i++) {

                        // Keeps only entries whose key, compared ignoring case, is one of these
                        // eleven types; any other notification is dropped before the list is
                        // passed on.
                        if (result.get(i).key.equalsIgnoreCase("comment_on_activity") || result.get(i).key.equalsIgnoreCase("friend_checkin") || result.get(i).key.equalsIgnoreCase("friend_request")
                                || result.get(i).key.equalsIgnoreCase("friend_request_accepted") || result.get(i).key.equalsIgnoreCase("friend_wrote_review") || result.get(i).key.equalsIgnoreCase("mayorship_lost")
                                || result.get(i).key.equalsIgnoreCase("mayorship_won") || result.get(i).key.equalsIgnoreCase("reward_received") || result.get(i).key.equalsIgnoreCase("share_place")
                                || result.get(i).key.equalsIgnoreCase("social_friend_joined") || result.get(i).key.equalsIgnoreCase("welcome")) {
                            mNotifications.add(result.get(i));
                        }
                    }
                    // These click handlers are attached only after a non-empty result, so before
                    // the fetch returns, or when it returns nothing, this code gives the badge and
                    // placeholder no action.
                    layoutNotifications.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            layoutNotifications.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            noNotificationsImage.setVisibility(View.VISIBLE);
                            Intent i = new Intent(MainNavigation.this, AcountNotificationsActivity.class);
                            i.putExtra("notifications", mNotifications);
                            startActivity(i);
                            finish();
                        }

                    });
                    noNotificationsImage.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            layoutNotifications.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            Intent i = new Intent(MainNavigation.this, AcountNotificationsActivity.class);
                            i.putExtra("notifications", mNotifications);
                            startActivity(i);
                            finish();
                        }

                    });

                } else {
                    layoutNotifications.setVisibility(View.GONE);
                    noNotificationsImage.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            }
        };
        mGetNotificationsTask.execute(params);
    }

    // task that gets user
    private void getUserProfile() {

        // On a non-null user, loads the profile avatar and, when a last check-in exists, shows its
        // name and the text StringUtils.parseUnixTimeStamp gives for lastCheckinTime followed by "
        // ago".
        mUserTask = new GetUserProfileTask() {
            @Override
            protected void onPostExecute(final User user) {
                mUserTask = null;

                if (user != null) {
                    mImageFetcher.loadImage(user.avatar.get("profile"), mUserImage);
                    if (user.last_checkin != null) {
                        mUserLastCheckinPlace.setText("@" + user.last_checkin.get("name"));
                        mUserLastCheckinTime.setText(StringUtils.parseUnixTimeStamp(user.lastCheckinTime) + " ago");
                    }
                }
            }
        };
        // The user id is the task's only parameter.
        mUserTask.execute(mUserID);

    }

    // PRIVATE CLASS METHODS

    // load main List View
    private void loadListViewWithUser() {

        // The image arrays must hold at least as many entries as the string array, because
        // CustomSimpleAdapter indexes all three by the same position.
        String[] arrayItems = getResources().getStringArray(R.array.main_navigation_items_user);
        CustomSimpleAdapter adapter = new CustomSimpleAdapter(this, arrayItems, R.layout.main_navigation_list_item, IMAGES_WHITE_FOR_USER, IMAGES_BLUE_FOR_USER);

        mListView.setAdapter(adapter);
    }

    // load main List View
    private void loadListViewWithNoUser() {
        // Guests never get the user header; removing it keeps list positions equal to adapter
        // indices.
        mListView.removeHeaderView(mainListViewHeader);
        String[] arrayItems = getResources().getStringArray(R.array.main_navigation_items_);
        CustomSimpleAdapter adapter = new CustomSimpleAdapter(this, arrayItems, R.layout.main_navigation_list_item, IMAGES_WHITE_, IMAGES_BLUE_);

        mListView.setAdapter(adapter);
    }

    // CLICK on main list view

    @Override
    public void onItemClick(AdapterView<?> adView, View view, int position, long id) {

        // Guest menu has no header, so the position is the row index directly; every branch that
        // does not close at once starts a screen or clicks a tab and then closes.
        if (mAuthToken == null) {
            if (position == mActivityNumber) {
                finish();
            } else {
                switch (position) {
                    case 0:
                        Intent intSignup = new Intent(this, RegisterActivity.class);
                        intSignup.putExtra("inside", true);
                        startActivity(intSignup);
                        break;
                    case 1:
                        Intent intLogin = new Intent(this, LoginActivity.class);
                        intLogin.putExtra("inside", true);
                        startActivity(intLogin);
                        break;
                    case 2:
                        MainActivity.mTabWidget.getChildAt(1).performClick();
                        break;
                    case 3:
                        MainActivity.mTabWidget.getChildAt(0).performClick();
                        break;
                    case 4:
                        MainActivity.mTabWidget.getChildAt(0).performClick();
                        // Set after the tab click; MainActivity reads this static flag.
                        MainActivity.browseInit = true;
                        break;
                    case 5:
                        Intent intFriends = new Intent(this, LoginFriendsActivity.class);
                        startActivity(intFriends);
                        break;
                    case 6:
                        Intent intentBadges = new Intent(this, BadgesActivity.class);
                        startActivity(intentBadges);
                        break;
                    case 7:
                        Intent intFollow = new Intent(this, LoginFollowActivity.class);
                        startActivity(intFollow);
                        break;
                    case 8:
                        Intent intSettings = new Intent(this, LoginSettingsActivity.class);
                        startActivity(intSettings);
                        break;
                    case 9:
                        Intent shareIntent = new Intent(this, ShareF1rstActivity.class);
                        startActivity(shareIntent);
                        break;
                }

                finish();
            }
        } else {
            // The header occupies list position 0 and is not selectable, so subtracting one gives
            // the row index; tapping "explore" at position 2 gives 1.
            if (position - 1 == mActivityNumber) {
                finish();
            } else {
                LoginUtils.getUserDetails(this);
                switch (position - 1) {
                    case 0:
                        MainActivity.mTabWidget.getChildAt(1).performClick();

                        // reopen MainActivity when called from friends, leaderboard, following or settings
                        if (mActivityNumber == 5 || mActivityNumber == 3 || mActivityNumber == 6 || mActivityNumber == 7) {
                            Intent intent = new Intent(this, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("activity", "activity");

                            startActivity(intent);
                        }

                        break;
                    case 1:

                        MainActivity.mTabWidget.getChildAt(0).performClick();

                        // reopen MainActivity when called from friends, leaderboard, following or settings
                        if (mActivityNumber == 5 || mActivityNumber == 3 || mActivityNumber == 6 || mActivityNumber == 7) {
                            Intent intent = new Intent(this, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("activity", "explore");

                            startActivity(intent);
                        }

                        break;
                    case 2:

                        MainActivity.mTabWidget.getChildAt(0).performClick();
                        MainActivity.browseInit = true;

                        // reopen MainActivity when called from friends, leaderboard, following or settings
                        if (mActivityNumber == 5 || mActivityNumber == 3 || mActivityNumber == 6 || mActivityNumber == 7) {
                            Intent intent = new Intent(this, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("activity", "browse");

                            startActivity(intent);
                        }

                        break;
                    case 3:
                        Intent intentFind = new Intent(this, FindFriends.class);
                        startActivity(intentFind);

                        mixpanelHandler.trackGenericEvents("Invite Friends", null, null);
                        break;

                    case 4:
                        Intent intentBadges = new Intent(this, BadgesActivity.class);
                        startActivity(intentBadges);
                        break;
                    case 5:
                        Intent intent = new Intent(this, LeaderboardActivity.class);
                        startActivity(intent);
                        break;
                    case 6:
                        Intent intentFollow = new Intent(this, UserFollowings.class);
                        intentFollow.putExtra("id", mUserID);
                        startActivity(intentFollow);
                        break;
                    case 7:

                        Intent i = new Intent(this, MainSettingsActivity.class);
                        startActivity(i);
                        break;
                    case 8:

                        Intent shareIntent = new Intent(this, ShareF1rstActivity.class);
                        mixpanelHandler.trackGenericEvents("Invite Friends", null, null);
                        startActivity(shareIntent);
                        break;
                    // Log out restarts MainActivity as a new task with CLEAR_TOP and the "logout"
                    // extra.
                    case 9:

                        Intent logOut = new Intent(this, MainActivity.class);
                        logOut.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        logOut.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        logOut.putExtra("activity", "logout");
                        startActivity(logOut);
                }
                // Every logged-in branch that was not the current row closes the menu here.
                finish();
            }
        }
    }

    /**
     * Closes directly, skipping goBack, so an open search pane is not reset first.
     */
    public void onBackClick(View v) {
        finish();
    }

    /**
     * Inner class so it can read the outer mActivityNumber, layout inflater and resources.
     * getItemId always returns 0, so rows are told apart only by position.
     */
    public class CustomSimpleAdapter extends BaseAdapter {

        private String[] mData;
        private int mResource;
        private int[] imagesWhite;
        private int[] imagesBlue;

        public CustomSimpleAdapter(Context context, String[] texts, int resource, int[] imagesWhite, int[] imagesBlue) {
            mData = texts;
            mResource = resource;
            this.imagesWhite = imagesWhite;
            this.imagesBlue = imagesBlue;

        }

        @Override
        public int getCount() {
            return mData.length;
        }

        @Override
        public String getItem(int position) {
            return mData[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(mResource, null);

                holder.text = (TextView) convertView.findViewById(R.id.mainNavItem);
                holder.image = (ImageView) convertView.findViewById(R.id.mainNavImage);

                // The holder is stored on the row so recycled rows skip the findViewById calls.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Both branches set background, text color and icon, so a recycled row never keeps the
            // highlight of the row it last showed.
            if (position != mActivityNumber) {
                convertView.setBackgroundColor(Color.TRANSPARENT);
                holder.text.setText(getItem(position));
                holder.text.setTextColor(Color.WHITE);
                holder.image.setImageResource(imagesWhite[position]);
            } else {
                convertView.setBackgroundColor(Color.WHITE);
                holder.text.setText(getItem(position));
                holder.text.setTextColor(getResources().getColor(R.color.navigation_items_text_color));
                holder.image.setImageResource(imagesBlue[position]);
            }

            return convertView;
        }

        public class ViewHolder {
            TextView text;
            ImageView image;
        }

    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Opens the add-business screen and closes the menu.
     */
    public void onAddPlaceClick(View view) {

        Intent intent = new Intent(this, AddBusiness.class);
        startActivity(intent);
        finish();
    }

    // LOAD LAST FIVE PLACE SEARCHES

    private void loadLastFive() {

        // Reads listLastFive directly rather than the adapter's own copy, so both callers assign
        // it before calling. Each row shows the name, the upper-cased street and the profile
        // thumbnail.
        ArrayAdapter<Place> lastFiveAdapter = new ArrayAdapter<Place>(this, R.layout.autocomplete_list_item, R.id.auto_text1, listLastFive) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View view = super.getView(position, convertView, parent);
                TextView text1 = (TextView) view.findViewById(R.id.auto_text1);
                TextView text2 = (TextView) view.findViewById(R.id.auto_text2);
                ImageView image = (ImageView) view.findViewById(R.id.thumbImage);

                text1.setText(listLastFive.get(position).name);
                text2.setText(listLastFive.get(position).address.get("street").toUpperCase());
                mImageFetcher.loadImage(listLastFive.get(position).avatar.get("profile"), image);

                return view;
            }
        };

        searchListView.setAdapter(lastFiveAdapter);
        // Replaces any autocomplete click handler with one that accounts for the header offset.
        searchLastOnClick();

    }

    // WHAT

    private void autocompleteWhat() {
        // Runs on the main thread when the debounce delay ends; the no-results message is hidden
        // while the request is in flight.
        mLayoutNoResults.setVisibility(View.GONE);
        progressSearch.setVisibility(View.VISIBLE);

        autocompleteTask = new AutocompleteWhatTask() {
            @Override
            protected void onPostExecute(final AutocompleteWhat auto) {
                progressSearch.setVisibility(View.INVISIBLE);

                if (auto != null) {

                    // Stale responses are discarded: if "piz" comes back after the box already
                    // holds "pizza", its results are not shown, and the list is cleared unless the
                    // box is empty.
                    if (auto.term.equals(searchEditText.getText().toString().trim())) {
                        autocompleteSearch = auto;

                        // All four result groups empty counts as no results.
                        if (autocompleteSearch.totalCategories.size() == 0 && autocompleteSearch.totalPlaces.size() == 0 && autocompleteSearch.totalUsers.size() == 0
                                && autocompleteSearch.totalItems.size() == 0) {
                            mLayoutNoResults.setVisibility(View.VISIBLE);
                            searchListView.setAdapter(null);
                            searchListView.setVisibility(View.GONE);
                        } else {
                            mLayoutNoResults.setVisibility(View.GONE);

                            // mCurrLocation may be null here.
                            autocompleteAdapter = new AutocompleteWhatAdapter(MainNavigation.this, autocompleteSearch, mCurrLocation);

                            searchListView.setAdapter(autocompleteAdapter);
                            // The header was removed by the text watcher, so these clicks use
                            // unshifted positions.
                            searchAutoOnClick();
                            searchListView.setVisibility(View.VISIBLE);

                        }
                    } else {
                        if (searchEditText.getText().toString().trim().length() != 0) {
                            mLayoutNoResults.setVisibility(View.GONE);
                            searchListView.setAdapter(null);

                            searchListView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // A null response is shown the same way as an empty one.
                    mLayoutNoResults.setVisibility(View.VISIBLE);
                    searchListView.setAdapter(null);

                    searchListView.setVisibility(View.GONE);
                }
            }
        };
        String urlParams;
        // With a known location the query carries coordinates; otherwise it retries only the
        // network provider, without storing the fix, and with no fix sends only dist and term. For
        // "ice cream" and no location the parameters are "?dist=0.5&term=ice%20cream".
        if (mCurrLocation != null) {
            urlParams = "?lat=" + mCurrLocation.getLatitude() + "&lon=" + mCurrLocation.getLongitude() + "&dist=0.5" + TERM_PARAM + Uri.encode(searchTerm);

            autocompleteTask.execute(urlParams);
        } else {
            LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Location loc = null;
            if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                loc = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (loc != null) {
                urlParams = "?lat=" + loc.getLatitude() + "&lon=" + loc.getLongitude() + "&dist=0.5" + TERM_PARAM + Uri.encode(searchTerm);
                autocompleteTask.execute(urlParams);
            } else {
                urlParams = "?dist=0.5" + TERM_PARAM + Uri.encode(searchTerm);
                autocompleteTask.execute(urlParams);
            }
        }
    }

    private void searchAutoOnClick() {
        searchListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adView, View view, int position, long id) {
                // The adapter receives this activity, which implements AutocompleteItemLoader and
                // so exposes showItem.
                autocompleteAdapter.onItemClick(MainNavigation.this, position);
            }
        });
    }

    @Override
    public void showItem(AutocompleteItem item) {
        // onEvent below handles PlaceForItemResponseEvent, which opens the item screen.
        menuCatalogueClient.getPlaceForItem(item.getId(), item.getPlaceId());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with unregister in onPause; greenrobot EventBus finds onEvent methods by name, so
        // renaming onEvent would stop delivery.
        eventBus.register(this);
    }

    /**
     * Opens the menu item screen with the event's place and item, then closes this menu.
     */
    public void onEvent(PlaceForItemResponseEvent event) {
        MenuItemActivity.intent(this)
                .place(event.getPlace())
                .item(event.getItem())
                .start();
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        eventBus.unregister(this);
    }

    private void searchLastOnClick() {
        searchListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adView, View view, int position, long id) {
                // position is shifted by the search header view
                Intent intent = new Intent(MainNavigation.this, PlaceProfile.class);
                // Subtracting one undoes the header offset: the first saved place sits at list
                // position 1 and index 0.
                intent.putExtra("id", listLastFive.get(position - 1).id);
                startActivity(intent);
                mixpanelHandler.trackGenericEvents("Search", "AutoCompleteText", listLastFive.get(position - 1).name);

                // After the place screen starts, tab 0 of MainActivity is selected and the menu
                // closes.
                MainActivity.mTabWidget.getChildAt(0).performClick();
                finish();
            }
        });
    }

}
