package com.privodex.math;

/**
 * The reference plane the render queue is sorted against. BinRenderer sorts by each view's own z,
 * so the plane carries no coefficients.
 */
public class Plane
{
}
