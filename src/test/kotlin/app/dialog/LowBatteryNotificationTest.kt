/*
 * Checks a dispatcher whose only sink is a SystemNotificationSink. With the notification
 * permission, a low-battery event posts a system notification with id 1001 whose tap opens
 * ScaffoldActivity. With the permission denied, nothing is posted under that id.
 */
package app.dialog

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationManagerCompat
import app.permissions.PermissionRequester
import app.sdk.QualaraSettings
import com.evrerex.oneleicaapp.scaffold.ScaffoldActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LowBatteryNotificationTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The shadow notification manager exposes posted notifications by their id.
     */
    private val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
    private val dispatcher = NotificationDispatcher(
        SystemNotificationSink(app, NotificationManagerCompat.from(app), PermissionRequester(app), QualaraSettings())
    )

    @Test
    fun withoutAnOverrideLowBatteryPostsTheSystemNotification() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        dispatcher.handle(CameraBatteryLowEvent(9))

        // 9 from the event appears in the content text. The shadow of the notification gives
        // access to its title and text.
        val notification = notifications.getNotification(1001)
        val shadow = shadowOf(notification)
        assertEquals("Camera battery low", shadow.contentTitle)
        assertEquals("The camera's battery is down to 9%.", shadow.contentText)
        // The notification's content intent wraps an intent for ScaffoldActivity, which the shadow
        // exposes as savedIntent.
        assertEquals(ScaffoldActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun withoutThePermissionNothingIsPosted() {
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        dispatcher.handle(CameraBatteryLowEvent(9))
        // getNotification returns null when nothing was posted with that id.
        assertNull(notifications.getNotification(1001))
    }
}
