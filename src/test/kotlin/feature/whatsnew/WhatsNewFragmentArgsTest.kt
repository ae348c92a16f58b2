/*
 * Checks WhatsNewFragmentArgs.fromBundle: an empty bundle yields the Settings source, while an
 * analytics_source key present with a null value makes it throw IllegalArgumentException.
 */
package feature.whatsnew

import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WhatsNewFragmentArgsTest {
    @Test
    fun aMissingSourceIsSettingsAndANullOneIsRefused() {
        assertEquals("Settings", WhatsNewFragmentArgs.fromBundle(Bundle()).analyticsSource)
        val nullSource = Bundle().apply { putString("analytics_source", null) }
        // Only the thrown class is compared; if nothing is thrown it is null and the check fails.
        assertEquals(
            IllegalArgumentException::class.java,
            runCatching { WhatsNewFragmentArgs.fromBundle(nullSource) }.exceptionOrNull()?.javaClass,
        )
    }
}
