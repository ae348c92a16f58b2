/*
 * Immutable error value pairing a ResultCode with a message string. Both are passed through
 * unchanged from the constructor and exposed by getters.
 */
package net.grandcentrix.libleica;

public final class PTPBLEError {
    final ResultCode mCode;

    final String mMessage;

    public PTPBLEError(ResultCode code, String message) {
        mCode = code;
        mMessage = message;
    }

    public ResultCode getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    /**
     * Produces PTPBLEError{mCode=...,mMessage=...}. A null message is appended as the text null
     * rather than throwing.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("PTPBLEError{");
        stringBuilder.append("mCode=");
        stringBuilder.append(mCode);
        stringBuilder.append(",");
        stringBuilder.append("mMessage=");
        stringBuilder.append(mMessage);
        stringBuilder.append("}");
        return stringBuilder.toString();
    }
}
