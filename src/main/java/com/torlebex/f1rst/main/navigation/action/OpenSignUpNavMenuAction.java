/*
 * Starts RegisterActivity with the boolean extra "inside" set to true. The current activity is not
 * finished, so back returns to it.
 */
package com.torlebex.f1rst.main.navigation.action;

import android.app.Activity;
import android.content.Intent;

import com.torlebex.f1rst.login.RegisterActivity;

public final class OpenSignUpNavMenuAction implements NavMenuAction {
    @Override
    public void execute(Activity context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra("inside", true);
        context.startActivity(intent);
    }
}
