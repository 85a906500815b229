/*
 * Immutable id-and-name pair for a menu item category that can travel in an Intent either as a
 * Parcelable or through Java serialization. The Lombok annotations supply the getters, equals,
 * hashCode and the two-argument constructor.
 */
package com.torlebex.f1rst.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Value;

/**
 * A category of a place's menu items, from listing.categories. Equal by value, so categories read
 * from separate parcels match. A category the user has just typed has no id yet.
 */
@Value
@AllArgsConstructor
public class MenuItemCategory implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;

    /**
     * The id, or the name while there is no id. Items name their category by this value.
     */
    public String getBestIdentifier() {
        // For example (null, "Soups") gives "Soups", while ("7", "Soups") gives "7".
        return id != null ? id : name;
    }

    //region Parcelable implementation
    MenuItemCategory(Parcel source) {
        // Reads id then name, the same order writeToParcel writes them. Swapping either side would
        // put the name into the id.
        this.id = source.readString();
        this.name = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
    }

    public static final Parcelable.Creator<MenuItemCategory> CREATOR = new CreatorImpl();

    private static class CreatorImpl implements Parcelable.Creator<MenuItemCategory> {
        @Override
        public MenuItemCategory createFromParcel(Parcel source) {
            return new MenuItemCategory(source);
        }

        @Override
        public MenuItemCategory[] newArray(int size) {
            return new MenuItemCategory[size];
        }
    }
    //endregion
}
