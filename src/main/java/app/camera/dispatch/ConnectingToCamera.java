/*
 * Stateless transfer effect for the connecting step. Its shared INSTANCE uses mask 2, so it is not
 * temporary and carries no display duration.
 */
package app.camera.dispatch;

public final class ConnectingToCamera extends TransferEffect {
    public static final ConnectingToCamera INSTANCE = new ConnectingToCamera(null, 2);

    public ConnectingToCamera(If.a_2 details, int mask) {
        super(details, mask);
    }

    /**
     * Any ConnectingToCamera equals any other, which matches the constant hashCode.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ConnectingToCamera)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 701619418;
    }

    @Override
    public final String toString() {
        return "ConnectingToCamera";
    }
}
