/*
 * Defines a closed set of IllegalStateException types, one for each condition named in its
 * message: no location permission, Bluetooth off, GPS off. The sealed modifier and the private
 * constructor limit subtypes to the three nested classes, and each is used through one shared
 * INSTANCE.
 */
package net.grandcentrix.ola.leicalfslib.internal;

public abstract sealed class LfsException extends IllegalStateException {

    private LfsException(String msg) {
        super(msg);
    }

    public static final class NoLocationPermissionException extends LfsException {

        /**
         * Built once, when the class is initialized, so its stack trace points at that setup and
         * not at the place it is thrown.
         */
        public static final NoLocationPermissionException INSTANCE = new NoLocationPermissionException();

        private NoLocationPermissionException() {
            super("No location permission");
        }
    }

    public static final class BluetoothIsOffException extends LfsException {

        public static final BluetoothIsOffException INSTANCE = new BluetoothIsOffException();

        private BluetoothIsOffException() {
            super("Bluetooth is off");
        }
    }

    public static final class GpsIsOffException extends LfsException {

        public static final GpsIsOffException INSTANCE = new GpsIsOffException();

        private GpsIsOffException() {
            super("GPS is turned off");
        }
    }
}
