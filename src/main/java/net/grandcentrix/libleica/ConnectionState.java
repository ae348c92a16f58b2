package net.grandcentrix.libleica;

/**
 * States reported by getConnectionState. CONNECTING and MEDIA_INDEXING both come before a
 * connection is fully ready.
 */
public enum ConnectionState {
    /**
     * State of the camera connection is unknown.
     */
    UNKNOWN,
    /**
     * The camera is disconnecting.
     */
    DISCONNECTING,
    /**
     * Camera is not connected.
     */
    NOT_CONNECTED,
    /**
     * Platform socket is connected, foundation connection is pending.
     */
    CONNECTING,
    /**
     * Indexing the remote media.
     */
    MEDIA_INDEXING,
    /**
     * Completely connected to camera and ready to communicate.
     */
    CONNECTED
}
