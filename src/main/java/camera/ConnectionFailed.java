/*
 * Camera error for a failed connection; one shared instance carries the default message, and
 * equality and hashing look only at the type, not the message.
 */
package camera;

public final class ConnectionFailed extends CameraError {

    public static final ConnectionFailed connectionFailed = new ConnectionFailed("Connection failed");

    public ConnectionFailed(String message) {
        super(message);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else {
            // Messages are not compared, so any two instances match.
            if (!(o instanceof ConnectionFailed)) {
                return false;
            }

        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 1733924044;
    }

    @Override
    public final String toString() {
        return "ConnectionFailed";
    }
}
