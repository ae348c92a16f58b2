package theme;

import androidx.compose.ui.graphics.ColorKt;

/**
 * Each value passes through ColorKt.Color once, during class initialization; both color schemes
 * read these.
 */
public abstract class ColorPalette {
    public static final long black = ColorKt.Color(4278190080L);
    public static final long charcoal = ColorKt.Color(4280361249L);
    public static final long red = ColorKt.Color(4293002770L);
    public static final long grey = ColorKt.Color(3173854509L);
    public static final long slate = ColorKt.Color(3438145005L);
    public static final long white = ColorKt.Color(4294967295L);

    /**
     * The colour with the given alpha, as Color.copy(alpha = alpha) makes it for these sRGB
     * colours.
     */
    public static long withAlpha(long color, float alpha) {
        int argb = (int) (color >>> 32);
        return ColorKt.Color((argb & 0x00FFFFFF) | ((int) (alpha * 255f + 0.5f) << 24));
    }
}
