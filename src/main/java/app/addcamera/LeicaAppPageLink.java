/*
 * Stateless singleton value: any two instances are equal, the hash is one fixed constant
 * consistent with that, and toString returns the class name.
 */
package app.addcamera;

public final class LeicaAppPageLink {
    public static final LeicaAppPageLink INSTANCE = new LeicaAppPageLink();

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LeicaAppPageLink)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -1368983189;
    }

    @Override
    public final String toString() {
        return "LeicaAppPageLink";
    }
}
