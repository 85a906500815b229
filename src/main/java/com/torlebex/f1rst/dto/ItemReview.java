/*
 * Immutable review with its author, text and creation time, buildable through the Lombok builder
 * and passable in a Parcel. writeToParcel and the Parcel constructor must keep the same field
 * order: the user flag and user, then the text, then createdAt.
 */
package com.torlebex.f1rst.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import lombok.Builder;
import lombok.Value;

@Value
@Builder
public class ItemReview implements android.os.Parcelable, Serializable {

  public static final Creator<ItemReview> CREATOR = new CreatorImpl();

  User user;

  String text;

  /**
   * Treated as seconds since the epoch, since getDate multiplies it by 1000 before building a
   * Date.
   */
  long createdAt;

  ItemReview(User user, String text, long createdAt) {
    this.user = user;
    this.text = text;
    this.createdAt = createdAt;
  }

  public User getUser() {
    return user;
  }

  public String getText() {
    return text;
  }

  public long getCreatedAt() {
    return createdAt;
  }

  public String  getDate() {
      // Formats in the device's default time zone as a two-digit day, month and year, so a
      // createdAt of 86400 becomes 02.01.70 in UTC.
      SimpleDateFormat timeStampFormat = new SimpleDateFormat("dd.MM.yy");
      String reviewDate = timeStampFormat.format(new Date(createdAt * 1000));
      return reviewDate;
  }

  ItemReview(Parcel source) {
    // a leading flag marks whether a user follows
    if (source.readInt() == 0) {
      user = null;
    } else {
      user = User.CREATOR.createFromParcel(source);
    }
    // Text and time are read after the user, in the same order writeToParcel wrote them.
    text = source.readString();
    createdAt = source.readLong();
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    if (user == null) {
      dest.writeInt(0);
    } else {
      dest.writeInt(1);
      user.writeToParcel(dest, flags);
    }
    dest.writeString(text);
    dest.writeLong(createdAt);
  }

  private static class CreatorImpl implements Parcelable.Creator<ItemReview> {
    @Override public ItemReview createFromParcel(Parcel source) {
      return new ItemReview(source);
    }

    @Override public ItemReview[] newArray(int size) {
      return new ItemReview[size];
    }
  }
}
