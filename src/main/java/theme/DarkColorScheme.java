/*
 * Shared ThemeColors instance. Its solid colours come from ColorPalette, and its translucent ones
 * are surfaceColor (charcoal) with a new alpha from withAlpha, which keeps the RGB and sets alpha
 * to (int)(a*255+0.5). Getters do not follow field names: getBackground returns the 7% variant,
 * getBtnBgState 14%, getError 12%, getBtnFgState 78%, getSecondary 54% and getHint 38%. getPrimary
 * and getOnBackground both return white.
 */
package theme;

public final class DarkColorScheme implements ThemeColors {
    public static final DarkColorScheme INSTANCE = new DarkColorScheme();
    public static final long onSurfaceColor = ColorPalette.black;
    public static final long onBackgroundColor = ColorPalette.white;
    public static final long surfaceColor = ColorPalette.charcoal;
    public static final long primaryColor = onBackgroundColor;
    public static final long onPrimaryColor = ColorPalette.slate;
    public static final long outlineColor = ColorPalette.red;
    /**
     * 0.78f gives 198.9 + 0.5, truncated to alpha 199. The withAlpha fields must stay below
     * surfaceColor, because static fields initialize in textual order.
     */
    public static final long tertiaryColor = ColorPalette.withAlpha(surfaceColor, 0.78f);
    public static final long errorVariantColor = ColorPalette.withAlpha(surfaceColor, 0.14f);
    public static final long errorColor = ColorPalette.withAlpha(surfaceColor, 0.12f);
    /**
     * 0.07f gives 17.85 + 0.5, truncated to alpha 18 out of 255.
     */
    public static final long dividerColor = ColorPalette.withAlpha(surfaceColor, 0.07f);
    public static final long secondaryColor = ColorPalette.withAlpha(surfaceColor, 0.54f);
    public static final long hintColor = ColorPalette.withAlpha(surfaceColor, 0.38f);

    @Override // theme.ThemeColors
    public final long getBackground() {
        return dividerColor;
    }

    @Override // theme.ThemeColors
    public final long getBtnBgState() {
        return errorVariantColor;
    }

    @Override // theme.ThemeColors
    public final long getBtnFgState() {
        return tertiaryColor;
    }

    @Override // theme.ThemeColors
    public final long getError() {
        return errorColor;
    }

    @Override // theme.ThemeColors
    public final long getOnBackground() {
        return onBackgroundColor;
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
        return secondaryColor;
    }

    @Override // theme.ThemeColors
    public final long getSurface() {
        return surfaceColor;
    }

    @Override // theme.ThemeColors
    public final long getHint() {
        return hintColor;
    }
}
