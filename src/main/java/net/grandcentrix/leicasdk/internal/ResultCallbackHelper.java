/*
 * Stateless singleton factory that wraps a listener taking a Result into a ResultCallback; each
 * create call returns a new ResultCallbackHelper$create$1 holding that listener.
 */
package net.grandcentrix.leicasdk.internal;

import kotlin.q;
import kotlin.y.c.b_2;
import kotlin.y.d.j_2;

import net.grandcentrix.libleica.Result;
import net.grandcentrix.libleica.ResultCallback;

public final class ResultCallbackHelper {

    public static final ResultCallbackHelper INSTANCE = new ResultCallbackHelper();

    private ResultCallbackHelper() {
    }

    public final ResultCallback create(b_2<? super Result, q> onResultListener) {
        j_2.b(onResultListener, "onResultListener");
        return new ResultCallbackHelper$create$1(onResultListener);
    }
}
