/*
 * Maps a dialog button press to a consent choice for onResult. The pressed button in which is
 * ignored, and only variant decides the choice.
 */
package app.consent

import android.content.DialogInterface

/**
 * Reports [ConsentChoice.ACCEPTED] for variant 0 and [ConsentChoice.NOT_ACCEPTED] otherwise, then dismisses the dialog.
 */
class ConsentClickListener(val onResult: (ConsentChoice) -> Unit, val variant: Int): DialogInterface.OnClickListener {
    override fun onClick(
        dialog: DialogInterface,
        which: Int
    ) {
        when (variant) {
            0 -> {
                onResult(ConsentChoice.ACCEPTED)
                // onResult runs before the dialog is dismissed.
                dialog.dismiss()
            }
            else -> {
                onResult(ConsentChoice.NOT_ACCEPTED)
                dialog.dismiss()
            }
        }
    }
}
