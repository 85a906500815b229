/*
 * Saves a signed-in user's account fields to the "user_prefs" preferences and reads part of them
 * back. saveUserData picks which keys to write from the user's action, always writes name and
 * country, then commits. It also creates a per-user preferences file named after the email, seeded
 * with true flags the first time that email is seen. getUserDetails rebuilds a UserInfo from the
 * same keys, so both methods must use the same key names.
 */
package com.torlebex.f1rst.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.UserConstants;
import com.torlebex.f1rst.types.UserInfo;

import java.io.File;

/**
 *
 * All utils that connect with login and register.
 *
 */
public class LoginUtils implements UserConstants , APIConnectionConstants {

    /**
     *
     * The method store data for the user. Is used when sign in and register is success.
     *
     * @param context                   View context to create the shared preference.
     * @param user                      User object to save in shared preference.
     */
    public static void saveUserData(Context context, UserInfo user)
    {
        SharedPreferences prefs = context.getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();

        // Sign-in and register store the password, while the facebook branch stores the FB token
        // instead; any other action writes neither set.
        if (user.getAction() == "signin" || user.getAction() == "register")
        {
            editor.putString("email", user.getEmail());
            editor.putString("password", user.getPassword());
            editor.putString("id", user.getUserID());
            editor.putString("auth_token", user.getAuthToken());
            editor.putString("facebook_id",user.getmFacebookID());
        }
        else if (user.getAction() == "facebook")
        {
            editor.putString("facebook_token", user.getFBToken());
            editor.putString("facebook_id",user.getmFacebookID());
            editor.putString("id",user.getUserID());
            editor.putString("auth_token", user.getAuthToken());
            editor.putString("email",user.getEmail());
        }

        // Photo and gender are only written when present, so a null keeps whatever an earlier save
        // stored.
        if(user.getPhoto() != null)
            editor.putString("profile_photo_url", user.getPhoto());

        if(user.getGender() != null)
            editor.putString("gender", user.getGender());

        editor.putString("first_name", user.getFirstName());
        editor.putString("last_name", user.getLastName());
        editor.putString("country_id", user.getCountryID());
        // commit writes synchronously, so the values are on disk before the per-user file check
        // below.
        editor.commit();
        // The file test checks whether preferences named after this email already exist; only when
        // they don't are the flags seeded, so later logins of the same user keep flags that were
        // turned off.
        File f = new File("data/data/"+context.getPackageName()+"/shared_prefs/"+user.getEmail()+".xml");
        if (!f.exists())
        {
            SharedPreferences logedUserPrefs = context.getSharedPreferences(user.getEmail(), Context.MODE_PRIVATE);
            editor = logedUserPrefs.edit();
            editor.putBoolean("f1rst",true);
            editor.putBoolean("explore_f1rst",true);
            editor.putBoolean("actions_f1rst",true);
            editor.putBoolean("search_f1rst",true);
            editor.putBoolean("activity_f1rst",true);
            editor.putBoolean("comment_f1rst",true);
            editor.putBoolean("networks_f1rst",true);
            editor.commit();
        }
    }

    /**
     *
     * The method retrieve data about a user from shared preference.
     *
     * @param context                   View context to get the shared preference.
     *
     * @return                          User object with data from shared preference.
     */
    public static UserInfo getUserDetails(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("user_prefs",Context.MODE_PRIVATE);
        UserInfo mUserInfo = new UserInfo();
        // Keys never saved come back as "", and only id, names, email and gender are restored;
        // tokens, photo and country stay unset.
        mUserInfo.setUserID(prefs.getString("id",""));
        mUserInfo.setFirstName(prefs.getString("first_name",""));
        mUserInfo.setLastName(prefs.getString("last_name",""));
        mUserInfo.setEmail(prefs.getString("email",""));
        mUserInfo.setGender(prefs.getString("gender",""));
        return mUserInfo;
    }
}
