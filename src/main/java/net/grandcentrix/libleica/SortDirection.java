/*
 * Sort order with two values, ascending or descending.
 */
package net.grandcentrix.libleica;

public enum SortDirection {
    ASCENDING,
    DESCENDING
}
