package net.grandcentrix.libleica;

/**
 * CameraState uses this to tell photo mode from video mode.
 */
public enum CaptureMode {
    /** Camera is in photo capture mode. */
    PHOTO,
    /** Camera is in video capture mode. */
    VIDEO
}
