/*
 * Priority levels declared from LOW to REAL_TIME; ordinal and compareTo follow that order.
 */
package net.grandcentrix.libleica;

public enum TaskPriority {

    LOW, NORMAL, HIGH, REAL_TIME;
}
