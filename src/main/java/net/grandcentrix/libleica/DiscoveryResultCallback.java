/*
 * Abstract callback that receives one CameraInfo per onDiscovery call.
 */
package net.grandcentrix.libleica;

public abstract class DiscoveryResultCallback {
    public abstract void onDiscovery(CameraInfo cameraInfo);
}
