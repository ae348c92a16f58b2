/*
 * Singleton permission descriptor built from two ints passed to PermissionDescriptor.
 */
package app.consent;

import permissions.PermissionDescriptor;

public final class BluetoothLocationPermission extends PermissionDescriptor {

    public static final BluetoothLocationPermission INSTANCE = new BluetoothLocationPermission(2132018007, 3);

    public BluetoothLocationPermission(int i, int i2) {
        super(i, i2);
    }

    @Override
    public final boolean equals(Object obj) {
        // Any two instances are equal whatever ints they were built with, and hashCode returns a
        // fixed constant to match, so equality ignores the constructor arguments.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BluetoothLocationPermission)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 1963032410;
    }

    @Override
    public final String toString() {
        return "BluetoothLocationPermission";
    }
}
