/*
 * Logs the user out by clearing all stored preferences, then opens the tips screen and finishes
 * the current activity so it is removed from the back stack.
 */
package com.torlebex.f1rst.main.navigation.action;

import android.app.Activity;
import android.content.Intent;

import com.torlebex.f1rst.Preferences;
import com.torlebex.f1rst.login.TipsActivity;

public final class LogoutNavMenuAction implements NavMenuAction {
    @Override
    public void execute(Activity context) {
        Preferences preferences = new Preferences(context);
        preferences.clear();

        Intent intent = new Intent(context, TipsActivity.class);
        context.startActivity(intent);
        context.finish();
    }
}
