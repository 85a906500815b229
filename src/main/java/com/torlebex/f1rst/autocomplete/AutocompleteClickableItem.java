package com.torlebex.f1rst.autocomplete;

import android.app.Activity;

/**
 * AutocompleteWhatAdapter.onItemClick casts every row to this type, so every row it holds must
 * implement it.
 */
public interface AutocompleteClickableItem {
    /**
     * Called when the item is clicked.
     *
     * @param activity parent activity
     */
    void onClick(final Activity activity);
}
