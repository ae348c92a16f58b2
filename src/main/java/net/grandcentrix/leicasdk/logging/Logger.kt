/*
 * Receives log output as a numeric level, a tag and an optional message.
 */
package net.grandcentrix.leicasdk.logging

interface Logger {

    fun log(level: Int, tag: String, msg: String?)
}
