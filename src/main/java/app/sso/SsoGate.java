/*
 * Decides whether single sign-on is offered by reading a global Remote Config switch and then a
 * list of regions where it is off.
 */
package app.sso;

import analytics4.AnalyticsTracker;
import app.auth.LoginManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class SsoGate {
    public final FirebaseRemoteConfig remoteConfig;

    public SsoGate(FirebaseRemoteConfig remoteConfig, LoginManager accountProvider, AnalyticsTracker tracker) {
        this.remoteConfig = remoteConfig;
    }

    public final boolean isSsoEnabled() {
        FirebaseRemoteConfig config = this.remoteConfig;
        if (!config.getBoolean("sso_enabled")) {
            return false;
        }
        // Comma-separated country codes where SSO is turned off.
        List disabledRegions = Arrays.asList(config.getString("sso_disabled_regions").split(","));
        // Entries are compared exactly, with no trimming, against the default locale's country.
        // With "DE,FR" and locale country "FR" this gives false, but with "DE, FR" the entry " FR"
        // does not match.
        return !disabledRegions.contains(Locale.getDefault().getCountry());
    }
}
