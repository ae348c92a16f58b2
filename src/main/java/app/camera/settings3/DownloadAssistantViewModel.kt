package app.camera.settings3

/**
 * What a setting or one of its values shows beside its label: an IconDrawable, a TextDrawable, or
 * CameraIcons.NONE.
 */
interface DownloadAssistantViewModel
