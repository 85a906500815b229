/*
 * Maps a push type name to the handler that displays it. Each constant builds its own handler once
 * when the enum loads, and that handler is reused for every matching push.
 */
package com.torlebex.f1rst.gcm;

import android.content.Context;
import android.os.Bundle;

import com.torlebex.f1rst.gcm.handler.Handler;
import com.torlebex.f1rst.gcm.handler.ItemAddedHandler;
import com.torlebex.f1rst.gcm.handler.NullHandler;

public enum F1RSTPushType {

    // no type specified
    NULL(new NullHandler()),

    // item was added
    ITEM_ADDED(new ItemAddedHandler());

    private final Handler handler;

    F1RSTPushType(final Handler handler) {
        this.handler = handler;
    }

    /**
     * Matching ignores case, so "item_added" selects ITEM_ADDED.
     */
    public static F1RSTPushType getForName(final String typeName) {
        for (F1RSTPushType type : values()) {
            if (type.name().equalsIgnoreCase(typeName)) {
                return type;
            }
        }
        // A null or unrecognised name falls through to NULL, whose handler does nothing.
        return NULL;
    }

    public void showNotification(final Context context, final Bundle data) {
        handler.showNotification(context, data);
    }

}
