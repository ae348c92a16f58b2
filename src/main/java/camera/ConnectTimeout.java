/*
 * Camera error for a connect timeout; a shared static instance carries the default message, and
 * any two instances compare equal regardless of their messages.
 */
package camera;

public final class ConnectTimeout extends CameraError {

    public static final ConnectTimeout connectTimeout = new ConnectTimeout("Connect Timeout");

    public ConnectTimeout(String message) {
        super(message);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else {
            if (!(o instanceof ConnectTimeout)) {
                return false;
            }

        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash is a constant, so all equal instances share it.
        return 1200120425;
    }

    @Override
    public final String toString() {
        return "ConnectTimeout";
    }
}
