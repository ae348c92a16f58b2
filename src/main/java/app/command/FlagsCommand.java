/*
 * Encodes a packet with id 42 whose five-byte payload is a big-endian int followed by one byte
 * packing four boolean flags.
 */
package app.command;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import net.ixvevel.ServicePacket;

public final class FlagsCommand extends ServicePacket {
    public final int value;
    public final boolean flag1;
    public final boolean flag2;
    public final boolean flag3;
    public final boolean flag4;
    public FlagsCommand(int value, boolean flag1, boolean flag2, boolean flag3, boolean flag4) {
        super(42);
        this.value = value;
        this.flag1 = flag1;
        this.flag2 = flag2;
        this.flag3 = flag3;
        this.flag4 = flag4;
    }
    @Override
    public byte[] encode() {
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
             DataOutputStream out = new DataOutputStream(baos)) {
            out.writeInt(value);
            // Each flag gets its own bit: flag1 is 1, flag2 is 2, flag3 is 4 and flag4 adds 8. For
            // example flag1, flag3 and flag4 true with flag2 false gives 1 | 4 | 8 = 13, written
            // as 0x0D; all false gives 0.
            int bits = (flag1 ? 1 : 0) | (flag2 ? 2 : 0) | (flag3 ? 4 : 0);
            out.writeByte(flag4 ? (bits | 8) : bits);
            out.flush();
            payload = baos.toByteArray();
            return super.encode();
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }
    // Propagates the original exception, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
