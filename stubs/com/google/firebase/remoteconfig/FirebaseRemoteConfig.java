package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Firebase Remote Config, which is not served. There is no config server, so a fetch
 * brings no new values: it records when it ran, and activation reports whether a fetch came in
 * since the last activation. With no server, every key reads as Remote Config's static default:
 * false, or the empty string.
 */
public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private long fetchTimeMillis = -1L;
    private boolean fetchedSinceActivation;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public synchronized Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        fetchTimeMillis = System.currentTimeMillis();
        fetchedSinceActivation = true;
        return Tasks.forResult(null);
    }

    public synchronized Task<Boolean> activate() {
        boolean activated = fetchedSinceActivation;
        fetchedSinceActivation = false;
        return Tasks.forResult(activated);
    }

    public synchronized boolean getBoolean(String key) {
        return false;
    }

    public synchronized String getString(String key) {
        return "";
    }

    public synchronized FirebaseRemoteConfigInfo getInfo() {
        long time = fetchTimeMillis;
        return () -> time;
    }
}
