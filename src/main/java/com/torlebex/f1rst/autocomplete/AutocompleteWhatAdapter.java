/*
 * Builds the autocomplete result list from one AutocompleteWhat response. Each place, menu item,
 * category and user is wrapped in its row adapter and appended, in that fixed order, to the
 * inherited items list. A row click is forwarded by position to that row's own onClick, which
 * opens a profile, returns a result or delegates to the activity.
 */
package com.torlebex.f1rst.autocomplete;

import android.app.Activity;
import android.content.Context;
import android.location.Location;

import com.torlebex.f1rst.F1RSTApplication;
import com.torlebex.f1rst.MixpanelHandlerInterface;
import com.torlebex.f1rst.common.AbstractBaseAdapter;
import com.torlebex.f1rst.dto.AutocompleteItem;
import com.torlebex.f1rst.types.AutocompleteWhat;
import com.torlebex.f1rst.types.Category;
import com.torlebex.f1rst.types.ExplorePlaces;
import com.torlebex.f1rst.types.User;

import javax.inject.Inject;

public final class AutocompleteWhatAdapter extends AbstractBaseAdapter {
    @Inject MixpanelHandlerInterface mixpanelHandler;

    private final AutocompleteWhat autocompleteWhat;
    private final Location currentLocation;

    public AutocompleteWhatAdapter(final Context activity,
                                       final AutocompleteWhat autocompleteWhat, final Location currentLocation) {
        // Injection must come before addItems, because the place, category and user rows copy
        // mixpanelHandler when they are constructed and would otherwise receive null.
        F1RSTApplication.inject(activity, this);
        this.autocompleteWhat = autocompleteWhat;
        this.currentLocation = currentLocation;
        addItems();
    }

    /**
     * Do actions when an item is clicked.
     * @param activity parent activity
     * @param position items position
     */
    public void onItemClick(final Activity activity, final int position) {
        // Every entry added by this class implements AutocompleteClickableItem, so the cast holds.
        // Position must lie within items; for example, with 2 places and 1 item, position 2 is the
        // item row.
        final AutocompleteClickableItem adapter = (AutocompleteClickableItem) items.get(position);
        adapter.onClick(activity);
    }

    private void addItems() {
        addPlaceItems();
        addItemItems();
        addCategoryItems();
        addUserItems();
    }

    private void addPlaceItems() {
        for (final ExplorePlaces place : autocompleteWhat.totalPlaces) {
            items.add(new AutocompletePlaceItemAdapter(place, currentLocation, mixpanelHandler));
        }
    }

    private void addItemItems() {
        for (final AutocompleteItem item : autocompleteWhat.totalItems) {
            items.add(new AutocompleteItemItemAdapter(item));
        }
    }

    private void addCategoryItems() {
        for (final Category category : autocompleteWhat.totalCategories) {
            items.add(new AutocompleteCategoryItemAdapter(category, mixpanelHandler));
        }
    }

    private void addUserItems() {
        for (final User user : autocompleteWhat.totalUsers) {
            items.add(new AutocompleteUserItemAdapter(user, mixpanelHandler));
        }
    }
}
