/*
 * An IllegalStateException subclass with no fields or message of its own.
 */
package com.evrerex.firmwareupdate

class NoInternetConnectionError : IllegalStateException()
