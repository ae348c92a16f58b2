/*
 * Implements many callback interfaces in one class and picks behaviour by id where a method has
 * several forms. By id, b routes a state to one of five methods on target, d returns a one-element
 * extractor array and extensionConstructor loads an extractor constructor by reflection. Also by
 * id, onApplyWindowInsets pads different sides of the view and j resolves a value from a registrar
 * or executor holder. The remaining methods ignore id: they log a permission result or a failed
 * task, sum two Longs, return a registrar's components, look up the installer package, or return
 * their input unchanged.
 */
package app.theme2

import V2.m_2
import Y3.A_2
import Y3.y_2
import android.content.Context
import android.view.View
import androidx.camera.view.PreviewView
import app.view.A0_2
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseCommonRegistrar
import com.google.firebase.abt.component.AbtRegistrar
import com.google.firebase.components.ComponentRegistrar
import com.google.firebase.concurrent.ExecutorsRegistrar
import com.google.firebase.datatransport.TransportRegistrar
import logging.AppLogger
import w.O_2
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException

class AppInitializer(@JvmField val id: Int) : p8.d_2, W7.e_2, c7.d_2, V2.p_2, W7.f_2, h8.a_2, Y3.z_2, c2.v_2,
    g.b_2, b0.w_2, Dd.b_2 {

    /**
     * The view is not stored; this constructor only fixes id at 1.
     */
    constructor(view: PreviewView) : this(1)

    /**
     * flag is unused; ids 13 to 16 each pick one method, and every other id calls target.d.
     */
    override fun b(target: y_2, state: A_2, flag: Boolean) {
        when (id) {
            16 -> {
                target.c(state)
            }
            13 -> {
                target.f(state)
            }
            14 -> {
                target.g(state)
            }
            15 -> {
                target.e(state)
            }
            else -> {
                target.d(state)
            }
        }
    }

    override fun c(permissionResult: Any?) {
        val result = permissionResult as Boolean
        AppLogger.logger.info("Media location permission requested. Granted == $result")
    }

    override fun e(provider: h8.c_2) {
    }

    override fun a(registrar: ComponentRegistrar): List<*> {
        return registrar.components
    }

    /**
     * Both arguments are cast to Long, so any other type throws ClassCastException, and a sum past
     * Long.MAX_VALUE wraps around.
     */
    override fun apply(t1: Any, t2: Any): Any {
        val lhs = t1 as Long
        val rhs = t2 as Long
        return lhs + rhs
    }

    /**
     * ids 6 and 23 get their own single-element arrays; every other id gets b3.b_2.
     */
    override fun d(): Array<m_2> {
        return when (id) {
            6 ->  arrayOf<m_2>(W2.a_2())
            23 -> arrayOf<m_2>(a3.b_2())
            else ->  arrayOf<m_2>(b3.b_2())
        }
    }
    override fun f(value: Float): Float {
        return value
    }

    override fun g(context: Context): String {
        // When no installer name is reported, an empty string is returned without calling
        // FirebaseCommonRegistrar.a.
        val installerPackageName = context.packageManager.getInstallerPackageName(context.packageName)
        if (installerPackageName != null) {
            return FirebaseCommonRegistrar.a(installerPackageName)
        }
        return ""
    }

    // Loads an optional decoder extension's extractor constructor by reflection.
    @Throws(
        ClassNotFoundException::class,
        IllegalAccessException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    fun extensionConstructor(): Constructor<*>? {
        return when (id) {
            // The isAvailable result is compared with true, so a null or non-Boolean result yields
            // null; every id other than 4 loads the MIDI extractor with no availability check, and
            // a missing class surfaces as ClassNotFoundException.
            4 -> if (true == Class.forName("androidx.media3.decoder.flac.FlacLibrary")
                    .getMethod("isAvailable").invoke(null)
            ) {
                Class.forName("androidx.media3.decoder.flac.FlacExtractor").asSubclass(m_2::class.java)
                    .getConstructor(Int::class.java)
            } else {
                null
            }
            else -> Class.forName("androidx.media3.decoder.midi.MidiExtractor").asSubclass(m_2::class.java)
                .getConstructor()
        }
    }

    override fun onApplyWindowInsets(view: View, windowInsets: A0_2): A0_2 {
        when (id) {
            21 -> {
                // id 21 takes left, top and right from the insets and keeps the current bottom
                // padding; the other ids take left, right and bottom and keep the current top.
                val insets = windowInsets.a.f(655)
                view.setPadding(insets.a,
                    insets.b,
                    insets.c,
                    view.paddingBottom)
                return A0_2.b
            }
            22 -> {
                val insets = windowInsets.a.f(655)
                view.setPadding(insets.a,
                    view.paddingTop,
                    insets.c,
                    insets.d)
                return A0_2.b
            }

            else -> {
                // The else branch applies the same padding as id 22.
                val insets = windowInsets.a.f(655)
                view.setPadding(insets.a,
                    view.paddingTop,
                    insets.c,
                    insets.d)
                return A0_2.b
            }
        }
    }

    override fun j(container: O_2): Any? {
        // ids 18, 19 and 2 pass container to a registrar; 9 to 11 ignore it and return the value
        // from an ExecutorsRegistrar holder; 12 returns X7.l.INSTANCE; every other id falls to
        // TransportRegistrar.a.
        when (id) {
            18 -> {
                return TransportRegistrar.c(container)
            }

            19 -> {
                return TransportRegistrar.b(container)
            }

            2 -> {
                return AbtRegistrar.a(container)
            }

            11 -> {
                return ExecutorsRegistrar.b.get()
            }

            10 -> {
                return ExecutorsRegistrar.c.get()
            }

            9 -> {
                return ExecutorsRegistrar.a.get()
            }
            12 -> {
                return X7.l.INSTANCE
            }
            else -> return TransportRegistrar.a(container)
        }
    }

    override fun onComplete(activateTask: Task<*>) {
        // The task is only inspected for failure: when m() is false, h() is logged with the
        // message, and nothing else happens.
        if (!activateTask.m()) {
            AppLogger.logger.error(activateTask.h(), "RemoteFeatureFlags Activation failed")
        }
    }

}
