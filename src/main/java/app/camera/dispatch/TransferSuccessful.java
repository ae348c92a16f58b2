/*
 * Stateless transfer effect for a finished transfer. INSTANCE uses mask 1, so it is temporary and
 * keeps TransferTimeout.timeout, 3000 ms, as its display duration.
 */
package app.camera.dispatch;

public final class TransferSuccessful extends TransferEffect {
    public static final TransferSuccessful INSTANCE = new TransferSuccessful(TransferTimeout.timeout, 1);

    public TransferSuccessful(Long details, int mask) {
        super(details, mask);
    }

    /**
     * Equality is by type only, which matches the fixed hashCode.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TransferSuccessful)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -775024281;
    }

    @Override
    public final String toString() {
        return "TransferSuccessful";
    }
}
