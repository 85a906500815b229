/*
 * Fallback handler for missing or unrecognised push types; it ignores the payload and shows
 * nothing.
 */
package com.torlebex.f1rst.gcm.handler;

import android.content.Context;
import android.os.Bundle;

public final class NullHandler implements Handler {

    @Override
    public void showNotification(final Context context, final Bundle data) {
        // do nothing
    }

}
