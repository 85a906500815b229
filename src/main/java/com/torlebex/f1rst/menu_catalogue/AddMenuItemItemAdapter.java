/*
 * Supplies the list row whose button adds an item to a place. The button label depends on whether
 * the place is a restaurant, and each click posts an AddMenuItemClickEvent on the shared event bus
 * for any subscriber to handle.
 */
package com.torlebex.f1rst.menu_catalogue;

import android.view.View;

import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.ItemAdapter;
import com.torlebex.f1rst.menu_catalogue.event.AddMenuItemClickEvent;
import com.torlebex.f1rst.types.Place;
import com.torlebex.f1rst.utils.ViewUtils;

import de.greenrobot.event.EventBus;

public final class AddMenuItemItemAdapter implements ItemAdapter {

    private final EventBus eventBus;

    private final Place place;

    public AddMenuItemItemAdapter(EventBus eventBus, Place place) {
        this.eventBus = eventBus;
        this.place = place;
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
        return R.layout.add_menu_item_button_item;
    }

    @Override
    public void bindView(View convertView) {
        // Restaurants get the menu-item label and any other place gets the catalogue-item label,
        // both on the same button.
        ViewUtils.setText(place.isRestaurant() ? R.string.menu_catalogue_add_menu_item :
                R.string.menu_catalogue_add_catalogue_item, convertView, R.id.add_menu_item_button_item_button);
        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The posted event carries no payload, so subscribers must obtain the place some
                // other way.
                eventBus.post(new AddMenuItemClickEvent());
            }
        }, convertView, R.id.add_menu_item_button_item_button);
    }

    @Override
    public int getItemViewType() {
        return 3;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
