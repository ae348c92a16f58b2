/*
 * Dialog button handler whose behaviour is set by the int kind chosen at construction. Kinds 0 to
 * 3 each just call releaseResources on the DownloadDialogFragment. Kind 4 moves the fragment's
 * SharePresenter to IdleViewState, and any other kind moves it to SecondViewState, both passing
 * false. The index of the clicked button is ignored.
 */
package app.gallery2;

import android.content.DialogInterface;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final DownloadDialogFragment presenter;
    public final int kind;

    public DialogClickListener(DownloadDialogFragment downloadDialogFragment, int i) {
        this.kind = i;
        this.presenter = downloadDialogFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                this.presenter.releaseResources();
                break;
            case 1:
                this.presenter.releaseResources();
                break;
            case 2:
                this.presenter.releaseResources();
                break;
            case 3:
                this.presenter.releaseResources();
                break;
            case 4:
                {
                    // The holder's value is cast to SharePresenter, so any other type stored there
                    // throws ClassCastException when the button is clicked.
                    SharePresenter sharePresenter = (SharePresenter) this.presenter.presenterHolder.value;
                    sharePresenter.setViewState(IdleViewState.INSTANCE, false);
                    break;
                }
            default:
                {
                    SharePresenter sharePresenter = (SharePresenter) this.presenter.presenterHolder.value;
                    sharePresenter.setViewState(SecondViewState.INSTANCE, false);
                    break;
                }
        }
    }
}
