package com.privodex.math;

/**
 * The clip volume FrustumCuller hands to each view's isVisibleIn. The views cull by their own
 * flag, so it carries no planes.
 */
public class Frustum
{
}
