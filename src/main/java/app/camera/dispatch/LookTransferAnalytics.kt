package app.camera.dispatch

import analytics4.AnalyticsEvent
import analytics4.AnalyticsTracker
import app.camera2.LookBase

/** Reports that the user started a Look's transfer, whether its camera was connected, and how many Looks it held. */
fun AnalyticsTracker.trackLookTransfer(look: LookBase, connected: Boolean, transferredLooks: Int) = logEvent(
    AnalyticsEvent(
        "Leica Look Transfer started",
        mapOf("name" to look.name, "cameraConnected" to connected, "transferredLooks" to transferredLooks),
    )
)
