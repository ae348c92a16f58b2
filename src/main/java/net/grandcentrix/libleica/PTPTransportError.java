/*
 * Result of a transport send or receive: a PTPTransferErrorType plus a long count of bytes
 * transferred by that call.
 */
package net.grandcentrix.libleica;

public final class PTPTransportError {
    final PTPTransferErrorType mType;

    final long mTransferred;

    public PTPTransportError(PTPTransferErrorType type, long transferred) {
        mType = type;
        mTransferred = transferred;
    }

    public long getTransferred() {
        return mTransferred;
    }

    public PTPTransferErrorType getType() {
        return mType;
    }

    /**
     * Formats, for example, PTPTransportError{mType=TIMEOUT,mTransferred=512}; the count is a
     * long, so sizes beyond int range print intact.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("PTPTransportError{");
        stringBuilder.append("mType=");
        stringBuilder.append(mType);
        stringBuilder.append(",");
        stringBuilder.append("mTransferred=");
        stringBuilder.append(mTransferred);
        stringBuilder.append("}");
        return stringBuilder.toString();
    }
}
