// Stand-in for the Djinni support library's Outcome: either a result or an error.
package com.snapchat.djinni;

public final class Outcome<R, E> {
    public interface ResultHandler<R, T> {
        T handle(R result);
    }

    public interface ErrorHandler<E, T> {
        T handle(E error);
    }

    private final R mResult;
    private final E mError;
    private final boolean mIsResult;

    private Outcome(R result, E error, boolean isResult) {
        mResult = result;
        mError = error;
        mIsResult = isResult;
    }

    public static <R, E> Outcome<R, E> fromResult(R result) {
        return new Outcome<>(result, null, true);
    }

    public static <R, E> Outcome<R, E> fromError(E error) {
        return new Outcome<>(null, error, false);
    }

    public <T> T match(ResultHandler<R, T> onResult, ErrorHandler<E, T> onError) {
        return mIsResult ? onResult.handle(mResult) : onError.handle(mError);
    }
}
