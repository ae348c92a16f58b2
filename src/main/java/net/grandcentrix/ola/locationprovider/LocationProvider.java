/*
 * Source of location fixes as an Observable stream, plus a shared exception instance signalling
 * that location permission is missing.
 */
package net.grandcentrix.ola.locationprovider;

import al.Observable;

import androidx.lifecycle.e_2;

import eo.LocationFix;

public interface LocationProvider extends e_2 {

    /**
     * @return Location updates when permission is granted, otherwise error.
     */
    Observable<LocationFix> locations();

    final class NoLocationPermission extends IllegalStateException {
        /**
         * One shared instance; the private constructor prevents creating others.
         */
        public static final NoLocationPermission instance = new NoLocationPermission();

        private NoLocationPermission() {
            super("No Location Permission");
        }
    }
}
