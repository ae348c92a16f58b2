package net.grandcentrix.libleica;

/**
 * Outcome of a library call: its code, an optional payload and an optional message.
 */
public final class Result {

    /*package*/ final ResultCode mCode;

    /*package*/ final ResultPayload mPayload;

    /*package*/ final String mMessage;

    public Result(
            ResultCode code,
            ResultPayload payload,
            String message) {
        this.mCode = code;
        this.mPayload = payload;
        this.mMessage = message;
    }

    public ResultCode getCode() {
        return mCode;
    }

    public ResultPayload getPayload() {
        return mPayload;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public String toString() {
        return "Result{"
                + "mCode=" + this.mCode + ","
                + "mPayload=" + this.mPayload + ","
                + "mMessage=" + this.mMessage +
                "}";
    }
}
