/*
 * Idle connection state with a shared instance built with false. Any IdleState equals any other by
 * type alone, so the hash code is one fixed value.
 */
package app.valletix;

import connection.ConnectionStateBase;

public final class IdleState extends ConnectionStateBase {
    public static final IdleState instance = new IdleState(false);

    public IdleState(boolean z) {
        super(z);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof IdleState;
    }

    @Override
    public final int hashCode() {
        return -1150542009;
    }

    @Override
    public final String toString() {
        return "Idle";
    }
}
