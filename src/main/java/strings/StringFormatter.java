package strings;

/**
 * Shared helper of the generated value classes' toString.
 */
public final class StringFormatter {
    private StringFormatter() {
    }

    /** Appends the last field's value and the closing text, and returns the whole string. */
    public static String build(StringBuilder builder, int value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }
}
