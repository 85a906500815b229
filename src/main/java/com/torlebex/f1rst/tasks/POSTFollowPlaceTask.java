/*
 * Sends the follow off the main thread. StatusRequest builds the form and turns the reply's status
 * object into a boolean, so a refused follow and a failed connection both read as false.
 */
package com.torlebex.f1rst.tasks;

import android.os.AsyncTask;

import com.torlebex.f1rst.APIConnectionConstants;

import java.io.IOException;

/**
 * Follows a place: a form POST of place_id (params[1]) to the followings URL in params[0]. The
 * result is true only when the JSON reply carries a status code of 200 or 201.
 */
public class POSTFollowPlaceTask extends AsyncTask<String, Void, Boolean> implements APIConnectionConstants {

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            return StatusRequest.succeeded(StatusRequest.form(params[0], PLACE_ID, params[1]));
        } catch (IOException e) {
            // Only encoding the form can throw here; transport failures are already turned into
            // false inside StatusRequest.
            e.printStackTrace();
            return false;
        }
    }
}
