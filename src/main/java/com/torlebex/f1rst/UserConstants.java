package com.torlebex.f1rst;

/**
 * Marker interface of the classes that deal with the signed-in user. It declares no constant, so
 * the names these classes take from APIConnectionConstants stay unambiguous.
 */
public interface UserConstants {

}
