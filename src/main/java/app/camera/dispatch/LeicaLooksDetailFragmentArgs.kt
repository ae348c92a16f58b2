/*
 * Holds the single navigation argument for the look detail screen, rebuilds it from a Bundle, and
 * compares instances by the id string.
 */
package app.camera.dispatch

import android.os.Bundle
import androidx.navigation.NavArgs
import text.StringFormatter

class LeicaLooksDetailFragmentArgs(val leicaLookId: String) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): LeicaLooksDetailFragmentArgs {
            // The class loader is set before any read so the Bundle unparcels its contents with
            // this class's loader.
            bundle.setClassLoader(LeicaLooksDetailFragmentArgs::class.java.classLoader)
            if (!bundle.containsKey("leica_look_id")) {
                throw IllegalArgumentException("Required argument \"leica_look_id\" is missing and does not have an android:defaultValue")
            }
            val string = bundle.getString("leica_look_id")
            // A key that is present but holds null gets its own error, separate from a missing
            // key, so each failure names the argument and its cause.
            if (string == null) {
                throw IllegalArgumentException("Argument \"leica_look_id\" is marked as non-null but was passed a null value.")
            }
            return LeicaLooksDetailFragmentArgs(string)
        }
    }

    override fun equals(recordComponent: Any?): Boolean {
        if (this === recordComponent) {
            return true
        }
        if (recordComponent !is LeicaLooksDetailFragmentArgs) {
            return false
        }
        if (this.leicaLookId != recordComponent.leicaLookId) {
            return false
        }
        return true
    }

    /**
     * Hashes only the id, which matches equals.
     */
    override fun hashCode(): Int {
        return this.leicaLookId.hashCode()
    }

    override fun toString(): String {
        return StringFormatter.format(StringBuilder("LeicaLooksDetailFragmentArgs(leicaLookId="), this.leicaLookId, ")")
    }
}
