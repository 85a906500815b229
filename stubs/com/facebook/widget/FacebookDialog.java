// Stand-in for the Facebook SDK's FacebookDialog (not the real library): the share dialog needs the
// Facebook app, which is never there, so ShareDialogBuilder.build() throws FacebookException and
// the code shows its own message.
package com.facebook.widget;

import android.app.Activity;

import com.facebook.FacebookException;

public class FacebookDialog {
    private FacebookDialog() {
    }

    public PendingCall present() {
        return new PendingCall();
    }

    public static class PendingCall {
        private PendingCall() {
        }
    }

    public static class ShareDialogBuilder {
        public ShareDialogBuilder(Activity activity) {
        }

        public ShareDialogBuilder setName(String name) {
            return this;
        }

        public ShareDialogBuilder setDescription(String description) {
            return this;
        }

        public ShareDialogBuilder setLink(String link) {
            return this;
        }

        public ShareDialogBuilder setPicture(String picture) {
            return this;
        }

        public FacebookDialog build() {
            throw new FacebookException("The Facebook app is not installed");
        }
    }
}
