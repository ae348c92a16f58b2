/*
 * Camera error for a discovery timeout; a shared instance carries the default message, and type
 * alone decides equality and hashing.
 */
package camera;

public final class DiscoveryTimeout extends CameraError {

    public static final DiscoveryTimeout discoveryTimeout = new DiscoveryTimeout("Discovery Timeout");

    public DiscoveryTimeout(String message) {
        super(message);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else {
            if (!(o instanceof DiscoveryTimeout)) {
                return false;
            }

        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 1815744531;
    }

    @Override
    public final String toString() {
        return "Timeout";
    }
}
