/*
 * Camera error for authentication failures, with one shared instance holding the default message;
 * equality and hashing ignore the message, so any two instances are interchangeable.
 */
package camera;

public final class AuthenticationError extends CameraError {

    public static final AuthenticationError authenticationError = new AuthenticationError("Authentication Error");

    public AuthenticationError(String message) {
        super(message);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else {
            // Only the type is checked here; the message field is never compared.
            if (!(o instanceof AuthenticationError)) {
                return false;
            }

        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 13586623;
    }

    @Override
    public final String toString() {
        return "AuthenticationError";
    }
}
