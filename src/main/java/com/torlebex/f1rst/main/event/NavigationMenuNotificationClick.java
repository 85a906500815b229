/*
 * Immutable Lombok @Value holder for a list of notifications, with a generated getter.
 */
package com.torlebex.f1rst.main.event;

import com.torlebex.f1rst.types.Notification;

import java.util.ArrayList;

import lombok.Value;

@Value
public class NavigationMenuNotificationClick {
    private final ArrayList<Notification> notifications;
}
