/*
 * Checked exception with no message or fields; only its type carries meaning.
 */
package net.grandcentrix.leicablelib;

public final class WiFiPasswordIsEmpty extends Exception {
}
