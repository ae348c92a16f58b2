/*
 * Mutable holder for one boolean, connectedFromDetails, which stays false until a caller sets it;
 * equality is based on its value.
 */
package app.camera.dispatch;

public final class DisconnectHelper {
    public boolean connectedFromDetails;

    public DisconnectHelper() {
    }

    /**
     * Two helpers are equal exactly when their flags match, and hashCode follows the same flag, so
     * both results change if the field is reassigned.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof DisconnectHelper) {
                if (this.connectedFromDetails == ((DisconnectHelper) obj).connectedFromDetails) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.connectedFromDetails);
    }

    @Override
    public final String toString() {
        return "DisconnectHelper(connectedFromDetails=" + this.connectedFromDetails + ")";
    }
}
