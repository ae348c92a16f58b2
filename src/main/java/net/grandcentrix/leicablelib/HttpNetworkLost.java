/*
 * Checked exception with no message, cause or fields; only its type carries meaning.
 */
package net.grandcentrix.leicablelib;

public final class HttpNetworkLost extends Exception {
}
