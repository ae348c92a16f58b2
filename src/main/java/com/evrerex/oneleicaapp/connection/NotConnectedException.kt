/*
 * IllegalStateException for a missing camera connection, with either a default message or a
 * caller's message and cause.
 */
package com.evrerex.oneleicaapp.connection

class NotConnectedException : IllegalStateException {

    constructor() : super("Not connected to camera")

    constructor(message: String?, e: Throwable?) : super(message, e)
}
