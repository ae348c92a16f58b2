/*
 * Groups three collaborators passed in together, the connected-camera publisher, a
 * CameraDisconnector and SyncServices, each kept unchanged in a final field.
 */
package app.state.mapper;

import app.camera.connection3.CameraDisconnector;
import app.camera.connection3.SyncServices;
import app.connection.ConnectedCameraPublisher;

public final class DownloadDependencies {

    public final ConnectedCameraPublisher stream;
    public final CameraDisconnector config;
    public final SyncServices options;

    /**
     * Field names differ from the parameters: config receives the disconnect configuration and
     * options the connect options.
     */
    public DownloadDependencies(ConnectedCameraPublisher connectedStream, CameraDisconnector deviceDisconnectMinimumConfiguration, SyncServices deviceConnectMinimumOptions) {
        this.stream = connectedStream;
        this.config = deviceDisconnectMinimumConfiguration;
        this.options = deviceConnectMinimumOptions;
    }
}
