/*
 * Wraps a call to BatteryDialogKt.drawBatteryDialog as a composable body. The constructor captures
 * the dialog's arguments, and invoke forwards them unchanged together with the Composer taken from
 * p1.
 */
package preview;

import android.graphics.Bitmap;

import composer.Composer;
import composer.ComposerSetters;

import core.Unit;

import functions.Definition;
import functions.Function0;

import prints.PrintItem;

import ui.Modifier2;

import app.util2.BatteryDialogKt;

public final class PreviewComposable implements Definition {
    public final PrintItem state;
    public final int pageIndex;
    public final Bitmap bitmap;
    public final boolean isEnabled;
    public final Function0 onAction;
    public final Function0 onSecondaryAction;
    public final Modifier2 modifier;
    public final int flags;

    public PreviewComposable(
            PrintItem state,
            int pageIndex,
            Bitmap bitmap,
            boolean isEnabled,
            Function0 onAction,
            Function0 onSecondaryAction,
            Modifier2 modifier,
            int changed,
            int flags) {
        this.state = state;
        this.pageIndex = pageIndex;
        this.bitmap = bitmap;
        this.isEnabled = isEnabled;
        this.onAction = onAction;
        this.onSecondaryAction = onSecondaryAction;
        this.modifier = modifier;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        ((Integer) p2).getClass();
        // Changed flags are derived from the constant 1 rather than from p2, so every invocation
        // hands drawBatteryDialog the same flag value.
        final int changedFlags = ComposerSetters.updateChangedFlags(1);
        Modifier2 modifier = this.modifier;
        int flags = this.flags;

        BatteryDialogKt.drawBatteryDialog(
                state,
                pageIndex,
                bitmap,
                isEnabled,
                onAction,
                onSecondaryAction,
                modifier,
                composer,
                changedFlags,
                flags);
        return Unit.INSTANCE;
    }
}
