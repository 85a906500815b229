/*
 * Declares an empty final class with no fields or methods.
 */
package com.torlebex.f1rst.dto;

public final class ReviewItemResponse {
}
