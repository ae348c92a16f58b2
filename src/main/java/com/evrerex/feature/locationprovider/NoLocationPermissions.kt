/*
 * An IllegalStateException whose message reports a missing location permission.
 */
package com.evrerex.feature.locationprovider

internal class NoLocationPermissions : IllegalStateException(
    "Missing location permission",
)
