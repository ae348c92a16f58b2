/*
 * Checks the ending of CameraState's toString and the hash of AudioTrackInfo.
 */
package net.grandcentrix.libleica

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class CameraStateTest {
    @Test
    fun toStringEndsWithRecordingModeAndAudioTrackHashMixesFormat() {
        val state = CameraState(CaptureMode.PHOTO, Seconds(0), Seconds(3), ArrayList(), true)
        assertTrue(state.toString(), state.toString().endsWith(",mInRecmode=true}"))
        // The expected hash folds a seed of 17 with factor 31: (17*31 + "aac".hashCode())*31 + 2,
        // where 17*31 = 527.
        assertEquals(("aac".hashCode() + 527) * 31 + 2, AudioTrackInfo("aac", 2.toShort()).hashCode())
    }
}
