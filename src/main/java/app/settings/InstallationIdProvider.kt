package app.settings

import consent.UsageTrackingConsent
import java.util.UUID
import app.tracking2.TrackingSettings

class InstallationIdProvider(
    resources: TrackingSettings,
    private val settings: FeatureSource,
    private val policy: UsageTrackingConsent
) {

    /**
     * We store a clear text version of the installation ID. The installation ID is per app installation.
     * This requires the user to have given their consent for app usage.
     */
    fun getInstallationId(): String? {
        // Throws ClassCastException unless settings is a SettingsPreferences.
        val settings = settings as SettingsPreferences
        val installationId = settings.preferences.getString(INSTALLATION_ID, null)
        val trackAppUsageIsAllowed = policy.isAppUsageTrackingEnabled()

        // An ID is created lazily, only while app-usage tracking is allowed.
        if (installationId == null && trackAppUsageIsAllowed) {
            val id = UUID.randomUUID().toString()
            settings.setInstallationId(id)
            return id
        }

        // Withdrawing consent deletes the stored ID, so a later grant yields a fresh UUID.
        if (installationId != null && !trackAppUsageIsAllowed) {
            settings.setInstallationId(null)
            return null
        }

        return installationId
    }

    companion object {
        private const val INSTALLATION_ID = "installation_id"
    }
}
