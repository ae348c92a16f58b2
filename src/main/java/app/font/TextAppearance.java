/*
 * Reads text style attributes from a style resource and applies them to a TextPaint, including a
 * typeface that may load asynchronously. updateDrawState and updateMeasureState apply a typeface
 * at once. When the font resource is not yet available, they also start fetchFont, whose result
 * reaches the paint through FontLoadCallback. The typeface and resolved fields are shared by
 * getFont, resolveTypeface, fetchFont and FontRequestCallbackAdapter.
 */
package app.font;

import app.camera.util.ColorStateListLoader;
import app.camera.util.FontConfigurationHelper;
import app.camera.util.FontResultCallback;

import app.compat.FontLoader;

import app.styles.Styleable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;

public final class TextAppearance {
    private static final String TAG = "TextAppearance";
    public final boolean hasLetterSpacing;
    public final int fontResId;
    public final int genericFamily;
    public final String fontFamily;
    public final ColorStateList shadowColor;
    public final float shadowDx;
    public final float shadowDy;
    public final float shadowRadius;
    public final int style;
    public final ColorStateList textColor;

    public final float letterSpacing;
    public float textSize;

    public Typeface typeface;

    /**
     * True once no further font request is needed; getFont then returns the stored typeface
     * directly.
     */
    public boolean resolved = false;

    public TextAppearance(Context context, int i) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(i, Styleable.TEXT_APPEARANCE);
        this.textSize = obtainStyledAttributes.getDimension(0, 0.0f);
        this.textColor = ColorStateListLoader.getColorStateList(context, obtainStyledAttributes, 3);
        ColorStateListLoader.getColorStateList(context, obtainStyledAttributes, 4);
        ColorStateListLoader.getColorStateList(context, obtainStyledAttributes, 5);
        this.style = obtainStyledAttributes.getInt(2, 0);
        this.genericFamily = obtainStyledAttributes.getInt(1, 1);
        // Index 12 is preferred when the style sets it, otherwise index 10; the resource id and
        // the family string both come from that same index.
        int i2 = obtainStyledAttributes.hasValue(12) ? 12 : 10;
        this.fontResId = obtainStyledAttributes.getResourceId(i2, 0);
        this.fontFamily = obtainStyledAttributes.getString(i2);
        obtainStyledAttributes.getBoolean(14, false);
        this.shadowColor = ColorStateListLoader.getColorStateList(context, obtainStyledAttributes, 6);
        this.shadowDx = obtainStyledAttributes.getFloat(7, 0.0f);
        this.shadowDy = obtainStyledAttributes.getFloat(8, 0.0f);
        this.shadowRadius = obtainStyledAttributes.getFloat(9, 0.0f);
        obtainStyledAttributes.recycle();
        TypedArray obtainStyledAttributes2 = context.obtainStyledAttributes(i, Styleable.LETTER_SPACING_APPEARANCE);
        // letterSpacing reaches the paint only when the style actually sets it, so a missing value
        // never overwrites the paint's own spacing.
        this.hasLetterSpacing = obtainStyledAttributes2.hasValue(0);
        this.letterSpacing = obtainStyledAttributes2.getFloat(0, 0.0f);
        obtainStyledAttributes2.recycle();
    }

    /**
     * Fills the typeface only if it is still null, first from the family name and then from
     * genericFamily: 1 gives sans serif, 2 serif, 3 monospace, and any other value the default.
     * For example, genericFamily 3 with style 2 yields monospace restyled with style 2.
     */
    public final void resolveTypeface() {
        if (this.typeface == null) {
            String str = this.fontFamily;
            if (str != null) {
                this.typeface = Typeface.create(str, this.style);
            }
        }
        if (this.typeface == null) {
            int i = this.genericFamily;
            if (i != 1) {
                if (i == 2) {
                    this.typeface = Typeface.SERIF;
                } else if (i != 3) {
                    this.typeface = Typeface.DEFAULT;
                } else {
                    this.typeface = Typeface.MONOSPACE;
                }
            } else {
                this.typeface = Typeface.SANS_SERIF;
            }
            this.typeface = Typeface.create(this.typeface, this.style);
        }
    }

    /**
     * Loads the font resource once and caches the result. A restricted context skips the load; a
     * missing or unsupported font is ignored silently, and other errors are only logged.
     * resolveTypeface then supplies a fallback before resolved is set.
     */
    public final Typeface getFont(Context context) {
        if (this.resolved) {
            return this.typeface;
        }
        if (!context.isRestricted()) {
            try {
                Typeface loaded = FontLoader.getFont(context, this.fontResId);
                this.typeface = loaded;
                if (loaded != null) {
                    this.typeface = Typeface.create(loaded, this.style);
                }
            } catch (UnsupportedOperationException | Resources.NotFoundException e) {
            } catch (Exception e2) {
                Log.d(TAG, "Error loading font " + this.fontFamily, e2);
            }
        }
        resolveTypeface();
        this.resolved = true;
        return this.typeface;
    }

    public final void fetchFont(Context context, FontResultCallback fontResultCallback) {
        if (isFontAvailable(context)) {
            getFont(context);
        } else {
            resolveTypeface();
        }
        int i = this.fontResId;
        // Without a font resource there is nothing to request, so the current typeface is final.
        if (i == 0) {
            this.resolved = true;
        }
        if (this.resolved) {
            fontResultCallback.onFontRetrieved(this.typeface, true);
            return;
        }
        try {
            FontRequestCallbackAdapter fontRequestCallbackAdapter = new FontRequestCallbackAdapter(this, fontResultCallback);
            ThreadLocal threadLocal = FontLoader.typedValueCache;
            // A restricted context cannot load the resource, so the adapter is asked to post a
            // failure instead; resolved stays false until the adapter reports back.
            if (context.isRestricted()) {
                fontRequestCallbackAdapter.postFailure(-4);
            } else {
                FontLoader.loadFont(context, i, new TypedValue(), 0, fontRequestCallbackAdapter, false, false);
            }
        } catch (Resources.NotFoundException e) {
            // Each failure marks the font resolved, so later calls keep the fallback instead of
            // retrying.
            this.resolved = true;
            fontResultCallback.onFontRequestFailed(1);
        } catch (Exception e2) {
            Log.d(TAG, "Error loading font " + this.fontFamily, e2);
            this.resolved = true;
            fontResultCallback.onFontRequestFailed(-3);
        }
    }

    /**
     * Asks FontLoader for the font without a callback and treats a non-null result as available; a
     * zero resource id or a restricted context counts as unavailable.
     */
    public boolean isFontAvailable(Context context) {
        int i = this.fontResId;
        Typeface b = null;
        if (i != 0) {
            ThreadLocal threadLocal = FontLoader.typedValueCache;
            if (!context.isRestricted()) {
                b = FontLoader.loadFont(context, i, new TypedValue(), 0, null, false, true);
            }
        }
        return b != null;
    }

    public final void updateDrawState(Context context, TextPaint textPaint, FontResultCallback fontResultCallback) {
        updateMeasureState(context, textPaint, fontResultCallback);
        ColorStateList colorStateList = this.textColor;
        // Falls back to opaque black
        textPaint.setColor(colorStateList != null ? colorStateList.getColorForState(textPaint.drawableState, colorStateList.getDefaultColor()) : -16777216);
        ColorStateList colorStateList2 = this.shadowColor;
        // Without a shadow color, the shadow layer is set with color 0, which is fully
        // transparent.
        int colorForState = colorStateList2 != null ? colorStateList2.getColorForState(textPaint.drawableState, colorStateList2.getDefaultColor()) : 0;
        textPaint.setShadowLayer(this.shadowRadius, this.shadowDx, this.shadowDy, colorForState);
    }

    public final void updateMeasureState(Context context, TextPaint textPaint, FontResultCallback fontResultCallback) {
        // An available font is applied directly. Otherwise the fallback is applied now and
        // replaced when fetchFont's callback applies the fetched font, which may happen right away
        // if fetchFont resolves synchronously.
        if (isFontAvailable(context)) {
            applyToPaint(context, textPaint, getFont(context));
            return;
        }
        resolveTypeface();
        applyToPaint(context, textPaint, this.typeface);
        fetchFont(context, new FontLoadCallback(this, context, textPaint, fontResultCallback));
    }

    public void applyToPaint(Context context, TextPaint textPaint, Typeface typeface) {
        Configuration configuration = context.getResources().getConfiguration();
        Typeface fontOverride = FontConfigurationHelper.adjustForConfiguration(configuration, typeface);
        if (fontOverride != null) {
            typeface = fontOverride;
        }
        textPaint.setTypeface(typeface);
        // Style bits the typeface lacks are faked: bold by fake bold text, italic by a -0.25 skew.
        // For style 3 on a bold typeface (style 1), ~1 & 3 = 2, so only the skew is applied. The
        // typeface must not be null here, since its style is read.
        int style = ~typeface.getStyle() & this.style;
        textPaint.setFakeBoldText((style & 1) != 0);
        textPaint.setTextSkewX((style & 2) != 0 ? -0.25f : 0.0f);
        textPaint.setTextSize(this.textSize);
        if (this.hasLetterSpacing) {
            textPaint.setLetterSpacing(this.letterSpacing);
        }
    }
}
