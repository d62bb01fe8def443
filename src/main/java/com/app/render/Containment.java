/*
 * Result of testing a node against a culling volume; FrustumCuller switches on it and passes it
 * along when queuing atoms.
 */
package com.app.render;

public enum Containment
{
    INSIDE,
    OUTSIDE,
    SPANNING,
    ENCLOSING
}
