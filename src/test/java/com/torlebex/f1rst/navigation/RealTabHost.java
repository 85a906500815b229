/*
 * Shadow classes for Robolectric that let the framework's real TabHost and TabSpec run, let tab
 * activities start without the SDK-sandbox check, and, when opted into, give every context one
 * shared location service.
 */
package com.torlebex.f1rst.navigation;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSystemServiceRegistry;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;
import org.robolectric.util.reflector.WithType;

/**
 * Test-side shadow for TabHost: Robolectric's own TabHost shadow keeps the tabs in a list of its
 * own (no tab views in the TabWidget, no tab activities), so the app's tab home could not run under
 * it. This shadow shadows no method, so TabHost runs the framework's own code: the tab views go
 * into the TabWidget and each tab's activity is started by the TabActivity's LocalActivityManager.
 * Use it with {@code @Config(shadows = {RealTabHost.class, RealTabHost.Spec.class, RealTabHost.NoSdkSandbox.class})}
 * (the tab home MainActivity cannot be created without them), and RealTabHost.OneLocation where a tab reads the position.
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
        /**
         * Robolectric calls this instead of the framework method on each tab start. Answering
         * false for every intent sends each start down the ordinary path, which never touches the
         * missing system context.
         */
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }

    /**
     * A tab's activity gets a context of its own from ActivityThread (Robolectric's own activities
     * share the application's), and Robolectric keeps the position in each context's LocationManager:
     * the tab would never learn the position a test sets. A device has one location service: here
     * every context gets the application's LocationManager.
     */
    @Implements(className = "android.app.SystemServiceRegistry", isInAndroidSdk = false)
    public static class OneLocation extends ShadowSystemServiceRegistry {
        @Implementation
        protected static Object getSystemService(@ClassName("android.app.ContextImpl") Object context, String name) {
            // The application's base context owns the one LocationManager on which the tests set
            // the position.
            Context app = RuntimeEnvironment.getApplication().getBaseContext();
            // Only the location service is redirected; every other service name is still looked up
            // for the calling context. The @Direct call reaches the framework's own static method
            // rather than this shadow, so it does not recurse.
            return reflector(Registry.class).getSystemService(Context.LOCATION_SERVICE.equals(name) ? app : context, name);
        }

        /**
         * Reflector view of the registry's real static getSystemService, so the shadow can call
         * through to it.
         */
        @ForType(className = "android.app.SystemServiceRegistry")
        interface Registry {
            @Static
            @Direct
            Object getSystemService(@WithType("android.app.ContextImpl") Object context, String name);
        }
    }
}
