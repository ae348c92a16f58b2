/*
 * Callback that receives the typeface a font load settles on.
 */
package app.font;

import android.graphics.Typeface;

public interface FontApplier {
    void applyTypeface(Typeface typeface);
}
