/*
 * Names four image rotation states in 90-degree steps, from none to 270.
 */
package net.grandcentrix.libleica;

public enum Rotation {
    NONE,
    ROTATED90,
    ROTATED180,
    ROTATED270;
}
