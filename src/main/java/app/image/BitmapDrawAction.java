/*
 * Composable callback that draws a stored bitmap through BitmapPreview.drawBitmap, using the
 * composer it receives and the captured style, width, coordinates, o_2 value and last int. It
 * returns Unit.
 */
package app.image;

import H0.o_2;

import ui.cameraheader.ResetFiltersClicked;

import app.util2.BitmapPreview;

import android.graphics.Bitmap;

import de.Unit;

import se.Function2;

public final class BitmapDrawAction implements Function2 {
    public final ResetFiltersClicked style;
    public final int width;
    public final Bitmap bitmap;
    public final float x;
    public final float y;
    public final o_2 paint;
    public final int alpha;

    public BitmapDrawAction(ResetFiltersClicked resetFiltersClicked, int i, Bitmap bitmap, float f, float f2, o_2 modifier, int i2, int i3) {
        this.style = resetFiltersClicked;
        this.width = i;
        this.bitmap = bitmap;
        this.x = f;
        this.y = f2;
        this.paint = modifier;
        this.alpha = i3;
    }

    @Override // Function2
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).getClass();
        // The argument after the composer is always v0.d_2.W(1), whatever integer was passed in.
        BitmapPreview.drawBitmap(this.style, this.width, this.bitmap, this.x, this.y, this.paint, (v0.Composer) obj, v0.d_2.W(1), this.alpha);
        return Unit.INSTANCE;
    }
}
