package com.evrerex.oneleicaapp.connection

import android.app.Notification
import android.content.Intent
import app.camera.connection.ConnectionStateSource
import com.evrerex.oneleicaapp.OneLeicaApp
import com.evrerex.oneleicaapp.R
import com.evrerex.oneleicaapp.StartApp
import com.evrerex.oneleicaapp.settings.camera.settleMain
import hosts.CameraCardRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The connection service: the home keeps a connected camera in the foreground; the notification's cancel disconnects it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = OneLeicaApp::class)
class CameraConnectionServiceTest {
    @get:Rule
    val card = CameraCardRule()

    @Test
    fun aConnectedCameraRunsInTheForegroundUntilTheNotificationCancelsIt() {
        // False is written to the "first_launch" setting before the launcher activity starts.
        val activity = StartApp.launch(false, "")
        val camera = GlobalContext.get().get<ConnectionStateSource>() as app.camera.connection.CameraConnection
        // Without a timeout, this waits for the connect to complete or fail.
        camera.connect(true).blockingAwait()

        // The home starts the service for the connected camera.
        var started: Intent? = null
        settleMain(timeoutMs = 15_000, stepMs = 50) {
            // nextStartedService removes one recorded intent per call, so the elvis operator keeps
            // the last one seen; the wait ends once that intent carries the notification action.
            started = shadowOf(activity).nextStartedService ?: started
            started?.action == "show connection notification"
        }
        // startCommand passes flags 0 and start id 1; the cancel below uses id 2.
        val service = Robolectric.buildService(CameraConnectionService::class.java, started).create().startCommand(0, 1)
        val notification = shadowOf(service.get()).lastForegroundNotification
        assertEquals(activity.getString(R.string.camera_connecting_notification_title, "Leica Q2"),
            notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Q2-5012345", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        // The notification's cancel action: the camera is disconnected and the service ends.
        val cancel = shadowOf(notification.actions[0].actionIntent).savedIntent
        service.withIntent(cancel).startCommand(0, 2)
        assertFalse(camera.isOnline)
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
        // The home, with no camera left, stops the service too.
        settleMain(timeoutMs = 15_000, stepMs = 50) { shadowOf(activity).nextStoppedService?.component?.className == CameraConnectionService::class.java.name }
    }
}
