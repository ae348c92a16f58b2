/*
 * Holds a scanned QR text that is neither the app link nor a client-mode code, with equality and
 * hash code based on that text alone.
 */
package app.addcamera

public class ScannedQrCode(public final val scannedText: String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ScannedQrCode) return false
        if (scannedText != other.scannedText) return false
        return true
    }

    override fun hashCode(): Int {
        return scannedText.hashCode()
    }

    override fun toString(): String {
        return "Valid(scannedText=$scannedText)"
    }
}
