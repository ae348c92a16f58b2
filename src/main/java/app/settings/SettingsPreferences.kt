/*
 * Wraps the private app_settings preferences for FeatureSource and GalleryRepository. It stores
 * seen looks and the installation ID. On construction it compares the stored version code with the
 * current one to update what's-new keys.
 */
package app.settings

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.camera.connection.GalleryRepository
import app.sdk.QualaraSettings

class SettingsPreferences(context: Context, qualaraSettings: QualaraSettings) : FeatureSource, GalleryRepository {
    val preferences: SharedPreferences =
            context.getSharedPreferences("app_settings", Context.MODE_PRIVATE)

    override val sharedPreferences: SharedPreferences
        get() = preferences

    //this stores the last version
    private val previousVersionCode: Float = preferences.getFloat("previous_version_code", 0f)
    /**
     * Major plus minor padded to two digits: "5.2.0" gives "5.02", so 5.02f.
     */
    private val currentVersionCode: Float =
            ("5.2.0".split('.')[0] + "." +
                    "5.2.0".split('.')[1].padStart(2, '0')).toFloat()

    /**
     * Copied into a new set, and a missing key or null value yields an empty set.
     */
    override fun getSeenLeicaLooks(): Set<String> = preferences.getStringSet("seen_leica_looks", emptySet())?.toSet()?: emptySet()

    fun setSeenLeicaLooks(leicaLooks: Set<String?>?) = preferences.edit {
        putStringSet("seen_leica_looks", leicaLooks)
    }

    fun setInstallationId(installationId: String?) = preferences.edit {
        putString("installation_id", installationId)
    }

    init {
        preferences.getFloat("previous_version_code", 0F)
        // On a fresh install, 0 < 5.02 records 0 as last seen and stores 5.02, so the next launch
        // skips this block.
        if (previousVersionCode < currentVersionCode) {
            preferences.edit {
                putFloat("last_seen_whats_new_version", previousVersionCode)
                putFloat("previous_version_code", currentVersionCode)
            }
            if (previousVersionCode < currentVersionCode &&
                    !preferences.getBoolean("first_launch", true)) {
                preferences.edit {
                    putBoolean("should_show_whats_new", true)
                }
            }
        }
    }
}
