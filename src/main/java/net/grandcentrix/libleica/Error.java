/*
 * Immutable pair of a ResultCode and a message, with no equals or hashCode. Inside this package,
 * the simple name Error means this class rather than java.lang.Error.
 */
package net.grandcentrix.libleica;

/**
 * Contained in an Outcome to indicate an error occurrence.
 */
public final class Error {
    
    /*package*/ final ResultCode mCode;
    
    /*package*/ final String mMessage;
    
    public Error(
            ResultCode code,
            String message) {
        this.mCode = code;
        this.mMessage = message;
    }
    
    public ResultCode getCode() {
        return mCode;
    }
    
    public String getMessage() {
        return mMessage;
    }
    
    @Override
    public String toString() {
        return "Error{"
                + "mCode=" + this.mCode + ","
                + "mMessage=" + this.mMessage +
                "}";
    }
}
