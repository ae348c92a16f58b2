/*
 * Encodes a single-value command in a layout selected by mode. The constructors derive the packet
 * id from the mode, running value through Checks.checkValue for modes without a fixed id, and
 * encode branches on the same mode to build the payload before delegating to the superclass. Most
 * modes send the value as a big-endian int; modes 0, 2 and 4 translate it to a one-byte code
 * instead.
 */
package app.command;

import app.collections2.ListUtils;

import validation.Checks;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;

import net.ixvevel.ServicePacket;

public final class TypedCommand extends ServicePacket {
    public final int mode;
    public final int value;
    public TypedCommand() {
        // The no-argument form is mode 2 with value 2 and id 5, whereas TypedCommand(2, 2) would
        // get id 3 from sizeFor.
        super(checkedSize(2, 5));
        mode = 2;
        value = 2;
    }
    public TypedCommand(int value, int mode) {
        super(sizeFor(value, mode));
        this.mode = mode;
        this.value = value;
    }
    @Override
    public byte[] encode() {
        // Modes 3, 5, 6, 7, 8, 9 and any unlisted mode all produce the same four-byte payload, so
        // for value 258 it is 00 00 01 02.
        if (mode == 3) {
            try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
                 DataOutputStream out = new DataOutputStream(baos)) {
                out.writeInt(value);
                out.flush();
                payload = baos.toByteArray();
                return super.encode();
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }
        // Mode 1 appends a zero int, making an eight-byte payload.
        if (mode == 1) {
            try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
                 DataOutputStream out = new DataOutputStream(baos)) {
                out.writeInt(value);
                out.writeInt(0);
                out.flush();
                payload = baos.toByteArray();
                return super.encode();
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }
        if (mode == 5) {
            try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
                 DataOutputStream out = new DataOutputStream(baos)) {
                out.writeInt(value);
                out.flush();
                payload = baos.toByteArray();
                return super.encode();
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }
        if (mode == 6) {
            try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
                 DataOutputStream out = new DataOutputStream(baos)) {
                out.writeInt(value);
                out.flush();
                payload = baos.toByteArray();
                return super.encode();
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }
        if (mode == 7) {
            try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
                 DataOutputStream out = new DataOutputStream(baos)) {
                out.writeInt(value);
                out.flush();
                payload = baos.toByteArray();
                return super.encode();
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }
        if (mode == 8) {
            try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
                 DataOutputStream out = new DataOutputStream(baos)) {
                out.writeInt(value);
                out.flush();
                payload = baos.toByteArray();
                return super.encode();
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }
        if (mode == 9) {
            try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
                 DataOutputStream out = new DataOutputStream(baos)) {
                out.writeInt(value);
                out.flush();
                payload = baos.toByteArray();
                return super.encode();
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }
        if (mode == 2) {
            try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
                 DataOutputStream out = new DataOutputStream(baos)) {
                // Values 1 to 4 map to codes 0 to 3 and 5 maps to -1, written as 0xFF. Any other
                // value reaches throw null, raising a NullPointerException inside the try that
                // rethrow passes on unchanged.
                out.writeByte(switch (value) { case 1 -> 0; case 2 -> 1; case 3 -> 2; case 4 -> 3; case 5 -> -1; default -> throw null; });
                out.flush();
                payload = baos.toByteArray();
                return super.encode();
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }
        if (mode == 0) {
            // Values 1 to 9 map to codes 0 to 8, one less than the value, boxed into a one-element
            // list that ListUtils.toByteArray turns into the payload. Out-of-range values throw a
            // NullPointerException from throw null; there is no try here, so it escapes directly.
            var list = new ArrayList<Byte>();
            list.add((byte) (switch (value) { case 1 -> 0; case 2 -> 1; case 3 -> 2; case 4 -> 3; case 5 -> 4; case 6 -> 5; case 7 -> 6; case 8 -> 7; case 9 -> 8; default -> throw null; }));
            payload = ListUtils.toByteArray(list);
            return super.encode();
        }
        if (mode == 4) {
            var list = new ArrayList<Byte>();
            // Same scheme as mode 0, but only values 1 to 6 are accepted, giving codes 0 to 5.
            list.add((byte) (switch (value) { case 1 -> 0; case 2 -> 1; case 3 -> 2; case 4 -> 3; case 5 -> 4; case 6 -> 5; default -> throw null; }));
            payload = ListUtils.toByteArray(list);
            return super.encode();
        }
        // Any other mode sends the value as a single int.
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
             DataOutputStream out = new DataOutputStream(baos)) {
            out.writeInt(value);
            out.flush();
            payload = baos.toByteArray();
            return super.encode();
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }
    /**
     * Modes 1, 3 and 5 to 9 have fixed ids with no check; mode 4 gives id 4 and every other mode,
     * including 0 and 2, gives id 3, both after value goes to Checks.checkValue. For example mode
     * 7 yields 38 without inspecting value.
     */
    private static int sizeFor(int value, int mode) {
        if (mode == 1) return 16;
        if (mode == 3) return 48;
        if (mode == 5) return 41;
        if (mode == 6) return 39;
        if (mode == 7) return 38;
        if (mode == 8) return 36;
        if (mode == 9) return 35;
        if (mode == 4) {
            Checks.checkValue(value, "type");
            return 4;
        }
        Checks.checkValue(value, "type");
        return 3;
    }
    /**
     * Used only by the no-argument constructor, returning size unchanged after the check.
     */
    private static int checkedSize(int value, int size) {
        Checks.checkValue(value, "type");
        return size;
    }
    // Propagates the original exception, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
