/*
 * Immutable user with id, display name and a map of avatar strings, passed around as both
 * Parcelable and Serializable. In the parcel form the avatar map is written as a count followed by
 * key-value string pairs. A count of -1 marks a null map, so a null map reads back as null rather
 * than as an empty map.
 */
package com.torlebex.f1rst.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Value;

@Value
@AllArgsConstructor
public class User implements Parcelable, Serializable {
    private String id;
    private String displayName;
    /**
     * No getter is generated for the map, so callers reach it only through getAvatarThumb.
     */
    @Getter(AccessLevel.NONE)
    private Map<String, String> avatar;

    /**
     * Returns the value under "thumb", or null if that key is absent; the map itself must be
     * non-null here.
     */
    public String getAvatarThumb() {
        return avatar.get("thumb");
    }

    //region Parcelable implementation
    User(Parcel source) {
        this.id = source.readString();
        this.displayName = source.readString();

        // -1 means the writer had a null map; 0 yields an empty map.
        final int size = source.readInt();
        if (size == -1) {
            this.avatar = null;
        } else {
            this.avatar = new HashMap<>();
            // Counts down from size, reading one key and then one value per pair, e.g. size 2
            // consumes four strings.
            for (int i = size; i != 0; --i) {
                final String k = source.readString();
                final String v = source.readString();
                this.avatar.put(k, v);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.displayName);

        // The -1 written here is the sentinel the parcel constructor checks for.
        if (this.avatar == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(this.avatar.size());
            for (Map.Entry<String, String> entry : avatar.entrySet()) {
                final String k = entry.getKey();
                final String v = entry.getValue();
                dest.writeString(k);
                dest.writeString(v);
            }
        }
    }

    public static final Parcelable.Creator<User> CREATOR = new CreatorImpl();

    private static class CreatorImpl implements Parcelable.Creator<User> {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    }
    //endregion
}
