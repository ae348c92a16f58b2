/*
 * Restarts geotagging after the device boots, using a GeotaggingManager created along with the
 * receiver.
 */
package com.evrerex.feature.geotagging

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.geotagging.GeotaggingManager

class BootCompleteReceiver : BroadcastReceiver() {

    private val restarter = GeotaggingManager()

    override fun onReceive(context: Context, intent: Intent?) {
        when (intent?.action) {
            // Any other action, or a null intent, does nothing.
            Intent.ACTION_BOOT_COMPLETED -> restarter.restart(context)
            else -> {}
        }
    }
}
