/*
 * Checks that ShowCameraRestartRequired's title resource resolves to the expected string and that
 * its message id is a fixed numeric value.
 */
package app.camera.settings2

import org.robolectric.RuntimeEnvironment
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShowCameraRestartRequiredTest {
    @Test
    fun fixedNumericIdsResolveToTheirStrings() {
        val context: Context = RuntimeEnvironment.getApplication()
        val dialog = ShowCameraRestartRequired()
        assertEquals("Camera restart required", context.getString(dialog.titleRes))
        assertEquals(0x7f14064f, dialog.messageRes)
    }
}
