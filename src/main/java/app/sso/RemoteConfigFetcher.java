/*
 * Fetches Firebase Remote Config values and handles the outcome asynchronously in a completion
 * listener.
 */
package app.sso;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import timber.log.Timber;

public final class RemoteConfigFetcher {
    public final FirebaseRemoteConfig remoteConfig;

    public RemoteConfigFetcher(FirebaseRemoteConfig remoteConfig) {
        this.remoteConfig = remoteConfig;
    }

    /**
     * The interval goes straight to FirebaseRemoteConfig.fetch as the minimum fetch interval in
     * seconds, and this method returns before the fetch finishes.
     */
    public final void fetchConfig(long interval) {
        // A successful fetch is activated at once; a failed one is only logged.
        remoteConfig.fetch(interval).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                remoteConfig.activate();
            } else {
                Timber.e(task.getException(), "RemoteFeatureFlags Request failed");
            }
        });
    }
}
