/*
 * Delegates to the host's showActivity. The context must be a NewMainActivity, or the cast throws
 * ClassCastException.
 */
package com.torlebex.f1rst.main.navigation.action;

import android.app.Activity;

import com.torlebex.f1rst.main.NewMainActivity;

public final class OpenActivityNavMenuAction implements NavMenuAction {
    @Override
    public void execute(Activity context) {
        NewMainActivity activity = (NewMainActivity) context;
        activity.showActivity();
    }
}
