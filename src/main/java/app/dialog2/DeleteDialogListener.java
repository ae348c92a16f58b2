/*
 * Reports a delete-confirmation outcome to the parent fragment manager and closes the dialog. The
 * choice fixed at construction, not the clicked button, decides the outcome.
 */
package app.dialog2;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.core.os.BundleKt;

import dialogs.DeleteMediaDialogFragment;

import kotlin.Pair;

public final class DeleteDialogListener implements DialogInterface.OnClickListener {

    public final int choice;
    public final DeleteMediaDialogFragment listener;

    public DeleteDialogListener(DeleteMediaDialogFragment listener, int i) {
        this.choice = i;
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Choice 0 posts true and any other value posts false, both under the same result key and
        // bundle key, so a receiver reads one boolean to learn which branch ran.
        switch (choice) {
            case 0:
                Bundle data = BundleKt.bundleOf(new Pair<>("delete_dialog_result_key", true));
                listener.getParentFragmentManager().setFragmentResult("delete_dialog_result", data);
                dialog.dismiss();
                break;
            default:
                Bundle result = BundleKt.bundleOf(new Pair<>("delete_dialog_result_key", false));
                listener.getParentFragmentManager().setFragmentResult("delete_dialog_result", result);
                dialog.dismiss();
        }
    }
}
