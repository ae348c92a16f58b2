/*
 * Final ChoiceFlags subtype under the same at-most-one-flag rule; NONE is one.
 */
package app.flags;

public final class DefaultFlags extends ChoiceFlags {
    public DefaultFlags(boolean primary, boolean secondary) {
        super(primary, secondary);
    }
}
