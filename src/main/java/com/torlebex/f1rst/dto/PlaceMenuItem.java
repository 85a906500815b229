package com.torlebex.f1rst.dto;

/**
 * Pure representation of menu item from menu object.
 **/
public final class PlaceMenuItem {
}
