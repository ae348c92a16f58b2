package app.db

/**
 * The connections database as the live connection sees it. Nothing of it is called yet; the live CameraConnection takes it.
 */
class CameraConnectionDb
