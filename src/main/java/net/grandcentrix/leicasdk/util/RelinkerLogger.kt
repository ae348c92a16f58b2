/*
 * Forwards ReLinker log messages to OLSLog at info level under the libleica tag, and skips null
 * messages.
 */
package net.grandcentrix.leicasdk.util

import com.getkeepsafe.relinker.ReLinker
import net.grandcentrix.leicasdk.internal.OLSLog

internal class RelinkerLogger : ReLinker.Logger {

    override fun log(message: String?) {
        if (message != null) {
            OLSLog.i("libleica", message)
        }
    }
}
