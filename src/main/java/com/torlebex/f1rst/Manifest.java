/*
 * Holds the app's permission name for cloud-to-device push messages.
 */
package com.torlebex.f1rst;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.f1rst.f1rst.permission.C2D_MESSAGE";
    }
}
