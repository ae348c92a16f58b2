/*
 * Immutable error value wrapping one message string. Equality and hash depend only on that
 * message, and two null messages count as equal.
 */
package net.grandcentrix.libleica;

public final class LibleicaBuilderError {
    final String mMessage;

    public LibleicaBuilderError(String mMessage) {
        this.mMessage = mMessage;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LibleicaBuilderError)) {
            return false;
        }
        LibleicaBuilderError other = (LibleicaBuilderError) o;
        return (mMessage == null && other.mMessage == null) || (mMessage != null && mMessage.equals(other.mMessage));
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public int hashCode() {
        // 527 is 17 times 31, so a null message hashes to 527 and equal messages always give equal
        // hashes.
        return 527 + (mMessage == null ? 0 : mMessage.hashCode());
    }

    @Override
    public String toString() {
        return "LibleicaBuilderError{mMessage=" + mMessage + "}";
    }
}
