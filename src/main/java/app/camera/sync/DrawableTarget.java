/*
 * Shows a loaded Drawable in the view holder's image view and then passes it to onLoaded. The two
 * ints go unchanged to the R5.b_2 constructor, and h ignores its argument.
 */
package app.camera.sync;

import android.graphics.drawable.Drawable;

public final class DrawableTarget extends R5.b_2 {
    public final se.k onLoaded;
    public final MediaContentViewHolder view;

    public DrawableTarget(MediaContentViewHolder mediaContentViewHolder, se.k onLoaded, int i, int i2) {
        super(i, i2);
        this.view = mediaContentViewHolder;
        this.onLoaded = onLoaded;
    }

    @Override
    public final void h(Drawable drawable) {
    }

    @Override
    public final void f(Object obj, S5.c_2 transition) {
        Drawable drawable = (Drawable) obj;
        this.view.binding.image.setImageDrawable(drawable);
        this.onLoaded.invoke(drawable);
    }
}
