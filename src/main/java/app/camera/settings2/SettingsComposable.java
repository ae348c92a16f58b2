/*
 * Composable body that renders a single settings row. It stores the row's title, subtitle,
 * optional icon resource, enabled and visible flags, click handler and modifier, and passes all of
 * them to SettingsRows.SettingsRow when invoked.
 */
package app.camera.settings2;

import modifiers.ModifierCompanion;

import app.camera.util.SettingsRows;

import core.Unit;

import functions.Definition;
import functions.Function0;

import runtime.Composer;
import runtime.ComposerSetters;

public final class SettingsComposable implements Definition {

     public final String title;
   public final String subtitle;

     public final Integer iconRes;
    public final boolean enabled;

    public final Function0 onClick;
    public final ModifierCompanion modifier;
    public final boolean visible;

    public SettingsComposable(String str, String str2, Integer num, boolean z, Function0 function0, ModifierCompanion companion, boolean z2, int i) {
        this.title = str;
        this.subtitle = str2;
        // iconRes may be null here and is handed on unchanged.
        this.iconRes = num;
        this.enabled = z;
        this.onClick = function0;
        this.modifier = companion;
        this.visible = z2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Number) obj2).intValue();
        // Change flags are computed from a fixed 1, not from the incoming second argument, which
        // is only unboxed.
        int i = ComposerSetters.updateChangedFlags(1);
        SettingsRows.SettingsRow(
                title,
                subtitle,
                iconRes,
                enabled,
                onClick,
                modifier,
                visible,
                (Composer) obj,
                i);
        return Unit.INSTANCE;
    }
}
