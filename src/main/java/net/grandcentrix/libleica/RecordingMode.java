/*
 * Enumerates the two recording modes: picture or video.
 */
package net.grandcentrix.libleica;

public enum RecordingMode {
    PICTURE,
    VIDEO
}
