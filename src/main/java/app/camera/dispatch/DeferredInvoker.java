/*
 * Two-argument callback that renders one of four composables from stored state, two Function0
 * callbacks and two loosely typed slots, extra and third, whose real types depend on kind. The
 * first argument is cast to the composer and the second is ignored. Each branch casts the slots
 * back to the types its target expects, so a kind built with mismatched values fails with
 * ClassCastException only when invoke runs. Each branch returns Unit.
 */
package app.camera.dispatch;

import android.graphics.Bitmap;

import app.camera.util.LookPickerScreenKt;
import app.ui.actions.LooksSettingsUiState;
import app.net.tls.StorageFullDialog;
import memories.PermissionsState;
import app.util2.BatteryScreenContent;
import app.util2.PermissionScreens;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import ui.cameraheader.CameraHeaderState;

public final class DeferredInvoker implements Function2 {
    public final int kind;
    public final Object state;
    public final Object extra;
    public final Function0 first;
    public final Function0 second;
    public final Object third;
    public final int flags;

    /**
     * Kind 0 is the storage-full dialog, with extra holding a Function1 and third holding an H0.l.
     */
    public DeferredInvoker(LooksStorageFullUiState state, Function1 extra, Function0 first, Function0 second, H0.l third, int flags) {
        this.kind = 0;
        this.state = state;
        this.extra = extra;
        this.first = first;
        this.second = second;
        this.third = third;
        this.flags = flags;
    }

    /**
     * Kind 3 is handled by the fallback branch: extra holds the bitmap and third the modifier, and
     * the last argument is ignored.
     */
    public DeferredInvoker(CameraHeaderState state, int flags, Bitmap bitmap, Function0 first, Function0 second, H0.o_2 modifier, int unused) {
        this.kind = 3;
        this.state = state;
        this.flags = flags;
        this.extra = bitmap;
        this.first = first;
        this.second = second;
        this.third = modifier;
    }

    /**
     * Used for kinds 1 and 2, or any kind, so the caller must put values in the slots the chosen
     * branch casts. Kind 1 needs a Function1 in extra and a Function0 in third; kind 2 needs a
     * Function0 in extra and an H0.o_2 in third.
     */
    public DeferredInvoker(Object state, Function0 first, Function0 second, Function extra, Object third, int flags, int kind) {
        this.kind = kind;
        this.state = state;
        this.first = first;
        this.second = second;
        this.extra = extra;
        this.third = third;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        v0.n_2 composer = (v0.n_2) p0;
        switch (this.kind) {
            case 0: {
                int id = v0.d_2.W(this.flags | 1);
                StorageFullDialog.dialog((LooksStorageFullUiState) this.state, (Function1) this.extra, this.first, this.second, (H0.l) this.third, composer, id);
                return Unit.INSTANCE;
            }
            case 1: {
                int id = v0.d_2.W(this.flags | 1);
                Function1 function1 = (Function1) this.extra;
                Function0 function0 = (Function0) this.third;
                LookPickerScreenKt.LookPickerScaffold((LooksSettingsUiState) this.state, this.first, this.second, function1, function0, composer, id);
                return Unit.INSTANCE;
            }
            case 2: {
                int id = v0.d_2.W(this.flags | 1);
                Function0 function0 = (Function0) this.extra;
                H0.o_2 modifier = (H0.o_2) this.third;
                PermissionScreens.PermissionStatusContent((PermissionsState) this.state, this.first, this.second, function0, modifier, composer, id);
                return Unit.INSTANCE;
            }
        }
        // Any kind outside 0 to 2 lands here. Unlike the other branches, it passes W(1) as id and
        // hands flags to BatteryReportContent as an ordinary argument.
        int id = v0.d_2.W(1);
        H0.o_2 modifier = (H0.o_2) this.third;
        BatteryScreenContent.BatteryReportContent((CameraHeaderState) this.state, this.flags, (Bitmap) this.extra, this.first, this.second, modifier, composer, id);
        return Unit.INSTANCE;
    }
}
