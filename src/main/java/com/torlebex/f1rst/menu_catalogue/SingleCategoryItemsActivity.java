/*
 * Lists the items of one category of a place in a given sort order, and handles row taps and
 * reviews through EventBus. IntentBuilder parcels the place, category and sort order. onCreate
 * reads them back, sets the title to the category name, wires back navigation and fills the list
 * with a SingleCategoryItemsAdapter. The activity is registered on the bus only between onResume
 * and onPause. Its onEvent methods open the item screen or the review screen, and send users who
 * are not logged on to a login prompt instead.
 */
package com.torlebex.f1rst.menu_catalogue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ListView;

import com.torlebex.f1rst.Preferences;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.dto.MenuItemCategory;
import com.torlebex.f1rst.menu_catalogue.dto.FilteringOptions;
import com.torlebex.f1rst.menu_catalogue.event.MenuItemClickEvent;
import com.torlebex.f1rst.menu_catalogue.event.MenuItemReviewClickEvent;
import com.torlebex.f1rst.non_registered.LoginRequiredForActionActivity;
import com.torlebex.f1rst.types.Place;
import com.torlebex.f1rst.utils.ViewUtils;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

public final class SingleCategoryItemsActivity extends BaseActivity {

    private static final String EXTRA_PLACE = "place";
    private static final String EXTRA_CATEGORY = "category";
    private static final String EXTRA_SORT_ORDER = "sortOrder";

    /**
     * Must already be set when onCreate reaches setListViewAdapter, because the adapter is built
     * with it.
     */
    @Inject
    EventBus eventBus;

    private Place place;
    private MenuItemCategory category;
    private FilteringOptions.SortOrder sortOrder;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_category_items_activity);

        // All three extras are written by IntentBuilder under the same keys; category must be
        // present because setNavigationTitle reads its name.
        this.place = getIntent().getParcelableExtra(EXTRA_PLACE);
        this.category = getIntent().getParcelableExtra(EXTRA_CATEGORY);
        this.sortOrder = getIntent().getParcelableExtra(EXTRA_SORT_ORDER);

        setNavigationTitle();
        setNavigationBackListener();
        setListViewAdapter();
    }

    private void setNavigationBackListener() {
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        };

        // Both the back button and the title finish the screen.
        ViewUtils.setOnClickListener(listener, this, R.id.menu_catalogue_single_category_items_back_button);
        ViewUtils.setOnClickListener(listener, this, R.id.menu_catalogue_single_category_items_title);
    }

    private void setListViewAdapter() {
        final ListView listView = (ListView) ViewUtils.findView(this, R.id.menu_catalogue_single_category_list);
        // The rows are given the bus, and click events posted on it come back to the onEvent
        // methods here.
        listView.setAdapter(new SingleCategoryItemsAdapter(eventBus, place, category, sortOrder));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registering in onResume and unregistering in onPause limits event delivery to the time
        // this screen is in front.
        eventBus.register(this);
    }

    /**
     * EventBus picks this method by its name and parameter type for each MenuItemClickEvent posted
     * while registered; it opens MenuItemActivity for the clicked item in the same place.
     */
    public void onEvent(MenuItemClickEvent event) {
        MenuItemActivity.intent(this).place(place).item(event.getItem()).start();
    }

    /**
     * The rows' Review button; the menu screen below, which handles it there, is paused meanwhile.
     */
    public void onEvent(MenuItemReviewClickEvent event) {
        // The logged-on state is read from Preferences at click time rather than kept in a field.
        if (new Preferences(this).isLoggedOn()) {
            MenuCatalogueAddReviewActivity.intent(this).place(place).item(event.getItem()).start();
        } else {
            // The prompt's title depends on place.isRestaurant(), so restaurants and other places
            // get different wording; the background, description and icon are the same for both.
            LoginRequiredForActionActivity.intent(this)
                    .background(R.drawable.login_required_menu_catalogue_background)
                    .title(place.isRestaurant() ? R.string.login_required_to_review_menu_title : R.string.login_required_to_review_catalogue_title)
                    .description(R.string.login_required_to_review_menu_catalogue_description)
                    .icon(R.drawable.login_required_menu_catalogue_icon)
                    .start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        eventBus.unregister(this);
    }

    private void setNavigationTitle() {
        ViewUtils.setText(category.getName(), this, R.id.menu_catalogue_single_category_items_title);
    }

    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    public static final class IntentBuilder {

        private final Context context;
        private Place place;
        private MenuItemCategory category;
        private FilteringOptions.SortOrder sortOrder;

        public IntentBuilder(Context context) {
            this.context = context;
        }

        public IntentBuilder place(Place place) {
            this.place = place;
            return this;
        }

        public IntentBuilder category(MenuItemCategory category) {
            this.category = category;
            return this;
        }

        public IntentBuilder sortOrder(FilteringOptions.SortOrder sortOrder) {
            this.sortOrder = sortOrder;
            return this;
        }

        public void start() {
            Intent intent = new Intent(context, SingleCategoryItemsActivity.class);
            intent.putExtra(EXTRA_PLACE, (Parcelable) place);
            intent.putExtra(EXTRA_CATEGORY, (Parcelable) category);
            // The sort order travels as a Parcelable extra, so FilteringOptions.SortOrder must be
            // Parcelable at runtime.
            intent.putExtra(EXTRA_SORT_ORDER, (Parcelable) sortOrder);
            context.startActivity(intent);
        }

    }


}
