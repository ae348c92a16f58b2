/*
 * Pair of boolean flags, primary and secondary, of which at most one may be set; NONE holds both
 * false.
 */
package app.flags;

public class ChoiceFlags {
    public static final DefaultFlags NONE;
    public final boolean primary;
    public final boolean secondary;

    static {
        final DefaultFlags defaultFlags = new DefaultFlags(false, false);
        NONE = defaultFlags;
        new ChoiceFlags(true, false);
        new ChoiceFlags(false, true);
    }

    public ChoiceFlags(boolean primary, boolean secondary) {
        this.primary = primary;
        this.secondary = secondary;
        boolean bothSet = false;
        if (primary && secondary) {
            bothSet = true;
        }
        // Both true, as in (true, true), throws IllegalArgumentException; any other combination is
        // accepted.
        if (bothSet) {
            throw new IllegalArgumentException("Failed requirement.");
        }
    }
}
