/*
 * Returns a context wrapped in a ThemedContext when the view's style names a theme overlay, and
 * otherwise returns the context unchanged. android:theme, or failing that a second app attribute,
 * is then layered on top of the overlay.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import themed.ThemedContext;

public abstract class ThemeWrapperHelper {
    // android:theme followed by an app theme attribute
    public static final int[] THEME_ATTRS = {android.R.attr.theme, 2130970000};
    // theme overlay attribute read from the view's style
    public static final int[] WRAPPER_ATTRS = {2130969492};

    public static Context wrapWithTheme(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, WRAPPER_ATTRS, defStyleAttr, defStyleRes);
        int wrapperThemeResId = typedArray.getResourceId(0, 0);
        // The resource id is already copied out, so the TypedArray can be recycled here.
        typedArray.recycle();

        // Prevents wrapping again when the context already carries the same overlay resource.
        boolean isAlreadyWrapped = context instanceof ThemedContext && ((ThemedContext) context).themeResId == wrapperThemeResId;

        if (wrapperThemeResId != 0 && !isAlreadyWrapped) {
            ThemedContext wrappedContext = new ThemedContext(context, wrapperThemeResId);
            // Read without a default style, so only the attribute set and the original context's
            // theme supply these values.
            TypedArray themeAttrs = context.obtainStyledAttributes(attrs, THEME_ATTRS);
            int fallbackTheme = themeAttrs.getResourceId(0, 0);
            int mappedTheme = themeAttrs.getResourceId(1, 0);
            themeAttrs.recycle();

            // android:theme takes precedence. If it is 0 but the app attribute is set, the app
            // attribute's theme is applied instead.
            if (fallbackTheme == 0) {
                fallbackTheme = mappedTheme;
            }
            if (fallbackTheme != 0) {
                // With force set to true, the applied style overrides values the overlay already
                // set in the wrapped theme.
                wrappedContext.getTheme().applyStyle(fallbackTheme, true);
            }
            return wrappedContext;
        }
        return context;
    }
}
