/*
 * Encodes a packet whose id is supplied by the caller and whose payload is a single zero byte
 * whatever the mode. The mode field is stored at construction and tested in encode, and each
 * branch sets the payload before delegating to the superclass encoding.
 */
package app.command;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import net.ixvevel.ServicePacket;

public final class ModeCommand extends ServicePacket {
    public final int mode;
    public ModeCommand(int size, int mode) {
        // size is passed straight through as the packet id, with no validation in this class.
        super(size);
        this.mode = mode;
    }
    @Override
    public byte[] encode() {
        if (this.mode != 0) {
            try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
                 DataOutputStream out = new DataOutputStream(baos)) {
                out.writeByte((byte) 0);
                out.flush();
                this.payload = baos.toByteArray();
                return super.encode();
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
             DataOutputStream out = new DataOutputStream(baos)) {
            out.writeByte((byte) 0);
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
