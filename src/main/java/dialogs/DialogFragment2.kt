package dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.evrerex.oneleicaapp.R

/**
 * Asks to confirm a deletion with the "message" argument; a confirmation goes back to the
 * activity as the fragment result "delete_dialog_result".
 */
class DialogFragment2 : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(requireArguments().getString("message"))
            .setPositiveButton(R.string.delete_gallery) { _, _ ->
                parentFragmentManager.setFragmentResult("delete_dialog_result", bundleOf("delete_dialog_result_key" to true))
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
}
