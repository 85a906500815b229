/*
 * Holds the Retrofit UsersApi and turns its callback-style call into fire-and-forget: the request
 * is queued and both outcomes are ignored.
 */
package com.torlebex.f1rst.api;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Wraps UsersApi. Like MenuCatalogueClient, failures are dropped silently.
 */
public final class UsersClient {
    private final UsersApi api;

    public UsersClient(UsersApi api) {
        this.api = api;
    }

    /**
     * Registers the device's push token with the signed-in user.
     */
    public void addUserDeviceToken(String userDeviceToken) {
        // Returns at once and the result reaches an empty callback, so callers cannot learn
        // whether the token was stored.
        api.addUserDeviceToken(userDeviceToken, new Callback<Object>() {
            @Override
            public void success(Object o, Response response) {
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }
}
