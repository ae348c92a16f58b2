package app.scaffold

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.startup.InitializationProvider
import androidx.test.platform.app.InstrumentationRegistry
import app.camera.connection.CameraConnection
import app.camera.connection.ConnectionStateSource
import com.evrerex.oneleicaapp.OneLeicaApp
import com.evrerex.oneleicaapp.StartApp
import com.evrerex.oneleicaapp.notifications.NotificationDialogActivity
import com.evrerex.oneleicaapp.scaffold.ScaffoldActivity
import com.evrerex.oneleicaapp.settings.camera.settleMain
import hosts.stopApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.nio.file.Files
import java.time.Duration
import java.util.concurrent.TimeUnit

/** The home's watch on the connected stand-in camera's battery, in the app that the start command starts. */
@RunWith(RobolectricTestRunner::class)
@Config(application = OneLeicaApp::class)
class LowBatteryWatchTest {
    private val app = RuntimeEnvironment.getApplication()
    private val card = Files.createTempDirectory("card").toFile()
    private val camera get() = GlobalContext.get().get<ConnectionStateSource>() as CameraConnection
    private val notificationManager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val notifications = shadowOf(notificationManager)

    @After
    fun tearDown() {
        camera.connectionService?.disconnectCamera()?.blockingAwait(10, TimeUnit.SECONDS)
        stopApp()
        System.clearProperty("camera.battery")
        System.clearProperty("camera.card")
        card.deleteRecursively()
    }

    /** The in-app dialog, if the app started it since the last look (the other activities it started are let go). */
    private fun startedDialog(): Intent? = generateSequence { shadowOf(app).nextStartedActivity }.toList()
        .lastOrNull { it.component?.className == NotificationDialogActivity::class.java.name }

    private fun idle(ms: Long) = repeat((ms / 50).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(50) }

    @Test
    fun aLowLevelShowsTheDialogInTheForegroundAndANotificationInTheBackground() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        System.setProperty("camera.battery", "50")
        // Android creates the manifest's providers (the process lifecycle's among them) before the app's activities; Robolectric creates none.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.evrerex.oneleicaapp.androidx-startup")
        val home = StartApp.launch(false, "", card.path)
        val presenter = GlobalContext.get().get<ScaffoldPresenter>()
        idle(500)
        assertNull(startedDialog())
        assertNull(notifications.getNotification(1001))

        System.setProperty("camera.battery", "7")
        var dialogIntent: Intent? = null
        settleMain("the dialog") { startedDialog()?.also { dialogIntent = it } != null }
        val dialogController = Robolectric.buildActivity(NotificationDialogActivity::class.java, dialogIntent).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("The camera's battery is down to 7%. Charge it soon.", dialog.findViewById<TextView>(android.R.id.message)!!.text)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dialogController.get().isFinishing)
        dialogController.pause().stop().destroy() // as Android ends a finished activity

        // The home goes to the background; the camera is lost, and its watch ends.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home)
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(home)
        idle(1000)
        camera.disconnect()
        settleMain("the watch ended") { presenter.navigationJob == null }

        // It comes back at a low level: a notification, on a channel that exists, whose tap brings the home back.
        System.setProperty("camera.battery", "4")
        camera.connect(true).blockingAwait(15, TimeUnit.SECONDS)
        settleMain("the notification") { notifications.getNotification(1001) != null }
        val notification = notifications.getNotification(1001)
        assertNotNull(notificationManager.getNotificationChannel(notification.channelId))
        assertEquals("The camera's battery is down to 4%.", shadowOf(notification).contentText)
        assertNull(startedDialog())
        notification.contentIntent.send()
        assertEquals(ScaffoldActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
