/*
 * Shows trending menu items as a stack of swipeable cards. Swiping left skips the top card,
 * swiping right likes it, and tapping it asks for the item's place and then opens the menu item
 * screen. Loading first gets one location fix, then asks the catalogue client for trending items;
 * results and place lookups come back as EventBus events, which arrive only between onResume and
 * onPause. Two flags coordinate loading: loadingItems blocks duplicate requests while one is in
 * flight, and noMoreItems stops loading for good once an empty result arrives and switches the
 * screen to its out-of-items state.
 */
package com.torlebex.f1rst.trending;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.torlebex.f1rst.MixpanelHandlerInterface;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.api.MenuCatalogueClient;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.dto.TrendingItem;
import com.torlebex.f1rst.location.NewLocationService;
import com.torlebex.f1rst.menu_catalogue.MenuItemActivity;
import com.torlebex.f1rst.menu_catalogue.event.PlaceForItemResponseEvent;
import com.torlebex.f1rst.trending.event.TrendingItemsResponseEvent;
import com.torlebex.f1rst.utils.ViewUtils;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;

import de.greenrobot.event.EventBus;

import java.util.List;

import javax.inject.Inject;

public class TrendingActivity extends BaseActivity {

    private SwipeFlingAdapterView flingContainer;

    /**
     * Left package-visible so the injection adapter can assign the field directly.
     */
    @Inject
    MenuCatalogueClient client;
    @Inject
    EventBus eventBus;
    private TrendingAdapter adapter;
    @Inject
    MixpanelHandlerInterface mixpanelHandler;
    @Inject
    NewLocationService locationService;
    /**
     * True from the location request until the items event arrives; onResume also uses it to
     * detect a load whose reply was missed.
     */
    private boolean loadingItems;
    /**
     * Once set, no further loads start for this activity instance, and the empty-state views stay
     * shown.
     */
    private boolean noMoreItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trending_activity);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause limits the onEvent handlers to the time
        // the screen is visible.
        eventBus.register(this);
        if (loadingItems) {
            // A reply that came in while paused was dropped, so load again.
            loadingItems = false;
            loadItems();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        eventBus.unregister(this);
    }

    private void initViews() {
        initBackButton();
        initButtonListeners();
        initContainer();
        initExploreButtonClick();
    }

    private void initExploreButtonClick() {
        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, this, R.id.trending_explore_button);
    }

    private void initContainer() {
        adapter = new TrendingAdapter();
        flingContainer = (SwipeFlingAdapterView) ViewUtils.findView(this, R.id.trending_container);
        flingContainer.setAdapter(adapter);
        // No load starts in onCreate; items are first requested when the fling listener reports
        // zero cards left, or on resume after an interrupted load.
        flingContainer.setFlingListener(createFlingListener());
        flingContainer.setOnItemClickListener(createOnItemClickListener());
    }

    private SwipeFlingAdapterView.OnItemClickListener createOnItemClickListener() {
        return new SwipeFlingAdapterView.OnItemClickListener() {
            @Override
            public void onItemClicked(int itemPosition, Object dataObject) {
                TrendingItem item = (TrendingItem) dataObject;
                // Only starts the lookup; navigation happens when the matching
                // PlaceForItemResponseEvent arrives.
                client.getPlaceForItem(item.getId(), item.getPlaceId());
            }
        };
    }

    /**
     * Called by EventBus through its onEvent naming rule, and opens the menu item screen with the
     * item and place from the reply.
     */
    public void onEvent(PlaceForItemResponseEvent event) {
        MenuItemActivity.intent(this)
                .item(event.getItem())
                .place(event.getPlace())
                .start();
    }

    private SwipeFlingAdapterView.onFlingListener createFlingListener() {
        return new SwipeFlingAdapterView.onFlingListener() {
            @Override
            public void removeFirstObjectInAdapter() {
                // Drops the top card, then shows the empty state only if noMoreItems is already
                // set.
                adapter.removeFirst();
                showNoMoreItems();
            }

            @Override
            public void onLeftCardExit(Object dataObject) {
                client.skipItem((TrendingItem) dataObject);
            }

            @Override
            public void onRightCardExit(Object dataObject) {
                // A like records both a view event and a like event for the item name before
                // telling the client.
                mixpanelHandler.trackMenuCatalogueItemEvents("View Menu Catalogue", ((TrendingItem) dataObject).getName(), null);
                mixpanelHandler.trackMenuCatalogueItemEvents("Like Menu Catalogue Item", ((TrendingItem) dataObject).getName(), null);
                client.likeItem((TrendingItem) dataObject);
            }

            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {
                // Loads only when the stack is completely empty, for example one remaining card
                // triggers nothing.
                if (itemsInAdapter == 0) {
                    loadItems();
                }
            }

            @Override
            public void onScroll(float scrollProgressPercent) {
                View root = flingContainer.getSelectedView();

                if (root != null) {
                    // The sign picks the indicator. For example, 0.4 sets like to 0.4 and skip to
                    // 0, and -0.3 sets like to 0 and skip to 0.3.
                    root.findViewById(R.id.trending_item_like_indicator).setAlpha(scrollProgressPercent > 0 ? scrollProgressPercent : 0);
                    root.findViewById(R.id.trending_item_skip_indicator).setAlpha(scrollProgressPercent < 0 ? -scrollProgressPercent : 0);
                } else {
                    Log.e("TrendingActivity", "selectedView == null");
                }
            }
        };
    }


    private void initBackButton() {
        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, this, R.id.trending_navigation_back_button);
    }

    private void initButtonListeners() {
        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSkip();
            }
        }, this, R.id.trending_button_skip);

        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initLike();
            }
        }, this, R.id.trending_button_like);
    }

    private void loadItems() {
        // Skips the request while one is in flight or after the server has reported no more items.
        if (!loadingItems && !noMoreItems) {
            locationService.requestLocationUpdates(new NewLocationService.LocationUpdatesCallback() {
                @Override
                public void onLocationChange(Location location) {
                    // Unregisters on the first fix, so each load sends exactly one trending
                    // request.
                    locationService.removeLocationUpdates(this);
                    loadTrending(location);
                }
            });
            // Set after the request so the callback's load is not blocked; the flag clears when
            // the items event arrives, or on resume so that a dropped reply is loaded again.
            loadingItems = true;
        }
    }

    private void loadTrending(Location location) {
        client.getTrendingItems(location);
    }

    public void onEvent(TrendingItemsResponseEvent event) {
        List<TrendingItem> items = event.getItems();
        loadingItems = false;
        // An empty reply marks the list as exhausted, and later empty-stack signals no longer
        // request items.
        noMoreItems = items.size() == 0;
        adapter.addAll(items);
        showNoMoreItems();
    }

    private void showNoMoreItems() {
        if (noMoreItems) {
            // The header text changes, the like and skip buttons are hidden and the footer is
            // shown; nothing here resets this state.
            ViewUtils.setText("Hmm, guess we may be out\nof trending items.", this, R.id.trending_header_text);
            ViewUtils.hideView(this, R.id.trending_buttons);
            ViewUtils.showView(this, R.id.trending_out_of_items_footer);
        }
    }

    public void initSkip() {
        // With no cards, the buttons do nothing, so there is never a swipe without a card.
        if(adapter.getCount() > 0) {
            flingContainer.getTopCardListener().selectLeft();
        }
    }

    public void initLike() {
        if(adapter.getCount() > 0) {
            flingContainer.getTopCardListener().selectRight();
        }
    }
}
