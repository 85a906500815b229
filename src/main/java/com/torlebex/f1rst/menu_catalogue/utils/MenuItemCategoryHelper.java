/*
 * Maps a menu category id string to one of three drawable resource ids: a plain icon, a
 * selected-state icon and an inverted icon. A static initializer fills three HashMaps with the
 * same twelve keys once, when the class is first used, and after that the maps are only read. Each
 * lookup method reads its own map and falls back to the matching "specials" drawable when the id
 * is absent, so callers get a drawable id back even for null or unknown ids.
 */
package com.torlebex.f1rst.menu_catalogue.utils;

import com.torlebex.f1rst.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static state and static methods, so members are reached through the class name.
 */
public final class MenuItemCategoryHelper {

    /**
     * Keys are exact, case-sensitive category ids; "Appetizer" or "appetizers" would miss and fall
     * back to the specials icon.
     */
    private static final Map<String, Integer> ICONS = new HashMap<>();
    /**
     * The three maps are meant to share one key set; a key added to only one map still yields the
     * fallback from the other two.
     */
    private static final Map<String, Integer> SELECTED_ICONS = new HashMap<>();
    private static final Map<String, Integer> INVERT_ICONS = new HashMap<>();

    static {

        ICONS.put("appetizer", R.drawable.ic_category_appetizers);
        ICONS.put("breakfast", R.drawable.ic_category_breakfast);
        ICONS.put("dessert", R.drawable.ic_category_dessert);
        ICONS.put("dinner", R.drawable.ic_category_dinner);
        ICONS.put("drinks", R.drawable.ic_category_drinks);
        ICONS.put("lunch", R.drawable.ic_category_lunch);
        ICONS.put("salads", R.drawable.ic_category_salads);
        ICONS.put("seafood", R.drawable.ic_category_seafood);
        ICONS.put("sides", R.drawable.ic_category_sides);
        ICONS.put("soups", R.drawable.ic_category_soups);
        ICONS.put("specials", R.drawable.ic_category_specials);
        ICONS.put("vegan", R.drawable.ic_category_vegan);

        SELECTED_ICONS.put("appetizer", R.drawable.ic_category_appetizers_selected);
        SELECTED_ICONS.put("breakfast", R.drawable.ic_category_breakfast_selected);
        SELECTED_ICONS.put("dessert", R.drawable.ic_category_dessert_selected);
        SELECTED_ICONS.put("dinner", R.drawable.ic_category_dinner_selected);
        SELECTED_ICONS.put("drinks", R.drawable.ic_category_drinks_selected);
        SELECTED_ICONS.put("lunch", R.drawable.ic_category_lunch_selected);
        SELECTED_ICONS.put("salads", R.drawable.ic_category_salads_selected);
        SELECTED_ICONS.put("seafood", R.drawable.ic_category_seafood_selected);
        SELECTED_ICONS.put("sides", R.drawable.ic_category_sides_selected);
        SELECTED_ICONS.put("soups", R.drawable.ic_category_soups_selected);
        SELECTED_ICONS.put("specials", R.drawable.ic_category_specials_selected);
        SELECTED_ICONS.put("vegan", R.drawable.ic_category_vegan_selected);

        INVERT_ICONS.put("appetizer", R.drawable.ic_category_appetizers_invert);
        INVERT_ICONS.put("breakfast", R.drawable.ic_category_breakfast_invert);
        INVERT_ICONS.put("dessert", R.drawable.ic_category_dessers_invert);
        INVERT_ICONS.put("dinner", R.drawable.ic_category_dinner_invert);
        INVERT_ICONS.put("drinks", R.drawable.ic_category_drinks_invert);
        INVERT_ICONS.put("lunch", R.drawable.ic_category_lunch_invert);
        INVERT_ICONS.put("salads", R.drawable.ic_category_salads_invert);
        INVERT_ICONS.put("seafood", R.drawable.ic_category_seafood_invert);
        INVERT_ICONS.put("sides", R.drawable.ic_category_sides_invert);
        INVERT_ICONS.put("soups", R.drawable.ic_category_soup_invert);
        INVERT_ICONS.put("specials", R.drawable.ic_category_specials_invert);
        INVERT_ICONS.put("vegan", R.drawable.ic_category_vegan_invert);
    }

    /**
     * Example: iconForId("pasta") finds no entry, so ic_category_specials is returned; the boxed
     * result is never null because the fallback replaces a missing entry.
     */
    public static Integer iconForId(String categoryId) {
        Integer icon = ICONS.get(categoryId);
        return icon != null ? icon : R.drawable.ic_category_specials;
    }

    /**
     * The null check comes before unboxing into the int result, so a missing key cannot cause a
     * NullPointerException.
     */
    public static int selectedIconForId(String categoryId) {
        Integer icon = SELECTED_ICONS.get(categoryId);
        return icon != null ? icon : R.drawable.ic_category_specials_selected;
    }

    /**
     * Uses the same keys as the other two maps, with the inverted specials drawable as its
     * fallback.
     */
    public static int invertedIconForId(String categoryId) {
        Integer icon = INVERT_ICONS.get(categoryId);
        return icon != null ? icon : R.drawable.ic_category_specials_invert;
    }
}
