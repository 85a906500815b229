/*
 * Lets a category adapter say whether it matches a filter string.
 */
package com.torlebex.f1rst.menu_catalogue;

public interface FilterableCategoryItemAdapter {

    boolean matchesFilter(String filter);

}
