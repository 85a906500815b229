/*
 * Represents one place hit in the autocomplete list. It binds the name, the upper-cased street, an
 * avatar and, when a current location is known, the distance to the place. A click records a
 * search event, opens the place's profile by its id and closes the search screen.
 */
package com.torlebex.f1rst.autocomplete;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.view.View;

import com.torlebex.f1rst.MixpanelEventsAndProperties;
import com.torlebex.f1rst.MixpanelHandlerInterface;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.ItemAdapter;
import com.torlebex.f1rst.place_profile.PlaceProfile;
import com.torlebex.f1rst.types.ExplorePlaces;
import com.torlebex.f1rst.utils.DistanceUtils;
import com.torlebex.f1rst.utils.ViewUtils;

public final class AutocompletePlaceItemAdapter
        implements ItemAdapter, AutocompleteClickableItem, MixpanelEventsAndProperties {
    private final ExplorePlaces place;
    private final Location currentLocation;
    private final MixpanelHandlerInterface mixpanelHandler;

    public AutocompletePlaceItemAdapter(final ExplorePlaces place, final Location currentLocation,
                                        final MixpanelHandlerInterface mixpanelHandler) {
        this.place = place;
        this.currentLocation = currentLocation;
        this.mixpanelHandler = mixpanelHandler;
    }

    @Override
    public Object getItem() {
        return place;
    }

    @Override
    public long getItemId() {
        return 0;
    }

    @Override
    public int getItemLayout() {
        return R.layout.autocomplete_list_item;
    }

    @Override
    public void bindView(final View view) {
        ViewUtils.setText(place.name, view, R.id.auto_text1);
        // The address map needs a "street" entry, because a missing one yields null and
        // toUpperCase then throws NullPointerException.
        ViewUtils.setText(place.address.get("street").toUpperCase(), view, R.id.auto_text2);
        // Places still on the default avatar use the "dark-62" image and others use their
        // "profile" picture. For example, default_avatar true loads avatar.get("dark-62").
        final String avatarType = place.default_avatar ? "dark-62" : "profile";
        ViewUtils.loadImage(place.avatar.get(avatarType), view, R.id.thumbImage);
        // Without a current location the distance view is neither filled nor hidden here, unlike
        // in the item and user rows, which hide it.
        if (currentLocation != null) {
            final DistanceUtils du = new DistanceUtils(view.getContext());
            ViewUtils.setText(
                    du.getDistance(currentLocation, place.placeLocation.get("lat").doubleValue(),
                            place.placeLocation.get("lon").doubleValue()),
                    view, R.id.distance);
        }
    }

    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void onClick(final Activity activity) {
        mixpanelHandler.trackGenericEvents("Search", "AutoCompleteText", place.name);
        final Intent placeProfile = new Intent(activity, PlaceProfile.class);
        placeProfile.putExtra("id", place.id);
        // The profile is started before this screen finishes, so going back from the profile skips
        // the search screen.
        activity.startActivity(placeProfile);
        activity.finish();
    }
}
