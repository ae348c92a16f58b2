/*
 * Action bound to a GallerySelectionPresenter whose index picks one of three effects. Index 0
 * turns selection mode off. Index 1 clears the download-finished flag on the presenter's list
 * model. Any other index reloads photos.
 */
package app.gallery6;

import Dd.Action;

public final class GalleryRunnable implements Action {
    public final GallerySelectionPresenter owner;
    public final int index;

    public GalleryRunnable(GallerySelectionPresenter gallerySelectionPresenter, int i) {
        this.owner = gallerySelectionPresenter;
        this.index = i;
    }

    @Override // Dd.Action
    public final void run() {
        GallerySelectionPresenter gallerySelectionPresenter = this.owner;
        switch (this.index) {
            case 0:
                gallerySelectionPresenter.setSelectionMode(false);
                break;
            case 1:
                ValleTixListModel valleTixListModel = gallerySelectionPresenter.selectionState2;
                // The check means the flag is written and updateView is called only when the flag
                // was set; if it is already false, nothing happens.
                if (valleTixListModel.showDownloadFinished) {
                    valleTixListModel.showDownloadFinished = false;
                    gallerySelectionPresenter.updateView();
                }
                break;
            default:
                gallerySelectionPresenter.reloadPhotos();
                break;
        }
    }
}
