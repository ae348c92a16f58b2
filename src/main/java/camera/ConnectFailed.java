/*
 * Camera error for a failed connect attempt; the shared instance holds the default message, and
 * every instance equals every other because only the type is checked.
 */
package camera;

public final class ConnectFailed extends CameraError {

    public static final ConnectFailed connectFailed = new ConnectFailed("Connect Failed");

    public ConnectFailed(String message) {
        super(message);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else {
            if (!(o instanceof ConnectFailed)) {
                return false;
            }

        }
        return true;
    }

    @Override
    public final int hashCode() {
        // A fixed constant keeps hashCode consistent with type-only equality.
        return 323141173;
    }

    @Override
    public final String toString() {
        return "ConnectFailed";
    }
}
