/*
 * On dismiss, releases the fragment's resources and then hands the fragment and the stored choices
 * map to the companion's deliverFirstMatch. A LinkedHashMap iterates in insertion order, so the
 * order in which choices were added is the order any walk over it sees.
 */
package app.gallery2;

import android.content.DialogInterface;

import java.util.LinkedHashMap;

public final class DismissSaveListener implements DialogInterface.OnDismissListener {
    public final DownloadDialogFragment presenter;
    public final LinkedHashMap choices;

    public DismissSaveListener(DownloadDialogFragment downloadDialogFragment, LinkedHashMap linkedHashMap) {
        this.presenter = downloadDialogFragment;
        this.choices = linkedHashMap;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        DownloadDialogFragment presenter = this.presenter;
        // Release comes first, so deliverFirstMatch always runs against a fragment that has
        // already freed its resources.
        presenter.releaseResources();
        DownloadDialogFragment.Companion.deliverFirstMatch(presenter, this.choices);
    }
}
