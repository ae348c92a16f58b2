/*
 * Routes clicks to the presenter held by the fragment's presenterHolder, cast to the type each
 * branch needs. Index 0 reports AnalyticsTrigger.ClearAll to a GalleryPresenter through
 * onFilterChanged. Any other index sets the sheet state on the fragment's view model, reached
 * through a GallerySelectionPresenter's view, then asks that presenter to update its view.
 */
package app.gallery6;

import android.view.View;

import app.gallery4.GalleryPresenter;

import app.scaffold.SheetState;

import camera.AnalyticsTrigger;

/**
 * Click handler for ValleTixFragment; index 0 clears all filters, and any other index anchors
 * the sheet.
 */
public final class GalleryClickListener implements View.OnClickListener {
    public final ValleTixFragment owner;
    public final int index;

    public GalleryClickListener(ValleTixFragment valleTixFragment, int i) {
        this.owner = valleTixFragment;
        this.index = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ValleTixFragment valleTixFragment = this.owner;
        switch (this.index) {
            case 0:
                ShareDeleteItems shareDeleteItems = ValleTixFragment.ShareDeleteItems;
                // The cast assumes the holder carries a GalleryPresenter when index is 0; another
                // type throws ClassCastException.
                GalleryPresenter galleryPresenter =
                        (GalleryPresenter) valleTixFragment.presenterHolder.presenter;
                int defaultPosition = GalleryPresenter.defaultPosition;
                galleryPresenter.onFilterChanged(AnalyticsTrigger.ClearAll);
                break;
            default:
                ShareDeleteItems shareDeleteItems2 = ValleTixFragment.ShareDeleteItems;
                GallerySelectionPresenter gallerySelectionPresenter =
                        (GallerySelectionPresenter) valleTixFragment.presenterHolder.presenter;
                ((ValleTixFragment) (GalleryView) gallerySelectionPresenter.getView())
                        .getViewModel2()
                        .setState(SheetState.ANCHORED);
                // Runs after setState, so the update comes once the sheet state has changed.
                gallerySelectionPresenter.updateView();
                break;
        }
    }
}
