/*
 * Hosts Compose content in a dialog fragment: onCreateDialog builds a dialog with the bottom-sheet
 * theme and fills it with a ComposeView whose content is LocationDialogContent.
 */
package app.locationsettings.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import app.camera.connection.SavedCameraConnection
import app.locationsettings.LocationDialogListener

class ComposeLocationDialogFragment(
    val connection: SavedCameraConnection,
) : DialogFragment() {
    var contentCallback: LocationDialogListener? = null
    val themeResId: Int = R.style.AppTheme_BottomSheetDialog

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        j7.e_2(requireContext(), themeResId).apply {
            setContentView(
                ComposeView(context).apply {
                    // LocationDialogContent receives the whole fragment, from which connection and
                    // contentCallback are reachable.
                    setContent(D0.d_2(LocationDialogContent(this@ComposeLocationDialogFragment, 1), true, 180189130))
                },
            )
        }
}
