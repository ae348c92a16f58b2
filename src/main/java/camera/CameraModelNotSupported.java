/*
 * Camera error for an unsupported camera model; a shared static instance holds the default
 * message, and equality and hashing depend only on the type, never on the message.
 */
package camera;

public final class CameraModelNotSupported extends CameraError {

    public static final CameraModelNotSupported cameraModelNotSupported = new CameraModelNotSupported("Camera model not supported");

    public CameraModelNotSupported(String message) {
        super(message);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else {
            // Any other CameraModelNotSupported is equal, whatever message it carries.
            if (!(o instanceof CameraModelNotSupported)) {
                return false;
            }

        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 777777934;
    }

    @Override
    public final String toString() {
        return "CameraModelNotSupported";
    }
}
