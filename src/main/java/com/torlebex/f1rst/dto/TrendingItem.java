/*
 * Immutable trending entry with id, name, like count, image and place id. It is built through a
 * builder or rebuilt from an Android Parcel. Equality and hash code use only the id, so two
 * entries with the same id but different counts are equal. The parcel constructor and
 * writeToParcel must handle the five fields in the same order.
 */
package com.torlebex.f1rst.dto;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Value;

@Value
@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@EqualsAndHashCode(of = "id")
public class TrendingItem implements Parcelable {
    private String id;
    private String name;
    private int likesCount;
    private String image;
    private String placeId;

    /**
     * Renders the count as decimal text, e.g. 42 gives "42".
     */
    public String getLikesCountString() {
        return String.valueOf(likesCount);
    }

    //region Parcelable implementation
    TrendingItem(Parcel source) {
        this.id = source.readString();
        this.name = source.readString();
        this.likesCount = source.readInt();
        this.image = source.readString();
        this.placeId = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.likesCount);
        dest.writeString(this.image);
        dest.writeString(this.placeId);
    }

    /**
     * Android looks this field up by name to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator<TrendingItem> CREATOR = new CreatorImpl();

    private static class CreatorImpl implements Parcelable.Creator<TrendingItem> {
        @Override
        public TrendingItem createFromParcel(Parcel source) {
            return new TrendingItem(source);
        }

        @Override
        public TrendingItem[] newArray(int size) {
            return new TrendingItem[size];
        }
    }
    //endregion
}
