/*
 * Sends one friendship delete off the main thread, with the friend id added to the caller's URL.
 */
package com.torlebex.f1rst.tasks;

import android.os.AsyncTask;

import com.torlebex.f1rst.APIConnectionConstants;

import org.apache.http.client.methods.HttpDelete;

/**
 * Ends a friendship, or turns down a friend request, with the user in params[1]: a DELETE of the
 * friendships URL in params[0] (which already holds the auth_token query) with friend_id added to
 * its query. The result is true only when the JSON reply carries a status code of 200 or 201.
 */
public class DeleteFriendTask extends AsyncTask<String, Void, Boolean> implements APIConnectionConstants {

    @Override
    protected Boolean doInBackground(String... params) {
        // params[0] must already contain a query, because the id is joined with "&". For example,
        // params[1] "42" adds "&" + FRIEND_ID + "=42". The id is appended as is, without encoding.
        return StatusRequest.succeeded(new HttpDelete(params[0] + "&" + FRIEND_ID + "=" + params[1]));
    }
}
