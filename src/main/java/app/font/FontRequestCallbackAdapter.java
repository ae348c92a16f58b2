/*
 * Bridges a FontRequestCallback to a FontResultCallback for one TextAppearance. Both outcomes mark
 * the appearance resolved, so later getFont and fetchFont calls reuse its typeface instead of
 * requesting again.
 */
package app.font;

import app.camera.util.FontResultCallback;

import app.compat.FontRequestCallback;

import android.graphics.Typeface;

public final class FontRequestCallbackAdapter extends FontRequestCallback {
    public final TextAppearance appearance;
    public final FontResultCallback callback;

    public FontRequestCallbackAdapter(TextAppearance textAppearance, FontResultCallback fontResultCallback) {
        this.appearance = textAppearance;
        this.callback = fontResultCallback;
    }

    @Override // app.compat.FontRequestCallback
    public final void onFailed(int i) {
        TextAppearance textAppearance = this.appearance;
        textAppearance.resolved = true;
        this.callback.onFontRequestFailed(i);
    }

    @Override // app.compat.FontRequestCallback
    public final void onFontLoaded(Typeface typeface) {
        TextAppearance textAppearance = this.appearance;
        // The loaded font is restyled with the appearance's style and stored before forwarding; it
        // is passed on with false as the second argument, whereas fetchFont's immediate reply
        // passes true.
        textAppearance.typeface = Typeface.create(typeface, textAppearance.style);
        textAppearance.resolved = true;
        Typeface tmpTypeface = textAppearance.typeface;
        this.callback.onFontRetrieved(tmpTypeface, false);
    }
}
