/*
 * Implements many callback interfaces in one class. The constructor's type picks the branch in
 * apply(o1), D, d, j, onApplyWindowInsets, test and then, while the other overrides ignore it. No
 * state besides type is held.
 */
package app.view

import android.view.View
import android.view.ViewGroup
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport
import com.google.firebase.crashlytics.internal.send.DataTransportCrashlyticsReportSender
import com.google.firebase.installations.FirebaseInstallationsRegistrar
import com.snapchat.djinni.Outcome
import java.io.ByteArrayOutputStream
import java.io.IOException

/**
 * Shared implementation of several callback interfaces; [type] selects which behaviour applies.
 */
class CallbackDispatcher(val type: Int) : c7.e_2, i6.e_2, c7.b_2, Outcome.ResultHandler, Outcome.ErrorHandler,
    Dd.b_2, Dd.h_2, W7.e_2, g.b_2, v_2, i6.h_2, L7.d_2, V2.p_2, c7.g_2, s0.p_2 {

    /**
     * Requires o1 to be a Throwable and o2 a Long, otherwise the casts throw ClassCastException;
     * the Long is passed first to g6.f_2.
     */
    override fun apply(o1: Any?, o2: Any?): Any? {
        val throwable = o1 as Throwable
        val value = o2 as Long
        return g6.f_2(value, throwable)
    }

    override fun apply(o1: Any?): Any? {
        // Types 3 and 7 to 10 get their own conversions; any other type just casts o1 to p3.o_2.
        return when (type) {
            3 -> DataTransportCrashlyticsReportSender.a(o1 as CrashlyticsReport)
            7 -> {
                val event = o1 as o8.e_2
                val encoder = com.google.firebase.messaging.o_2.a
                // Type 7 writes the event through encoder.l into an in-memory stream and returns
                // the collected bytes, so an IOException never leaves apply.
                val stream = ByteArrayOutputStream()
                try {
                    encoder.l(event, stream)
                } catch (e: IOException) {
                    // Whatever was written before the failure is returned.
                }
                stream.toByteArray()
            }
            8 -> Outcome.b(o1)
            9 -> Outcome.e(o1)
            10 -> Outcome.g(o1)
            else -> o1 as p3.o_2
        }
    }

    override fun D(task: Task<*>): Any {
        return when (type) {
            // Type 4 returns the constant 403 and every other type returns -1; task is never read.
            4 -> 403
            else -> -1
        }
    }

    override fun a(item: N5.m_2): s0.m_2 {
        val data = item.g as D2.n_2
        // The third argument is true only when item.x() returns 1; the other two come from data.b
        // applied to data's own b and c fields.
        return s0.m_2(data.b(data.b), data.b(data.c), item.x() == 1)
    }

    override fun b(e: Exception) {
        // Failures are ignored here.
    }

    override fun c(o1: Any?) {
        val result = o1 as g.a_2
        // Logs true exactly when result.d is -1.
        vh.d_2.a.g("Delete launcher result = " + (result.d == -1))
    }

    override fun d(): Array<V2.m_2> {
        // Each branch returns a one-element array; type 24 builds its element from p3.k with 16.
        return when (type) {
            24 -> arrayOf<V2.m_2>(p3.k(s3.g_2.a1, 16))
            else -> arrayOf<V2.m_2>(q3.d_2())
        }
    }

    override fun j(container: w.O_2): Any? {
        return when (type) {
            // Type 13 delegates to FirebaseInstallationsRegistrar; every other type builds p8.b_2
            // from the looked-up set and the shared p8.c_2.
            13 -> FirebaseInstallationsRegistrar.a(container)
            else -> {
                val set = container.m(W7.q_2.a(p8.a_2::class.java))
                // Lazily created shared instance.
                var instance = p8.c_2.f
                // The unlocked read skips the lock once p8.c_2.f is set. The second read under the
                // class lock stops two threads that both saw null from each creating an instance.
                if (instance == null) {
                    synchronized(p8.c_2::class.java) {
                        instance = p8.c_2.f
                        if (instance == null) {
                            instance = p8.c_2(0)
                            p8.c_2.f = instance
                        }
                    }
                }
                p8.b_2(set, instance)
            }
        }
    }

    override fun onApplyWindowInsets(view: View, insets: A0_2): A0_2 {
        when (type) {
            // Type 16 moves inset field d into the bottom margin and applies a, b and c as left,
            // top and right padding, keeping the existing bottom padding.
            16 -> {
                val barInsets = insets.a.f(655)
                val params = view.layoutParams as ViewGroup.MarginLayoutParams
                params.bottomMargin = barInsets.d
                view.layoutParams = params
                val paddingBottom = view.paddingBottom
                view.setPadding(barInsets.a, barInsets.b, barInsets.c, paddingBottom)
                return A0_2.b
            }
            else -> {
                // Other types change only the bottom padding, setting it to inset field d and
                // keeping the other three sides.
                val barInsets = insets.a.f(655)
                view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, barInsets.d)
                return A0_2.b
            }
        }
    }

    override fun onFailure(e: Exception) {
        FirebaseCrashlytics.a(e)
    }

    override fun test(o1: Any?): Boolean {
        return when (type) {
            // Type 12 accepts everything; otherwise o1 passes unless it is the very same object as
            // nd.l.c, compared by identity.
            12 -> true
            else -> o1 !== nd.l.c
        }
    }

    override fun then(o1: Any?): Task<*> {
        return when (type) {
            // Both branches return Tasks.d(null), so type does not change the result.
            27 -> Tasks.d(null)
            else -> Tasks.d(null)
        }
    }
}
