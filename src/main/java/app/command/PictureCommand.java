/*
 * Encodes a picture packet in one of two layouts chosen by the constructor used. The two-argument
 * form fixes picture type 3, sets mode 0 and gets id 10 once its arguments pass through Checks;
 * the three-argument form sets mode 1 and id 31. encode writes the matching layout into the
 * payload, then delegates to the superclass.
 */
package app.command;

import validation.Checks;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import net.ixvevel.ServicePacket;

public final class PictureCommand extends ServicePacket {
    public final int mode;
    public final int pictureType;
    public final int printOption;
    public final int value;
    public PictureCommand(int printOption, int value) {
        super(checkedSize(printOption));
        mode = 0;
        this.pictureType = 3;
        this.printOption = printOption;
        this.value = value;
    }
    public PictureCommand(int pictureType, int printOption, int value) {
        super(31);
        mode = 1;
        this.pictureType = pictureType;
        this.printOption = printOption;
        this.value = value;
    }
    @Override
    public byte[] encode() {
        // Mode 1 writes three big-endian shorts, six bytes in all; each keeps only the low 16 bits
        // of its int, so 70000 becomes 0x1170.
        if (mode == 1) {
            try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
                 DataOutputStream out = new DataOutputStream(baos)) {
                out.writeShort(pictureType);
                out.writeShort(printOption);
                out.writeShort(value);
                out.flush();
                payload = baos.toByteArray();
                return super.encode();
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }
        if (mode == 0) {
            try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
                 DataOutputStream out = new DataOutputStream(baos)) {
                // Mode 0 writes a code byte for type and one for option, two zero bytes and value
                // as an int, eight bytes in all; type 3 with option 4 starts 02 40. Unmapped
                // inputs hit throw null, whose NullPointerException rethrow passes on.
                out.writeByte(switch (pictureType) { case 1 -> 0; case 2 -> 1; case 3 -> 2; case 4 -> 4; case 5 -> 16; default -> throw null; });
                out.writeByte(switch (printOption) { case 1 -> 0; case 2 -> 16; case 3 -> 32; case 4 -> 64; case 5 -> 128; case 6 -> 8; default -> throw null; });
                out.writeByte(0);
                out.writeByte(0);
                out.writeInt(value);
                out.flush();
                payload = baos.toByteArray();
                return super.encode();
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }
        return null;
    }
    private static int checkedSize(int printOption) {
        Checks.checkValue(3, "pictureType");
        Checks.checkValue(printOption, "picturePrintOption");
        return 10;
    }
    // Propagates the original exception, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
