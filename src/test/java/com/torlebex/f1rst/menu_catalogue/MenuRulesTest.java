/*
 * Plain tests of the menu's data rules: filtering, sorting, grouping, wraparound paging, like and
 * try state, and the item limit. They are built on four fixed items and a listing whose limit is
 * 3. Each item comes from `item`, whose actions map sets liked and tried: a liked item is offered
 * "unlike" and a tried one "untry". `options` builds FilteringOptions over all three categories
 * with a chosen order and selection. `sorted` sorts a new copy of the four items, so the fields
 * are never reordered.
 */
package com.torlebex.f1rst.menu_catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torlebex.f1rst.dto.Listing;
import com.torlebex.f1rst.dto.ListingItem;
import com.torlebex.f1rst.dto.ListingItems;
import com.torlebex.f1rst.dto.ListingWrapper;
import com.torlebex.f1rst.dto.MenuItemCategory;
import com.torlebex.f1rst.menu_catalogue.dto.FilteringOptions;
import com.torlebex.f1rst.menu_catalogue.dto.FilteringOptions.SortOrder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the menu screens rest on: filtering and sorting, like / try state, the item limit. */
@RunWith(RobolectricTestRunner.class)
public class MenuRulesTest {
    private static final MenuItemCategory SOUPS = new MenuItemCategory("soups", "Soups");
    private static final MenuItemCategory SALADS = new MenuItemCategory("salads", "Salads");
    /**
     * ATLASES gets null as its first argument. The atlas item names its category "Atlases", and
     * the test at 208 expects it to match.
     */
    private static final MenuItemCategory ATLASES = new MenuItemCategory(null, "Atlases");

    /**
     * Arguments: id, category, price, likes, createdAt, liked, tried. Prices 4.50, 5.20, 3.10 and
     * "ask"; likes 2, 7, 7, 0; createdAt 300, 100, 200, 400.
     */
    private final ListingItem soup = item("1", "soups", "4.50", 2, 300, false, false);
    private final ListingItem salad = item("2", "salads", "5.20", 7, 100, true, false);
    private final ListingItem lentils = item("3", "soups", "3.10", 7, 200, false, true);
    private final ListingItem atlas = item("4", "Atlases", "ask", 0, 400, true, true);
    /**
     * Four items against a limit of 3.
     */
    private final ListingWrapper listing = listing(3, soup, salad, lentils, atlas);

    @Test
    public void noSelectedCategoryShowsEveryItemAndASelectionOnlyItsOwnNewCategoriesByName() {
        // No selection matches all 4 items; selecting SOUPS leaves soup and lentils, so 2.
        assertEquals(4, listing.getCount(options(SortOrder.POPULARITY)));
        assertEquals(2, listing.getCount(options(SortOrder.POPULARITY, SOUPS)));
        assertTrue(options(SortOrder.POPULARITY, ATLASES, SALADS).match(atlas));
        assertFalse(options(SortOrder.POPULARITY, ATLASES, SALADS).match(soup));
    }

    @Test
    public void itemsSortByPriceUpWithUnpricedLastByLikesDownAndByNewestFirst() {
        // Price: 3.10 lentils, 4.50 soup, 5.20 salad, then atlas last because "ask" has no number.
        // Likes: salad and lentils tie at 7 and keep their input order, since List.sort is stable,
        // then soup 2 and atlas 0. Newest: 400, 300, 200, 100.
        assertEquals(Arrays.asList(lentils, soup, salad, atlas), sorted(SortOrder.PRICE));
        assertEquals(Arrays.asList(salad, lentils, soup, atlas), sorted(SortOrder.POPULARITY));
        assertEquals(Arrays.asList(atlas, soup, lentils, salad), sorted(SortOrder.NEWLY_ADDED));
    }

    @Test
    public void theListGroupsItemsUnderTheirCategoriesInTheirFirstOrderEachSorted() {
        Map<MenuItemCategory, List<ListingItem>> expected = new LinkedHashMap<>();
        // Categories come in the order their items first appear (soup, salad, atlas). Inside
        // soups, sorting by price puts lentils at 3.10 before soup at 4.50.
        expected.put(SOUPS, Arrays.asList(lentils, soup));
        expected.put(SALADS, Collections.singletonList(salad));
        expected.put(ATLASES, Collections.singletonList(atlas));

        Map<MenuItemCategory, List<ListingItem>> grouped = listing.getItemsGroupedInCategories(options(SortOrder.PRICE));

        // Comparing the entry lists checks the order of categories as well as their contents.
        assertEquals(new ArrayList<>(expected.entrySet()), new ArrayList<>(grouped.entrySet()));
        assertEquals(Arrays.asList(lentils, soup), listing.getSortedItemsFromCategory(SOUPS, SortOrder.PRICE));
    }

    @Test
    public void pagesPastTheMatchingItemsWrapAroundAndAMissingItemShowsTheFirst() {
        FilteringOptions saladsByPrice = options(SortOrder.PRICE, SALADS);
        // Only salad matches salads, so one item, and page 2 wraps to 2 mod 1 = 0, which is salad.
        // Soup does not match, so its index is 0. Unfiltered by price, the order is lentils, soup,
        // salad, atlas, which puts salad at 2.
        assertEquals(salad, listing.getItem(2, saladsByPrice));
        assertEquals(0, listing.indexOf(soup, saladsByPrice));
        assertEquals(2, listing.indexOf(salad, options(SortOrder.PRICE)));
    }

    @Test
    public void theUsersLikeAndTryFollowTheActionsTheServerOffers() {
        assertTrue(salad.isLiked());
        assertFalse(salad.isTried());
        assertFalse(lentils.isLiked());
        assertTrue(lentils.isTried());
    }

    @Test
    public void theItemLimitIsReachedOnceThePlaceHasAsManyItemsAsItsSubscriptionCovers() {
        // Three items against a limit of 3 reach it; against a limit of 4 they do not.
        assertTrue(listing(3, soup, salad, lentils).getListing().limitHit());
        assertFalse(listing(4, soup, salad, lentils).getListing().limitHit());
    }

    private List<ListingItem> sorted(SortOrder order) {
        List<ListingItem> items = new ArrayList<>(Arrays.asList(soup, salad, lentils, atlas));
        options(order).sort(items);
        return items;
    }

    private static FilteringOptions options(SortOrder order, MenuItemCategory... selected) {
        return FilteringOptions.builder().allCategories(Arrays.asList(SOUPS, SALADS, ATLASES))
                .selectedCategories(new HashSet<>(Arrays.asList(selected))).sortOrder(order).build();
    }

    private static ListingWrapper listing(long limit, ListingItem... items) {
        return new ListingWrapper(new Listing(new ListingItems(Arrays.asList(items)), limit), Arrays.asList(SOUPS, SALADS, ATLASES));
    }

    private static ListingItem item(String id, String category, String price, int likes, long createdAt, boolean liked, boolean tried) {
        Map<String, String> actions = new LinkedHashMap<>();
        // For example, item "2" built as liked gets "unlike" mapped to "/items/2/unlike", and
        // isLiked reads this map.
        actions.put(liked ? "unlike" : "like", "/items/" + id + (liked ? "/unlike" : "/like"));
        actions.put(tried ? "untry" : "try", "/items/" + id + (tried ? "/untry" : "/try"));
        // Only the likes in Statistics vary between items; the other three values are the same for
        // every item.
        return ListingItem.builder().id(id).name("item " + id).categoryName(category).plainPrice(price).price("$" + price)
                .statistics(new ListingItem.Statistics(likes, 0, 1, 0)).createdAt(createdAt).actions(actions).build();
    }
}
