/*
 * Exception wrapping the cause of an HTTP network failure; its message is taken from that cause.
 */
package com.evrerex.bluetooth.ble

class HttpNetworkError(cause: Throwable): Exception(cause)
