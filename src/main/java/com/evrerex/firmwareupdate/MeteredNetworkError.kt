/*
 * Exception holding a detail message and a byte count converted to whole megabytes.
 */
package com.evrerex.firmwareupdate

class MeteredNetworkError(
    bytes: Int,
    val detail: String,
) : IllegalStateException() {
    /**
     * Integer division truncates, so 2,500,000 bytes gives 2.
     */
    val megabytes = bytes / 1_000 / 1_000
}
