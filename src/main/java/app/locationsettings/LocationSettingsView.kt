package app.locationsettings

/**
 * The location settings screen as its presenter sees it.
 */
interface LocationSettingsView {
    fun finish()
}
