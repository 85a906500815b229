// Stand-in for the Facebook SDK's SessionState (not the real library): the stand-in never opens a
// session, so there is no state to report.
package com.facebook;

public enum SessionState {
}
