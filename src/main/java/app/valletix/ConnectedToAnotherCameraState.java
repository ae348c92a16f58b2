/*
 * Connection state for being connected to another camera. Its shared instance passes true to the
 * base class. Any two instances are equal because equality checks only the type, which matches the
 * constant hash code.
 */
package app.valletix;

import connection.ConnectionStateBase;

public final class ConnectedToAnotherCameraState extends ConnectionStateBase {
    public static final ConnectedToAnotherCameraState instance = new ConnectedToAnotherCameraState(true);

    public ConnectedToAnotherCameraState(boolean z) {
        super(z);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof ConnectedToAnotherCameraState;
    }

    @Override
    public final int hashCode() {
        return 1294648055;
    }

    @Override
    public final String toString() {
        return "ConnectedToAnotherCamera";
    }
}
