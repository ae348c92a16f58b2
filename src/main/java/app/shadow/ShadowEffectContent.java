/*
 * Composable body that draws a Surface in the current host's context and nests a
 * PaddedContentLambda inside it. The constructor's colour lambda, shape, ShadowEffect, elevation
 * and animated layer colour all go to that inner lambda. The modifier, the two offset lambdas and
 * the size configure the Surface itself.
 */
package app.shadow;

import lambdas.ComposableLambda;
import lambdas.ComposableLambdaFactory;

import modifiers.ModifierCompanion;

import shapes.Shape;

import core.Unit;

import host.ArrangementHorizontal;
import host.ComposeHost;

import functions.Definition;

import material.Surface;

import runtime.AnimatedState;
import runtime.Composer;

import java.util.WeakHashMap;

public final class ShadowEffectContent implements Definition {

    public final ModifierCompanion brush;

    public final ComposableLambda offsetX;

    public final ComposableLambda offsetY;

    public final long size;

    public final ComposableLambda color;

    public final Shape shape;

    public final ShadowEffect effect;

    public final float elevation;

    public final AnimatedState layerColor;


    public ShadowEffectContent(ModifierCompanion brush, ComposableLambda offsetX, ComposableLambda offsetY, long j, ComposableLambda composableLambda, Shape shape, ShadowEffect shadowEffect, float f, AnimatedState animatedState) {
        this.brush = brush;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.size = j;
        this.color = composableLambda;
        this.shape = shape;
        this.effect = shadowEffect;
        this.elevation = f;
        this.layerColor = animatedState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {


        Composer composer = (Composer) obj;

        // When the argument's low two bits are 2 and the composer is skipping, the body skips to
        // its group end and no Surface is drawn.
        if ((((Number) obj2).intValue() & 3) == 2) {
            if (composer.isSkipping()) {
                composer.skipToGroupEnd();
                return Unit.INSTANCE;
            }
        }
        WeakHashMap instances = ComposeHost.instances;
        // The host is resolved from the composer on each invocation, so its context follows
        // whichever host is current during composition.
        ComposeHost host = ArrangementHorizontal.currentHost(composer);
        // The inner lambda is created through ComposableLambdaFactory with a fixed key and the
        // same composer, and size goes in the fifteenth argument position.
        Surface.render(
                host.context,
                brush,
                null,
                offsetX,
                offsetY,
                null,
                null,
                0,
                false,
                null,
                0.0f,
                0,
                0,
                0,
                size,
                0,
                ComposableLambdaFactory.composableLambda(
                        1024982659,
                        new PaddedContentLambda(
                                color,
                                shape,
                                effect,
                                elevation,
                                layerColor),
                        composer),
                composer,
                0,
                100663296,
                196580);
        return Unit.INSTANCE;
    }
}
