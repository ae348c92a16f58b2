/*
 * Immutable auto mode value holding one checked flag, compared and hashed by that flag alone.
 */
package app.exposure;

public final class EnabledFlag implements AutoMode {

    public final boolean isChecked;

    public EnabledFlag(boolean isChecked) {
        this.isChecked = isChecked;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // An EnabledTrue with the same flag is not equal, though toString prints the same text for
        // both.
        if (!(o instanceof EnabledFlag)) {
            return false;
        }
        EnabledFlag other = (EnabledFlag) o;
        return isChecked == other.isChecked;
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(isChecked);
    }

    @Override
    public final String toString() {
        return "Enabled(isChecked=" + isChecked + ")";
    }
}
