/*
 * Pairs an AppPreferences with a MediaObjectFilter in one holder whose two references are fixed at
 * construction and are not checked for null.
 */
package app.lambdas;

import app.media.list.MediaObjectFilter;

import preferences.AppPreferences;

public final class CameraStatePair {
    public final AppPreferences cameraInfo;
    public final MediaObjectFilter connectionState;

    public CameraStatePair(AppPreferences cameraInfo, MediaObjectFilter connectionState) {
        this.cameraInfo = cameraInfo;
        this.connectionState = connectionState;
    }
}
