/*
 * Keeps the explore search and filter choices in SharedPreferences under five keys: open-now flag,
 * search what, search where, sort order and category. Each setting has a getter that falls back to
 * a default, a setter and a remover, and four of them also have a contains check. Writes use
 * apply, which updates the in-memory values at once and saves to disk in the background.
 */
package com.torlebex.f1rst.main.explore;

import android.content.SharedPreferences;

/**
 * Pref. helper.
 */
public final class ExplorePlaceSortFilterPreferences {
    public ExplorePlaceSortFilterPreferences(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * Clears all five keys, so afterwards every getter returns its default; for example,
     * getSortOrder gives "popularity".
     */
    public void removeAll() {
        removeSortOrder();
        removeIsOpenNowChecked();
        removeSearchWhat();
        removeSearchWhere();
        removeCategory();
    }

    /**
     * Reads and then writes: with nothing stored, the default false is read, so true is saved.
     */
    public void toggleIsOpenNowChecked() {
        setIsOpenNowChecked(!getIsOpenNowChecked());
    }

    /**
     * The contains checks tell a stored value apart from the default. getSortOrder returns
     * "popularity" whether that string was saved or nothing was.
     */
    public boolean containsIsOpenNowChecked() {
        return prefs.contains(KEY_IS_OPEN_NOW_CHECKED);
    }

    public boolean containsSearchWhat() {
        return prefs.contains(KEY_SEARCH_WHAT);
    }

    public boolean containsSearchWhere() {
        return prefs.contains(KEY_SEARCH_WHERE);
    }

    public boolean containsSortOrder() {
        return prefs.contains(KEY_SORT_ORDER);
    }

    public boolean getIsOpenNowChecked() {
        return prefs.getBoolean(KEY_IS_OPEN_NOW_CHECKED, DEFAULT_IS_OPEN_NOW_CHECKED);
    }

    public String getSearchWhat() {
        return prefs.getString(KEY_SEARCH_WHAT, DEFAULT_SEARCH_WHAT);
    }

    public String getSearchWhere() {
        return prefs.getString(KEY_SEARCH_WHERE, DEFAULT_SEARCH_WHERE);
    }

    public String getSortOrder() {
        return prefs.getString(KEY_SORT_ORDER, DEFAULT_SORT_ORDER);
    }

    public String getCategory() {
        return prefs.getString(KEY_CATEGORY, DEFAULT_CATEGORY);
    }

    public void removeIsOpenNowChecked() {
        prefs.edit().remove(KEY_IS_OPEN_NOW_CHECKED).apply();
    }

    public void removeSearchWhat() {
        prefs.edit().remove(KEY_SEARCH_WHAT).apply();
    }

    public void removeSearchWhere() {
        prefs.edit().remove(KEY_SEARCH_WHERE).apply();
    }

    public void removeSortOrder() {
        prefs.edit().remove(KEY_SORT_ORDER).apply();
    }

    public void removeCategory() {
        prefs.edit().remove(KEY_CATEGORY).apply();
    }

    public void setIsOpenNowChecked(boolean isOpenNowChecked) {
        prefs.edit().putBoolean(KEY_IS_OPEN_NOW_CHECKED, isOpenNowChecked).apply();
    }

    public void setSearchWhat(String searchWhat) {
        prefs.edit().putString(KEY_SEARCH_WHAT, searchWhat).apply();
    }

    public void setSearchWhere(String searchWhere) {
        prefs.edit().putString(KEY_SEARCH_WHERE, searchWhere).apply();
    }

    public void setSortOrder(String sortOrder) {
        prefs.edit().putString(KEY_SORT_ORDER, sortOrder).apply();
    }

    /**
     * The id of the browsed category; null goes back to all categories.
     */
    public void setCategory(String categoryId) {
        // Passing null to putString removes the key, so getCategory then returns the empty
        // default.
        prefs.edit().putString(KEY_CATEGORY, categoryId).apply();
    }

    private final SharedPreferences prefs;
    private final static String KEY_IS_OPEN_NOW_CHECKED = "isOpenNowChecked";
    private final static String KEY_SEARCH_WHAT = "searchWhat";
    private final static String KEY_SEARCH_WHERE = "searchWhere";
    private final static String KEY_SORT_ORDER = "sortOrder";
    private final static String KEY_CATEGORY = "category";
    /**
     * These defaults are returned when a key is missing; the string defaults other than sort order
     * are all empty.
     */
    private final static String DEFAULT_SORT_ORDER = "popularity";
    private final static boolean DEFAULT_IS_OPEN_NOW_CHECKED = false;
    private final static String DEFAULT_SEARCH_WHAT = "";
    private final static String DEFAULT_SEARCH_WHERE = "";
    private final static String DEFAULT_CATEGORY = "";
}
