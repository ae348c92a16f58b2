package geotagging

/** Why the location sync does or does not send a new location to a camera. */
sealed interface SyncDecision

/** The new location is sent. */
sealed interface SyncRequired : SyncDecision

data object NeverSynced : SyncRequired

data object BetterPrecision : SyncRequired

data object PreviousOutdated : SyncRequired

data object DistantZone : SyncRequired

/** The new, less precise location lies within the zone of the one the camera has: not sent. */
data object OverlappingZone : SyncDecision
