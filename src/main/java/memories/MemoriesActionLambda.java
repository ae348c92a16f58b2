/*
 * Wraps one of three composable calls as a two-argument function that composition can invoke later
 * with a composer, and the kind field picks which call runs. Kind 0 renders
 * PermissionScreens.HowToPager, kind 1 renders UriImages.UriImage, and any other kind renders
 * ComposableScreens.showScrollableList. Each call receives the stored data, modifier, flags and
 * callback, cast to the type that call expects.
 */
package memories;

import android.net.Uri;

import app.addcamera.PageActionInvoker;

import app.camera.util.ComposableScreens;

import app.instructions.InstructionUiState;

import app.util2.PermissionScreens;

import app.util2.UriImages;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.functions.Function2;

import v0.n_2;

public final class MemoriesActionLambda implements Function2 {

    public final int kind;
    public final Object data;
    public final H0.o_2 modifier;
    public final int flags;
    public final Object callback;
    public final int changed;

    // PermissionScreens.HowToPager
    public MemoriesActionLambda(Kf.c_2 albumList, H0.o_2 modifier2, int i, Function1 fn, int i2) {
        this.kind = 0;
        this.data = albumList;
        this.modifier = modifier2;
        this.flags = i;
        this.callback = fn;
        this.changed = i2;
    }


    /**
     * Arguments arrive in a different order from the fields: other goes to callback, and the
     * caller sets kind, whereas the first constructor always fixes kind at 0.
     */
    public MemoriesActionLambda(Object data, H0.o_2 modifier, Object other, int flags, int changed, int kind) {

        this.kind = kind;
        this.data = data;
        this.modifier = modifier;
        this.callback = other;
        this.flags = flags;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int kind = this.kind;
        // The second argument is ignored in every branch; only the composer is used.
        n_2 composer = (n_2) obj;

        switch (kind) {

            case 0: {

                // Sets the low bit of the stored changed value before passing it through v0.d_2.W,
                // as branch 1 also does.
                int changed = v0.d_2.W(this.changed | 1);

                int flags = this.flags;
                Function1 callback = (Function1) this.callback;

                PermissionScreens.HowToPager((Kf.c_2) this.data, this.modifier, flags,
                        callback, composer, changed);
                return Unit.INSTANCE;
            }
            case 1: {
                int changed = v0.d_2.W(this.changed | 1);
                d1.L_2 callback = (d1.L_2) this.callback;
                UriImages.UriImage((Uri) this.data, this.modifier, callback, this.flags, composer
                        , changed);
                return Unit.INSTANCE;
            }
            default: {

                // Here the roles of the two ints swap: flags is the value passed through W, and
                // changed goes in as the final extra argument of showScrollableList.
                int changed = v0.d_2.W(this.flags | 1);
                PageActionInvoker pageActionInvoker =
                        (PageActionInvoker) this.callback;
                ComposableScreens.showScrollableList((InstructionUiState) this.data,
                        this.modifier, pageActionInvoker, composer, changed, this.changed);
                return Unit.INSTANCE;
            }
        }
    }
}
