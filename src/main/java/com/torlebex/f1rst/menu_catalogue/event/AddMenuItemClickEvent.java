/*
 * Memberless final class whose type alone carries meaning; equality is identity.
 */
package com.torlebex.f1rst.menu_catalogue.event;

public final class AddMenuItemClickEvent {
}
