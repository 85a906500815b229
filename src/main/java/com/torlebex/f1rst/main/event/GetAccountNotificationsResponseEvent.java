/*
 * Immutable event holding a notification list; Lombok @Value adds the constructor, getter, equals
 * and hashCode.
 */
package com.torlebex.f1rst.main.event;

import com.torlebex.f1rst.types.Notification;

import java.util.ArrayList;

import lombok.Value;

@Value
public class GetAccountNotificationsResponseEvent {
    private final ArrayList<Notification> notifications;
}
