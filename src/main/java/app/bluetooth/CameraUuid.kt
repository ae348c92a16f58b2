/*
 * Holds a camera's uuid string; equality compares only that string.
 */
package app.bluetooth

data class CameraUuid(val uuid: String)
