package app.camera.parse

import app.camera.status.WifiState
import app.format.ByteFormat

/** Reads the camera's Wi-Fi state from the bytes of its state characteristic. */
object StateParser {
    fun parse(bytes: ByteArray): WifiState {
        val value = ByteFormat.readFormatType(bytes)
        // The first entry whose id equals the value wins; no match throws.
        return WifiState.entries.find { it.id == value }
            ?: throw IllegalArgumentException("State identifier $value cannot be mapped to any WifiState")
    }
}
