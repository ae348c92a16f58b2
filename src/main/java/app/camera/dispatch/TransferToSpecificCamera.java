/*
 * Value key implementing LazyFactory whose identity is the int cameraName. Equality and hash use
 * that number alone, and the text form is built by StringFormatter.appendEnd from a prefix, the
 * number and a closing parenthesis.
 */
package app.camera.dispatch;

import text.StringFormatter;

public final class TransferToSpecificCamera implements LazyFactory {
    public final int cameraName;

    public TransferToSpecificCamera(int cameraName) {
        this.cameraName = cameraName;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof TransferToSpecificCamera) && this.cameraName == ((TransferToSpecificCamera) obj).cameraName;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Consistent with equals, since equal numbers give equal hashes through Integer.hashCode.
        return Integer.hashCode(this.cameraName);
    }

    @Override
    public final String toString() {
        return StringFormatter.appendEnd(new StringBuilder("TransferToSpecificCamera(cameraName="), this.cameraName, ")");
    }
}
