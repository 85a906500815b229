/*
 * Navigation list row for the logged-on user, showing their photo and name. Tapping the row's
 * container starts UserProfile with the user id as the "id" extra, then closes the drawer of the
 * hosting NewMainActivity.
 */
package com.torlebex.f1rst.main.navigation;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.ItemAdapter;
import com.torlebex.f1rst.main.NewMainActivity;
import com.torlebex.f1rst.user_profile.UserProfile;
import com.torlebex.f1rst.utils.ViewUtils;

public final class LoggedOnUserItemAdapter implements ItemAdapter {

    private final String userId;
    private final String name;
    private final String photoUrl;

    public LoggedOnUserItemAdapter(String userId, String name, String photoUrl) {
        this.userId = userId;
        this.name = name;
        this.photoUrl = photoUrl;
    }

    @Override
    public Object getItem() {
        // Returns null, so NavigationListAdapter.indexOf can never select this row.
        return null;
    }

    @Override
    public int getItemViewType() {
        // View type 1 keeps this row's layout apart from the type 0 rows of
        // NavigationMenuItemAdapter.
        return 1;
    }

    @Override
    public long getItemId() {
        return 0;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public int getItemLayout() {
        return R.layout.navigation_menu_user_info_item;
    }

    @Override
    public void bindView(View view) {
        ViewUtils.loadImage(photoUrl, view, R.id.navigation_menu_user_info_photo);
        ViewUtils.setText(name, view, R.id.navigation_menu_user_info_name);
        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserClick(v.getContext());
            }
        }, view, R.id.navigation_menu_user_info_container);
    }

    private void onUserClick(Context context) {
        Intent intent = new Intent(context, UserProfile.class);
        intent.putExtra("id", userId);
        context.startActivity(intent);
        // The clicked view's context must be a NewMainActivity. The profile activity has already
        // been started before this cast runs.
        NewMainActivity activity = (NewMainActivity) context;
        activity.closeDrawer();
    }

}
