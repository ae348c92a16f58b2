/*
 * Checked exception with no fields, message or cause of its own.
 */
package com.evrerex.bluetooth.ble;

public final class HttpNetworkLost extends Exception {}
