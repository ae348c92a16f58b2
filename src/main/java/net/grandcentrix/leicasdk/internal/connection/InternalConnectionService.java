/*
 * Extends the public connection service with one call that opens a camera connection from camera
 * info, a uuid and a clock-setting flag.
 */
package net.grandcentrix.leicasdk.internal.connection;

import go.CameraConnection;

import net.grandcentrix.leicasdk.connection.ConnectionService;
import net.grandcentrix.libleica.CameraInfo;

public interface InternalConnectionService extends ConnectionService {
    CameraConnection connectCamera(CameraInfo cameraInfo, String uuid, boolean setClockOnConnect);
}
