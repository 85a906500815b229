/*
 * Empty event type with no fields; its type alone carries the information.
 */
package com.torlebex.f1rst.main.event;

public final class BaseMenuExploreClickEvent {
}
