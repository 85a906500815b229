/*
 * Field-less event whose type alone signals subscribers; it carries nothing.
 */
package com.torlebex.f1rst.main.explore.event;

public final class ExploreMapClickEvent {}
