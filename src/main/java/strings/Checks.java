/*
 * Starts a StringBuilder holding the given text for callers to extend.
 */
package strings;

public final class Checks {
    private Checks() {
    }

    public static StringBuilder builderOf(String start) {
        return new StringBuilder(start);
    }
}
