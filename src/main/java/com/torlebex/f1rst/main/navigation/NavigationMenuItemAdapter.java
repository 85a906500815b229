/*
 * Row adapter for one NavMenuItem: it binds the item's icon and label, and on tap runs the item's
 * execute with the view's context as the Activity. getItem returns the enum constant itself, which
 * is what NavigationListAdapter.indexOf compares against. The row id is the constant's ordinal.
 */
package com.torlebex.f1rst.main.navigation;

import android.app.Activity;
import android.view.View;

import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.ItemAdapter;
import com.torlebex.f1rst.utils.ViewUtils;

public final class NavigationMenuItemAdapter implements ItemAdapter {

    private final NavMenuItem item;

    public NavigationMenuItemAdapter(NavMenuItem item) {
        this.item = item;
    }

    @Override
    public NavMenuItem getItem() {
        return item;
    }

    @Override
    public int getItemViewType() {
        // View type 0 marks plain menu rows; the logged-on user row uses 1.
        return 0;
    }

    @Override
    public long getItemId() {
        return item.ordinal();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public int getItemLayout() {
        return R.layout.navigation_menu_item;
    }

    @Override
    public void bindView(View view) {
        ViewUtils.setImage(item.getIconResId(), view, R.id.navigation_menu_item_icon);
        ViewUtils.setText(item.getText(), view, R.id.navigation_menu_item_text);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's context must be an Activity, and NavMenuItem.execute further casts it
                // to NewMainActivity.
                item.execute((Activity) v.getContext());
            }
        });
    }

}
