/*
 * Camera error for a failed discovery; a shared instance holds the default message, and all
 * instances compare equal since only the type is checked.
 */
package camera;

public final class DiscoveryFailed extends CameraError {

    public static final DiscoveryFailed discoveryFailed = new DiscoveryFailed("Discovery Failed");

    public DiscoveryFailed(String message) {
        super(message);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else {
            if (!(o instanceof DiscoveryFailed)) {
                return false;
            }

        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 204452683;
    }

    @Override
    public final String toString() {
        return "Failed";
    }
}
