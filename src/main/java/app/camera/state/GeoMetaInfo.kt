package app.camera.state

/** What a location fix carries beside its position; nothing reads it yet, so it holds nothing. */
class GeoMetaInfo
