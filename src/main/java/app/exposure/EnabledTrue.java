/*
 * Immutable auto lock mode value holding one checked flag; two instances are equal exactly when
 * their flags match.
 */
package app.exposure;

public final class EnabledTrue implements AutoLockMode {

    public final boolean isChecked;

    public EnabledTrue(boolean isChecked) {
        this.isChecked = isChecked;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // An EnabledFlag never equals this, even with the same flag and identical toString output.
        if (!(o instanceof EnabledTrue)) {
            return false;
        }
        EnabledTrue other = (EnabledTrue) o;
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
