/*
 * Sends two broadcasts to the Robolectric application, idling the main looper after each so
 * receivers run. It checks that only the boot-completed broadcast starts the service named by
 * GeotaggingManager.GEOTAGGING_SERVICE.
 */
package com.evrerex.feature.geotagging

import android.content.Intent
import android.os.Looper
import app.geotagging.GeotaggingManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** After the phone boots, the app's receiver starts geotagging again. */
@RunWith(RobolectricTestRunner::class)
class BootCompleteReceiverTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun bootStartsTheGeotaggingServiceAndNothingElseDoes() {
        // An unrelated system broadcast must leave no started service behind.
        app.sendBroadcast(Intent(Intent.ACTION_TIME_CHANGED))
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(app).nextStartedService)

        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(Looper.getMainLooper()).idle()
        // nextStartedService also removes the entry it returns, so this check sees only starts
        // made since the last check.
        assertEquals(GeotaggingManager.GEOTAGGING_SERVICE, shadowOf(app).nextStartedService?.component?.className)
    }
}
