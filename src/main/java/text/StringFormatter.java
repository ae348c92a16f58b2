package text;

/**
 * Shared helper of the generated value classes' toString and of log tags.
 */
public final class StringFormatter {
    private StringFormatter() {
    }

    /** The three texts joined in order. */
    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    /** Appends the last field's value and the closing text, and returns the whole string. */
    public static String concat(StringBuilder builder, Object value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    public static String appendEnd(StringBuilder builder, int value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    public static String appendEnd(StringBuilder builder, boolean value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    public static String format(StringBuilder builder, String value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }
}
