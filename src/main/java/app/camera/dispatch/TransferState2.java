package app.camera.dispatch;

public abstract class TransferState2 {
    public final boolean connected;
    public final If.a_2 details;

    public TransferState2(boolean connected, If.a_2 details) {
        this.connected = connected;
        this.details = details;
    }

    // Bit 0 of the mask sets the flag, bit 1 drops the details.
    public TransferState2(If.a_2 details, int mask) {
        // Example: mask 3 yields connected true and null details; mask 0 keeps details with
        // connected false.
        this((mask & 1) != 0, (mask & 2) != 0 ? null : details);
    }
}
