/*
 * Encodes a packet with id 32 carrying a flash setting and a timer fixed at 1. The id comes from a
 * static helper, so the arguments reach Checks before the superclass constructor runs; encode then
 * builds a four-byte payload.
 */
package app.command;

import validation.Checks;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import net.ixvevel.ServicePacket;

import enums.Bytes;

public final class FlashCommand extends ServicePacket {

    public final int flash;

    public final int timer;

    public FlashCommand(final int flash) {
        super(checkedSize(flash));

        this.flash = flash;
        timer = 1;
    }

    @Override
    public byte[] encode() {

        try(final var baos = new ByteArrayOutputStream(); final var out = new DataOutputStream(baos)) {

            // The first two bytes are whatever Bytes.ordinal returns for flash and timer, narrowed
            // to their low eight bits; the last two are zero padding.
            out.writeByte(Bytes.ordinal(flash));
            out.writeByte(Bytes.ordinal(timer));
            out.writeByte(0);
            out.writeByte(0);

            out.flush();

            this.payload = baos.toByteArray();

            return super.encode();
        } catch(final Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Validates the arguments before the packet id is handed to the superclass.
    private static int checkedSize(final int flash) {
        Checks.checkValue(flash, "flash");
        Checks.checkValue(1, "timer");
        return 32;
    }

    // Propagates the original exception, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable throwable) throws T {
        throw (T) throwable;
    }
}
