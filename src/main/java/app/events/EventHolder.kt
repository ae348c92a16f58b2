package app.events

/**
 * Collects the connection events for the connection process. Nothing of it is called yet; the live CameraConnection takes it.
 */
class EventHolder
