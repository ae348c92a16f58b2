package app.dialog2;

import android.content.DialogInterface;
import android.os.Bundle;

import app.camera.util.BundleUtil;
import app.camera.util.FragmentResults;

import base.Pair2;

public final class DeleteDialogListener implements DialogInterface.OnClickListener {

    public final int choice;
    public final DeleteDialogFragment listener;

    public DeleteDialogListener(DeleteDialogFragment listener, int i) {
        this.choice = i;
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The clicked button index is ignored. Choice 0 reports true under
        // delete_dialog_result_key and any other value reports false. The result is always set
        // before the dialog is dismissed.
        switch (choice) {
            case 0:
                Bundle data = BundleUtil.bundleOf(new Pair2("delete_dialog_result_key", true));
                FragmentResults.setResult(listener, data);
                dialog.dismiss();
                break;
            default:
                Bundle result = BundleUtil.bundleOf(new Pair2("delete_dialog_result_key", false));
                FragmentResults.setResult(listener, result);
                dialog.dismiss();
        }
    }
}
