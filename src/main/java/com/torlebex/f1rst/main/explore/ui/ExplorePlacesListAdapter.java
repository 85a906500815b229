/*
 * List adapter whose rows are always a placeholder under the map, then the place rows or a single
 * no-results row, then a row for adding a missing place. It also stores the user's latest location
 * for the place rows to read.
 */
package com.torlebex.f1rst.main.explore.ui;

import android.location.Location;

import com.torlebex.f1rst.common.AbstractBaseAdapter;
import com.torlebex.f1rst.dto.NewSearchPlace;

import java.util.List;

public final class ExplorePlacesListAdapter extends AbstractBaseAdapter {

    private final ExplorePlaceActionsListener listener;
    private Location userLocation;

    protected ExplorePlacesListAdapter(ExplorePlaceActionsListener listener) {
        this.listener = listener;
        // The placeholder is added at construction, so before any results the list already has its
        // first row in the map area.
        items.add(new PlaceholderUnderMapItemAdapter());
    }

    /**
     * Rebuilds the rows from scratch. For example, three places give five rows: placeholder, three
     * places, add row; an empty list gives three rows. places must not be null.
     */
    public void update(List<NewSearchPlace> places) {
        items.clear();
        items.add(new PlaceholderUnderMapItemAdapter());
        if (places.size() > 0) {
            for (NewSearchPlace place : places) {
                // Each place row receives this adapter, which gives it a way to read
                // getUserLocation.
                items.add(new ExplorePlaceItemAdapter(place, listener, this));
            }
        } else {
            items.add(new NoResultFoundItemAdapter());
        }
        items.add(new CantFindPlaceClickToAddItemAdapter(listener));
        notifyDataSetChanged();
    }

    public void updateLocation(Location location) {
        // Only stores the location and does not call notifyDataSetChanged; visible rows are
        // refreshed by the list controller.
        userLocation = location;
    }


    public Location getUserLocation() {
        return userLocation;
    }
}
