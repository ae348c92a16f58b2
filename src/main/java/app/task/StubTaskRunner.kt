package app.task

/**
 * Runs the connection's background tasks. Nothing of it is called yet; the live CameraConnection takes it.
 */
class StubTaskRunner
