package app.camera.util;

public abstract class Utf8Utils {

    // True unless the byte is a UTF-8 continuation byte (0x80..0xBF).
    public static boolean isCharStart(byte value) {
        // Bytes are signed: -65 is 0xBF, so continuation bytes -128..-65 return false.
        return value > -65;
    }
}
