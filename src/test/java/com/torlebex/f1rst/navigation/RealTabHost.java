package com.torlebex.f1rst.navigation;

import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Test-side shadow for TabHost: Robolectric's own TabHost shadow keeps the tabs in a list of its
 * own (no tab views in the TabWidget, no tab activities), so the app's tab home could not run under
 * it. This shadow shadows no method, so TabHost runs the framework's own code: the tab views go
 * into the TabWidget and each tab's activity is started by the TabActivity's LocalActivityManager.
 * Use it with {@code @Config(shadows = {RealTabHost.class, RealTabHost.Spec.class, RealTabHost.NoSdkSandbox.class})}
 * (the tab home MainActivity cannot be created without them).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** The same for TabHost.TabSpec, whose Robolectric shadow keeps the indicator and content to itself. */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }

    /**
     * The LocalActivityManager starts a tab's activity through ActivityThread.startActivityNow,
     * which first asks whether the intent is an SDK sandbox activity with the thread's system
     * context; Robolectric's thread has none. No activity of this app is one.
     */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSdkSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }
}
