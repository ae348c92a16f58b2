/*
 * Enumerates five autofocus frame states, exposed through StreamFocusMetaData.getAutoFocusState.
 */
package net.grandcentrix.libleica;

public enum AutoFocusFrameState {
    STANDBY,
    SEARCHING,
    FOUND,
    NOT_FOUND,
    UNKNOWN
}
