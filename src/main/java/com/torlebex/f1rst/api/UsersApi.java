/*
 * Sends a device token to the users endpoint in a PUT query parameter.
 */
package com.torlebex.f1rst.api;

import retrofit.Callback;
import retrofit.http.PUT;
import retrofit.http.Query;

public interface UsersApi {
    @PUT("/users")
    void addUserDeviceToken(@Query("user[device_token]") String userDeviceToken, Callback<Object> callback);
}
