/*
 * Fragment holding the navigation drawer list. It forwards view and lifecycle callbacks to the
 * injected NavigationNotificationIconController. On every resume it builds a new
 * NavigationListAdapter, so the menu follows the current login state in Preferences. The wanted
 * selection is stored in selectedItem, which the two setters may set before any adapter exists;
 * onResume applies it afterwards.
 */
package com.torlebex.f1rst.main.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.BaseFragment;
import com.torlebex.f1rst.main.notification.NavigationNotificationIconController;
import com.torlebex.f1rst.utils.ViewUtils;

import javax.inject.Inject;

public final class NavigationFragment extends BaseFragment {

    @Inject NavigationNotificationIconController notificationIconController;
    private NavigationListAdapter adapter;
    private ListView listView;
    /**
     * Null until a setter runs. In that case indexOf finds no row and returns -1.
     */
    private NavMenuItem selectedItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.navigation_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        notificationIconController.onViewCreated(view);

        // listView is looked up here and used later by onResume and the setters.
        listView = (ListView) ViewUtils.findView(view, R.id.navigation_menu_navigation_list);
    }

    @Override
    public void onResume() {
        super.onResume();
        notificationIconController.onResume();

        // A new adapter on each resume picks up login changes made elsewhere. For example, after
        // logging in, the user row replaces Sign up and Log in.
        adapter = new NavigationListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setItemChecked(adapter.indexOf(selectedItem), true);
    }

    @Override
    public void onPause() {
        super.onPause();
        notificationIconController.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        notificationIconController.onDestroyView();
    }

    public void setExploreSelected() {
        selectedItem = NavMenuItem.EXPLORE;
        // adapter stays null until the first onResume. Until then the selection is only stored,
        // and onResume applies it.
        if (adapter != null) {
            listView.setItemChecked(adapter.indexOf(selectedItem), true);
        }
    }

    public void setActivitySelected() {
        selectedItem = NavMenuItem.ACTIVITY;
        if (adapter != null) {
            listView.setItemChecked(adapter.indexOf(selectedItem), true);
        }
    }
}
