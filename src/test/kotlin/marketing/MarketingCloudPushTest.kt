/*
 * Hands Firebase RemoteMessages tagged with the source "SFMC" to the app's messaging service under
 * Robolectric. pushAndTap checks the single notification that was posted, fires its PendingIntent
 * and returns the activity intent that the tap starts. A push with a url goes through
 * SFNotificationActivity to a browser view intent, and a push without one brings the home screen
 * to the front.
 */
package marketing

import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.work.impl.WorkManagerImpl
import com.evrerex.oneleicaapp.OneLeicaApp
import com.evrerex.oneleicaapp.feature.FeatureFlagsNotificationService
import com.evrerex.oneleicaapp.notifications.SFNotificationActivity
import com.evrerex.oneleicaapp.scaffold.ScaffoldActivity
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A Marketing Cloud push, as Firebase hands it to the app's service, shown and opened. */
@RunWith(RobolectricTestRunner::class)
@Config(application = OneLeicaApp::class)
class MarketingCloudPushTest {
    /**
     * The Robolectric application object, used to read the notification manager and the activities
     * that were started.
     */
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        // Ends each test's app, its Koin and WorkManager, so that the next test's app can set up
        // its own.
        stopKoin()
        WorkManagerImpl.setDelegate(null)
    }

    /** Receives the push, checks its notification and taps it: gives the intent that it starts. */
    private fun pushAndTap(vararg data: Pair<String, String>): Intent {
        // Robolectric builds and creates the service directly, without Firebase delivering
        // anything.
        val service = Robolectric.buildService(FeatureFlagsNotificationService::class.java).create().get()
        service.onMessageReceived(
            RemoteMessage.Builder("sender@fcm.googleapis.com").setData(mapOf("source" to "SFMC", *data)).build()
        )
        // single() fails unless exactly one notification was posted.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("NEWS", notification.channelId)
        assertEquals("Leica news", shadowOf(notification).contentTitle)
        assertEquals("A new Look is out", shadowOf(notification).contentText)
        // Sending the PendingIntent queues the start; idling the main looper lets it finish before
        // the started activity is read.
        notification.contentIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun pushWithUrlOpensTheBrowserThroughSFNotificationActivity() {
        val tapped = pushAndTap("title" to "Leica news", "alert" to "A new Look is out", "url" to "https://example.org/looks")
        assertEquals(SFNotificationActivity::class.java.name, tapped.component!!.className)

        // setup() runs the activity through its lifecycle, during which it starts the browser
        // intent that is read next.
        Robolectric.buildActivity(SFNotificationActivity::class.java, tapped).setup()
        val browser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(Uri.parse("https://example.org/looks"), browser.data)
    }

    @Test
    fun pushWithoutUrlOpensTheHome() {
        val tapped = pushAndTap("title" to "Leica news", "alert" to "A new Look is out")
        assertEquals(ScaffoldActivity::class.java.name, tapped.component!!.className)
        // Checks that the FLAG_ACTIVITY_REORDER_TO_FRONT bit is set on the intent's flags.
        assertTrue(tapped.flags and Intent.FLAG_ACTIVITY_REORDER_TO_FRONT != 0)
    }
}
