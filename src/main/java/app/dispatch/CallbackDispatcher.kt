/*
 * Maps an integer kind, fixed at construction, to one behaviour per callback interface, so a
 * single class can stand in for many small listener objects. Each override branches on kind on its
 * own terms, so a value that selects something in one method usually falls to the default branch
 * in the others. Untyped arguments are cast to the type the kind expects, and a mismatch surfaces
 * as a ClassCastException when the callback fires. The kind is never changed after construction,
 * so each instance keeps one behaviour for its whole life.
 */
package app.dispatch

import analytics.SessionEventListener
import analytics.SessionTracker
import android.view.View
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.exoplayer.ExoTimeoutException
import collect.ArrayBackedList
import com.google.android.gms.tasks.Task
import com.evrerex.bluetooth.ble.BluetoothCharacteristicException
import com.polidea.rxandroidble3.exceptions.BleDisconnectedException
import com.polidea.rxandroidble3.exceptions.BleGattCharacteristicException
import com.polidea.rxandroidble3.exceptions.BleGattException
import events.ListenerEvent
import extractor.ConnectionState
import extractor.Extractor
import extractors.AudioFrameExtractor
import extractors.AudioStreamExtractor
import extractors.AudioSyncExtractor
import extractors.ProgramStreamExtractor
import extractors.TransportExtractor
import functions.SettingsListener
import insets.CaptureController
import insets.RootInsets
import insets.WindowInsetsState
import java.util.concurrent.TimeoutException
import logging.AppLogger
import mapping.Transformer
import media.SelectionType
import media.TimeOffsetAdjuster
import media.ValueFunction
import parsers.SubtitleParsers
import player.LabeledValue
import player.PlaybackListener
import predicates.ActionProvider
import readers.ReaderFactory
import tasks.CompleteListener
import tasks.FailureListener
import waveform.WaveExtractor

/** One implementation of several callback interfaces; [kind] picks the behaviour where they differ. */
class CallbackDispatcher(val kind: Int) : SettingsListener, Transformer, CompleteListener, ConnectionState,
    CaptureController, ListenerEvent, ValueFunction, ActionProvider,
    FailureListener {

    /**
     * Returns a one-element array. Kinds 3 to 7 select a specific extractor, and every other
     * value, including kinds meant for the other methods here, falls through to the WaveExtractor
     * default.
     */
    override fun create(): Array<Extractor> {
        return when (kind) {
            3 -> arrayOf<Extractor>(AudioFrameExtractor())
            4 -> arrayOf<Extractor>(AudioSyncExtractor())
            5 -> arrayOf<Extractor>(AudioStreamExtractor())
            6 -> arrayOf<Extractor>(ProgramStreamExtractor())
            // Kind 7 wires a transport extractor with the default subtitle parser factory, a time
            // adjuster created with offset 0L, and a reader factory built from 5 and an empty
            // list.
            7 -> {
                val parserFactory = SubtitleParsers.defaultFactory
                val adjuster = TimeOffsetAdjuster(0L)
                val readerFactory = ReaderFactory(5, ArrayBackedList.EMPTY)
                arrayOf<Extractor>(TransportExtractor(1, parserFactory, adjuster, readerFactory))
            }

            else -> {
                arrayOf<Extractor>(WaveExtractor())
            }
        }
    }

    /**
     * Returns true for any TimeoutException or any of the listed Bluetooth and GATT exception
     * types, including subclasses, because `is` checks inheritance. Anything else, including
     * values that are not Throwables, gives false.
     */
    override fun test(th: Any): Boolean {
        return th is TimeoutException || th is BluetoothCharacteristicException
                || th is BleGattCharacteristicException || th is BleDisconnectedException
                || th is BleGattException
    }

    /**
     * The argument must be of the type the kind expects or the cast throws. Kind 17 reports a
     * release timeout to the listener as a player error, and kind 18 forwards release.
     */
    override fun invoke(any: Any?) {
        when (kind) {
            17 -> {
                (any as PlaybackListener).onPlayerError(
                    ExoPlaybackException(
                        2,
                        ExoTimeoutException("Player release timed out."),
                        1003
                    )
                )
                return
            }
            18 -> {
                (any as PlaybackListener).onRelease()
                return
            }
            else -> {
                any as SessionEventListener
                return
            }
        }
    }

    /**
     * Kind 1 joins label, a colon and a space, then value. For example, label "Bitrate" with value
     * 128 gives "Bitrate: 128", and a null label prints as "null". Kinds other than 0 and 1 wrap a
     * SelectionType in a new SessionTracker.
     */
    override fun apply(any: Any?): Any? {
        return when (kind) {
            0 -> {
                val list = any as List<*>
                return null
            }

            1 -> {
                val entry = any as LabeledValue
                return "" + entry.label + ": " + entry.value
            }
            else -> SessionTracker(any as SelectionType)
        }
    }

    /**
     * Every branch reads the same inset mask and copies the left, right and bottom insets into the
     * view's padding. Only kind 8 first refreshes the root view's insets and also replaces the top
     * padding; the other kinds keep the view's existing top padding.
     */
    override fun onApplyWindowInsets(
        view: View,
        insets: WindowInsetsState
    ): WindowInsetsState {
        return when (kind) {
            8 -> {
                RootInsets.refresh(view.rootView)
                val insetValues = insets.impl.getInsets(655)
                view.setPadding(insetValues.left, insetValues.top, insetValues.right, insetValues.bottom)
                WindowInsetsState.CONSUMED
            }
            9, 11 -> {
                val insetValues = insets.impl.getInsets(655)
                view.setPadding(insetValues.left, view.paddingTop, insetValues.right, insetValues.bottom)
                WindowInsetsState.CONSUMED
            }
            else -> {
                val insetValues = insets.impl.getInsets(655)
                view.setPadding(insetValues.left, view.paddingTop, insetValues.right, insetValues.bottom)
                WindowInsetsState.CONSUMED
            }
        }
    }

    /**
     * Ignores the task argument and logs the same fixed message whatever the task's outcome.
     */
    override fun onComplete(task: Task<*>) {
        AppLogger.instance.info("The Rating flow has finished!")
    }

    /**
     * Passes the exception to the shared logger without rethrowing, so the failure goes no further
     * than this call.
     */
    override fun onFailure(exception: Exception) {
        AppLogger.instance.error(exception)
    }
}
