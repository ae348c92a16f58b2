package app.camera.format

import com.evrerex.oneleicaapp.settings.camera.formatStorage.FormatStorageFragment
import com.evrerex.oneleicaapp.settings.camera.obvaRen.manualSelection.ObvaRenManualSelectionFragment
import kotlin.jvm.internal.AdaptedFunctionReference

// Bound reference to a fragment's navigateUp, selected by kind
class FragmentAction(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    private val kind: Int,
) : AdaptedFunctionReference(arity, receiver, owner, name, signature, flags), () -> Unit {
    /**
     * Kind 0 casts the receiver to FormatStorageFragment. Any other kind casts it to
     * ObvaRenManualSelectionFragment, so a mismatched receiver throws ClassCastException.
     */
    override fun invoke() {
        when (kind) {
            0 -> (receiver as FormatStorageFragment).navigateUp()
            1 -> (receiver as ObvaRenManualSelectionFragment).navigateUp()
            else -> (receiver as ObvaRenManualSelectionFragment).navigateUp()
        }
    }
}
