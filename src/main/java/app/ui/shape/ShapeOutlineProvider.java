/*
 * Fills a view's outline from a ShapeDrawable held on the given ShapeableImageView, reusing one
 * Rect across calls.
 */
package app.ui.shape;

import app.device.ShapeDrawable;

import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.imageview.ShapeableImageView;

public final class ShapeOutlineProvider extends ViewOutlineProvider {
    public final Rect bounds = new Rect();
    public final ShapeableImageView shapeView;

    public ShapeOutlineProvider(ShapeableImageView shapeView) {
        this.shapeView = shapeView;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        // While o is null, the outline is left untouched.
        if (this.shapeView.o == null) {
            return;
        }
        // n is built from o only when missing and is reused afterwards. h is rounded into the
        // shared bounds, which size n before it writes the outline.
        if (this.shapeView.n == null) {
            this.shapeView.n = new ShapeDrawable(this.shapeView.o);
        }
        this.shapeView.h.round(this.bounds);
        this.shapeView.n.setBounds(this.bounds);
        this.shapeView.n.getOutline(outline);
    }
}
