/*
 * Holds two constants built once at class load, each pairing a screen content value with a false
 * flag and a fixed integer.
 */
package app.valletix;

public abstract class ButtonStyles {
    public static final D0.d_2 lightStyle;
    public static final D0.d_2 darkStyle;

    static {
        ScreenContent screenContent = ScreenContent.PREVIEW;
        lightStyle = new D0.d_2(screenContent, false, 602369343);
        ScreenContent screenContent2 = ScreenContent.CONTENT;
        darkStyle = new D0.d_2(screenContent2, false, -1449258831);
    }
}
