package A2;

/**
 * Shared helper of the generated value classes' toString.
 */
public final class StringFormatter {
    private StringFormatter() {
    }

    /** Appends the last field's value and the closing text, and returns the whole string. */
    public static String appendAndFinish(StringBuilder builder, int value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }
}
