/*
 * Holds a place's deal items together with the item limit read from the JSON field "limit", and
 * can move through a Parcel or through Java serialization. The Parcel form is a 0/1 presence
 * marker, then the items' own parcel data when present, then the limit as a long. The Parcel
 * constructor reads the fields in exactly that order. limitHit compares the item count with the
 * limit.
 */
package com.torlebex.f1rst.dto;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Value;
import lombok.experimental.Wither;

/**
 * Deals list for place from JSON data getting from API
 */
@Value
@Wither
@AllArgsConstructor
public class Listing
    implements Parcelable, Serializable {

  private static final long serialVersionUID = 1L;

  @NonNull
  public static final Parcelable.Creator<Listing> CREATOR =
      new CreatorImpl();


  /**
   * Deals data
   */
  ListingItems items;

  /**
   * Limit of items for business
   */
  @SerializedName("limit")
  long itemsLimitForBusinessSubscription;


  Listing(@NonNull final Parcel source) {
    // A 0 marker means items was null when written, so no item data follows and the next value is
    // the limit long.
    if (source.readInt() == 0) {
      items = null;
    } else {
      items = ListingItems.CREATOR.createFromParcel(source);
    }
    itemsLimitForBusinessSubscription = source.readLong();
  }

  /**
   * True once the item count reaches or passes the limit: with a limit of 5, four items give false
   * and five or six give true.
   */
  public boolean limitHit() {
    return items.getAll().size() >= itemsLimitForBusinessSubscription;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(@NonNull final Parcel dest, final int flags) {
    if (items == null) {
      dest.writeInt(0);
    } else {
      dest.writeInt(1);
      items.writeToParcel(dest, flags);
    }
    // Written after the items block to match the read order in the Parcel constructor.
    dest.writeLong(itemsLimitForBusinessSubscription);
  }

  private static class CreatorImpl implements Creator<Listing> {
    @NonNull
    @Override
    public Listing createFromParcel(@NonNull final Parcel source) {
      return new Listing(source);
    }

    @NonNull
    @Override
    public Listing[] newArray(final int size) {
      return new Listing[size];
    }
  }
}
