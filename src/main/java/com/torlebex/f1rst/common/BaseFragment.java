package com.torlebex.f1rst.common;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.torlebex.f1rst.F1RSTApplication;
import com.torlebex.f1rst.MixpanelEventsAndProperties;
import com.torlebex.f1rst.MixpanelHandlerInterface;

import javax.inject.Inject;

/**
 * Base fragment class that all extending fragments should follow for their passing logic.
 */
public abstract class BaseFragment extends Fragment implements MixpanelEventsAndProperties {
    @Inject MixpanelHandlerInterface mixpanelHandler;

    /**
     * onAttach override which calls mixpanelHandler to trackViewScreen and injects the fragment that
     * inherits from this base class.
     */
    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Injection has to come before trackViewScreen, since mixpanelHandler stays null until
        // this call.
        F1RSTApplication.inject(activity, this);
        mixpanelHandler.trackViewScreen(this.getClass().getSimpleName());
    }

    /**
     * onDestroyView override which calls mixpanelHandler to flushEvents.
     */
    @Override public void onDestroyView() {
        // Pending events are flushed when the view goes away, even if the fragment itself is kept.
        mixpanelHandler.flushEvents();
        super.onDestroyView();
    }
}
