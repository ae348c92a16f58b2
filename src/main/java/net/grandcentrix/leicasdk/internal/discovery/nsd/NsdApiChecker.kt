package net.grandcentrix.leicasdk.internal.discovery.nsd

import android.os.Build

/**
 * Check current API level
 */
class NsdApiChecker {
    /**
     * Selects between the API 34 address list and the single legacy host.
     */
    fun getApiLevel(): Int {
        return Build.VERSION.SDK_INT
    }
}
