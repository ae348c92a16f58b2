/*
 * A deferred action applied to a view target, where value picks the kind. With value 0 it shows a
 * media file on a ViewTarget. Otherwise the payload is a download event. Progress updates the
 * fragment's progress display, and completion asks the selection presenter to show deletion
 * progress. Any other event either shows the finished count or hides deletion progress.
 */
package app.valletix;

import java.io.File;

import app.base.ActionHandler;
import app.base.ActionTarget;

import app.dialog.DownloadCompleted;
import app.dialog.DownloadEvent;
import app.dialog.DownloadProgress;

import app.gallery.FinishedState;
import app.gallery.ProgressState;

import app.gallery4.DeleteProgressEvent;

import app.gallery6.GalleryView;
import app.gallery6.GallerySelectionPresenter;
import app.gallery6.ValleTixFragment;

import app.media2.MediaInfo;

import app.ui.main.ViewTarget;

public final class GalleryEventHandler implements ActionHandler {
    // 0 hands a media file to the view; otherwise reflects the download state on the gallery
    public final int value;
    /**
     * Holds a MediaInfo for value 0 and a DownloadEvent otherwise.
     */
    public final Object payload;
    /**
     * Holds a File for value 0 and a GallerySelectionPresenter otherwise; progress events do not
     * read it.
     */
    public final Object target;

    public GalleryEventHandler(int i, Object obj, Object obj2) {
        this.value = i;
        this.payload = obj;
        this.target = obj2;
    }

    @Override
    public void handle(ActionTarget actionTarget) {
        switch (this.value) {
            case 0:
                ((ViewTarget) actionTarget).showMediaFile((MediaInfo) this.payload, (File) this.target);
                return;
            default:
                // Other values expect a ValleTixFragment and a DownloadEvent; every branch but
                // progress also needs a GallerySelectionPresenter target.
                GalleryView galleryView = (GalleryView) actionTarget;
                DownloadEvent downloadEvent = (DownloadEvent) this.payload;
                if (downloadEvent instanceof DownloadProgress) {
                    DownloadProgress downloadProgress = (DownloadProgress) downloadEvent;
                    // Passes current file, progress and total through unchanged. For example, file
                    // 3 of 10 at progress 40 yields a ProgressState holding 3, 40 and 10.
                    ProgressState progressState = new ProgressState(downloadProgress.currentFile, downloadProgress.progress, downloadProgress.totalFiles);
                    ((ValleTixFragment) galleryView).updateDownloadProgress(progressState);
                    return;
                } else if (downloadEvent instanceof DownloadCompleted) {
                    GallerySelectionPresenter gallerySelectionPresenter = (GallerySelectionPresenter) this.target;
                    // getClass() throws NullPointerException on a null target before anything is
                    // logged or emitted.
                    gallerySelectionPresenter.getClass();
                    vh.d_2.a.m("Showing deletion progress");
                    // Emits true on the presenter's actions stream so that subscribers show
                    // deletion progress.
                    gallerySelectionPresenter.actions.onNext(new DeleteProgressEvent(true));
                    return;
                } else {
                    GallerySelectionPresenter gallerySelectionPresenter2 = (GallerySelectionPresenter) this.target;
                    // When the selection state marks the download finished, the display shows the
                    // downloaded images and no action is emitted.
                    if (gallerySelectionPresenter2.selectionState2.showDownloadFinished) {
                        FinishedState finishedState = new FinishedState(gallerySelectionPresenter2.selectionState2.downloadedImages);
                        ((ValleTixFragment) galleryView).updateDownloadProgress(finishedState);
                        return;
                    }
                    vh.d_2.a.m("Hiding deletion progress");
                    // Emits false first, then clears the fragment's progress display by passing
                    // null.
                    gallerySelectionPresenter2.actions.onNext(new DeleteProgressEvent(false));
                    ((ValleTixFragment) galleryView).updateDownloadProgress(null);
                    return;
                }
        }
    }
}
