/*
 * Captures the arguments of one SettingsToggle.ToggleItem call so that the Compose runtime can
 * replay it. When invoke is called with a Composer, the same label, state, shape, modifier, tag,
 * length limit and line setting are passed back into ToggleItem.
 */
package app.ui.switches;

import modifiers.ModifierCompanion;

import app.camera.util.SettingsToggle;

import lang.Unit;

import functions.Definition;
import functions.Function1;

import runtime.Composer;
import runtime.ComposerSetters;

public final class LabelLambda implements Definition {
    public final int flags;
    public final boolean enabled;
    public final Integer maxLength;
    public final ModifierCompanion modifier;
    public final boolean singleLine;
    public final Function1 shape;
    public final String testTag;
    public final String label;

    public LabelLambda(String label, boolean enabled, Function1 shape, ModifierCompanion modifier, String testTag, Integer maxLength, boolean singleLine, int changed, int flags) {
        this.label = label;
        this.enabled = enabled;
        this.shape = shape;
        this.modifier = modifier;
        this.testTag = testTag;
        this.maxLength = maxLength;
        this.singleLine = singleLine;
        this.flags = flags;
    }

    @Override // functions.Definition
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // The changed flags come from the constant 1 through updateChangedFlags, while the stored
        // flags are passed unchanged as the last argument.
        int updatedFlags = ComposerSetters.updateChangedFlags(1);
        boolean singleLine = this.singleLine;
        int flags = this.flags;
        SettingsToggle.ToggleItem(this.label, this.enabled, this.shape, this.modifier, this.testTag, this.maxLength, singleLine, composer, updatedFlags, flags);
        // Unit.INSTANCE is the result that Definition callers receive.
        return Unit.INSTANCE;
    }
}
