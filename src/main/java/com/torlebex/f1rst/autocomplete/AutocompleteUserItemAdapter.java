/*
 * Represents one user hit in the autocomplete list. It binds the profile avatar, display name and
 * upper-cased city. A click records a search event, opens that user's profile by userId and closes
 * the search screen.
 */
package com.torlebex.f1rst.autocomplete;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.torlebex.f1rst.MixpanelEventsAndProperties;
import com.torlebex.f1rst.MixpanelHandlerInterface;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.ItemAdapter;
import com.torlebex.f1rst.types.User;
import com.torlebex.f1rst.user_profile.UserProfile;
import com.torlebex.f1rst.utils.ViewUtils;

public final class AutocompleteUserItemAdapter implements ItemAdapter, AutocompleteClickableItem, MixpanelEventsAndProperties {
    private final User user;
    private final MixpanelHandlerInterface mixpanelHandler;

    public AutocompleteUserItemAdapter(final User user, final MixpanelHandlerInterface mixpanelHandler) {
        this.user = user;
        this.mixpanelHandler = mixpanelHandler;
    }

    @Override
    public Object getItem() {
        return user;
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
        // The distance field is hidden, and the second line carries the city instead.
        ViewUtils.hideView(view, R.id.distance);
        ViewUtils.loadImage(user.avatar.get("profile"), view, R.id.thumbImage);
        ViewUtils.setText(user.display_name, view, R.id.auto_text1);
        // city_name must be non-null, or toUpperCase throws NullPointerException.
        ViewUtils.setText(user.city_name.toUpperCase(), view, R.id.auto_text2);
    }

    @Override
    public int getItemViewType() {
        // View type 3 is reserved for user rows among the four autocomplete row kinds.
        return 3;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void onClick(final Activity activity) {
        mixpanelHandler.trackGenericEvents("Search", "AutoCompleteText", user.display_name);
        final Intent userProfile = new Intent(activity, UserProfile.class);
        // The profile is keyed by userId under the same "id" extra that place rows use for their
        // place id.
        userProfile.putExtra("id", user.userId);
        activity.startActivity(userProfile);
        activity.finish();
    }
}
