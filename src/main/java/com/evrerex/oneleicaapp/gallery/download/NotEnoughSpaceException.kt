/*
 * An exception type with no message or cause, told apart from others only by its class.
 */
package com.evrerex.oneleicaapp.gallery.download

class NotEnoughSpaceException : Exception()
