/*
 * Lets a Kotlin lambda receive libleica progress callbacks by passing each percent byte on
 * unchanged.
 */
package net.grandcentrix.leicasdk.internal.util

import net.grandcentrix.libleica.SimpleProgressCallback

internal class SimpleProgressCallbackWrapper(val closure: (Byte) -> Unit) : SimpleProgressCallback() {
    override fun onProgress(percent: Byte) {
        closure(percent)
    }
}
