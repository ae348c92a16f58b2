package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase Remote Config's fetch state (the library is not served): when the last
 * fetch ran, -1 before the first.
 */
public interface FirebaseRemoteConfigInfo {
    long getFetchTimeMillis();
}
