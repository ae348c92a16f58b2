/*
 * Supplies the disconnect operation for a CameraConnection. It picks power-off or Wi-Fi-off from
 * the powerOff flag and from the camera's reported features.
 */
package app.camera.connection;

import net.grandcentrix.leicasdk.connection.ConnectionService;
import net.grandcentrix.libleica.DisconnectMethod;
import net.grandcentrix.libleica.Feature;

public final class DisconnectCameraSupplier implements Dd.i_2 {
    public final CameraConnection connection;
    public final boolean powerOff;

    public DisconnectCameraSupplier(CameraConnection connection, boolean powerOff) {
        this.connection = connection;
        this.powerOff = powerOff;
    }

    @Override
    public final Object get() {
        ConnectionService connectionService = this.connection.connectionService;
        // Without a connection service the fixed value Id.g_2.e is returned and no service call is
        // made.
        if (connectionService == null) {
            return Id.g_2.e;
        }
        // Power-off is used only when it was requested and the camera supports
        // DISCONNECT_BY_POWER_OFF. For example, powerOff true on a camera lacking that feature
        // falls through to WIFI_OFF.
        if (this.powerOff && connectionService.getInfoService().isFeatureSupported(Feature.DISCONNECT_BY_POWER_OFF)) {
            return connectionService.disconnectCamera(DisconnectMethod.POWER_OFF);
        }
        return connectionService.disconnectCamera(DisconnectMethod.WIFI_OFF);
    }
}
