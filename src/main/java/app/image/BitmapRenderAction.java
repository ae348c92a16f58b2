/*
 * Callback that hands a stored bitmap, radius and o_2 value to BitmapPreview.renderBitmap along
 * with the composer it receives, then returns Unit.
 */
package app.image;

import H0.o_2;

import app.util2.BitmapPreview;

import android.graphics.Bitmap;

import de.Unit;

import se.Function2;

public final class BitmapRenderAction implements Function2 {
    public final Bitmap bitmap;
    public final float radius;
    public final o_2 paint;
    public final int flags;

    public BitmapRenderAction(Bitmap bitmap, float f, o_2 modifier, int i) {
        this.bitmap = bitmap;
        this.radius = f;
        this.paint = modifier;
        this.flags = i;
    }

    @Override // Function2
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).getClass();
        // ORs 1 into the stored flags before they go through v0.d_2.W, so the lowest bit is always
        // set there.
        BitmapPreview.renderBitmap(this.bitmap, this.radius, this.paint, (v0.Composer) obj, v0.d_2.W(this.flags | 1));
        return Unit.INSTANCE;
    }
}
