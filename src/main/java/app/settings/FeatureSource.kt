/*
 * Reads app settings from a SharedPreferences store; implementers supply the store and the seen
 * Looks.
 */
package app.settings

import android.content.SharedPreferences

/**
 * The app's own settings store.
 */
interface FeatureSource {

    val sharedPreferences: SharedPreferences

    fun getBoolean(key: String, default: Boolean): Boolean = sharedPreferences.getBoolean(key, default)

    fun getSeenLeicaLooks(): Set<String>
}
