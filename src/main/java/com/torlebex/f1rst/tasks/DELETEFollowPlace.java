/*
 * Sends one unfollow request off the main thread. With a prepared HttpDelete, succeeded throws no
 * checked exception, so there is no catch.
 */
package com.torlebex.f1rst.tasks;

import android.os.AsyncTask;

import com.torlebex.f1rst.APIConnectionConstants;

import org.apache.http.client.methods.HttpDelete;

/**
 * Unfollows a place: a DELETE of the URL in params[0], which already names the place in its
 * place_id query. The result is true only when the JSON reply carries a status code of 200 or 201.
 */
public class DELETEFollowPlace extends AsyncTask<String, Void, Boolean> implements APIConnectionConstants {

    @Override
    protected Boolean doInBackground(String... params) {
        // The place is chosen entirely by the URL the caller built.
        return StatusRequest.succeeded(new HttpDelete(params[0]));
    }
}
