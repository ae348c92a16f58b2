/*
 * An IllegalStateException reporting that no valid last known location could be found.
 */
package com.evrerex.feature.locationprovider

class NoValidLocationException : IllegalStateException(
    "Unable to retrieve a valid last known location. Both FusedLocation and fallback to GPS/Network providers failed",
)
