/*
 * Stores two usage-tracking consent flags in the private tracking_settings SharedPreferences file.
 * Both read as false until they are set.
 */
package app.tracking2;

import android.content.Context;
import android.content.SharedPreferences;

public final class TrackingSettings implements consent.UsageTrackingConsent {
    public final SharedPreferences preferences;

    public TrackingSettings(Context context) {
        this.preferences = context.getSharedPreferences("tracking_settings", Context.MODE_PRIVATE);
    }

    @Override
    public final boolean isAppUsageTrackingEnabled() {
        return this.preferences.getBoolean("app_usage_tracking", false);
    }

    public final boolean isCameraUsageTrackingEnabled() {
        return this.preferences.getBoolean("camera_usage_tracking", false);
    }

    public final void setAppUsageTrackingEnabled(boolean enabled) {
        // apply writes to disk in the background, but the getters see the new value at once.
        this.preferences.edit().putBoolean("app_usage_tracking", enabled).apply();
    }

    public final void setCameraUsageTrackingEnabled(boolean enabled) {
        this.preferences.edit().putBoolean("camera_usage_tracking", enabled).apply();
    }
}
