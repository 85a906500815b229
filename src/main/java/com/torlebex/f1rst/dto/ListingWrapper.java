/*
 * Pairs a listing with its menu categories and answers item counts, lookups and groupings by
 * category. Items are linked to categories by matching each item's category name against a
 * category's best identifier. Each query walks listing.getItems().getAll() afresh, filtering with
 * FilteringOptions.match and ordering with FilteringOptions.sort or a SortOrder, so nothing is
 * cached and results follow the current options. getItem and indexOf build the same filtered,
 * sorted list, so a position from one maps back through the other. Parceling writes a presence
 * flag for the listing, then a count and flagged entries for the categories.
 */
package com.torlebex.f1rst.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torlebex.f1rst.menu_catalogue.dto.FilteringOptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Value;
import lombok.experimental.Wither;

@Value
@Wither
@AllArgsConstructor
public class ListingWrapper implements Parcelable, Serializable {

  private static final long serialVersionUID = 1L;

  private final Listing listing;
  private final List<MenuItemCategory> categories;

  /**
   * Counts all items and applies no filter.
   */
  public int getCount() {
    return listing.getItems().getAll().size();
  }

  public int getCount(FilteringOptions filteringOptions) {
    int count = 0;
    for (final ListingItem item : listing.getItems().getAll()) {
      if (filteringOptions.match(item)) {
        ++count;
      }
    }
    return count;
  }

  /**
   * Map keys keep the order in which each category's first matching item appears in the listing,
   * because the map is a LinkedHashMap; each item list is then sorted by the options.
   */
  public Map<MenuItemCategory, List<ListingItem>> getItemsGroupedInCategories(FilteringOptions filteringOptions) {
    final Map<String, MenuItemCategory> categoryIdToCategories = getCategoriesMap();
    final Map<MenuItemCategory, List<ListingItem>> groupedItems = getGroupedItems(filteringOptions, categoryIdToCategories);
    sortItems(filteringOptions, groupedItems);
    return groupedItems;
  }

  /**
   * If two categories share a best identifier, the later one in the list replaces the earlier.
   */
  private Map<String, MenuItemCategory> getCategoriesMap() {
    final Map<String, MenuItemCategory> categoryIdToCategories = new HashMap<>();
    for (final MenuItemCategory category : categories) {
      categoryIdToCategories.put(category.getBestIdentifier(), category);
    }
    return categoryIdToCategories;
  }

  private Map<MenuItemCategory, List<ListingItem>> getGroupedItems(FilteringOptions filteringOptions, Map<String, MenuItemCategory> categoryIdToCategories) {
    final Map<MenuItemCategory, List<ListingItem>> groupedItems = new LinkedHashMap<>();
    for (final ListingItem item : listing.getItems().getAll()) {

      if (!filteringOptions.match(item)) {
        continue;
      }

      // An item whose category name matches no category gets a null key, and all such items end up
      // together in the group under that null key.
      final MenuItemCategory menuItemCategory = categoryIdToCategories.get(item.getCategoryName());
      List<ListingItem> menuItemCategoryListingItems = groupedItems.get(menuItemCategory);
      if (menuItemCategoryListingItems == null) {
        menuItemCategoryListingItems = new ArrayList<>();
        groupedItems.put(menuItemCategory, menuItemCategoryListingItems);
      }
      menuItemCategoryListingItems.add(item);
    }
    return groupedItems;
  }

  private void sortItems(FilteringOptions filteringOptions, Map<MenuItemCategory, List<ListingItem>> groupedItems) {
    for (List<ListingItem> groupedItem : groupedItems.values()) {
      filteringOptions.sort(groupedItem);
    }
  }

  /**
   * Keeps the order of the categories list and returns only those that at least one item names,
   * with no filter applied. Example: items naming A and C against categories A, B, C give A, C.
   */
  public List<MenuItemCategory> getCategoriesWithItems() {
    Set<String> categoryIds = getCategoryIds();
    List<MenuItemCategory> categoriesWithItems = new ArrayList<>();

    for (MenuItemCategory category : categories) {
      if (categoryIds.contains(category.getBestIdentifier())) {
        categoriesWithItems.add(category);
      }
    }

    return categoriesWithItems;
  }

  private Set<String> getCategoryIds() {
    Set<String> categoryIds = new HashSet<>();
    for (ListingItem item : listing.getItems().getAll()) {
      String categoryId = item.getCategoryName();
      categoryIds.add(categoryId);
    }
    return categoryIds;
  }

  /**
   * Selects by category only, not by FilteringOptions; the category's best identifier must not be
   * null because equals is called on it.
   */
  public List<ListingItem> getSortedItemsFromCategory(MenuItemCategory category, FilteringOptions.SortOrder sortOrder) {
    String categoryId = category.getBestIdentifier();
    List<ListingItem> items = new ArrayList<>();
    for (ListingItem item : listing.getItems().getAll()) {
      if (categoryId.equals(item.getCategoryName())) {
        items.add(item);
      }
    }
    sortItems(sortOrder, items);
    return items;
  }

  /**
   * Collections.sort is stable, so items that sortOrder ranks equal keep their listing order.
   */
  private void sortItems(final FilteringOptions.SortOrder sortOrder, List<ListingItem> items) {
    Collections.sort(items, new Comparator<ListingItem>() {
      public int compare(ListingItem o1, ListingItem o2) {
        return sortOrder.compare(o1, o2);
      }
    });
  }

  /**
   * Position wraps by the number of matching items: with 5 matches, position 7 returns index 2.
   * With no matches the modulo divides by zero and throws ArithmeticException.
   */
  public ListingItem getItem(int position, FilteringOptions filteringOptions) {
    List<ListingItem> items = new ArrayList<>();
    for (final ListingItem item : listing.getItems().getAll()) {
      if (filteringOptions.match(item)) {
        items.add(item);
      }
    }
    filteringOptions.sort(items);
    return items.get(position % items.size());
  }

  public int indexOf(ListingItem itemForIndex, FilteringOptions filteringOptions) {
    List<ListingItem> items = new ArrayList<>();
    for (final ListingItem item : listing.getItems().getAll()) {
      if (filteringOptions.match(item)) {
        items.add(item);
      }
    }
    filteringOptions.sort(items);
    int index = items.indexOf(itemForIndex);
    // An item missing from the filtered list maps to 0, the first position, rather than -1.
    if (index < 0) {
      index = 0;
    }
    return index;
  }


  //=======================================================
  // PARCELING
  //=======================================================

  public static final Parcelable.Creator<ListingWrapper> CREATOR = new CreatorImpl();

  private static class CreatorImpl implements Parcelable.Creator<ListingWrapper> {
    @Override
    public ListingWrapper createFromParcel(Parcel source) { return new ListingWrapper(source); }
    @Override
    public ListingWrapper[] newArray(int size) { return new ListingWrapper[size]; }
  }

  /**
   * Reads fields in the order writeToParcel writes them: the listing flag and data, then the
   * category count and entries.
   */
  ListingWrapper(Parcel source) {
    if (source.readInt() == 0) {
      this.listing = null;
    } else {
      this.listing = Listing.CREATOR.createFromParcel(source);
    }

    int ss = source.readInt();
    // -1 marks a null list, distinct from 0 for an empty one.
    if (ss == -1) {
      categories = null;
    } else {
      categories = new ArrayList<MenuItemCategory>();
      for (int i = ss; i != 0; i--) {
        MenuItemCategory category = source.readInt() == 0 ? null : MenuItemCategory.CREATOR.createFromParcel(source);
        categories.add(category);
      }
    }
  }

  @Override
  public int describeContents() { return 0; }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    if (listing == null) {
      dest.writeInt(0);
    } else {
      dest.writeInt(1);
      listing.writeToParcel(dest, flags);
    }
    if (categories == null) {
      dest.writeInt(-1);
    } else {
      dest.writeInt(categories.size());
      for (MenuItemCategory category : categories) {
        if (category == null) {
          dest.writeInt(0);
        } else {
          dest.writeInt(1);
          category.writeToParcel(dest, flags);
        }
      }
    }
  }
}
