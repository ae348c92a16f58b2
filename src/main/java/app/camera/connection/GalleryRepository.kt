package app.camera.connection

/**
 * What the scaffold holds the app's settings as: SettingsPreferences is one.
 */
interface GalleryRepository
