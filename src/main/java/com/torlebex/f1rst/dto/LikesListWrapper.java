/*
 * Carries a list of ItemLike objects across an Android Parcel. writeToParcel writes the list
 * length, or -1 for a null list, then a 0 or 1 presence marker for each element followed by that
 * element's own parcel data. The Parcel constructor reads the same sequence back, so the two
 * methods must change together. CREATOR passes the Parcel to that constructor.
 */
package com.torlebex.f1rst.dto;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import lombok.Value;

/**
 * Wrapper of List of {@link ItemLike}
 */
@Value
public class LikesListWrapper implements Parcelable {

  @NonNull
  public static final Parcelable.Creator<LikesListWrapper> CREATOR = new CreatorImpl();

  public LikesListWrapper(@NonNull final List<ItemLike> data) {
    this.data = data;
  }

  @NonNull
  List<ItemLike> data;

  LikesListWrapper(@NonNull final Parcel source) {
    // A length of -1 restores null; any other value counts down the elements, so a length of 2
    // reads two marker-plus-item pairs.
    int DataLen = source.readInt();
    if (DataLen == -1) {
      data = null;
    } else {
      data = new ArrayList<>();
      while (DataLen != 0) {
        final ItemLike value0;
        // A 0 marker puts a null element in its slot, so list positions match those written.
        if (source.readInt() == 0) {
          value0 = null;
        } else {
          value0 = ItemLike.CREATOR.createFromParcel(source);
        }
        data.add(value0);
        DataLen--;
      }
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(@NonNull final Parcel dest, final int flags) {
    if (data == null) {
      dest.writeInt(-1);
    } else {
      dest.writeInt(data.size());
      for (final ItemLike value0 : data) {
        if (value0 == null) {
          dest.writeInt(0);
        } else {
          dest.writeInt(1);
          value0.writeToParcel(dest, flags);
        }
      }
    }
  }

  private static class CreatorImpl implements Creator<LikesListWrapper> {
    @NonNull
    @Override
    public LikesListWrapper createFromParcel(@NonNull final Parcel source) {
      return new LikesListWrapper(source);
    }

    @NonNull
    @Override
    public LikesListWrapper[] newArray(final int size) {
      return new LikesListWrapper[size];
    }
  }
}
