/*
 * Captures every argument of one CaptureModes.SwitchContent call, including checked state, enabled
 * state, thumb and track sizes, spacing, colors and shape. The Compose runtime can then invoke it
 * with a Composer to draw that switch again. Both changed masks are kept so the replayed call gets
 * the flags it needs.
 */
package app.ui.switches;

import modifiers.Modifier2;

import app.camera.util.CaptureModes;

import lang.Unit;

import shapes.Shape;

import functions.Definition;

import runtime.Composer;
import runtime.ComposerSetters;

public final class SwitchLambda implements Definition {
    public final int changedSecondary;
    public final int changed;
    public final SwitchColors colors;
    public final boolean enabled;
    public final Modifier2 interactionSource;
    public final Shape shape;
    public final boolean checked;
    public final float thumbWidth;
    public final float thumbHeight;
    public final float trackWidth;
    public final float trackHeight;
    public final float spacing;

    /**
     * The five size parameters are all float, so swapping thumb, track or spacing values compiles
     * without error and distorts the switch.
     */
    public SwitchLambda(boolean checked, Modifier2 interactionSource, boolean enabled, float thumbWidth, float thumbHeight, float trackWidth, float trackHeight, float spacing, SwitchColors colors, Shape shape, int changed, int changedSecondary) {
        this.checked = checked;
        this.interactionSource = interactionSource;
        this.enabled = enabled;
        this.thumbWidth = thumbWidth;
        this.thumbHeight = thumbHeight;
        this.trackWidth = trackWidth;
        this.trackHeight = trackHeight;
        this.spacing = spacing;
        this.colors = colors;
        this.shape = shape;
        this.changed = changed;
        this.changedSecondary = changedSecondary;
    }

    @Override // functions.Definition
    public final Object invoke(Object obj, Object obj2) {
        // Recomposes the switch with the captured arguments.
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // Sets the lowest bit of the stored mask before updateChangedFlags. A changed value of 6
        // becomes 7, and 7 stays 7. The secondary mask is passed on unchanged.
        int updatedFlags = ComposerSetters.updateChangedFlags(this.changed | 1);
        Shape shape = this.shape;
        int changedSecondary = this.changedSecondary;
        CaptureModes.SwitchContent(this.checked, this.interactionSource, this.enabled, this.thumbWidth, this.thumbHeight, this.trackWidth, this.trackHeight, this.spacing, this.colors, shape, composer, updatedFlags, changedSecondary);
        return Unit.INSTANCE;
    }
}
