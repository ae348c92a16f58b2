/*
 * Shows an alert dialog whose title, message and optional action label come from the fragment
 * arguments, and closes the host activity whenever the dialog is dismissed.
 */
package app.dialog

import android.content.DialogInterface
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.appcompat.app.AlertDialog
import com.evrerex.oneleicaapp.R

class FinishAlertFragment : DialogFragment() {
    override fun onDismiss(dialogInterface: DialogInterface) {
        super.onDismiss(dialogInterface)
        // Runs on every dismissal, including a cancel by back press or an outside touch, so the
        // activity closes however the dialog goes away; nothing happens if the fragment has no
        // activity.
        activity?.finish()
    }

    override fun onCreateDialog(bundle: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
        val titledBuilder = builder.setTitle(arguments?.getString("extra_title"))
        val message = arguments?.getString("extra_message")
        titledBuilder.setMessage(message)
        val actionTitle = arguments?.getString("extra_action_title")
        // The optional action button is only shown when a title for it was passed.
        if (actionTitle != null) {
            // The optional button gets listener kind 0 and the OK button gets kind 1, both bound
            // to this fragment.
            val listener = DialogClickListener(this, 0)
            titledBuilder.setNegativeButton(actionTitle, listener)
        }
        titledBuilder.setCancelable(true)
        val dialog = titledBuilder
            .setPositiveButton(R.string.dialog_action_ok, DialogClickListener(this, 1))
            .create()
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

}
