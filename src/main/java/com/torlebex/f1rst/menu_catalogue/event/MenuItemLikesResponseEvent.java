/*
 * Lombok value class whose single final field references a list of likes.
 */
package com.torlebex.f1rst.menu_catalogue.event;

import com.torlebex.f1rst.dto.ItemLike;

import java.util.List;

import lombok.Value;

@Value
public class MenuItemLikesResponseEvent {
  List<ItemLike> likes;
}
