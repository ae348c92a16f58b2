package geotagging

/** The service's name for the last sync that reached a camera. */
typealias SyncedWithCamera = app.geotagging.CameraSyncedResult
