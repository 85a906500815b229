/*
 * Holds the category filter and sort order that apply to a listing, and passes between Android
 * components as a Parcelable. Instances are immutable: the with-methods and the builder return new
 * objects, and a with-method returns the same instance when it is handed the identical reference.
 * match decides whether an item passes the category filter, and sort orders a list in place using
 * the chosen SortOrder, whose constants each carry their own comparison. writeToParcel and the
 * Parcel constructor must stay in step, because they agree on a field order and on size and null
 * markers.
 */
package com.torlebex.f1rst.menu_catalogue.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torlebex.f1rst.dto.ListingItem;
import com.torlebex.f1rst.dto.MenuItemCategory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Value;

@Value
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class FilteringOptions implements Parcelable {

    /**
     * Each constant compares two items for its own ordering, and the enum is itself Parcelable,
     * written as its ordinal.
     */
    public enum SortOrder implements Parcelable {
        PRICE("Price") {
            @Override
            public int compare(ListingItem left, ListingItem right) {
                BigDecimal leftValue = tryParse(left.getPlainPrice());
                BigDecimal rightValue = tryParse(right.getPlainPrice());

                // Items whose price does not parse sort after priced ones. With "4.50" against
                // "abc", the right value is null, so the result is -1 and the priced item comes
                // first; two unparseable prices tie.
                if (leftValue == null && rightValue == null) {
                    return 0;
                } else if (leftValue == null) {
                    return 1;
                } else if (rightValue == null) {
                    return -1;
                }

                return leftValue.compareTo(rightValue);
            }

            // Returns null instead of throwing when the text is not a valid decimal.
            private BigDecimal tryParse(String price) {
                BigDecimal result = null;
                try {
                    result = new BigDecimal(price);
                } catch (final java.lang.NumberFormatException ignored) {
                    // ignored
                }

                return result;
            }
        },
        POPULARITY("Popularity") {
            @Override
            public int compare(ListingItem left, ListingItem right) {
                int leftValue = left.getStatistics().getLikes();
                int rightValue = right.getStatistics().getLikes();

                // Descending: 10 likes against 4 gives -1, so the item with more likes comes
                // first.
                return leftValue < rightValue ? 1
                        : leftValue == rightValue ? 0 : -1;
            }
        },
        NEWLY_ADDED("Newly Added") {
            @Override
            public int compare(ListingItem left, ListingItem right) {
                long leftValue = left.getCreatedAt();
                long rightValue = right.getCreatedAt();

                // Larger createdAt values come first, so the newest item leads.
                return leftValue < rightValue ? 1
                        : leftValue == rightValue ? 0 : -1;
            }
        };

        public static final Creator<SortOrder> CREATOR = new Creator<SortOrder>() {
            @Override
            public SortOrder createFromParcel(Parcel source) {
                // The ordinal written by writeToParcel indexes values(), so reading depends on the
                // same order of constants; a number out of range throws
                // ArrayIndexOutOfBoundsException.
                int ordinal = source.readInt();
                return SortOrder.values()[ordinal];
            }

            @Override
            public SortOrder[] newArray(int size) {
                return new SortOrder[size];
            }
        };
        private final String displayedText;

        private SortOrder(String displayedText) {
            this.displayedText = displayedText;
        }

        public String getDisplayedText() {
            return displayedText;
        }

        public abstract int compare(ListingItem left, ListingItem right);

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(ordinal());
        }
    }

    private final List<MenuItemCategory> allCategories;
    private final Set<MenuItemCategory> selectedCategories;
    private final SortOrder sortOrder;

    public FilteringOptions withAllCategories(List<MenuItemCategory> allCategories) {
        // Compares by reference, not by equals, so an equal but distinct collection still produces
        // a new instance.
        return this.allCategories == allCategories ? this 
                : new FilteringOptions(allCategories, selectedCategories, sortOrder);
    }

    public FilteringOptions withSelectedCategories(Set<MenuItemCategory> selectedCategories) {
        return this.selectedCategories == selectedCategories ? this 
                : new FilteringOptions(allCategories, selectedCategories, sortOrder);
    }

    public FilteringOptions withSortOrder(SortOrder sortOrder) {
        return this.sortOrder == sortOrder ? this 
                : new FilteringOptions(allCategories, selectedCategories, sortOrder);
    }

    /**
     * With no category selected, match lets every item through; items start out ordered by
     * popularity.
     */
    public static FilteringOptions defaultOptions(List<MenuItemCategory> allCategories) {
        return builder()
                .allCategories(allCategories)
                .selectedCategories(Collections.<MenuItemCategory>emptySet())
                .sortOrder(SortOrder.POPULARITY)
                .build();
    }

    /**
     * Sorts the given list in place; Collections.sort is stable, so items that compare equal keep
     * their relative order.
     */
    public void sort(List<ListingItem> categoryItems) {
        Comparator<ListingItem> comparator = new Comparator<ListingItem>() {
            @Override
            public int compare(ListingItem lhs, ListingItem rhs) {
                return sortOrder.compare(lhs, rhs);
            }
        };
        Collections.sort(categoryItems, comparator);
    }

    public boolean match(ListingItem item) {
        // With no category selected, no filtering is done.
        if (selectedCategories.size() == 0) {
            return true;
        }

        String categoryId = item.getCategoryName();
        for (MenuItemCategory everyCategory : selectedCategories) {
            // An item matches when its category name equals the best identifier of any selected
            // category.
            if (everyCategory.getBestIdentifier().equals(categoryId)) {
                return true;
            }
        }

        return false;
    }

    public static FilteringOptionsBuilder builder() {
        return new FilteringOptionsBuilder();
    }

    /**
     * build passes the fields through exactly as they were set, so any field left unset is null in
     * the result.
     */
    public static class FilteringOptionsBuilder {

        private List<MenuItemCategory> allCategories;
        private Set<MenuItemCategory> selectedCategories;
        private SortOrder sortOrder;

        FilteringOptionsBuilder() {
        }

        public FilteringOptionsBuilder allCategories(List<MenuItemCategory> allCategories) {
            this.allCategories = allCategories;
            return this;
        }

        public FilteringOptionsBuilder selectedCategories(Set<MenuItemCategory> selectedCategories) {
            this.selectedCategories = selectedCategories;
            return this;
        }

        public FilteringOptionsBuilder sortOrder(SortOrder sortOrder) {
            this.sortOrder = sortOrder;
            return this;
        }

        @Override
        public String toString() {
            return "FilteringOptions.FilteringOptionsBuilder(allCategories=" + this.allCategories
                    + ", selectedCategories=" + this.selectedCategories
                    + ", sortOrder=" + this.sortOrder + ")";
        }

        public FilteringOptions build() {
            return new FilteringOptions(allCategories, selectedCategories, sortOrder);
        }
    }

    public static final Parcelable.Creator<FilteringOptions> CREATOR
            = new Parcelable.Creator<FilteringOptions>() {
        public FilteringOptions createFromParcel(Parcel in) {
            return new FilteringOptions(in);
        }

        public FilteringOptions[] newArray(int size) {
            return new FilteringOptions[size];
        }
    };

    /**
     * Reads fields in the order writeToParcel writes them. Each collection starts with a size,
     * where -1 means null. Each element then has a flag, 0 for a null entry or 1 followed by the
     * category. The sort order comes last.
     */
    @SuppressWarnings("unchecked")
    FilteringOptions(Parcel source) {
        int tmpAllCategoriesSize = source.readInt();
        if (tmpAllCategoriesSize == -1) {
            allCategories = null;
        } else {
            allCategories = new ArrayList<>();
            while (tmpAllCategoriesSize != 0) {
                MenuItemCategory oneResult
                        = source.readInt() == 0 ? null : MenuItemCategory.CREATOR.createFromParcel(source);
                allCategories.add(oneResult);
                tmpAllCategoriesSize--;
            }
        }

        int tmpSelectedCategoriesSize = source.readInt();
        if (tmpSelectedCategoriesSize == -1) {
            selectedCategories = null;
        } else {
            // Elements go into a HashSet, so the selected categories read back as a hash set
            // whatever set type was written.
            selectedCategories = new HashSet<>();
            while (tmpSelectedCategoriesSize != 0) {
                MenuItemCategory oneResult
                        = source.readInt() == 0 ? null : MenuItemCategory.CREATOR.createFromParcel(source);
                selectedCategories.add(oneResult);
                tmpSelectedCategoriesSize--;
            }
        }

        sortOrder = source.readParcelable(SortOrder.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // -1 marks a null list so that it reads back as null rather than as empty; a list [A,
        // null] writes 2, 1, A's fields, 0.
        if (allCategories == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(allCategories.size());
            for (MenuItemCategory everyValue : allCategories) {
                if (everyValue == null) {
                    dest.writeInt(0);
                } else {
                    dest.writeInt(1);
                    everyValue.writeToParcel(dest, flags);
                }
            }
        }

        if (selectedCategories == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(selectedCategories.size());
            for (MenuItemCategory everyValue : selectedCategories) {
                if (everyValue == null) {
                    dest.writeInt(0);
                } else {
                    dest.writeInt(1);
                    everyValue.writeToParcel(dest, flags);
                }
            }
        }
        // Written with writeParcelable to match the readParcelable call in the Parcel constructor.
        dest.writeParcelable(sortOrder, flags);
    }
}
