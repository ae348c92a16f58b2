package app.camera.dispatch;

public abstract class TransferEffect {
    public final boolean isTemporary;
    public final Long displayDuration;

    public TransferEffect(boolean isTemporary, Long displayDuration) {
        this.isTemporary = isTemporary;
        this.displayDuration = displayDuration;
    }

    // Bit 0 of the mask makes the effect temporary, bit 1 drops its display duration.
    public TransferEffect(Long details, int mask) {
        // Example: mask 3 yields a temporary effect with no duration; mask 0 keeps the duration
        // of an effect that is not temporary.
        this((mask & 1) != 0, (mask & 2) != 0 ? null : details);
    }
}
