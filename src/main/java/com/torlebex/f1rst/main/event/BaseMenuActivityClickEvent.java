/*
 * Empty event type with no fields; subscribers can only react to its type.
 */
package com.torlebex.f1rst.main.event;

public final class BaseMenuActivityClickEvent {
}
