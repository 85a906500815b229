/*
 * Wraps the private SharedPreferences file that holds the session and is injected with a Context.
 * Each getter reads one key with a default; isLoggedOn and getUserName are derived from those
 * keys.
 */
package com.torlebex.f1rst;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;

/**
 * Reads the signed-in user from the "user_prefs" store that LoginUtils.saveUserData writes. Every
 * getter reads the store anew, so a login or logout shows at once.
 */
public class Preferences {

    private static final String USER_PREFS = "user_prefs";

    /**
     * Obtained once in the constructor. Writes made to the same file elsewhere in the process show
     * up in later reads.
     */
    private final SharedPreferences prefs;

    @Inject
    public Preferences(Context context) {
        prefs = context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * A user is logged on while an auth token is stored.
     */
    public boolean isLoggedOn() {
        return getAuthToken() != null;
    }

    /**
     * Null when no user is logged on.
     */
    public String getAuthToken() {
        return prefs.getString("auth_token", null);
    }

    public String getUserId() {
        return prefs.getString("id", null);
    }

    /**
     * First and last name joined by a space, as the navigation header shows them.
     */
    public String getUserName() {
        // Missing names default to empty, so with neither name stored the result is a single
        // space, never null.
        return prefs.getString("first_name", "") + " " + prefs.getString("last_name", "");
    }

    public String getProfilePhotoUrl() {
        return prefs.getString("profile_photo_url", null);
    }

    /**
     * Wipes the whole store, which logs the user out.
     */
    public void clear() {
        // commit writes synchronously and blocks the caller until the file is saved; afterwards
        // isLoggedOn returns false.
        prefs.edit().clear().commit();
    }
}
