package com.torlebex.f1rst.autocomplete;

import com.torlebex.f1rst.dto.AutocompleteItem;

/**
 * Implement this interface to be used for activity callback in {@link AutocompleteItemItemAdapter}
 */
public interface AutocompleteItemLoader {
    /**
     * Show searched item.
     * @param item selected {@link AutocompleteItem}
     */
    void showItem(final AutocompleteItem item);
}
