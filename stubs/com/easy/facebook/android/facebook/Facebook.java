// Stand-in for the easy-facebook SDK's Facebook session (not the real library): holds the access
// token of a successful sign-in.
package com.easy.facebook.android.facebook;

public class Facebook {
    private final String accessToken;

    Facebook(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
