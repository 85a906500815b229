/*
 * Lombok value pairing a listing item with an Android Bitmap photo.
 */
package com.torlebex.f1rst.menu_catalogue.event;

import android.graphics.Bitmap;

import com.torlebex.f1rst.dto.ListingItem;

import lombok.Value;

@Value
public class ItemShareClickEvent {
  ListingItem item;
  Bitmap photo;

}
