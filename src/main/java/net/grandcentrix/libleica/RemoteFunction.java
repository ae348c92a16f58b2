package net.grandcentrix.libleica;

/**
 * Passed through unchanged to the camera by ControlService.setRemoteStatus.
 */
public enum RemoteFunction {
}
