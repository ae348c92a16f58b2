/*
 * Turns a callback-based AsyncOutcome into the returned x_2: the delegate runs inside the emitter
 * block and the outcome's cancel(true) is tied to the emitter. When the future completes, its
 * Outcome is matched, so either the value or a LeicaException built from the libleica Error's code
 * and message reaches the emitter.
 */
package net.grandcentrix.leicasdk.internal.util

import Hd.x_2
import Hd.y_2

import Qd.i0_2

import Ud.c_2

import com.snapchat.djinni.Outcome

import net.grandcentrix.leicasdk.LeicaException
import net.grandcentrix.libleica.AsyncOutcome
import net.grandcentrix.libleica.Error

fun <Result : Any> asyncOutcomeToSingle(delegate: () -> AsyncOutcome): x_2<Result> =
    i0_2(2) { emitter: y_2 ->
        val outcome = delegate()
        val createEmitter = emitter as c_2
        // Disposing the single cancels the pending outcome.
        Ld.b_2.f(createEmitter, Id.a(0) { outcome.cancel(true) })
        // If createEmitter.k() returns true when the result arrives, the result is dropped without
        // being matched.
        outcome.then { future ->
            if (createEmitter.k()) return@then
            (future.get() as Outcome<Any?, Error>).match(
                { value -> createEmitter.e(value) },
                { error -> createEmitter.a(LeicaException(error.code, error.message)) },
            )
        }
    }
