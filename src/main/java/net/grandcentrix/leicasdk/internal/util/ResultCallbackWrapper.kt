/*
 * Wraps lambdas as libleica ResultCallback objects. It also connects one callback's Result to an
 * RxJava CompletableEmitter: a SUCCESS code completes the emitter, and any other code signals a
 * LeicaException that wraps the result.
 */
package net.grandcentrix.leicasdk.internal.util

import io.reactivex.rxjava3.core.CompletableEmitter
import net.grandcentrix.leicasdk.LeicaException
import net.grandcentrix.libleica.Result
import net.grandcentrix.libleica.ResultCallback
import net.grandcentrix.libleica.ResultCode

internal object ResultCallbackWrapper {

    fun create(onResultListener: (Result) -> Unit): ResultCallback =
        object : ResultCallback() {
            override fun onResult(result: Result) = onResultListener(result)
        }

    fun emitCompletable(emitter: CompletableEmitter): ResultCallback =
        create { result ->
            if (emitter.isDisposed) {
                return@create
            }
            when (result.code) {
                ResultCode.SUCCESS -> emitter.onComplete()
                else -> emitter.onError(LeicaException(result))
            }
        }

}
