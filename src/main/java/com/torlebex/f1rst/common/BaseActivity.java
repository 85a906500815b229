package com.torlebex.f1rst.common;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.torlebex.f1rst.F1RSTApplication;
import com.torlebex.f1rst.MixpanelEventsAndProperties;
import com.torlebex.f1rst.MixpanelHandlerInterface;

import javax.inject.Inject;

/**
 * Base activity class that all extending activities should follow for their passing logic.
 */
public class BaseActivity extends FragmentActivity implements MixpanelEventsAndProperties {
    @Inject MixpanelHandlerInterface mixpanelHandler;

    /**
     * onCreate override which injects the activity that inherits from this base class.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs after super.onCreate, so mixpanelHandler is still null during that call
        // and cannot be used by code running inside it.
        F1RSTApplication.inject(this, this);
    }

    /**
     * onResume override which calls mixpanelHandler to trackViewScreen with the name of the current
     * Activity.
     */
    @Override protected void onResume() {
        super.onResume();
        // The screen name is the runtime subclass's simple name, so renaming an activity class
        // changes the tracked screen name.
        mixpanelHandler.trackViewScreen(this.getClass().getSimpleName());
    }

    /**
     * onDestroy override which calls mixpanelHandler to flushEvents.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        // Events are flushed each time an activity is destroyed, including on configuration
        // changes.
        mixpanelHandler.flushEvents();
    }
}
