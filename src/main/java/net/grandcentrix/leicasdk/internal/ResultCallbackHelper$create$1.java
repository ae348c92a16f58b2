/*
 * Adapts a listener to the ResultCallback type: each onResult call hands its Result straight to
 * the listener stored at construction.
 */
package net.grandcentrix.leicasdk.internal;

import kotlin.y.c.b_2;
import kotlin.y.d.j_2;

import net.grandcentrix.libleica.Result;
import net.grandcentrix.libleica.ResultCallback;

public final class ResultCallbackHelper$create$1 extends ResultCallback {
    final b_2 $onResultListener;

    ResultCallbackHelper$create$1(b_2 onResultListener) {
        this.$onResultListener = onResultListener;
    }

    @Override
    public void onResult(Result result) {
        j_2.b(result, "result");
        // Whatever the listener returns is dropped, since onResult returns void.
        this.$onResultListener.invoke(result);
    }
}
