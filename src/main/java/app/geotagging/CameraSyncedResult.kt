package app.geotagging

import camera.CameraInfo
import camera.PairedCamera
import java.time.Instant

/** The last sync pass that reached a camera, and when. */
data class CameraSyncedResult(val camera: CameraInfo, val lastSynced: Instant)

/** A finished pass as the sync reports it. */
data class CameraSyncedResultWrapper(val result: CameraSyncedResult)

/** A camera in the sync until lastSeen, the time after which it is skipped. */
data class CameraWithTimestamp(val camera: PairedCamera, val lastSeen: Instant)
