/*
 * Callable that takes a Composer and an Integer, draws through ShareComposables.draw with its
 * fixed scale and changed flags built from 1, and returns Unit.INSTANCE.
 */
package math;

import app.util2.ShareComposables;

import runtime.Unit;

import functions.Definition;

import compose.Composer;
import compose.ComposerSetters;

public final class ScaledInvoker implements Definition {
    public final float scale;

    public ScaledInvoker(int flags, float scale) {
        this.scale = scale;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        ShareComposables.draw(this.scale, composer, ComposerSetters.changedFlags(1));
        return Unit.INSTANCE;
    }
}
