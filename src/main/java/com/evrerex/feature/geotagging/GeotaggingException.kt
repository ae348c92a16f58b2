/*
 * A sealed set of singleton errors, each an IllegalStateException with a fixed message, so a when
 * over the causes can cover every case.
 */
package com.evrerex.feature.geotagging

sealed class GeotaggingException(message: String) : IllegalStateException(message) {

    data object GpsIsOffException : GeotaggingException("GPS is turned off")

    data object BluetoothIsOffException : GeotaggingException("Bluetooth is off")

    data object NoLocationPermissionException : GeotaggingException("No location permission")

    data object GoogleLocationApiNotAvailableException : GeotaggingException("Location API not available")
}
