/*
 * Camera error for the already-connected case; a shared static instance carries the default
 * message, and all instances of this type compare equal.
 */
package camera;

public final class AlreadyConnected extends CameraError {

    public static final AlreadyConnected alreadyConnected = new AlreadyConnected("Already Connected");

    public AlreadyConnected(String message) {
        super(message);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else {
            // Type alone decides equality, so two AlreadyConnected values with different messages
            // are still equal.
            if (!(o instanceof AlreadyConnected)) {
                return false;
            }

        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 962328994;
    }

    @Override
    public final String toString() {
        return "AlreadyConnected";
    }
}
