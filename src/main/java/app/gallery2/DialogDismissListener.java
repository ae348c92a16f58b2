/*
 * Dismiss handler for a DownloadDialogFragment. Kind 0, kind 1 and every other kind all call
 * releaseResources when the dialog closes, so the stored kind does not change what happens.
 */
package app.gallery2;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final DownloadDialogFragment presenter;
    public final int kind;

    public DialogDismissListener(DownloadDialogFragment downloadDialogFragment, int i) {
        this.kind = i;
        this.presenter = downloadDialogFragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.kind) {
            case 0:
                this.presenter.releaseResources();
                break;
            case 1:
                this.presenter.releaseResources();
                break;
            default:
                this.presenter.releaseResources();
                break;
        }
    }
}
