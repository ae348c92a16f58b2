package dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import app.dialog2.DeleteDialogListener
import androidx.fragment.app.DialogFragment
import com.evrerex.oneleicaapp.R

/**
 * Asks to confirm a deletion with the "message" argument; the answer goes back to the activity as
 * the fragment result "delete_dialog_result" (`DeleteDialogListener`).
 */
class DeleteMediaDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(requireArguments().getString("message"))
            .setPositiveButton(R.string.delete_gallery, DeleteDialogListener(this, 0))
            .setNegativeButton(android.R.string.cancel, DeleteDialogListener(this, 1))
            .create()
}
