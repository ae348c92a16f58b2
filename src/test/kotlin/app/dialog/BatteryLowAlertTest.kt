/*
 * Checks how a NotificationDispatcher routes a CameraBatteryLowEvent. While an
 * InAppBatteryLevelDialogNotificationOverride is observing a started lifecycle, the event launches
 * NotificationDialogActivity; once that lifecycle drops back to created, the event goes to the
 * fallback sink given to the dispatcher. A second test builds the dialog activity's intent by
 * hand, then checks that the action button sends the PendingIntent from the extras and finishes
 * the activity.
 */
package app.dialog

import android.app.PendingIntent
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.evrerex.oneleicaapp.InAppBatteryLevelDialogNotificationOverride
import com.evrerex.oneleicaapp.notifications.NotificationDialogActivity
import com.evrerex.oneleicaapp.notifications.SFNotificationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BatteryLowAlertTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Records every event that reaches the fallback. Its dismiss does nothing.
     */
    private val fallbackEvents = mutableListOf<RegistrationResponse>()
    private val fallback = object : NotificationSink {
        override fun handle(event: RegistrationResponse) {
            fallbackEvents += event
        }

        override fun dismiss() {}
    }

    /**
     * The activity reads its dialog content from the intent. The main looper is idled so that the
     * dialog is already shown when the latest dialog is fetched. The cast fails if that dialog is
     * not an AlertDialog.
     */
    private fun showDialog(intent: Intent): Pair<NotificationDialogActivity, AlertDialog> {
        val activity = Robolectric.buildActivity(NotificationDialogActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity to ShadowDialog.getLatestDialog() as AlertDialog
    }

    @Test
    fun lowBatteryShowsTheInAppDialogOnlyWhileStarted() {
        val dispatcher = NotificationDispatcher(fallback)
        // A hand-made owner lets the test set the lifecycle state directly, and LifecycleRegistry
        // tells the observer about each change.
        val owner = object : LifecycleOwner {
            override val lifecycle = LifecycleRegistry(this)
        }
        owner.lifecycle.addObserver(InAppBatteryLevelDialogNotificationOverride(dispatcher, DialogNotificationSink(app)))
        owner.lifecycle.currentState = Lifecycle.State.STARTED

        // The percentage in the event, 7, appears in the dialog message checked below.
        dispatcher.handle(CameraBatteryLowEvent(7))
        // nextStartedActivity takes the intent recorded by the last startActivity call and removes
        // it from the queue.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(NotificationDialogActivity::class.java.name, started.component!!.className)
        assertTrue(fallbackEvents.isEmpty())

        val (activity, dialog) = showDialog(started)
        assertEquals("Camera battery low", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        assertEquals("The camera's battery is down to 7%. Charge it soon.", dialog.findViewById<TextView>(android.R.id.message)!!.text)
        // The positive button closes the dialog, and after the looper runs, the activity is
        // finishing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)

        // Once stopped, the event goes to the fallback sink instead.
        owner.lifecycle.currentState = Lifecycle.State.CREATED
        dispatcher.handle(CameraBatteryLowEvent(5))
        assertEquals(listOf(CameraBatteryLowEvent(5)), fallbackEvents)
        // The only recorded start was already taken above, so null shows that no new activity was
        // started.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun theDialogsActionSendsItsPendingIntent() {
        val target = Intent(app, SFNotificationActivity::class.java).putExtra("url", "https://example.org/")
        // These extras give the dialog its title, message, action label and the PendingIntent that
        // the action sends.
        val intent = Intent(app, NotificationDialogActivity::class.java)
            .putExtra("extra_title", "Title")
            .putExtra("extra_message", "Message")
            .putExtra("extra_action_title", "Open")
            .putExtra("extra_action_pending_intent", PendingIntent.getActivity(app, 0, target, PendingIntent.FLAG_IMMUTABLE))
        val (activity, dialog) = showDialog(intent)

        // The action is placed on the negative button.
        val action = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        assertEquals("Open", action.text)
        action.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Sending the PendingIntent starts the wrapped target activity, which shows up as the next
        // started activity.
        assertEquals(SFNotificationActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
