/*
 * Opens BrowseActivity for a result with request code 1, so the launching activity's
 * onActivityResult receives the outcome under that code.
 */
package com.torlebex.f1rst.main.navigation.action;

import android.app.Activity;
import android.content.Intent;

import com.torlebex.f1rst.BrowseActivity;

public final class OpenBrowseNavMenuAction implements NavMenuAction {
    @Override
    public void execute(Activity context) {
        Intent intent = new Intent(context, BrowseActivity.class);
        context.startActivityForResult(intent, 1);
    }
}
