/*
 * Lets the main screen hand its filter-button tap to whichever fragment is shown.
 */
package com.torlebex.f1rst.main;

public interface FilterableFragment {

	void onFilterClick();
}
