package net.grandcentrix.libleica;

/**
 * One report of a running operation: its status, the percent done while IN_PROGRESS, and the code
 * and message of an ERROR.
 */
public final class ProgressUpdate {

    /*package*/ final ProgressUpdateStatus mStatus;

    /*package*/ final Short mPercent;

    /*package*/ final ResultCode mCode;

    /*package*/ final String mMessage;

    public ProgressUpdate(
            ProgressUpdateStatus status,
            Short percent,
            ResultCode code,
            String message) {
        this.mStatus = status;
        this.mPercent = percent;
        this.mCode = code;
        this.mMessage = message;
    }

    public ProgressUpdateStatus getStatus() {
        return mStatus;
    }

    public Short getPercent() {
        return mPercent;
    }

    public ResultCode getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public String toString() {
        return "ProgressUpdate{"
                + "mStatus=" + this.mStatus + ","
                + "mPercent=" + this.mPercent + ","
                + "mCode=" + this.mCode + ","
                + "mMessage=" + this.mMessage +
                "}";
    }
}
