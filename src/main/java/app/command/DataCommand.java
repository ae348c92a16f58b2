/*
 * Builds a packet whose payload is a big-endian int followed by raw bytes. The constructor picks
 * the packet id from the mode, and encode fills the inherited payload field before handing off to
 * the superclass encoding.
 */
package app.command;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import net.ixvevel.ServicePacket;

public final class DataCommand extends ServicePacket {
    public final int mode;
    public final int value;
    public final byte[] data;
    public DataCommand(byte[] data, int value, int mode) {
        // Mode 1 selects id 11; any other mode, including 0, selects id 17.
        super(mode == 1 ? 11 : 17);
        this.mode = mode;
        this.value = value;
        this.data = data;
    }
    @Override
    public byte[] encode() {
        // Whatever the mode, the payload is value as four big-endian bytes followed by data as is,
        // so value 5 with data {1, 2} gives 00 00 00 05 01 02. A null data array makes write throw
        // a NullPointerException, which rethrow passes on.
        if (this.mode != 0) {
            try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
                 DataOutputStream out = new DataOutputStream(baos)) {
                out.writeInt(this.value);
                out.write(this.data);
                out.flush();
                this.payload = baos.toByteArray();
                return super.encode();
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
             DataOutputStream out = new DataOutputStream(baos)) {
            out.writeInt(this.value);
            out.write(this.data);
            out.flush();
            this.payload = baos.toByteArray();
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
