/*
 * Immutable Lombok value wrapping one FilteringOptions instance with a generated getter.
 */
package com.torlebex.f1rst.menu_catalogue.event;

import com.torlebex.f1rst.menu_catalogue.dto.FilteringOptions;

import lombok.Value;

@Value
public class FilteringOptionsChangeEvent {
  FilteringOptions filteringOptions;
}
