/*
 * Models one deal offered at a place, with its reviews, the friends who tried it, pricing text,
 * images, statistics and the actions the current user may take, and moves it through a Parcel or
 * through Java serialization. Equality and hash code use only id, so two items with the same id
 * compare equal even when other fields differ. writeToParcel defines a layout that the Parcel
 * constructor reads back field by field in the same order. Strings are written directly, nullable
 * objects sit behind a 0/1 marker, lists are a count or -1 followed by marked elements, and the
 * actions map is a count or -1 followed by key/value pairs. Instances come from the builder, the
 * package-private all-arguments constructor or CREATOR.
 */
package com.torlebex.f1rst.dto;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Value;

/**
 * Property of {@link Listing}. Items list for place.
 */
@Value
@EqualsAndHashCode(of = "id")
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@SuppressWarnings("PMD")
public class ListingItem
    implements Parcelable, Serializable {

  private static final long serialVersionUID = 1L;

  @NonNull
  public static final Parcelable.Creator<ListingItem> CREATOR =
      new CreatorImpl();

  /**
   * Deal id
   */
  String id;

  /**
   * Place id
   */
  String placeId;

  /**
   * Deal reviews
   *
   * @see ItemReview
   */
  List<ItemReview> reviews;

  /**
   * Users which are friends with current user, who tried
   */
  List<User> friendsTried;

  /**
   * Deal name
   */
  String name;

  /**
   * Deal's category name
   */
  String categoryName;

  /**
   * Deal's description
   */
  String description;

  /**
   * Deal's price
   */
  String price;

  /**
   * Deal's plain price
   */
  String plainPrice;

  /**
   * Deal's image to use as thumb
   */
  Image primaryImage;

  /**
   * Deal's images
   */
  List<Image> images;

  /**
   * Deal's statistics
   */
  Statistics statistics;

  /**
   * Date of creation
   */
  long createdAt;

  /**
   * Deal web url
   */
  String webUrl;

  /**
   * Actions available to the current user, keyed by action name
   */
  @Getter(AccessLevel.NONE)
  Map<String, String> actions;


  /**
   * Checks has the current user already pushed Like on this Item or not
   *
   * @return boolean true if the current user already pushed Like on this Item or false otherwise
   */
  public boolean isLiked() {
    // Only the presence of an "unlike" key is checked; the value mapped to it is not read.
    return actions.containsKey("unlike");
  }


  /**
   * Checks has the current user already pushed Try on this Item or not
   *
   * @return boolean true if the current user already pushed Try on this Item or false otherwise
   */
  public boolean isTried() {
    // Only the presence of an "untry" key is checked; the value mapped to it is not read.
    return actions.containsKey("untry");
  }


  /**
   * Returns true if there is friends who tried the deal, otherwise false.
   *
   * @return true if there is friends who tried the deal, otherwise false.
   */
  public boolean friendsTried() {
    // A null list and an empty list both count as no friends having tried.
    return friendsTried != null && !friendsTried.isEmpty();
  }


  /**
   * Reads the fields in the exact order writeToParcel writes them. Adding, removing or reordering
   * a field in one method without the other shifts every later read onto the wrong data.
   */
  ListingItem(@NonNull final Parcel source) {
    id = source.readString();
    placeId = source.readString();
    // The length prefix decides the result: -1 restores null, 0 gives an empty list, and n reads n
    // marker-plus-element pairs.
    int DataLen = source.readInt();
    if (DataLen == -1) {
      reviews = null;
    } else {
      reviews = new ArrayList<>();
      while (DataLen != 0) {
        final ItemReview value0;
        // A 0 marker keeps a null review in its slot rather than dropping it.
        if (source.readInt() == 0) {
          value0 = null;
        } else {
          value0 = ItemReview.CREATOR.createFromParcel(source);
        }
        reviews.add(value0);
        DataLen--;
      }
    }
    // DataLen is reassigned for each list, so whatever the previous loop left in it does not
    // matter.
    DataLen = source.readInt();
    if (DataLen == -1) {
      friendsTried = null;
    } else {
      friendsTried = new ArrayList<>();
      while (DataLen != 0) {
        final User value1;
        if (source.readInt() == 0) {
          value1 = null;
        } else {
          value1 = User.CREATOR.createFromParcel(source);
        }
        friendsTried.add(value1);
        DataLen--;
      }
    }
    name = source.readString();
    categoryName = source.readString();
    description = source.readString();
    price = source.readString();
    plainPrice = source.readString();
    // Single nullable object: 0 restores null, and 1 is followed by the image's own parcel data.
    if (source.readInt() == 0) {
      primaryImage = null;
    } else {
      primaryImage = Image.CREATOR.createFromParcel(source);
    }
    DataLen = source.readInt();
    if (DataLen == -1) {
      images = null;
    } else {
      images = new ArrayList<>();
      while (DataLen != 0) {
        final Image value2;
        if (source.readInt() == 0) {
          value2 = null;
        } else {
          value2 = Image.CREATOR.createFromParcel(source);
        }
        images.add(value2);
        DataLen--;
      }
    }
    // Statistics uses the same 0/1 marker scheme as primaryImage.
    if (source.readInt() == 0) {
      statistics = null;
    } else {
      statistics = Statistics.CREATOR.createFromParcel(source);
    }
    createdAt = source.readLong();
    webUrl = source.readString();
    // The actions map is read as a count, or -1 for null, followed by that many key/value string
    // pairs. Entries go into a new HashMap, so iteration order need not match the writer's, and a
    // repeated key keeps its later value.
    DataLen = source.readInt();
    if (DataLen == -1) {
      actions = null;
    } else {
      actions = new HashMap<>();
      while (DataLen != 0) {
        final String value;
        final String key;
        key = source.readString();
        value = source.readString();
        actions.put(key, value);
        DataLen--;
      }
    }
  }

  /**
   * Starts a fluent builder whose fields are all null, or 0 for createdAt, until they are set.
   */
  public static ListingItemBuilder builder() {
    return new ListingItemBuilder();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(@NonNull final Parcel dest, final int flags) {
    // The order of the writes here defines the Parcel layout that the Parcel constructor depends
    // on.
    dest.writeString(id);
    dest.writeString(placeId);
    // -1 distinguishes a null list from an empty one, which writes a size of 0.
    if (reviews == null) {
      dest.writeInt(-1);
    } else {
      dest.writeInt(reviews.size());
      for (final ItemReview value0 : reviews) {
        // A marker for each element lets null entries survive the round trip in their original
        // positions.
        if (value0 == null) {
          dest.writeInt(0);
        } else {
          dest.writeInt(1);
          value0.writeToParcel(dest, flags);
        }
      }
    }
    if (friendsTried == null) {
      dest.writeInt(-1);
    } else {
      dest.writeInt(friendsTried.size());
      for (final User value1 : friendsTried) {
        if (value1 == null) {
          dest.writeInt(0);
        } else {
          dest.writeInt(1);
          value1.writeToParcel(dest, flags);
        }
      }
    }
    dest.writeString(name);
    dest.writeString(categoryName);
    dest.writeString(description);
    dest.writeString(price);
    dest.writeString(plainPrice);
    // 0/1 marker for the optional primary image; statistics below uses the same scheme.
    if (primaryImage == null) {
      dest.writeInt(0);
    } else {
      dest.writeInt(1);
      primaryImage.writeToParcel(dest, flags);
    }
    if (images == null) {
      dest.writeInt(-1);
    } else {
      dest.writeInt(images.size());
      for (final Image value2 : images) {
        if (value2 == null) {
          dest.writeInt(0);
        } else {
          dest.writeInt(1);
          value2.writeToParcel(dest, flags);
        }
      }
    }
    if (statistics == null) {
      dest.writeInt(0);
    } else {
      dest.writeInt(1);
      statistics.writeToParcel(dest, flags);
    }
    dest.writeLong(createdAt);
    dest.writeString(webUrl);
    if (actions == null) {
      dest.writeInt(-1);
    } else {
      // Writes the size, then each key and value as a string pair; the reader expects the key and
      // value of each entry to come one after the other.
      dest.writeInt(actions.size());
      for (final Map.Entry<String, String> value0 : actions.entrySet()) {
        final String key = value0.getKey();
        final String value = value0.getValue();
        dest.writeString(key);
        dest.writeString(value);
      }
    }
  }

  /**
   * Collects values through chained setters, each returning the same builder. build passes them
   * all to the package-private all-arguments constructor, and any field never set stays null, or 0
   * for createdAt.
   */
  @SuppressWarnings("WeakerAccess")
  public static class ListingItemBuilder {

    private String id;
    private String placeId;
    private List<ItemReview> reviews;
    private List<User> friendsTried;
    private String name;
    private String categoryName;
    private String description;
    private String price;
    private String plainPrice;
    private Image primaryImage;
    private List<Image> images;
    private Statistics statistics;
    private long createdAt;
    private String webUrl;
    private Map<String, String> actions;

    ListingItemBuilder() {
    }

    public ListingItemBuilder actions(final Map<String, String> actions) {
      this.actions = actions;
      return this;
    }

    public ListingItemBuilder categoryName(final String categoryName) {
      this.categoryName = categoryName;
      return this;
    }

    public ListingItemBuilder createdAt(final long createdAt) {
      this.createdAt = createdAt;
      return this;
    }

    public ListingItemBuilder description(final String description) {
      this.description = description;
      return this;
    }

    public ListingItemBuilder friendsTried(final List<User> friendsTried) {
      this.friendsTried = friendsTried;
      return this;
    }

    public ListingItemBuilder id(final String id) {
      this.id = id;
      return this;
    }

    public ListingItemBuilder images(final List<Image> images) {
      this.images = images;
      return this;
    }

    public ListingItemBuilder name(final String name) {
      this.name = name;
      return this;
    }

    public ListingItemBuilder placeId(final String placeId) {
      this.placeId = placeId;
      return this;
    }

    public ListingItemBuilder plainPrice(final String plainPrice) {
      this.plainPrice = plainPrice;
      return this;
    }

    public ListingItemBuilder price(final String price) {
      this.price = price;
      return this;
    }

    public ListingItemBuilder primaryImage(final Image primaryImage) {
      this.primaryImage = primaryImage;
      return this;
    }

    public ListingItemBuilder reviews(final List<ItemReview> reviews) {
      this.reviews = reviews;
      return this;
    }

    public ListingItemBuilder statistics(final Statistics statistics) {
      this.statistics = statistics;
      return this;
    }

    /**
     * Renders every builder field, including values not yet set, for debugging output.
     */
    public String toString() {
      return "ListingItem.ListingItemBuilder(id=" + this.id + ", placeId=" + this.placeId
          + ", reviews=" + this.reviews + ", friendsTried=" + this.friendsTried + ", name="
          + this.name + ", categoryName=" + this.categoryName + ", description="
          + this.description + ", price=" + this.price + ", plainPrice=" + this.plainPrice
          + ", primaryImage=" + this.primaryImage + ", images=" + this.images + ", statistics="
          + this.statistics + ", createdAt=" + this.createdAt + ", webUrl=" + this.webUrl
          + ", actions=" + this.actions + ")";
    }

    public ListingItemBuilder webUrl(final String webUrl) {
      this.webUrl = webUrl;
      return this;
    }

    /**
     * Each call creates a new ListingItem from the builder's current values, so one builder can
     * produce several items.
     */
    public ListingItem build() {
      return new ListingItem(this.id, this.placeId, this.reviews, this.friendsTried, this.name,
          this.categoryName, this.description, this.price, this.plainPrice, this.primaryImage,
          this.images, this.statistics, this.createdAt, this.webUrl, this.actions);
    }
  }


  /**
   * Lets the framework rebuild items from a Parcel and allocate typed arrays of them.
   */
  private static class CreatorImpl implements Creator<ListingItem> {
    @NonNull
    @Override
    public ListingItem createFromParcel(@NonNull final Parcel source) {
      return new ListingItem(source);
    }

    @NonNull
    @Override
    public ListingItem[] newArray(final int size) {
      return new ListingItem[size];
    }
  }

  /**
   * Property of {@link ListingItem}. Deals statistics including likes, reviews, photos, tries.
   */
  @Value
  @AllArgsConstructor
  public static final class Statistics
      implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    @NonNull
    public static final Parcelable.Creator<Statistics> CREATOR =
        new CreatorImpl();

    /**
     * Each count is a plain int, written and read in the order likes, reviews, photos, tries; a
     * change to that order must be made in both the Parcel constructor and writeToParcel.
     */
    int likes;
    int reviews;
    int photos;
    int tries;


    Statistics(@NonNull final Parcel source) {
      likes = source.readInt();
      reviews = source.readInt();
      photos = source.readInt();
      tries = source.readInt();
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(@NonNull final Parcel dest, final int flags) {
      dest.writeInt(likes);
      dest.writeInt(reviews);
      dest.writeInt(photos);
      dest.writeInt(tries);
    }

    private static class CreatorImpl implements Creator<Statistics> {
      @NonNull
      @Override
      public Statistics createFromParcel(@NonNull final Parcel source) {
        return new Statistics(source);
      }

      @NonNull
      @Override
      public Statistics[] newArray(final int size) {
        return new Statistics[size];
      }
    }
  }

  /**
   * Property of {@link ListingItem}. Deals items images with id and url
   */
  @Value
  public static final class Image
      implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    @NonNull
    public static final Parcelable.Creator<Image> CREATOR =
        new CreatorImpl();

    /**
     * Image id
     */
    @NonNull
    String id;

    /**
     * Image url
     */
    @NonNull
    String url;

    /**
     * Image thumb url
     */
    @Nullable
    String thumb;

    public Image(@NonNull final String id, @NonNull final String url,
        @Nullable final String thumb) {
      this.id = id;
      this.url = url;
      this.thumb = thumb;
    }

    /**
     * Reads id, url and thumb in the same order writeToParcel writes them.
     */
    Image(@NonNull final Parcel source) {
      id = source.readString();
      url = source.readString();
      thumb = source.readString();
    }

    /**
     * Falls back to url when thumb is null or contains "::". For example, a thumb of "a::b"
     * returns url, while a thumb without "::" is returned unchanged.
     */
    public @Nullable String getThumb() {
      return thumb != null && !thumb.contains("::") ? thumb : url;
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(@NonNull final Parcel dest, final int flags) {
      // Writes the stored thumb field, not the getThumb fallback, so the exact value comes back
      // after unparcelling.
      dest.writeString(id);
      dest.writeString(url);
      dest.writeString(thumb);
    }

    private static class CreatorImpl implements Creator<Image> {
      @NonNull
      @Override
      public Image createFromParcel(@NonNull final Parcel source) {
        return new Image(source);
      }

      @NonNull
      @Override
      public Image[] newArray(final int size) {
        return new Image[size];
      }
    }
  }
}
