/*
 * Shows one place's menu or catalogue as a list, built from the place and filtering options that
 * newInstance stores in the arguments. The fragment is registered on the event bus from
 * onViewCreated until onDestroyView. During that time, PlaceUpdateEvent and
 * FilteringOptionsChangeEvent replace its state and refill the same adapter through updateViews. A
 * like click goes to the client when the user is logged on, with tracking for new likes; otherwise
 * it opens a login-required screen.
 */
package com.torlebex.f1rst.menu_catalogue;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torlebex.f1rst.MixpanelHandlerInterface;
import com.torlebex.f1rst.Preferences;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.api.MenuCatalogueClient;
import com.torlebex.f1rst.common.BaseFragment;
import com.torlebex.f1rst.dto.ListingItem;
import com.torlebex.f1rst.dto.MenuItemCategory;
import com.torlebex.f1rst.event.PlaceUpdateEvent;
import com.torlebex.f1rst.menu_catalogue.dto.FilteringOptions;
import com.torlebex.f1rst.menu_catalogue.event.FilteringOptionsChangeEvent;
import com.torlebex.f1rst.menu_catalogue.event.ListViewMenuItemCategoryClickEvent;
import com.torlebex.f1rst.non_registered.LoginRequiredForActionActivity;
import com.torlebex.f1rst.types.Place;
import com.torlebex.f1rst.utils.ViewUtils;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

public final class MenuCatalogueListFragment extends BaseFragment {

    @Inject EventBus eventBus;
    @Inject MenuCatalogueClient client;
    @Inject Preferences preferences;
    @Inject MixpanelHandlerInterface mixpanelHandler;

    private MenuCatalogueListAdapter adapter;
    private Place place;
    private FilteringOptions filteringOptions;
    private ListView listView;

    public static MenuCatalogueListFragment newInstance(final Place place, final FilteringOptions filteringOptions) {
        MenuCatalogueListFragment fragment = new MenuCatalogueListFragment();
        Bundle args = new Bundle();
        args.putParcelable("place", place);
        args.putParcelable("filteringOptions", filteringOptions);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must come from newInstance, and the keys read here must match the ones it
        // writes.
        Bundle args = getArguments();
        place = args.getParcelable("place");
        filteringOptions = args.getParcelable("filteringOptions");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.menu_catalogue_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) ViewUtils.findView(view, R.id.menu_catalogue_list_fragment_list);
        updateViews();

        // Registration comes after the first updateViews, so the list view and adapter exist
        // before any handler runs.
        eventBus.register(this);
    }

    private void updateViews() {
        // The first call creates the adapter; later calls refill the same adapter so the list
        // keeps its state. A newly created list view gets the adapter attached.
        if(adapter == null) {
            adapter = new MenuCatalogueListAdapter(eventBus, place, filteringOptions);
        } else {
            adapter.update(place, filteringOptions);
        }
        if(listView.getAdapter() != adapter) {
            listView.setAdapter(adapter);
            // A row click posts a category event only when the adapter's item at that position is
            // a MenuItemCategory; clicks on other rows are ignored.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                    final Object item = adapter.getItem(position);
                    if(item instanceof MenuItemCategory) {
                        eventBus.post(new ListViewMenuItemCategoryClickEvent((MenuItemCategory) item));
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering stops the handlers from using the released list view. The adapter, place
        // and options stay in the fragment and are reused when a new view is created.
        listView = null;
        eventBus.unregister(this);
    }

    public void onEvent(MenuItemLikeClickEvent event) {
        if(preferences.isLoggedOn()) {
            // The two tracking events are sent only when the item is not yet liked, so a click
            // that removes a like reaches the client without being tracked.
            if (!event.getItem().isLiked()) {
                mixpanelHandler.trackMenuCatalogueItemEvents("View Menu Catalogue", event.getItem().getName(), place.name);
                mixpanelHandler.trackMenuCatalogueItemEvents("Like Menu Catalogue Item", event.getItem().getName(), place.name);
            }
            client.toggleLikeItem(place, event.getItem());
            swipeBackToShowItemHack(event.getItem());
        } else {
            showLoginRequiredToLike();
        }
    }

    private void showLoginRequiredToLike() {
        // The title depends on whether the place is a restaurant; the background, description and
        // icon are the same in both cases.
        LoginRequiredForActionActivity.intent(getActivity())
                .background(R.drawable.login_required_menu_catalogue_background)
                .title(place.isRestaurant() ? R.string.login_required_to_like_menu_title : R.string.login_required_to_like_catalogue_title)
                .description(R.string.login_required_to_like_menu_catalogue_description)
                .icon(R.drawable.login_required_menu_catalogue_icon).start();
    }

    private void swipeBackToShowItemHack(final ListingItem item) {
        // Finds the visible row of the item, swipes its pager back to the first page and updates the heart icon
        for(int i = 0; i < listView.getChildCount(); i++) {
            View itemView = listView.getChildAt(i);
            if(item.equals(itemView.getTag())) {
                ViewPager viewPager = (ViewPager) ViewUtils.findView(itemView, R.id.menu_item_item_pager);
                viewPager.setCurrentItem(0, true);
                ViewUtils.setVisible(!item.isLiked(), itemView, R.id.menu_item_item_heart);
                break;
            }
        }
    }

    /**
     * A new copy of this place and new filtering options both refill the existing adapter. Another
     * place's update (this list stays registered in the back stack) is not for this list.
     */
    public void onEvent(PlaceUpdateEvent event) {
        if (!place.id.equals(event.getPlace().id)) {
            return;
        }
        // A new place object with the same id replaces the stored one.
        place = event.getPlace();
        updateViews();
    }

    public void onEvent(FilteringOptionsChangeEvent event) {
        // Unlike place updates, filtering changes are applied without any check, so every
        // registered list fragment takes them.
        filteringOptions = event.getFilteringOptions();
        updateViews();
    }
}
