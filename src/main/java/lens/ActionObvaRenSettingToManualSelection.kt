/*
 * Builds the navigation request from the lens detection setting to the manual lens selection. The
 * destination id comes from a generated resource, and the chosen selection type travels in the
 * argument Bundle under the key "selectionType". Equality and hashing depend only on
 * selectionType.
 */
package lens

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.evrerex.oneleicaapp.R
import com.evrerex.oneleicaapp.settings.camera.obvaRen.data.ManualSelectionType
import java.io.Serializable

/**
 * Navigation from the lens detection setting to the manual lens selection.
 */
class ActionObvaRenSettingToManualSelection(val selectionType: ManualSelectionType) : NavDirections {
    override val actionId: Int get() = R.id.action_obvaRenSetting_to_manualSelection

    override val arguments: Bundle
        get() {
            val result = Bundle()
            // The type is checked at run time. A Parcelable type is stored as Parcelable;
            // otherwise it must be Serializable, which every Kotlin enum is, or reading arguments
            // throws UnsupportedOperationException.
            if (Parcelable::class.java.isAssignableFrom(ManualSelectionType::class.java)) {
                result.putParcelable("selectionType", this.selectionType as Parcelable)
            } else {
                if (!Serializable::class.java.isAssignableFrom(ManualSelectionType::class.java)) {
                    throw UnsupportedOperationException(ManualSelectionType::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }

                result.putSerializable("selectionType", this.selectionType as Serializable)
            }

            return result
        }

    override fun toString(): String {
        return "ActionObvaRenSettingToManualSelection(selectionType=" + this.selectionType + ")"
    }

    override fun hashCode(): Int {
        return this.selectionType.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        // Identity short-circuits; any other object must be this class with an equal
        // selectionType.
        if (this !== other) {
            if (other is ActionObvaRenSettingToManualSelection) {
                if (this.selectionType == other.selectionType) {
                    return true
                }
            }
            return false
        } else {
            return true
        }
    }
}
