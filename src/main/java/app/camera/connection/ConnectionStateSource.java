package app.camera.connection;

import app.camera.status.ConnectionStatus;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;

/**
 * The live camera connection as the home screen follows it: the ConnectionState queries, its
 * status stream, and a disconnect that completes once the camera is let go.
 */
public interface ConnectionStateSource extends ConnectionState {
    Flowable<ConnectionStatus> observeState();

    /** The same flag as isOnline. */
    default boolean getConnected() {
        return isOnline();
    }

    /** autoReconnect marks the connection as lost, so a later start may connect again. */
    Completable disconnect(boolean autoReconnect);
}
