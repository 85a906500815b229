// Stand-in for the Facebook SDK's Session (not the real library): the stand-in never opens a
// session; only the callback type is used.
package com.facebook;

public class Session {
    private Session() {
    }

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }
}
