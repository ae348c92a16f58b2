/*
 * Draws one settings toggle row labelled from a string resource, passing visible, onDismiss and
 * dismissable in the positions CountBadgeLambda uses for selected, onClick and enabled, and with
 * no trailing text or icon.
 */
package app.lambdas;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.camera.util.SettingsToggle;

import app.util2.StringResources;

public final class WarningDialogLambda implements Function2 {
    public final boolean visible;
    public final Function1 onDismiss;
    public final boolean dismissable;

    public WarningDialogLambda(boolean visible, Function1 onDismiss, boolean dismissable) {
        this.visible = visible;
        this.onDismiss = onDismiss;
        this.dismissable = dismissable;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        v0.n_2 composer = (v0.n_2) arg1;
        Number changed = (Number) arg2;
        // As in the other toggle rows, composer.M() replaces drawing only if the low bits of the
        // changed value are 2 and composer.y() is true.
        boolean skippable = (changed.intValue() & 3) == 2;
        if (!skippable || !composer.y()) {
            SettingsToggle.ToggleItem(StringResources.stringResource(2132017790, composer), this.visible, this.onDismiss, null, null, null, this.dismissable, composer, 0, 120);
        } else {
            composer.M();
        }
        return Unit.INSTANCE;
    }
}
