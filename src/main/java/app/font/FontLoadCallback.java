/*
 * Wraps another FontResultCallback so that a retrieved typeface is first applied to a stored
 * TextPaint through the TextAppearance and only then passed on. Failures are forwarded without
 * touching the paint. TextAppearance.updateMeasureState uses this wrapper so the paint picks up a
 * font that arrives after the fallback was applied.
 */
package app.font;

import app.camera.util.FontResultCallback;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

public final class FontLoadCallback extends FontResultCallback {
    public final TextAppearance appearance;
    public final Context context;
    public final TextPaint paint;
    public final FontResultCallback callback;

    public FontLoadCallback(TextAppearance textAppearance, Context context, TextPaint textPaint, FontResultCallback fontResultCallback) {
        this.appearance = textAppearance;
        this.context = context;
        this.paint = textPaint;
        this.callback = fontResultCallback;
    }

    @Override
    public final void onFontRequestFailed(int i) {
        this.callback.onFontRequestFailed(i);
    }

    @Override
    public final void onFontRetrieved(Typeface typeface, boolean z) {
        this.appearance.applyToPaint(this.context, this.paint, typeface);
        this.callback.onFontRetrieved(typeface, z);
    }
}
