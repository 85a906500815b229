/*
 * Command interface in which each implementation performs one navigation step using the supplied
 * activity.
 */
package com.torlebex.f1rst.main.navigation.action;

import android.app.Activity;

public interface NavMenuAction {
    void execute(Activity context);
}
