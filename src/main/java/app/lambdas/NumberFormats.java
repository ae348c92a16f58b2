/*
 * Holds one static NumberFormat for the default locale, created at class initialization.
 */
package app.lambdas;

import java.text.NumberFormat;

public abstract class NumberFormats {
    public static final NumberFormat numberFormat = NumberFormat.getInstance();
}
