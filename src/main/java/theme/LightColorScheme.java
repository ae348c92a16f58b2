/*
 * Shared ThemeColors instance built like DarkColorScheme, but its translucent colours are made
 * from backgroundColor, which is white. Several getters cross over field names. getSurface returns
 * the white backgroundColor, the same colour as getOnSurface, and getOnBackground returns the
 * black surfaceColor. getBackground, getBtnBgState, getError, getSecondary, getHint and
 * getBtnFgState return the 6%, 20%, 13%, 48%, 24% and 78% white variants.
 */
package theme;

public final class LightColorScheme implements ThemeColors {
    public static final LightColorScheme INSTANCE = new LightColorScheme();
    public static final long surfaceColor = ColorPalette.black;
    public static final long onSurfaceColor = ColorPalette.white;
    public static final long primaryColor = ColorPalette.charcoal;
    public static final long onPrimaryColor = ColorPalette.grey;
    public static final long outlineColor = ColorPalette.red;
    /**
     * backgroundColor must be declared before the withAlpha fields that read it, because static
     * fields initialize in textual order.
     */
    public static final long backgroundColor = onSurfaceColor;
    /**
     * withAlpha computes alpha as (int)(a*255+0.5): 0.78f gives 199, 0.48f gives 122 and 0.24f
     * gives 61.
     */
    public static final long primaryVariantColor = ColorPalette.withAlpha(backgroundColor, 0.78f);
    public static final long tertiaryAlphaColor = ColorPalette.withAlpha(backgroundColor, 0.48f);
    public static final long secondaryColor = ColorPalette.withAlpha(backgroundColor, 0.24f);
    /**
     * 0.2f gives 51.5, truncated to 51; 0.13f gives 33; and 0.06f gives 15.8, truncated to 15.
     */
    public static final long dividerAlphaColor = ColorPalette.withAlpha(backgroundColor, 0.2f);
    public static final long errorAlphaColor = ColorPalette.withAlpha(backgroundColor, 0.13f);
    public static final long hintAlphaColor = ColorPalette.withAlpha(backgroundColor, 0.06f);

    @Override // theme.ThemeColors
    public final long getBackground() {
        return hintAlphaColor;
    }

    @Override // theme.ThemeColors
    public final long getBtnBgState() {
        return dividerAlphaColor;
    }

    @Override // theme.ThemeColors
    public final long getBtnFgState() {
        return primaryVariantColor;
    }

    @Override // theme.ThemeColors
    public final long getError() {
        return errorAlphaColor;
    }

    @Override // theme.ThemeColors
    public final long getOnBackground() {
        return surfaceColor;
    }

    @Override // theme.ThemeColors
    public final long getOnPrimary() {
        return onPrimaryColor;
    }

    @Override // theme.ThemeColors
    public final long getOnSurface() {
        return onSurfaceColor;
    }

    @Override // theme.ThemeColors
    public final long getOutline() {
        return outlineColor;
    }

    @Override // theme.ThemeColors
    public final long getPrimary() {
        return primaryColor;
    }

    @Override // theme.ThemeColors
    public final long getSecondary() {
        return tertiaryAlphaColor;
    }

    @Override // theme.ThemeColors
    public final long getSurface() {
        return backgroundColor;
    }

    @Override // theme.ThemeColors
    public final long getHint() {
        return secondaryColor;
    }
}
