/*
 * Reads the What's New screen's single navigation argument, the analytics source, from a Bundle.
 * If the key is absent it defaults to "Settings", and if it is present but null it is rejected.
 */
package feature.whatsnew

import android.os.Bundle

public data class WhatsNewFragmentArgs(
    val analyticsSource: String,
) : androidx.navigation.NavArgs {
    public companion object {
        @JvmStatic
        public fun fromBundle(bundle: Bundle): WhatsNewFragmentArgs {
            bundle.classLoader = WhatsNewFragmentArgs::class.java.classLoader
            val analyticsSource = if (bundle.containsKey("analytics_source")) {
                // requireNotNull throws IllegalArgumentException with this message when the key
                // exists but holds null.
                requireNotNull(bundle.getString("analytics_source")) {
                    "Argument \"analytics_source\" is marked as non-null but was passed a null " +
                        "value."
                }
            } else {
                "Settings"
            }

            return WhatsNewFragmentArgs(analyticsSource)
        }
    }
}
