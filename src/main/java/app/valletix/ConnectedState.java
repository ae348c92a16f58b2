/*
 * Connection state for the connected case, with a shared instance built with a false flag.
 * Equality checks only the type, so any two instances are equal and share one constant hash code.
 */
package app.valletix;

import connection.ConnectionStateBase;

public final class ConnectedState extends ConnectionStateBase {
    public static final ConnectedState instance = new ConnectedState(false);

    public ConnectedState(boolean z) {
        super(z);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof ConnectedState;
    }

    @Override
    public final int hashCode() {
        return 1668268918;
    }

    @Override
    public final String toString() {
        return "Connected";
    }
}
