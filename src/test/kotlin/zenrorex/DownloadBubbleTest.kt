package zenrorex

import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.gallery2.AllowedDownload
import app.gallery2.RestrictedDownload
import app.sdk.QualaraSettings
import app.util2.UiUtils
import com.evrerex.oneleicaapp.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The bubble that tells whether a shot joined the download queue, shown over a screen's container. */
@RunWith(RobolectricTestRunner::class)
class DownloadBubbleTest {
    private val containerId = 0x7f0a0115

    @Before
    fun koin() {
        startKoin { modules(module { single { QualaraSettings() } }) }
    }

    @After
    fun tearDown() = stopKoin()

    private fun host(): FragmentActivity {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setContentView(FrameLayout(activity).apply { id = containerId })
        return activity
    }

    private fun FragmentActivity.bubbleText(id: Int): String? =
        supportFragmentManager.findFragmentByTag("PhotoNotificationFragment")?.view?.findViewById<TextView>(id)?.text?.toString()

    @Test
    fun showsWhetherTheShotWasQueuedAndGoesAfterItsTime() {
        val activity = host()

        UiUtils.showDownloadBubble(activity.supportFragmentManager, containerId, AllowedDownload)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Added to the download queue", activity.bubbleText(R.id.title))
        assertEquals("It is downloaded while the camera is connected.", activity.bubbleText(R.id.description))

        // Any other permission says the shot was removed; the shown bubble is updated in place.
        UiUtils.showDownloadBubble(activity.supportFragmentManager, containerId, RestrictedDownload)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Removed from the download queue", activity.bubbleText(R.id.title))

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertNull(activity.supportFragmentManager.findFragmentByTag("PhotoNotificationFragment"))
    }
}
