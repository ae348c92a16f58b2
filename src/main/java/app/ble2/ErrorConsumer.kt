/*
 * Handles a value according to the kind fixed at construction: kind 0 ignores it, kind 1 passes it
 * to RxPlugins wrapped as OnErrorNotImplementedException, kind 2 logs it and records it with
 * Crashlytics, and kind 3 and any other kind log adapter problems. Every kind except 0 casts the
 * input, so a value of the wrong type throws ClassCastException.
 */
package app.ble2

import app.camera.util.RxPlugins
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.polidea.rxandroidble3.exceptions.BleException
import functions.Consumer
import io.reactivex.rxjava3.exceptions.OnErrorNotImplementedException
import io.reactivex.rxjava3.exceptions.UndeliverableException
import logging.LogUtil
import log.AppLogger

class ErrorConsumer(val kind: Int) : Consumer<Any?> {
    override fun accept(`object`: Any?) {
        when (kind) {
            0 -> {}
            1 -> {
                RxPlugins.onError(
                    OnErrorNotImplementedException(`object` as Throwable)
                )
            }

            2 -> {
                var e: Throwable? = `object` as Throwable
                // An UndeliverableException is replaced by its cause, which may be null; the null
                // check before recordException covers that case.
                if (e is UndeliverableException) {
                    e = e.cause
                }
                // Interruptions are expected on disposal and are not reported.
                if (e !is InterruptedException && e?.cause !is InterruptedException) {
                    AppLogger.instance.d(e)
                    val firebaseCrashlytics = FirebaseCrashlytics.getInstance()
                    if (e != null) {
                        firebaseCrashlytics.recordException(e)
                    }
                }
            }

            3 -> {
                LogUtil.logThrowable(`object` as Throwable, "Failed to monitor adapter state.")
            }

            else -> {
                // Any kind outside 0 to 3 ends up here, and the cast throws unless the value is a
                // BleException.
                val bleException = `object` as BleException
                LogUtil.logMessage("An exception received, indicating that the adapter has became unusable.")
            }
        }
    }

    override fun toString(): String {
        // Only kind 0 gets a readable name; every other kind uses the default object string.
        return when (kind) {
            0 -> "EmptyConsumer"
            else -> super.toString()
        }
    }
}
