/*
 * Closed set of unchecked geotagging failures: Bluetooth off, GPS off and no location permission.
 * The private constructor allows only the nested classes to extend the base. Each nested class has
 * a private constructor and one shared INSTANCE. Equality goes by type, with a fixed hash per
 * type, so callers can match on class or compare with INSTANCE.
 */
package net.grandcentrix.ola.leicalfslib.internal;

public abstract class GeotaggingException extends IllegalStateException {

    /**
     * Being private, this stops any class outside this file from subclassing, which keeps the set
     * of failures fixed.
     */
    private GeotaggingException(String message) {
        super(message);
    }

    public static final class BluetoothIsOffException extends GeotaggingException {
        /**
         * Built once, when the class loads, so its stack trace records that load and not the place
         * where it is later thrown.
         */
        public static final BluetoothIsOffException INSTANCE = new BluetoothIsOffException();

        private BluetoothIsOffException() {
            super("Bluetooth is off");
        }

        @Override
        public final boolean equals(Object other) {
            // True for any object of this type, and only one such object can exist, so this
            // matches identity.
            return this == other || (other instanceof BluetoothIsOffException);
        }

        @Override
        public final int hashCode() {
            // A constant is enough because equal objects all share this type, so the hash stays
            // consistent with equals.
            return 1637263218;
        }

        @Override
        public final String toString() {
            // Gives only the type name. getMessage still returns the text passed to the
            // constructor.
            return "BluetoothIsOffException";
        }
    }

    public static final class GpsIsOffException extends GeotaggingException {
        public static final GpsIsOffException INSTANCE = new GpsIsOffException();

        private GpsIsOffException() {
            super("GPS is turned off");
        }

        @Override
        public final boolean equals(Object other) {
            return this == other || (other instanceof GpsIsOffException);
        }

        @Override
        public final int hashCode() {
            return 973455342;
        }

        @Override
        public final String toString() {
            return "GpsIsOffException";
        }
    }

    public static final class NoLocationPermissionException extends GeotaggingException {
        public static final NoLocationPermissionException INSTANCE = new NoLocationPermissionException();

        private NoLocationPermissionException() {
            super("No location permission");
        }

        @Override
        public final boolean equals(Object other) {
            return this == other || (other instanceof NoLocationPermissionException);
        }

        @Override
        public final int hashCode() {
            return -1834380668;
        }

        @Override
        public final String toString() {
            return "NoLocationPermissionException";
        }
    }
}
