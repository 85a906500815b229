/*
 * Base for dialog fragments that receive injected members once attached: onAttach runs the
 * superclass step first, then asks the application to inject this fragment through the host
 * activity.
 */
package com.torlebex.f1rst.menu_catalogue;

import android.app.Activity;
import android.support.v4.app.DialogFragment;

import com.torlebex.f1rst.F1RSTApplication;

public abstract class BaseDialogFragment extends DialogFragment {

    public BaseDialogFragment() {
        super();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        F1RSTApplication.inject(activity, this);
    }
}
