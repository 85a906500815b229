/*
 * Starts LoginActivity with the boolean extra "inside" set to true. The current activity is not
 * finished, so back returns to it.
 */
package com.torlebex.f1rst.main.navigation.action;

import android.app.Activity;
import android.content.Intent;

import com.torlebex.f1rst.login.LoginActivity;

public final class OpenLogInNavMenuAction implements NavMenuAction {
    @Override
    public void execute(Activity context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("inside", true);
        context.startActivity(intent);
    }
}
