package theme;

import O0.I_2;

/**
 * Each value passes through I_2.d once, during class initialization; both color schemes read
 * these.
 */
public abstract class ColorPalette {
    public static final long black = I_2.d(4278190080L);
    public static final long charcoal = I_2.d(4280361249L);
    public static final long red = I_2.d(4293002770L);
    public static final long grey = I_2.d(3173854509L);
    public static final long slate = I_2.d(3438145005L);
    public static final long white = I_2.d(4294967295L);
}
