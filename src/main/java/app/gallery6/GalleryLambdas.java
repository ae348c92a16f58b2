package app.gallery6;

import app.cache2.LocalMetaDataRepository;

import app.camera.connection2.ReferenceInvoker;

import app.flow.FunctionAdapter;

import app.gallery4.GalleryAdapter;

import app.search.StateWrapper;

import kotlin.Lazy;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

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
                // Reading the lazy repository here creates it on first use.
                ShareDeleteItems shareDeleteItems = ValleTixFragment.ShareDeleteItems;
                Object[] objArr = {
                    (LocalMetaDataRepository)
                            ((Lazy)
                                            valleTixFragment.photoSourceLazy)
                                    .getValue()
                };
                return new ih.a_2(2, ee.l.V(objArr));
            case 1:
                ShareDeleteItems shareDeleteItems2 = ValleTixFragment.ShareDeleteItems;
                // The two handlers bind to the presenter by method name and JVM signature;
                // renaming onItemClick or onItemSelectionChanged requires changing these strings.
                return new GalleryAdapter(
                        Ad.g_2.o(
                                (LocalMetaDataRepository)
                                        ((Lazy)
                                                        valleTixFragment.photoSourceLazy)
                                                .getValue()),
                        (StateWrapper)
                                ((Lazy) valleTixFragment.sharingHelperLazy).getValue(),
                        new FunctionAdapter(
                                1,
                                valleTixFragment.presenterHolder.presenter,
                                GallerySelectionPresenter.class,
                                "onItemClick",
                                "onItemClick(Ljava/lang/String;)V",
                                0,
                                24),
                        new ReferenceInvoker(
                                2,
                                valleTixFragment.presenterHolder.presenter,
                                GallerySelectionPresenter.class,
                                "onItemSelectionChanged",
                                "onItemSelectionChanged(Ljava/lang/String;Z)V",
                                0,
                                3));
            case 2:
                ShareDeleteItems shareDeleteItems3 = ValleTixFragment.ShareDeleteItems;
                ((GallerySelectionPresenter) valleTixFragment.presenterHolder.presenter)
                        .setSelectionMode(false);
                return unit;
            // Indices 3 and 4 both open the app settings.
            case 3:
                ShareDeleteItems shareDeleteItems4 = ValleTixFragment.ShareDeleteItems;
                ((GallerySelectionPresenter) valleTixFragment.presenterHolder.presenter)
                        .openAppSettings();
                return unit;
            case 4:
                ShareDeleteItems shareDeleteItems5 = ValleTixFragment.ShareDeleteItems;
                ((GallerySelectionPresenter) valleTixFragment.presenterHolder.presenter)
                        .openAppSettings();
                return unit;
            // Index 5 and the default branch both request permissions.
            case 5:
                ShareDeleteItems shareDeleteItems6 = ValleTixFragment.ShareDeleteItems;
                ((GallerySelectionPresenter) valleTixFragment.presenterHolder.presenter)
                        .requestPermissions();
                return unit;
            default:
                ShareDeleteItems shareDeleteItems7 = ValleTixFragment.ShareDeleteItems;
                ((GallerySelectionPresenter) valleTixFragment.presenterHolder.presenter)
                        .requestPermissions();
                return unit;
        }
    }
}
