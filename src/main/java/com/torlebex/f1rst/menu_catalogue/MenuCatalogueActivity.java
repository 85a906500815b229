/*
 * Hosts a place's menu or catalogue: one container swaps between a list fragment and a carousel
 * fragment, and clicks from them arrive as EventBus events that open item, review, likes, photos,
 * sharing and category screens. The shared state is the place, an optional item to open on the
 * carousel, the current filtering options and the selected tab ID. Filtering options and the tab
 * survive recreation through the saved-instance bundle. The activity is subscribed to the bus only
 * between onResume and onPause, and each resume asks the client for the place again. Item creation
 * and filter changes come back through onActivityResult under two request codes.
 */
package com.torlebex.f1rst.menu_catalogue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;

import com.torlebex.f1rst.MixpanelHandlerInterface;
import com.torlebex.f1rst.Preferences;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.api.MenuCatalogueClient;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.dto.ListingItem;
import com.torlebex.f1rst.dto.MenuItemCategory;
import com.torlebex.f1rst.event.PlaceUpdateEvent;
import com.torlebex.f1rst.menu_catalogue.dto.FilteringOptions;
import com.torlebex.f1rst.menu_catalogue.event.AddMenuItemClickEvent;
import com.torlebex.f1rst.menu_catalogue.event.AllReviewsClickEvent;
import com.torlebex.f1rst.menu_catalogue.event.FilteringOptionsChangeEvent;
import com.torlebex.f1rst.menu_catalogue.event.ItemShareClickEvent;
import com.torlebex.f1rst.menu_catalogue.event.ListViewMenuItemCategoryClickEvent;
import com.torlebex.f1rst.menu_catalogue.event.MenuItemClickEvent;
import com.torlebex.f1rst.menu_catalogue.event.MenuItemLikesCountClickEvent;
import com.torlebex.f1rst.menu_catalogue.event.MenuItemPhotosCountClickEvent;
import com.torlebex.f1rst.menu_catalogue.event.MenuItemReviewClickEvent;
import com.torlebex.f1rst.menu_catalogue.event.MenuItemReviewsCountClickEvent;
import com.torlebex.f1rst.non_registered.LoginRequiredForActionActivity;
import com.torlebex.f1rst.types.Place;
import com.torlebex.f1rst.utils.ViewUtils;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

public final class MenuCatalogueActivity extends BaseActivity {
  /**
   * Request codes let onActivityResult tell a created item apart from changed filter options.
   */
  private static final int REQUEST_CREATE_ITEM = 1;
  private static final int REQUEST_CHANGE_FILTER_OPTIONS = 2;
  /**
   * Extra key shared by IntentBuilder.start and onCreate, so both sides must keep the same string.
   */
  private static final String KEY_PLACE = "place";

  private Place place;
  /**
   * Item the carousel should open on; when it is null on first creation the list is shown instead.
   */
  private ListingItem showOnCarousel;
  private FilteringOptions filteringOptions;
  /**
   * Resource ID of the highlighted tab button, kept so the highlight can be re-applied after
   * recreation.
   */
  private int selectedTab;

  @Inject EventBus eventBus;
  @Inject MenuCatalogueClient client;
  @Inject Preferences preferences;
  @Inject MixpanelHandlerInterface mixpanelHandler;

  @Override protected void onCreate(Bundle savedInstanceState) {
    // Values written by onSaveInstanceState are read back only on recreation; on first creation
    // filteringOptions is built further down, once the place is known.
    if (savedInstanceState != null) {
      filteringOptions = savedInstanceState.getParcelable("filteringOptions");
    }
    if (savedInstanceState != null) {
      selectedTab = savedInstanceState.getInt("selectedTab");
    }
    super.onCreate(savedInstanceState);
    setContentView(R.layout.menu_catalogue_activity);

    place = getIntent().getParcelableExtra(KEY_PLACE);
    showOnCarousel = getIntent().getParcelableExtra("showOnCarousel");
    setupNavigationBar();
    // First creation builds default options from the place's categories that have items and picks
    // the first fragment: launched with showOnCarousel set it opens the carousel at that item,
    // otherwise the list.
    if (savedInstanceState == null) {
      filteringOptions = FilteringOptions.defaultOptions(place.listing.getCategoriesWithItems());
      if (showOnCarousel != null) {
        showCarousel(showOnCarousel);
      } else {
        showList();
      }
    } else {
      // On recreation the fragment manager restores the previous fragment itself, so only the tab
      // highlight has to be set again.
      ViewUtils.setSelected(this, selectedTab);
    }
    setupTabButtons();
  }

  /**
   * Replaces whatever fragment is in the container, highlights the list tab and records it as the
   * tab to save.
   */
  private void showList() {
    MenuCatalogueListFragment fragment = MenuCatalogueListFragment.newInstance(place, filteringOptions);
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.menu_catalogue_fragment_container, fragment)
        .commit();
    ViewUtils.setSelected(this, R.id.menu_catalogue_list_button);
    ViewUtils.setUnselected(this, R.id.menu_catalogue_carousel_button);
    selectedTab = R.id.menu_catalogue_list_button;
  }

  /**
   * item may be null; the carousel tab button passes null, while creation results and launch
   * extras pass a real item.
   */
  private void showCarousel(ListingItem item) {
    MenuCatalogueCarouselFragment fragment = MenuCatalogueCarouselFragment.newInstance(place, filteringOptions, item);
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.menu_catalogue_fragment_container, fragment)
        .commit();
    ViewUtils.setUnselected(this, R.id.menu_catalogue_list_button);
    ViewUtils.setSelected(this, R.id.menu_catalogue_carousel_button);
    selectedTab = R.id.menu_catalogue_carousel_button;
  }

  private void setupTabButtons() {
    ViewUtils.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            showList();
          }
        },
        this, R.id.menu_catalogue_list_button
    );
    ViewUtils.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            showCarousel(null);
          }
        },
        this, R.id.menu_catalogue_carousel_button
    );
  }

  @Override protected void onResume() {
    super.onResume();
    // Subscribed from here until onPause, so events posted while paused are not delivered to this
    // activity.
    eventBus.register(this);
    // Asks for fresh place data on every resume, including a return from any screen opened here.
    client.getPlace(place.id);
  }

  @Override protected void onPause() {
    super.onPause();
    eventBus.unregister(this);
  }

  /**
   * Replaces the held place, so screens launched afterwards and the next fragment built get the
   * new data.
   */
  public void onEvent(PlaceUpdateEvent event) {
    place = event.getPlace();
  }

  public void onEvent(AddMenuItemClickEvent event) {
    String authToken = preferences.getAuthToken();
    // Here a stored auth token decides whether the user may create an item; without one, a login
    // prompt with menu and catalogue artwork opens instead.
    if (authToken != null) {
      CreateOrEditMenuItemFormActivity.intentForResult(this, REQUEST_CREATE_ITEM)
          .place(place)
          .start();
    } else {
      LoginRequiredForActionActivity.intent(this)
          .background(R.drawable.login_required_menu_catalogue_background)
          .title(R.string.login_required_menu_catalogue_title)
          .description(R.string.login_required_menu_catalogue_description)
          .icon(R.drawable.login_required_menu_catalogue_icon)
          .start();
    }
  }

  public void onEvent(MenuItemReviewClickEvent event) {
    ListingItem item = event.getItem();
    // This gate uses preferences.isLoggedOn() rather than the auth-token check used for item
    // creation.
    if (preferences.isLoggedOn()) {
      MenuCatalogueAddReviewActivity.intent(this)
          .place(place)
          .item(event.getItem())
          .start();
    } else {
      showLoginRequiredToReview();
    }
  }

  private void showLoginRequiredToReview() {
    // Only the title changes with the kind of place (restaurant or not); the background,
    // description and icon stay the same.
    LoginRequiredForActionActivity.intent(this)
        .background(R.drawable.login_required_menu_catalogue_background)
        .title(place.isRestaurant() ? R.string.login_required_to_review_menu_title : R.string.login_required_to_review_catalogue_title)
        .description(R.string.login_required_to_review_menu_catalogue_description)
        .icon(R.drawable.login_required_menu_catalogue_icon)
        .start();
  }

  public void onEvent(AllReviewsClickEvent event) {
    ListingItem item = event.getItem();
    // Clicking "all reviews" and clicking the review count both lead to the same screen.
    showAllReviewsScreen(item);
  }

  private void showAllReviewsScreen(ListingItem item) {
    MenuCatalogueAllReviewsActivity.intent(this)
        .item(item)
        .start();
  }

  public void onEvent(ListViewMenuItemCategoryClickEvent event) {
    MenuItemCategory category = event.getCategory();
    showItemsFromCategory(category);
  }

  public void onEvent(ItemShareClickEvent event) {
    // Records the share with the item and place names before the share action runs.
    mixpanelHandler.trackMenuCatalogueItemEvents("Share Menu Catalogue Item", event.getItem().getName(), place.name);
    new ShareItemAction(this, event.getItem(), event.getPhoto()).share();
  }

  public void onEvent(MenuItemClickEvent event) {
    ListingItem item = event.getItem();
    MenuItemActivity.intent(this).place(place).item(item).start();
  }

  public void onEvent(MenuItemReviewsCountClickEvent event) {
    ListingItem item = event.getItem();
    showAllReviewsScreen(item);
  }

  public void onEvent(MenuItemPhotosCountClickEvent event) {
    ListingItem item = event.getItem();
    showItemPhotosScreen(item);
  }

  public void onEvent(MenuItemLikesCountClickEvent event) {
    ListingItem item = event.getItem();
    showItemLikesScreen(item);
  }

  private void showItemLikesScreen(ListingItem item) {
    MenuItemLikesActivity.intent(this).item(item).start();
  }

  private void showItemPhotosScreen(ListingItem item) {
    MenuItemPhotosActivity.intent(this).item(item).start();
  }

  /**
   * Passes the current sort order so the single-category screen sorts items the same way as this
   * screen.
   */
  private void showItemsFromCategory(MenuItemCategory category) {
    SingleCategoryItemsActivity.intent(this)
        .place(place)
        .category(category)
        .sortOrder(filteringOptions.getSortOrder())
        .start();
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only RESULT_OK is handled; a cancelled or failed result leaves the place and options
    // unchanged.
    if (resultCode == RESULT_OK) {
      if (requestCode == REQUEST_CREATE_ITEM) {
        final ListingItem item = CreateOrEditMenuItemFormActivity.itemFromData(data);
        // The new item is merged into the held place so the carousel built next already contains
        // it.
        place = place.withItem(item);
        mixpanelHandler.trackMenuCatalogueItemEvents("Create Menu Catalogue Item", item.getName(), place.name);
        // Posting to the main thread's looper runs the fragment swap after onActivityResult has
        // returned rather than during it.
        new Handler().post(new Runnable() {
          @Override public void run() {
            showCarousel(item);
          }
        });
      } else if (requestCode == REQUEST_CHANGE_FILTER_OPTIONS) {
        // The new options replace the held ones and are broadcast on the bus; no fragment is
        // rebuilt here.
        filteringOptions = MenuCatalogueFilteringActivity.filteringOptionsFromData(data);
        eventBus.post(new FilteringOptionsChangeEvent(filteringOptions));
      }
    }
  }

  private void setupNavigationBar() {
    ViewUtils.setImage(R.drawable.arrow_left_icon, this, R.id.menu_btn);
    // The caption reads "menu" for restaurants and "catalogue" for any other place.
    if(place.isRestaurant()){
      ViewUtils.setText(R.string.menu_title, this, R.id.navigationCaption);
    } else {
      ViewUtils.setText(R.string.catalogue_title, this, R.id.navigationCaption);
    }
    ViewUtils.setText(R.string.menu_catalogue_filter, this, R.id.filterBtn);
    // One listener is shared by the back icon and the caption, so tapping either closes the
    // screen.
    View.OnClickListener quitter = new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    };
    ViewUtils.setOnClickListener(quitter, this, R.id.menu_btn);
    ViewUtils.setOnClickListener(quitter, this, R.id.navigationCaption);
    ViewUtils.setOnClickListener(
        new View.OnClickListener() {
          @Override public void onClick(View v) {
            showFilteringScreen();
          }
        },
        this, R.id.filterBtn
    );
  }

  /**
   * The current options are handed over so the filter screen starts from them; its answer returns
   * under REQUEST_CHANGE_FILTER_OPTIONS.
   */
  private void showFilteringScreen() {
    MenuCatalogueFilteringActivity.intentForResult(this, REQUEST_CHANGE_FILTER_OPTIONS)
        .filteringOptions(filteringOptions)
        .start();
  }

  /**
   * Collects the launch extras; an unset showOnCarousel goes in as a null extra, which makes
   * onCreate open the list.
   */
  public static final class IntentBuilder {
    private Place place;
    private ListingItem showOnCarousel;
    private final Context context;

    /**
     * Not public; callers obtain a builder through MenuCatalogueActivity.intent(context).
     */
    IntentBuilder(Context context) {
      this.context = context;
    }

    public IntentBuilder place(Place place) {
      this.place = place;
      return this;
    }

    public IntentBuilder showOnCarousel(ListingItem showOnCarousel) {
      this.showOnCarousel = showOnCarousel;
      return this;
    }

    public void start() {
      Intent intent = new Intent(context, MenuCatalogueActivity.class);
      intent.putExtra(KEY_PLACE, (Parcelable) place);
      intent.putExtra("showOnCarousel", (Parcelable) showOnCarousel);
      context.startActivity(intent);
    }
  }

  public static IntentBuilder intent(Context context) {
    return new IntentBuilder(context);
  }

  /**
   * Stores exactly the two values that onCreate reads back when the activity is recreated.
   */
  @Override protected void onSaveInstanceState(Bundle outState) {
    outState.putParcelable("filteringOptions", filteringOptions);
    outState.putInt("selectedTab", selectedTab);
    super.onSaveInstanceState(outState);
  }
}
