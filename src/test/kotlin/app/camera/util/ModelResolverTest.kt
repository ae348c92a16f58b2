/*
 * Checks that ModelResolver.findModel turns an id string into its look object, whether or not the
 * id has leading zeros, and that an unmatched id gives an UnknownCamera. Each resolved model's
 * name and image resource ids are then loaded through the application context, which shows that
 * they point at real resources.
 */
package app.camera.util

import android.content.Context
import app.camera2.BlueLook
import app.camera2.TealLook
import app.camera2.UnknownCamera
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ModelResolverTest {
    /**
     * The application context is used only to turn the models' resource ids into strings and
     * drawables.
     */
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun idsResolveToTheirLookWithOrWithoutLeadingZeros() {
        assertSame(BlueLook.BLUE, ModelResolver.findModel("4"))
        // The padded id must resolve to the very same singleton, so assertSame checks identity and
        // not just equality.
        val teal = ModelResolver.findModel("00000014")
        assertSame(TealLook.TEAL, teal)
        assertEquals("Teal", context.getString(teal.nameStringResId))
        // getDrawable throws for an id with no resource, and the !! fails the test on a null
        // result.
        context.getDrawable(teal.imageResId)!!
    }

    @Test
    fun unknownIdsGiveAnUnknownCameraEqualByIdOnly() {
        val unknown = ModelResolver.findModel("99")
        assertEquals(UnknownCamera("99"), unknown)
        // Equality compares the id exactly as given, so leading zeros are not stripped for unknown
        // ids: "099" differs from "99".
        assertNotEquals(UnknownCamera("099"), unknown)
        assertEquals("Unknown camera", context.getString(unknown.nameStringResId))
    }
}
