package app.viewtarget

import android.view.View
import java.lang.ref.WeakReference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ViewTargetTest {

    @Test
    fun aKeptTargetLetsItsViewBeCollected() {
        var view: View? = View(RuntimeEnvironment.getApplication())
        val collected = WeakReference(view)
        val target = ViewTarget(view, "android.widget.Button", "ok", null, "OK", "android_view", "Button")
        view = null
        repeat(20) {
            if (collected.get() != null) {
                System.gc()
                Thread.sleep(20)
            }
        }
        assertNull(collected.get())
        assertEquals("OK", target.text)
    }
}
