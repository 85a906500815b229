package com.torlebex.f1rst.common;

import android.app.Activity;
import android.support.v4.app.DialogFragment;

import com.torlebex.f1rst.F1RSTApplication;
import com.torlebex.f1rst.MixpanelEventsAndProperties;
import com.torlebex.f1rst.MixpanelHandlerInterface;

import javax.inject.Inject;

/**
 * Base fragment class that all extending dialog fragments should follow for their passing logic.
 *
 */
public class BaseDialogFragment extends DialogFragment implements MixpanelEventsAndProperties {
    @Inject MixpanelHandlerInterface mixpanelHandler;

    /**
     * onAttach override which calls mixpanelHandler to trackViewScreen and injects the fragment that
     * inherits from this base class.
     */
    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity passed to onAttach serves as the injection scope, so injection must come
        // before the tracking call below uses the field.
        F1RSTApplication.inject(activity, this);
        // Tracking happens on every attach, which for a dialog is each time it is shown.
        mixpanelHandler.trackViewScreen(this.getClass().getSimpleName());
    }

    /**
     * onDestroyView override which calls mixpanelHandler to flushEvents.
     */
    @Override public void onDestroyView() {
        // Flushing comes before super.onDestroyView so the handler is used while the view is still
        // being torn down.
        mixpanelHandler.flushEvents();
        super.onDestroyView();
    }
}
