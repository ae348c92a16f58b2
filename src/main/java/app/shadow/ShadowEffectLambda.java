/*
 * Composable body that forwards a stored shadow description to ShadowRenderer.renderShadow. The
 * description is made of two composable lambdas, a modifier, a size, a height, a ShadowEffect and
 * a clip lambda, followed by the composer and fixed change flags.
 */
package app.shadow;

import modifiers.ModifierCompanion;

import app.camera.util.ShadowRenderer;

import lambdas.ComposableLambda;

import core.Unit;

import functions.Definition;

import runtime.Composer;
import runtime.ComposerSetters;

public final class ShadowEffectLambda implements Definition {

    public final ComposableLambda shadowColor;

    public final ComposableLambda offsetX;

    public final ModifierCompanion brush;

    public final long size;

    public final float height;

    public final ShadowEffect shape;

    public final ComposableLambda clip;

    public ShadowEffectLambda(ComposableLambda shadowColor, ComposableLambda offsetX, ModifierCompanion brush, long j, float f, ShadowEffect shadowEffect, ComposableLambda composableLambda, int i) {
        this.shadowColor = shadowColor;
        this.offsetX = offsetX;
        this.brush = brush;
        this.size = j;
        this.height = f;
        // The ShadowEffect is kept in the field named shape and passed in that position to
        // renderShadow.
        this.shape = shadowEffect;
        this.clip = composableLambda;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Number) obj2).intValue();
        // Change flags come from a fixed constant, not from the second argument, which is only
        // unboxed and then discarded.
        ShadowRenderer.
                renderShadow(
                        shadowColor,
                        offsetX,
                        brush,
                        size,
                        height,
                        shape,
                        clip,
                        (Composer) obj,
                        ComposerSetters.updateChangedFlags(1572919));
        return Unit.INSTANCE;
    }
}
