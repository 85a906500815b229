/*
 * Marks notifications read off the main thread with a bodyless PUT, letting StatusRequest send it
 * and judge the JSON status object.
 */
package com.torlebex.f1rst.tasks;

import android.os.AsyncTask;

import com.torlebex.f1rst.APIConnectionConstants;

import org.apache.http.client.methods.HttpPut;

/**
 * Marks all of the user's notifications as read: a PUT with no body to the URL in params[0]. The
 * result is true only when the JSON reply carries a status code of 200 or 201.
 */
public class PutReadAllNotifications extends AsyncTask<String, Void, Boolean> implements APIConnectionConstants {

    @Override
    protected Boolean doInBackground(String... params) {
        // Needs no try block: StatusRequest.succeeded catches network and parse failures itself
        // and returns false for them.
        return StatusRequest.succeeded(new HttpPut(params[0]));
    }
}
