package g1;

/**
 * Shared helpers of the generated value classes' hashCode and toString.
 */
public final class Checks {
    private Checks() {
    }

    /** One step of a field-by-field hash: adds the value's hash, then multiplies. */
    public static int combineHash(Object value, int hash, int multiplier) {
        return (value.hashCode() + hash) * multiplier;
    }

    /** Appends the last field's value and the closing text, and returns the whole string. */
    public static String appendAndFinish(StringBuilder builder, boolean value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }
}
