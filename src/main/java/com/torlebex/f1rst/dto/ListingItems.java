/*
 * Wraps a list of listing items, looks items up by their position in likes order, and moves the
 * list through an Android Parcel. Both lookup methods copy the list and sort the copy with
 * LikesComparator on every call, so the stored order never changes and the two methods agree on
 * positions. Parcel writing and reading mirror each other: a count (-1 for a null list), then for
 * each element a 0/1 presence flag followed by that item's own parcel data.
 */
package com.torlebex.f1rst.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torlebex.f1rst.menu_catalogue.comparator.LikesComparator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Value;
import lombok.experimental.Wither;

@Value
@Wither
@AllArgsConstructor
public class ListingItems implements Parcelable, Serializable {

  private static final long serialVersionUID = 1L;

  private final List<ListingItem> all;

  /**
   * Position wraps around the list: with 3 items, position 4 returns the sorted item at index 1. A
   * negative position leaves a negative remainder, which get rejects.
   */
  public ListingItem getSortedByLikes(int position) {
    if (all.size() == 0) {
      throw new IllegalStateException("Cannot get item when there are none");
    }
    final List<ListingItem> allSorted = new ArrayList<>(all);
    Collections.sort(allSorted, new LikesComparator());
    return allSorted.get(position % allSorted.size());
  }

  /**
   * Returns -1 when no element equals the given item.
   */
  public int indexOfSortedByLikes(ListingItem itemForIndex) {
    final List<ListingItem> allSorted = new ArrayList<>(all);
    Collections.sort(allSorted, new LikesComparator());
    return allSorted.indexOf(itemForIndex);
  }


  //=======================================================
  // PARCELING
  //=======================================================

  public static final Parcelable.Creator<ListingItems> CREATOR = new CreatorImpl();

  private static class CreatorImpl implements Parcelable.Creator<ListingItems> {
    @Override
    public ListingItems createFromParcel(Parcel source) { return new ListingItems(source); }
    @Override
    public ListingItems[] newArray(int size) { return new ListingItems[size]; }
  }

  /**
   * Reads values in exactly the order writeToParcel writes them, so the two must change together.
   */
  ListingItems(Parcel source) {
    int ss = source.readInt();
    if (ss == -1) {
      all = null;
    } else {
      all = new ArrayList<ListingItem>();
      // Counts down from the stored size, reading one flagged entry per step, so a size of 0
      // yields an empty list.
      for (int i = ss; i != 0; i--) {
        ListingItem item = source.readInt() == 0 ? null : ListingItem.CREATOR.createFromParcel(source);
        all.add(item);
      }
    }
  }

  @Override
  public int describeContents() { return 0; }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    if (all == null) {
      dest.writeInt(-1);
    } else {
      dest.writeInt(all.size());
      for (ListingItem item : all) {
        if (item == null) {
          dest.writeInt(0);
        } else {
          dest.writeInt(1);
          item.writeToParcel(dest, flags);
        }
      }
    }
  }
}
