/*
 * Immutable error value for channel operations, combining a PTPTransferErrorType with a flag
 * telling whether the error is fatal. Both are fixed at construction.
 */
package net.grandcentrix.libleica;

public final class PTPChannelError {
    final PTPTransferErrorType mType;

    final boolean mFatal;

    public PTPChannelError(PTPTransferErrorType type, boolean fatal) {
        mType = type;
        mFatal = fatal;
    }

    public boolean getFatal() {
        return mFatal;
    }

    public PTPTransferErrorType getType() {
        return mType;
    }

    /**
     * Yields, for example, PTPChannelError{mType=TIMEOUT,mFatal=false}, using the enum constant
     * name for the type.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("PTPChannelError{");
        stringBuilder.append("mType=");
        stringBuilder.append(mType);
        stringBuilder.append(",");
        stringBuilder.append("mFatal=");
        stringBuilder.append(mFatal);
        stringBuilder.append("}");
        return stringBuilder.toString();
    }
}
