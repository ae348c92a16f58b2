/*
 * IllegalStateException with a fixed message, for MediaService calls made during a lightweight
 * connection.
 */
package com.evrerex.oneleicaapp.connection

class LightweightConnectionException : IllegalStateException(
    "Attempted to call a function that requires MediaService in a lightweight connection state"
)
