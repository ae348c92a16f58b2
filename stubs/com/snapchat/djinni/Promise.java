// Stand-in for the Djinni support library's Promise: the writing side of a Future.
package com.snapchat.djinni;

public class Promise<T> {
    private final Future<T> mFuture = new Future<>();

    public Future<T> getFuture() {
        return mFuture;
    }

    public void setValue(T value) {
        mFuture.complete(value, null);
    }
}
