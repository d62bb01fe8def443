package com.lannonia.texture.geometry;

/**
 * A key of GeometryFactory's cache. Implementations compare by value in equals and hashCode.
 */
public interface GeometryKey {
}
