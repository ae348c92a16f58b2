/*
 * Zero-argument factories and actions bound to one ValleTixFragment, picked by index. Index 0
 * wraps the fragment's lazily held PhoneMediaRepository as Koin parameters. Index 1 builds a
 * GalleryAdapter from a one-item Flowable of that repository, the lazily held favorite handler and
 * two callbacks into the presenter. Indexes 2 and up call one presenter method each and return
 * Unit, as does every negative index, which falls into the default branch.
 */
package app.gallery6;

import app.favorites.FavoriteHandler;

import app.gallery4.GalleryAdapter;

import io.reactivex.rxjava3.core.Flowable;

import kotlin.Lazy;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import org.koin.core.parameter.ParametersHolderKt;

import valletix.PhoneMediaRepository;

/**
 * Factory callbacks for ValleTixFragment; index picks the body, and any index above 5 runs the
 * default branch.
 */
public final class GalleryLambdas implements Function0 {
    public final ValleTixFragment owner;
    // Selects which of the lambda bodies this instance runs.
    public final int index;

    public GalleryLambdas(ValleTixFragment valleTixFragment, int i) {
        this.owner = valleTixFragment;
        this.index = i;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        ValleTixFragment valleTixFragment = this.owner;
        switch (this.index) {
            case 0:
                // getValue forces the Lazy, so the repository is created on first use and shared
                // on later calls.
                Object[] objArr = {
                    (PhoneMediaRepository)
                            ((Lazy)
                                            valleTixFragment.photoSourceLazy)
                                    .getValue()
                };
                return ParametersHolderKt.parametersOf(objArr);
            case 1:
                // A tap opens the item; a drag selects the items it passes.
                return new GalleryAdapter(
                        Flowable.just(
                                (PhoneMediaRepository)
                                        ((Lazy)
                                                        valleTixFragment.photoSourceLazy)
                                                .getValue()),
                        (FavoriteHandler)
                                ((Lazy) valleTixFragment.sharingHelperLazy).getValue(),
                        mediaObjectId -> {
                            // Each callback calls getPresenter when it fires, not when the adapter
                            // is built, so it reaches whatever presenter the fragment holds at
                            // that moment.
                            valleTixFragment.getPresenter()
                                    .onMediaObjectSelected(mediaObjectId);
                            return unit;
                        },
                        (mediaObjectId, selected) -> {
                            // Passes the id and the selected flag through unchanged; both
                            // callbacks return Unit.
                            valleTixFragment.getPresenter()
                                    .setSelected(mediaObjectId, selected);
                            return unit;
                        });
            case 2:
                valleTixFragment.getPresenter()
                        .setSelectionMode(false);
                return unit;
            case 3:
                valleTixFragment.getPresenter()
                        .openAppSettings();
                return unit;
            // Indexes 3 and 4 make the same openAppSettings call.
            case 4:
                valleTixFragment.getPresenter()
                        .openAppSettings();
                return unit;
            case 5:
                valleTixFragment.getPresenter()
                        .requestPermissions();
                return unit;
            // Index 5, every index above it and every negative index call requestPermissions.
            default:
                valleTixFragment.getPresenter()
                        .requestPermissions();
                return unit;
        }
    }
}
