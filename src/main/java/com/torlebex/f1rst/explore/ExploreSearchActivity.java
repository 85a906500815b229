/*
 * Search screen where the user types a "what" term and a "where" city, gets autocomplete
 * suggestions for each, and returns the trimmed terms to the caller in a result Intent. Each text
 * watcher reposts a runnable 600 ms after the last keystroke; the runnable starts a task whose
 * onPostExecute fills a list only if its term still matches the field. Focus and text changes pick
 * the visible panel through showAndHide. showItem asks the catalogue client for an item's place,
 * and the reply arrives as an EventBus event, which is delivered only between onResume and
 * onPause. Finishing also stores the terms and a sort order in the shared sort/filter preferences.
 */
package com.torlebex.f1rst.explore;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.MixpanelHandlerInterface;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.add_edit_business.AddBusiness;
import com.torlebex.f1rst.api.MenuCatalogueClient;
import com.torlebex.f1rst.autocomplete.AutocompleteItemLoader;
import com.torlebex.f1rst.autocomplete.AutocompleteWhatAdapter;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.dto.AutocompleteItem;
import com.torlebex.f1rst.main.explore.ExplorePlaceSortFilterPreferences;
import com.torlebex.f1rst.menu_catalogue.MenuItemActivity;
import com.torlebex.f1rst.menu_catalogue.event.PlaceForItemResponseEvent;
import com.torlebex.f1rst.tasks.AutocompleteWhatTask;
import com.torlebex.f1rst.tasks.AutocompleteWhereTask;
import com.torlebex.f1rst.tasks.GetCategoriesTask;
import com.torlebex.f1rst.types.AutocompleteWhat;
import com.torlebex.f1rst.types.AutocompleteWhere;
import com.torlebex.f1rst.types.City;
import com.torlebex.f1rst.utils.SearchUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import javax.inject.Inject;

public class ExploreSearchActivity extends BaseActivity implements
        AutocompleteItemLoader, APIConnectionConstants {

    private static final String TERM_PARAM = "&term=";

    private TextView mClearSearches;
    private ImageView mMenuButton;
    private ListView mSearchListView;
    /**
     * Trimmed text captured by the watcher and read when the debounced runnable runs, while
     * results are checked against the live field text.
     */
    private String mTermWhat = "";
    private String mTermWhere = "";
    /**
     * Read once in onCreate from saved searches; its size decides whether focusing an empty where
     * field shows the past-searches panel.
     */
    private ArrayList<City> mListLastSearches;
    private EditText mEditWhat;
    private EditText mEditWhere;
    private ListView mWhatListView;
    private ListView mWhereListView;

    /**
     * Last autocomplete result accepted for the current what text.
     */
    private AutocompleteWhat mAutoWhat;

    /**
     * onDestroy cancels whichever task each of these three fields references at that moment.
     */
    private GetCategoriesTask getCategoriesTask = null;
    private AutocompleteWhatTask mAutoWhatTask = null;
    private AutocompleteWhereTask mAutoWhereTask = null;

    private ArrayAdapter<City> mAutoWhereAdapter;
    private Handler mWhatHandler = new Handler(); // handler for commit what keystrokes
    private Handler mWhereHandler = new Handler(); // handler for commit where keystrokes
    private View mLastSearchesView;
    /**
     * Last known network location read in onCreate; it stays null if that provider is disabled or
     * has no fix.
     */
    private Location mCurrLocation;
    private AutocompleteWhatAdapter mAutoWhatAdapter;
    private AutocompleteWhere mAutoWhere;
    private ScrollView mScrollView;
    private LinearLayout mLayoutNoResults;
    private ProgressBar mProgressWhat;
    private ProgressBar mProgressWhere;
    private Locale locale;
    private View autoWhatFooter;
    @Inject
    EventBus eventBus;

    @Inject
    MenuCatalogueClient menuCatalogueClient;

    @Inject
    MixpanelHandlerInterface mixpanelHandler;

    @Inject
    ExplorePlaceSortFilterPreferences sortFilterPreferences;


    /**
     * The task runs with whatever mTermWhat holds when the delay ends, not when it was posted.
     */
    private Runnable whatRunnable = new Runnable() {

        @Override
        public void run() {
            autocompleteWhat();
        }
    };

    private Runnable whereRunnable = new Runnable() {

        @Override
        public void run() {
            autocompleteWhere();
        }
    };
    /**
     * Kept in a field, not added inline, because the where list's click handler has to detach and
     * reattach this same instance.
     */
    private TextWatcher mWhereWatcher;

    /**
     * The fields are prefilled from the intent before any watcher is attached, so text passed in
     * by the caller starts no autocomplete request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explore_search);

        mMenuButton = (ImageView) findViewById(R.id.menu_btn);
        mEditWhat = (EditText) findViewById(R.id.searchWhat);
        mEditWhere = (EditText) findViewById(R.id.searchWhere);
        mSearchListView = (ListView) findViewById(R.id.listLastSearches);
        mClearSearches = (TextView) findViewById(R.id.clearSearches);
        mWhatListView = (ListView) findViewById(R.id.whatListView);
        mWhereListView = (ListView) findViewById(R.id.whereListView);
        mScrollView = (ScrollView) findViewById(R.id.scrollView);
        mLastSearchesView = findViewById(R.id.layout_last_searches);
        autoWhatFooter = View.inflate(this, R.layout.view_auto_what_footer, null);
        mWhatListView.addFooterView(autoWhatFooter, null, false);
        mLayoutNoResults = (LinearLayout) findViewById(R.id.layoutNoResults);
        mProgressWhat = (ProgressBar) findViewById(R.id.progressWhat);
        mProgressWhere = (ProgressBar) findViewById(R.id.progressWhere);

        locale = getResources().getConfiguration().locale;

        if (getIntent().hasExtra("what")) {
            mEditWhat.setText(getIntent().getStringExtra("what"));
            // Puts the cursor after the prefilled text.
            mEditWhat.setSelection(mEditWhat.getText().length());
        }
        if (getIntent().hasExtra("where")) {
            mEditWhere.setText(getIntent().getStringExtra("where"));
            mEditWhere.setSelection(mEditWhere.getText().length());
        }

        LocationManager manager;

        manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Only the network provider is consulted; GPS is never used here.
        if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            mCurrLocation = manager
                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        // onboarding
        showOnboarding();

        SearchUtils search = new SearchUtils(this);
        mListLastSearches = search.readArrayOfCities();

        loadLastSearches();

        mEditWhat.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // The event is null for soft-keyboard actions, so it is null-checked before its
                // key code is read; returning false keeps the editor's default handling.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                        || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    finishWithResult();
                }
                return false;
            }
        });

        mEditWhat.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The spinner and the no-results view are reset on both gaining and losing focus,
                // but panels change only on gaining it.
                mProgressWhat.setVisibility(View.INVISIBLE);
                mLayoutNoResults.setVisibility(View.GONE);
                if (hasFocus) {
                    if (mEditWhat.getText().toString().trim().length() == 0) {
                        showAndHide(View.VISIBLE, View.VISIBLE, View.GONE,
                                View.GONE, View.GONE);
                    } else {
                        showAndHide(View.GONE, View.GONE, View.GONE,
                                View.VISIBLE, View.GONE);
                    }
                }
            }
        });

        mEditWhat.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                mLayoutNoResults.setVisibility(View.GONE);
                // Whitespace-only text counts as empty. Typing "p", "pi" and "piz" less than 600
                // ms apart removes each pending runnable, so a single request for "piz" goes out
                // 600 ms after the last key.
                if (s.toString().trim().length() > 0) {

                    // Unlike the where watcher, the what list is not shown here; it appears only
                    // once a result arrives.
                    mTermWhat = s.toString().trim();
                    mWhatHandler.removeCallbacks(whatRunnable);
                    mWhatHandler.postDelayed(whatRunnable, 600);
                } else {
                    mProgressWhat.setVisibility(View.INVISIBLE);
                    showAndHide(View.VISIBLE, View.VISIBLE, View.GONE,
                            View.GONE, View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEditWhere.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                        || (actionId == EditorInfo.IME_ACTION_DONE)) {

                    finishWithResult();

                }
                return false;
            }
        });

        mEditWhere.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mProgressWhere.setVisibility(View.INVISIBLE);
                mLayoutNoResults.setVisibility(View.GONE);
                if (hasFocus) {
                    if (mEditWhere.getText().toString().trim().length() == 0) {
                        // An empty where field shows past searches only when there are some,
                        // otherwise all four panels are hidden.
                        if (mListLastSearches.size() > 0) {
                            showAndHide(View.VISIBLE, View.GONE, View.VISIBLE,
                                    View.GONE, View.GONE);
                        } else {
                            showAndHide(View.GONE, View.GONE, View.GONE,
                                    View.GONE, View.GONE);
                        }
                    } else {
                        showAndHide(View.GONE, View.GONE, View.GONE,
                                View.GONE, View.VISIBLE);
                    }
                }
            }
        });

        mWhereWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                mLayoutNoResults.setVisibility(View.GONE);
                if (s.toString().trim().length() > 0) {
                    // The where list is shown at once, before results arrive, and
                    // autocompleteWhere clears its old adapter.
                    showAndHide(View.GONE, View.GONE, View.GONE, View.GONE,
                            View.VISIBLE);
                    mTermWhere = s.toString().trim();
                    mWhereHandler.removeCallbacks(whereRunnable);
                    mWhereHandler.postDelayed(whereRunnable, 600);
                } else {
                    mProgressWhere.setVisibility(View.INVISIBLE);
                    showAndHide(View.VISIBLE, View.GONE, View.VISIBLE,
                            View.GONE, View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        mEditWhere.addTextChangedListener(mWhereWatcher);

        mMenuButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The menu button also returns RESULT_OK with the current terms rather than
                // cancelling.
                finishWithResult();
            }
        });

        mWhatListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adView, View view,
                                    int position, long id) {

                // Hands the click to the adapter, with this activity as the AutocompleteItemLoader
                // it calls back.
                mAutoWhatAdapter.onItemClick(ExploreSearchActivity.this, position);
            }
        });

        mWhereListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adView, View view,
                                    int position, long id) {

                // Set the chosen city without triggering another autocomplete request
                mEditWhere.removeTextChangedListener(mWhereWatcher);
                // Position indexes mAutoWhere.cities, the same list that backs the adapter, and
                // this list has no footer to offset it.
                mEditWhere.setText(mAutoWhere.cities.get(position).name);
                mEditWhere.addTextChangedListener(mWhereWatcher);
            }
        });
    }

    /**
     * The result is always RESULT_OK, even when both fields are empty and the Intent carries no
     * extras; building it also updates the sort/filter preferences.
     */
    private void finishWithResult() {
        Intent intent = getSearchResultData();
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (getCategoriesTask != null) {
            // Cancelling with true allows a running task to be interrupted so it does not deliver
            // results after destruction.
            getCategoriesTask.cancel(true);
        }

        if (mAutoWhatTask != null) {
            mAutoWhatTask.cancel(true);
        }

        if (mAutoWhereTask != null) {
            mAutoWhereTask.cancel(true);
        }
    }

    /**
     * The first, third, fourth and fifth arguments set, in order, the scroll view, the
     * past-searches panel, the what list and the where list; every caller passes five values in
     * that order.
     */
    private void showAndHide(int visibility1, int visibility2, int visibility3,
                             int visibility4, int visibility5) {
        mScrollView.setVisibility(visibility1);
        mLastSearchesView.setVisibility(visibility3);
        mWhatListView.setVisibility(visibility4);
        mWhereListView.setVisibility(visibility5);
    }

    /**
     * Fills the past-searches list from mListLastSearches and wires a row tap to finish with that
     * city, and the clear link to wipe the saved list.
     */
    private void loadLastSearches() {

        ArrayAdapter<City> adapter = new ArrayAdapter<City>(this,
                R.layout.last_searches_list_item, R.id.text1, mListLastSearches) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView text1 = (TextView) view.findViewById(R.id.text1);
                TextView text2 = (TextView) view.findViewById(R.id.text2);
                text1.setText(mListLastSearches.get(position).name);
                // Upper-cases the country with the device locale read in onCreate, so
                // locale-specific casing rules apply.
                text2.setText(mListLastSearches.get(position).countryName.toUpperCase(locale));
                return view;
            }
        };
        mSearchListView.setAdapter(adapter);

        mSearchListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adView, View view,
                                    int position, long id) {
                // Setting the where text fires the where watcher, but the activity finishes
                // straight away with this city as the "where" result.
                mEditWhere.setText(mListLastSearches.get(position).name);
                finishWithResult();
            }
        });

        mClearSearches.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                SearchUtils search = new SearchUtils(ExploreSearchActivity.this);
                search.clearSearch();
                // The adapter shares mListLastSearches, so this empties both.
                adapter.clear();
                // Hides the panel at once, since the now empty list would otherwise leave its
                // header showing.
                findViewById(R.id.layout_last_searches).setVisibility(
                        View.GONE);
            }
        });
    }

    /**
     * Only non-empty trimmed terms become extras, and only a non-empty what term is tracked. For
     * what " sushi " and an empty where, the Intent holds what="sushi", no where, and the sort
     * order becomes relevance.
     */
    private Intent getSearchResultData() {
        Intent intent = new Intent();
        String whatText = mEditWhat.getText().toString().trim();
        if (whatText.length() > 0) {
            intent.putExtra("what", whatText);
            mixpanelHandler.trackGenericEvents("Search", "SearchText", whatText);
        }
        String whereText = mEditWhere.getText().toString().trim();
        if (whereText.length() > 0) {
            intent.putExtra("where", whereText);
        }
        updateSortFilterPreferences(whatText, whereText);
        return intent;
    }

    private void updateSortFilterPreferences(String whatText, String whereText) {
        // Empty strings are stored as well, so clearing a field also clears the saved term.
        sortFilterPreferences.setSearchWhat(whatText);
        sortFilterPreferences.setSearchWhere(whereText);
        // A what term sorts by relevance; a search by place alone sorts by popularity.
        if (whatText.length() > 0) {
            sortFilterPreferences.setSortOrder("relevance");
        } else {
            sortFilterPreferences.setSortOrder("popularity");
        }
    }

    /**
     * Builds the query from the best location available and starts the what task; the callback
     * shows the what list and then fills it, empties it or shows no results.
     */
    private void autocompleteWhat() {
        mLayoutNoResults.setVisibility(View.GONE);
        mProgressWhat.setVisibility(View.VISIBLE);

        mAutoWhatTask = new AutocompleteWhatTask() {
            @Override
            protected void onPostExecute(AutocompleteWhat auto) {
                mProgressWhat.setVisibility(View.INVISIBLE);
                showAndHide(View.GONE, View.GONE, View.GONE, View.VISIBLE,
                        View.GONE);
                // A null result, such as a failed request, is shown as "no results".
                if (auto != null) {
                    // Ignore results for a term that is no longer in the field
                    if (auto.term.equals(mEditWhat.getText().toString().trim())) {
                        mAutoWhat = auto;
                        // No results is shown only when all four groups are empty.
                        if (mAutoWhat.totalCategories.size() == 0
                                && mAutoWhat.totalPlaces.size() == 0
                                && mAutoWhat.totalUsers.size() == 0
                                && mAutoWhat.totalItems.size() == 0) {
                            mLayoutNoResults.setVisibility(View.VISIBLE);
                            mWhatListView.setAdapter(null);
                            mWhatListView.setVisibility(View.GONE);
                        } else {
                            mLayoutNoResults.setVisibility(View.GONE);
                            mAutoWhatAdapter = new AutocompleteWhatAdapter(
                                    ExploreSearchActivity.this, mAutoWhat, mCurrLocation);
                            mWhatListView.setAdapter(mAutoWhatAdapter);
                            mWhatListView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // For a stale term the list is emptied without showing "no results", since
                        // a newer request is expected.
                        mLayoutNoResults.setVisibility(View.GONE);
                        mWhatListView.setAdapter(null);
                        mWhatListView.setVisibility(View.GONE);
                    }
                } else {
                    mLayoutNoResults.setVisibility(View.VISIBLE);
                    mWhatListView.setAdapter(null);
                    mWhatListView.setVisibility(View.GONE);
                }

            }
        };

        // For location 48.1, 11.5 and term "pad thai" the query is
        // "?lat=48.1&lon=11.5&dist=0.5&term=pad%20thai"; Uri.encode escapes the space and other
        // reserved characters.
        if (mCurrLocation != null) {

            String urlParams = "?lat=" + mCurrLocation.getLatitude() + "&lon="
                    + mCurrLocation.getLongitude() + "&dist=0.5&term="
                    + Uri.encode(mTermWhat);
            mAutoWhatTask.execute(urlParams);
        } else {
            // The location looked up here is not saved to mCurrLocation, so this lookup repeats on
            // each request while that field stays null.
            LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Location loc = null;
            if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                loc = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }

            if (loc != null) {
                String urlParams = "?lat=" + loc.getLatitude() + "&lon="
                        + loc.getLongitude() + "&dist=0.5&term="
                        + Uri.encode(mTermWhat);
                mAutoWhatTask.execute(urlParams);
            } else {
                // Without any location the query carries only distance and term.
                String urlParams = "?dist=0.5&term=" + Uri.encode(mTermWhat);
                mAutoWhatTask.execute(urlParams);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause means a place reply that arrives
        // while paused is not delivered to this screen.
        eventBus.register(this);
    }

    @Override
    public void showItem(AutocompleteItem item) {
        // The reply comes back later as a PlaceForItemResponseEvent handled by onEvent.
        menuCatalogueClient.getPlaceForItem(item.getId(), item.getPlaceId());
    }

    /**
     * EventBus delivers PlaceForItemResponseEvent here by the onEvent name and parameter type; it
     * opens the item screen and closes this one without setting a result.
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

    /**
     * Clears the old city list before the request so stale cities are not shown while it loads; a
     * null or stale result leaves the list empty.
     */
    private void autocompleteWhere() {
        mProgressWhere.setVisibility(View.VISIBLE);
        mWhereListView.setAdapter(null);
        mAutoWhereTask = new AutocompleteWhereTask() {
            @Override
            protected void onPostExecute(AutocompleteWhere auto) {
                mProgressWhere.setVisibility(View.INVISIBLE);
                if (auto != null) {
                    if (auto.term.equals(mEditWhere.getText().toString()
                            .trim())) {
                        mAutoWhere = auto;
                        loadAutocompleteWhere();
                    }

                }
            }
        };
        // The where request sends only the term, with no location.
        String urlParams = "?term=" + Uri.encode(mTermWhere);
        mAutoWhereTask.execute(urlParams);
    }

    /**
     * Binds the accepted cities to the where list with a custom row layout in place of the
     * ArrayAdapter default.
     */
    private void loadAutocompleteWhere() {
        mAutoWhereAdapter = new ArrayAdapter<City>(this,
                R.layout.autocomplete_list_item, android.R.id.text1,
                mAutoWhere.cities) {

            @Override
            public View getView(final int position, View convertView,
                                ViewGroup parent) {
                // The thumbnail and distance are hidden only on first inflation, which is enough
                // because recycled rows keep that state.
                if (convertView == null) {
                    LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = vi.inflate(R.layout.autocomplete_list_item,
                            null);

                    convertView.findViewById(R.id.thumbImage).setVisibility(
                            View.GONE);
                    convertView.findViewById(R.id.layout_distance).setVisibility(View.GONE);
                }

                TextView text1 = (TextView) convertView
                        .findViewById(R.id.auto_text1);
                TextView text2 = (TextView) convertView
                        .findViewById(R.id.auto_text2);
                text1.setText(mAutoWhere.cities.get(position).name);
                text2.setText(mAutoWhere.cities.get(position).countryName.toUpperCase(locale));

                return convertView;
            }
        };

        mWhereListView.setAdapter(mAutoWhereAdapter);
    }

    /**
     * Opens the add-business screen and closes this one without setting a result.
     */
    public void onAddPlaceClick(View view) {
        final Intent intent = new Intent(this, AddBusiness.class);
        startActivity(intent);
        finish();
    }

    /**
     * Shows a one-time onboarding dialog for the logged-in user, keyed on a flag in that user's
     * own preferences file.
     */
    private void showOnboarding() {

        final SharedPreferences prefs = getSharedPreferences(
                "user_prefs", Context.MODE_PRIVATE);
        SharedPreferences uprefs;

        // Only shown once per logged-in user, whose preferences file is named after the e-mail
        File f = new File("/data/data/" + getPackageName()
                + "/shared_prefs/" + prefs.getString("email", "") + ".xml");
        // If the file does not exist, nothing is shown and no flag is written, so the dialog can
        // still appear on a later visit.
        if (f.exists()) {
            uprefs = getSharedPreferences(prefs.getString("email", ""),
                    Context.MODE_PRIVATE);

            // A missing key counts as first visit.
            boolean first = uprefs.getBoolean("search_f1rst", true);

            if (first) {
                final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
                dialog.setContentView(R.layout.view_black_onboarding_search);
                ImageView close = (ImageView) dialog.findViewById(R.id.closeButton);
                close.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
            // The flag is written whenever the file exists, right after showing the dialog, so it
            // will not appear again even if the user never closes it.
            Editor editor = uprefs.edit();
            editor.putBoolean("search_f1rst", false);
            editor.commit();
        }
    }

}
