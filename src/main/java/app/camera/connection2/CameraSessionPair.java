/*
 * Immutable holder that keeps a CameraDiscoveryFactory and a CameraDiscoverer together; neither
 * field is checked for null.
 */
package app.camera.connection2;

import bluetooth.advertising.CameraDiscoverer;
import bluetooth.advertising.CameraDiscoveryFactory;

public final class CameraSessionPair {
    public final CameraDiscoveryFactory session;
    public final CameraDiscoverer settings;

    public CameraSessionPair(CameraDiscoveryFactory session, CameraDiscoverer settings) {
        this.session = session;
        this.settings = settings;
    }
}
