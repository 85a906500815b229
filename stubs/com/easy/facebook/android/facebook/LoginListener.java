// Stand-in for the easy-facebook SDK's LoginListener (not the real library): what FBLoginManager
// tells the activity it was made with.
package com.easy.facebook.android.facebook;

public interface LoginListener {
    void loginSuccess(Facebook facebook);

    void logoutSuccess();

    void loginFail();
}
