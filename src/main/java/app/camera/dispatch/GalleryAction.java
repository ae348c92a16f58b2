/*
 * Two-argument callback that renders a clickable element from a stored action and modifier. It
 * casts the first argument to the composer and ignores the second. Kind 0 uses the storage-full
 * dialog button, kind 1 the action-bar button, and any other kind a clickable icon; each returns
 * Unit.
 */
package app.camera.dispatch;

import app.camera.util.IconButtons;
import app.net.tls.StorageFullDialog;
import app.util2.ActionButtonsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class GalleryAction implements Function2 {
    public final int kind;
    public final Function0 action;
    public final H0.o_2 modifier;

    /**
     * The third argument is ignored.
     */
    public GalleryAction(Function0 action, H0.o_2 modifier, int unused, int kind) {
        this.kind = kind;
        this.action = action;
        this.modifier = modifier;
    }

    @Override
    public final Object invoke(Object composer2, Object num) {
        v0.n_2 composer = (v0.n_2) composer2;
        int id;
        switch (this.kind) {
            case 0: {
                id = v0.d_2.W(1);
                StorageFullDialog.button(this.action, this.modifier, composer, id);
                return Unit.INSTANCE;
            }
            case 1: {
                id = v0.d_2.W(1);
                ActionButtonsKt.actionButton(this.action, this.modifier, composer, id);
                return Unit.INSTANCE;
            }
        }
        // The fallback passes W(49) as id, where the other two branches pass W(1).
        id = v0.d_2.W(49);
        IconButtons.clickableIcon(this.action, this.modifier, composer, id);
        return Unit.INSTANCE;
    }
}
