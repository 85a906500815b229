/*
 * Contract for reacting to one push payload, given a context.
 */
package com.torlebex.f1rst.gcm.handler;

import android.content.Context;
import android.os.Bundle;

public interface Handler {

    void showNotification(final Context context, final Bundle data);

}
