/*
 * Zero-argument callback bound to one GallerySelectionPresenter. Invoking it asks the presenter to
 * update its view and returns Unit. The index picks a branch, but both branches make the same
 * call, so every index behaves alike.
 */
package app.gallery6;

import de.Unit;

import se.Function0;

public final class GalleryAction implements Function0 {
    public final GallerySelectionPresenter owner;
    public final int index;

    public GalleryAction(GallerySelectionPresenter gallerySelectionPresenter, int i) {
        this.owner = gallerySelectionPresenter;
        this.index = i;
    }

    @Override // se.Function0
    public final Object invoke() {
        GallerySelectionPresenter gallerySelectionPresenter = this.owner;
        switch (this.index) {
            case 0:
                gallerySelectionPresenter.updateView();
                break;
            default:
                gallerySelectionPresenter.updateView();
                break;
        }
        return Unit.INSTANCE;
    }
}
