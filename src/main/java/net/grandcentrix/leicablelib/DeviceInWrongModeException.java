/*
 * Checked exception with no message, cause or fields; callers must declare or catch it.
 */
package net.grandcentrix.leicablelib;

public final class DeviceInWrongModeException extends Exception {

}
