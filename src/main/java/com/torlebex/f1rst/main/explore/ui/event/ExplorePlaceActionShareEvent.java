/*
 * Immutable Lombok value type carrying a single NewSearchPlace, read through getPlace().
 */
package com.torlebex.f1rst.main.explore.ui.event;

import com.torlebex.f1rst.dto.NewSearchPlace;

import lombok.Value;

@Value
public class ExplorePlaceActionShareEvent {

    NewSearchPlace place;

}
