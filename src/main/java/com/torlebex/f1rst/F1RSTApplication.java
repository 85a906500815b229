/*
 * Builds the app-wide object graph once at startup and offers a static inject helper. Any
 * component calls that helper to fill its @Inject fields from the same graph.
 */
package com.torlebex.f1rst;

import android.app.Application;
import android.content.Context;

import dagger.ObjectGraph;

/**
 * The manifest's application. It holds the one Dagger graph of the app, built from F1RSTModule
 * with the application context, so every injected activity, fragment and helper shares the
 * module's singletons.
 */
public class F1RSTApplication extends Application {

    /**
     * Set in onCreate, which runs before any activity is created, so inject can rely on it being
     * non-null.
     */
    private ObjectGraph graph;

    @Override
    public void onCreate() {
        super.onCreate();
        // The application itself is the application context the module hands out as Context.
        graph = ObjectGraph.create(new F1RSTModule(this));
    }

    /**
     * Injects target through the graph of the application that ctx belongs to. Any context works
     * (an activity, a receiver's context), since the graph is looked up on its application
     * context. The target's class must be in the module's injects list.
     */
    public static void inject(Context ctx, Object target) {
        ((F1RSTApplication) ctx.getApplicationContext()).graph.inject(target);
    }
}
