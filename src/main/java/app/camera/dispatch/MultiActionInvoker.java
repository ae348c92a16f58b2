/*
 * Two-argument callback that dispatches on kind to one of twenty behaviors, using three loosely
 * typed slots: first, second and third. Kinds 0 to 18 cast the first argument to the composer,
 * cast the slots to the parameter types of one composable and return Unit. Any other kind,
 * including 19 from the scroll constructor, treats the first argument as a Float scroll delta and
 * updates a ScrollSyncState instead. The second argument is never read. Slot types are checked
 * only by the casts in invoke, so a slot holding the wrong type fails there with
 * ClassCastException.
 */
package app.camera.dispatch;

import app.actions.ActionPair;
import app.albums.AlbumBucket;
import app.album.AlbumGroup;
import app.ui.screens.AppBarConfig;
import qualara.remote.FlashOption;
import qualara.remote.SelfTimerOption;
import app.camera.util.ComposableScreens;
import app.camera.util.FormattingSheet;
import app.camera.util.IconButtons;
import app.camera.util.LensScreen;
import app.camera.util.ScanModeScreens;
import app.camera.util.TextRows;
import app.gallery2.Content;
import app.camera.format.FormattingState;
import app.instructions.InstructionUiState;
import obvaren.ui.ObvaRenManualSelectionUiState;
import app.lens.LensSelectMode;
import app.net.tls.FlowCollectorHelper;
import app.addcamera.PageActionInvoker;
import app.scroll.ScrollSyncState;
import app.ui.compose.UiComponents;
import app.util2.ActionBarKt;
import app.util2.AlbumBucketItemKt;
import app.util2.CameraBottomSheetKt;
import app.util2.MediaSourceScreensKt;

import com.evrerex.oneleicaapp.gallery.details.phone.ValleTixDetailsActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class MultiActionInvoker implements Function2 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Binds the scroll path: first is the ScrollSyncState, second is the list state read for
     * position, and third holds the object whose d field is passed to Pf.B_2.k.
     */
    public MultiActionInvoker(ScrollSyncState first, i0.x_2 second, Uf.c_2 third) {
        this.kind = 19;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * General form: arguments land in the slots in the order given, and the fourth is ignored.
     */
    public MultiActionInvoker(Object first, Object second, Object third, int unused, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Swapped form: the second parameter goes to third and the third to second. The boolean only
     * tells this overload apart, so callers must match the slot order the chosen branch reads.
     */
    public MultiActionInvoker(Object first, Object third, Object second, int unused, int kind, boolean unusedFlag) {
        this.kind = kind;
        this.first = first;
        this.third = third;
        this.second = second;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Object composer = p0;
        int id;
        switch (this.kind) {
            case 0: {
                id = v0.d_2.W(1);
                UiComponents.showPageList((Kf.c_2) this.first, (H0.o_2) this.second, (Function1) this.third, (v0.n_2) composer, id);
                return Unit.INSTANCE;
            }
            case 1: {
                // Kind 1 is the only composable branch that passes W(49) instead of W(1).
                id = v0.d_2.W(49);
                UiComponents.showStatusMessage((CameraSupport) this.first, (H0.o_2) this.second, (Function1) this.third, (v0.n_2) composer, id);
                return Unit.INSTANCE;
            }
            case 2: {
                id = v0.d_2.W(1);
                // This branch reads third before second, so the Function1 must sit in third and
                // the Function0 in second. Kinds 6, 8, 13, 15, 16 and 17 also read the slots out
                // of order.
                FlowCollectorHelper.content((TransferUiState) this.first, (Function1) this.third, (Function0) this.second, (v0.n_2) composer, id);
                return Unit.INSTANCE;
            }
            case 3: {
                id = v0.d_2.W(1);
                ActionBarKt.ActionBar((AppBarConfig) this.first, (Function0) this.second, (H0.l) this.third, (v0.n_2) composer, id);
                return Unit.INSTANCE;
            }
            case 4: {
                id = v0.d_2.W(1);
                TextRows.textPair((String) this.first, (String) this.second, (H0.l) this.third, (v0.n_2) composer, id);
                return Unit.INSTANCE;
            }
            case 5: {
                id = v0.d_2.W(1);
                TextRows.clickableText((String) this.first, (Function0) this.second, (H0.l) this.third, (v0.n_2) composer, id);
                return Unit.INSTANCE;
            }
            case 6: {
                id = v0.d_2.W(1);
                IconButtons.labeledIcon((S0.b_2) this.first, (String) this.third, (H0.o_2) this.second, (v0.n_2) composer, id);
                return Unit.INSTANCE;
            }
            case 7: {
                id = v0.d_2.W(1);
                FormattingSheet.content((FormattingState) this.first, (Function0) this.second, (Function0) this.third, (v0.n_2) composer, id);
                return Unit.INSTANCE;
            }
            case 8: {
                id = v0.d_2.W(1);
                ScanModeScreens.ResultChoices((LensSelectMode) this.first, (Function1) this.third, (H0.l) this.second, (v0.n_2) composer, id);
                return Unit.INSTANCE;
            }
            case 9: {
                id = v0.d_2.W(1);
                LensScreen.showLensScreen((ObvaRenManualSelectionUiState) this.first, (Function0) this.second, (Function1) this.third, (v0.n_2) composer, id);
                return Unit.INSTANCE;
            }
            case 10: {
                int screenCode = ValleTixDetailsActivity.screenCode;
                // Kind 10 calls BottomActions on the activity held in first, with second as h0.Q_2
                // and third as the callback.
                id = v0.d_2.W(1);
                ((ValleTixDetailsActivity) this.first).BottomActions((h0.Q_2) this.second, (Function0) this.third, (v0.n_2) composer, id);
                return Unit.INSTANCE;
            }
            case 11: {
                id = v0.d_2.W(1);
                com.bumptech.glide.c_2.a((Content) this.first, (Wf.e_2) this.second, (Function1) this.third, (v0.n_2) composer, id);
                return Unit.INSTANCE;
            }
            case 12: {
                id = v0.d_2.W(1);
                MediaSourceScreensKt.PermissionRationale((AlbumGroup) this.first, (Function0) this.second, (Function0) this.third, (v0.n_2) composer, id);
                return Unit.INSTANCE;
            }
            case 13: {
                id = v0.d_2.W(1);
                AlbumBucketItemKt.albumBucketItem((AlbumBucket) this.first, (Function1) this.third, (H0.o_2) this.second, (v0.n_2) composer, id);
                return Unit.INSTANCE;
            }
            case 14: {
                id = v0.d_2.W(1);
                ActionPair.content((Function0) this.first, (Function0) this.second, (H0.l) this.third, (v0.n_2) composer, id);
                return Unit.INSTANCE;
            }
            case 15: {
                id = v0.d_2.W(1);
                CameraBottomSheetKt.SelfTimerOption((SelfTimerOption) this.first, (Function1) this.third, (H0.l) this.second, (v0.n_2) composer, id);
                return Unit.INSTANCE;
            }
            case 16: {
                id = v0.d_2.W(1);
                CameraBottomSheetKt.FlashModeOption((FlashOption) this.first, (Function1) this.third, (H0.l) this.second, (v0.n_2) composer, id);
                return Unit.INSTANCE;
            }
            case 17: {
                id = v0.d_2.W(1);
                // Kind 17 needs the list in first, the k0.d_2 state in third and the modifier in
                // second.
                ComposableScreens.showItemsIfNotEmpty((Kf.c_2) this.first, (k0.d_2) this.third, (H0.o_2) this.second, (v0.n_2) composer, id);
                return Unit.INSTANCE;
            }
            case 18: {
                id = v0.d_2.W(1);
                // Kind 18 reads the slots in order: the k0.d_2 state, then the instruction state,
                // then a PageActionInvoker.
                ComposableScreens.showListItem((k0.d_2) this.first, (InstructionUiState) this.second, (PageActionInvoker) this.third, (v0.n_2) composer, id);
                return Unit.INSTANCE;
            }
        }
        // Scroll callback: p0 is the scroll delta.
        float delta = (Float) p0;
        i0.x_2 listState = (i0.x_2) this.second;
        // atStart is true only when both j() values read from listState.d are zero; any nonzero
        // value makes it false.
        boolean atStart = ((v0.V_2) listState.d.b).j() == 0 && ((v0.V_2) listState.d.c).j() == 0;
        ScrollSyncState scrollState = (ScrollSyncState) this.first;
        scrollState.atStart = atStart;
        // The new offset is offset minus (delta minus previousOffset()). For example, offset 10,
        // delta 4 and previousOffset 1 give 10 - (4 - 1) = 7.
        scrollState.setOffset(scrollState.offsetState.j() - (delta - (scrollState.previousOffset() + 0.0F)));
        // The check compares the value read back after setOffset, so it sees whatever setOffset
        // stored, and it fires only on exactly 0.0F.
        if (scrollState.offsetState.j() == 0.0F) {
            Pf.B_2.k(((Uf.c_2) this.third).d);
        }
        return Unit.INSTANCE;
    }
}
