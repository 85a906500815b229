/*
 * Empty final marker type with no fields, told apart only by its class.
 */
package com.torlebex.f1rst.main.explore.ui.event;

public final class ExploreItemsNavBarClickEvent {

}
