/*
 * Immutable like entry holding one user, which can cross Parcel boundaries through CREATOR. The
 * parcel layout is an int flag, zero for a null user, followed by the user's own parcel data only
 * when the user is present.
 */
package com.torlebex.f1rst.dto;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Value;

@Value
public class ItemLike implements android.os.Parcelable {

  public static final Creator<ItemLike> CREATOR = new CreatorImpl();

  User user;

  public ItemLike(User user) {
    this.user = user;
  }

  public User getUser() {
    return user;
  }

  ItemLike(Parcel source) {
    // a leading flag marks whether a user follows
    if (source.readInt() == 0) {
      user = null;
    } else {
      user = User.CREATOR.createFromParcel(source);
    }
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    // The Parcel constructor reads this exact flag before the user data, so the writer and the
    // reader must change together.
    if (user == null) {
      dest.writeInt(0);
    } else {
      dest.writeInt(1);
      user.writeToParcel(dest, flags);
    }
  }

  private static class CreatorImpl implements Parcelable.Creator<ItemLike> {
    @Override public ItemLike createFromParcel(Parcel source) {
      return new ItemLike(source);
    }

    @Override public ItemLike[] newArray(int size) {
      return new ItemLike[size];
    }
  }

}
