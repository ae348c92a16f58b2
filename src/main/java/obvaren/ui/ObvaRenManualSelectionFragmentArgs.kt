/*
 * Rebuilds navigation arguments from a Bundle and requires a non-null selectionType under that
 * exact key. fromBundle checks three things in order: that the key exists, that
 * ManualSelectionType can be stored in a Bundle, and that the stored value is not null. It throws
 * at the first step that fails.
 */
package obvaren.ui

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.evrerex.oneleicaapp.settings.camera.obvaRen.data.ManualSelectionType
import java.io.Serializable

data class ObvaRenManualSelectionFragmentArgs(
    val selectionType: ManualSelectionType
): NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ObvaRenManualSelectionFragmentArgs {
            // Set before reading, so that a Parcelable or Serializable value can be unmarshalled
            // with this class's loader.
            bundle.classLoader = ObvaRenManualSelectionFragmentArgs::class.java.classLoader
            val selectionType: ManualSelectionType?
            if (!bundle.containsKey("selectionType")) {
                throw IllegalArgumentException("Required argument \"selectionType\" is missing and does not have an android:defaultValue")
            } else {
                // This checks the class, not the stored value. An enum passes because Java enums
                // implement Serializable.
                if (Parcelable::class.java.isAssignableFrom(ManualSelectionType::class.java) ||
                    Serializable::class.java.isAssignableFrom(ManualSelectionType::class.java)
                ) {
                    selectionType = bundle.get("selectionType") as ManualSelectionType?
                } else {
                    throw UnsupportedOperationException("${ManualSelectionType::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key that is present but holds null is rejected here, so the args are never
                // built with null.
                if (selectionType == null) {
                    throw IllegalArgumentException("Argument \"selectionType\" is marked as non-null but was passed a null value.")
                }
            }
            return ObvaRenManualSelectionFragmentArgs(selectionType)
        }
    }
}
