/*
 * Marker event with no data, posted when the activity map is tapped.
 */
package com.torlebex.f1rst.main.activity.event;

public final class ActivityMapClickEvent {
}
