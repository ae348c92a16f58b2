/*
 * Runs one of two cleanup steps on a CameraConnection, chosen by the type fixed at construction.
 * Type 0 clears the firmware response and blanks the connected-camera analytics property; any
 * other type hands the polling job to Ed.b_2.a and drops the reference.
 */
package app.camera.connection;

import analytics4.AnalyticsManager;
import analytics4.MapUserProperty;

public final class ConnectedCameraRunnable implements Dd.a_2 {
    public final int type;
    public final CameraConnection connection;

    public ConnectedCameraRunnable(CameraConnection cameraConnection, int type) {
        this.type = type;
        this.connection = cameraConnection;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                CameraConnection cameraConnection = this.connection;
                cameraConnection.clearFirmwareResponse();
                // All four keys (cameraName, family, firmwareVersion, locationLogging) are sent
                // with null values; eventHolder must be an AnalyticsManager or the cast throws.
                MapUserProperty property = new MapUserProperty("connected-camera",
                        app.collections2.A_2.i(new de.h_2("cameraName", null), new de.h_2("family", null),
                        new de.h_2("firmwareVersion", null), new de.h_2("locationLogging", null)));
                ((AnalyticsManager) cameraConnection.eventHolder).enqueueSetting(property);
                return;
            default:
                CameraConnection cameraConnection2 = this.connection;
                Hd.e_2 pollingJob = cameraConnection2.pollingJob;
                if (pollingJob != null) {
                    Ed.b_2.a(pollingJob);
                }
                // Cleared even when it was already null, so a second run of this branch skips the
                // Ed.b_2.a call.
                cameraConnection2.pollingJob = null;
                return;
        }
    }
}
