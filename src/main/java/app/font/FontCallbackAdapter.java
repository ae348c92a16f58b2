/*
 * Forwards a font result to a FontApplier, using the typeface given at construction as the
 * fallback when the request fails.
 */
package app.font;

import app.camera.util.FontResultCallback;

import android.graphics.Typeface;

public final class FontCallbackAdapter extends FontResultCallback {
    /**
     * Once true, both callbacks return without touching the applier, so any later result is
     * dropped.
     */
    public boolean cancelled;
    public final Typeface typeface;
    public final FontApplier applier;

    public FontCallbackAdapter(FontApplier applier, Typeface typeface) {
        this.typeface = typeface;
        this.applier = applier;
    }

    @Override
    public final void onFontRequestFailed(int i) {
        if (!this.cancelled) {
            this.applier.applyTypeface(this.typeface);
        }
    }

    @Override
    public final void onFontRetrieved(Typeface typeface, boolean z) {
        if (!this.cancelled) {
            this.applier.applyTypeface(typeface);
        }
    }
}
