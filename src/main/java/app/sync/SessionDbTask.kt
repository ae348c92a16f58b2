/*
 * Implements eight single-method callback interfaces in one class. The constructor's tag picks how
 * execute and test behave, and transportStorage holds the object that each callback casts and
 * works on. Each method assumes transportStorage has the type its cast expects, so a mismatched
 * pairing fails with ClassCastException when the callback runs. The execute branches run SQL
 * against the log_event_dropped, global_log_event_state, events and transport_contexts tables.
 * Each branch works inside a transaction that commits only when setTransactionSuccessful is
 * reached before endTransaction.
 */
package app.sync

import android.util.Base64
import android.util.Log
import androidx.activity.result.ActivityResultCallback
import androidx.concurrent.futures.CallbackToFutureAdapter
import app.ui.main.PermissionUpdateAction
import com.google.android.datatransport.Transformer
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import net.grandcentrix.libleica.SettingValue

class SessionDbTask(
    val tag: Int,
    val transportStorage: Any?
) : ActivityResultCallback<Map<String, Boolean>>,
    SynchronizationGuard.CriticalSection<Any?>,
    c7.g_2<Any?, Any?>,
    Dd.h_2<Any?>,
    D2.e_2<Any?>,
    Transformer<app.session2.I_2, ByteArray>,
    G1.g_2<Any?>,
    F.S_2 {

    /**
     * Schedules v9.b_2 with the completer on cameraControl.c and returns a string, which
     * CallbackToFutureAdapter uses only as a debug label for the future.
     */
    override fun C(completer: CallbackToFutureAdapter.Completer<Any?>): Any {
        val cameraControl = transportStorage as w.g_2
        cameraControl.c.execute(v9.b_2(2, cameraControl, completer))
        return "updateSessionConfigAsync"
    }

    override fun accept(value: Any?) {
        (transportStorage as M7.E_2).a(value as s3.a_2)
    }

    /**
     * The value is encoded to a string by app.session2.J_2.b.r and returned as UTF-8 bytes; the
     * debug log says SESSION_START whatever the event holds.
     */
    override fun apply(value: app.session2.I_2): ByteArray {
        val encoded: String = app.session2.J_2.b.r(value)
        Log.d("EventGDTLogger", "Session Event Type: SESSION_START")
        return encoded.toByteArray(Charsets.UTF_8)
    }

    /**
     * Tag 1 clears the dropped-event records, tag 2 reads them, tag 3 purges old events, and any
     * other tag re-dispatches the stored transport contexts.
     */
    override fun execute(): Any? {
        val target = transportStorage
        when (tag) {
            1 -> {
                val store = (target as r6.g_2).i as s6.g_2
                val database = store.a()
                database.beginTransaction()
                try {
                    database.compileStatement("DELETE FROM log_event_dropped").execute()
                    // Stamps last_metrics_upload_ms with store.e.b() in the same transaction as
                    // the delete, so a failure in either statement rolls both back.
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.e.b())
                        .execute()
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
                return null
            }
            2 -> {
                val store = target as s6.g_2
                // A fresh builder whose f, g, h and e fields are reset before the rows are read;
                // the Ab.I_2 callback receives it together with the store and an empty map.
                val metricsBuilder = com.google.firebase.messaging.s_2(10)
                metricsBuilder.f = null
                metricsBuilder.g = ArrayList()
                metricsBuilder.h = null
                metricsBuilder.e = ""
                val map = HashMap<Any?, Any?>()
                val database = store.a()
                database.beginTransaction()
                val metrics = try {
                    // s6.g_2.j gets a cursor over every dropped-event row and the Ab.I_2 callback;
                    // its result, cast to o6.a_2, is returned after the transaction commits.
                    val result = s6.g_2.j(
                        database.rawQuery(
                            "SELECT log_source, reason, events_dropped_count FROM log_event_dropped",
                            arrayOf()
                        ),
                        Ab.I_2(store, map, metricsBuilder, 19)
                    ) as o6.a_2
                    database.setTransactionSuccessful()
                    result
                } finally {
                    database.endTransaction()
                }
                return metrics
            }
            3 -> {
                val store = target as s6.g_2
                // Events older than the cutoff are removed. For example, if store.e.b() gives
                // 1,000,000 and store.g.d is 600,000, rows with timestamp_ms below 400,000 are
                // counted and deleted.
                val cutoff = store.e.b() - store.g.d
                val database = store.a()
                database.beginTransaction()
                val deletedRows = try {
                    val args = arrayOf(cutoff.toString())
                    val cursor = database.rawQuery(
                        "SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name",
                        args
                    )
                    // Each transport's count of old events is reported with reason MESSAGE_TOO_OLD
                    // before the rows are deleted, and the cursor is closed even if reporting
                    // throws.
                    try {
                        while (cursor.moveToNext()) {
                            val count = cursor.getInt(0)
                            val transportName = cursor.getString(1)
                            store.e(count, o6.c_2.MESSAGE_TOO_OLD, transportName)
                        }
                    } finally {
                        cursor.close()
                    }
                    // Uses the same cutoff argument as the count query, and the number of deleted
                    // rows becomes the method's result.
                    val deleted = database.delete("events", "timestamp_ms < ?", args)
                    database.setTransactionSuccessful()
                    deleted
                } finally {
                    database.endTransaction()
                }
                return deletedRows
            }
            else -> {
                val initializer = target as r6.h_2
                val database = (initializer.b as s6.g_2).a()
                database.beginTransaction()
                val contexts = try {
                    // Only contexts that own at least one event are selected, and distinct removes
                    // the duplicate rows the join gives for contexts with several events.
                    val cursor = database.rawQuery(
                        "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                        arrayOf()
                    )
                    val list = try {
                        val result = ArrayList<Any?>()
                        while (cursor.moveToNext()) {
                            val builder = l6.j_2.a()
                            builder.E(cursor.getString(1))
                            builder.g = v6.a_2.b(cursor.getInt(2))
                            val extras = cursor.getString(3)
                            // A null extras column stays null; otherwise the stored Base64 text is
                            // decoded back to bytes.
                            builder.f = if (extras == null) {
                                null
                            } else {
                                Base64.decode(extras, Base64.DEFAULT)
                            }
                            result.add(builder.e())
                        }
                        result
                    } finally {
                        cursor.close()
                    }
                    database.setTransactionSuccessful()
                    list
                } finally {
                    database.endTransaction()
                }
                // Contexts go to initializer.c.a only after the transaction has ended, so these
                // calls run outside it.
                for (context in contexts) {
                    initializer.c.a(context as l6.j_2, 1, false)
                }
                return null
            }
        }
    }

    override fun onActivityResult(result: Map<String, Boolean>) {
        val fragment = transportStorage as PermissionsFragment
        val viewModel = fragment.viewModel
        // showRationale is true when any requested permission should show a rationale. allGranted
        // is true only when every result is granted, which also holds for an empty map.
        val showRationale = result.keys.any { fragment.shouldShowRequestPermissionRationale(it) }
        val allGranted = result.values.all { it }
        val state = viewModel.state
        // The view model first receives the outcome with the current permission target and
        // trigger, then a PermissionUpdateAction carrying both flags.
        viewModel.onPermissionsResult(allGranted, state.value.permissionTarget, state.value.permissionTrigger)
        viewModel.dispatch(PermissionUpdateAction(2, allGranted, showRationale))
    }

    override fun h(imageReader: F.T_2) {
        val zslControl = transportStorage as w.a0_2
        try {
            // A null image is ignored. An IllegalStateException while acquiring the image is
            // logged and swallowed instead of reaching the caller.
            val image = imageReader.g()
            if (image != null) {
                zslControl.b.m(image)
                return
            }
        } catch (e: IllegalStateException) {
            app.collections2.A_2.b("ZslControlImpl", "Failed to acquire latest image IllegalStateException = " + e.message)
        }
    }

    override fun test(value: Any?): Boolean {
        // Tag 6 compares the value with the stored wd.d_2, and tag 9 ignores the value and returns
        // the stored flag. Any other tag also ignores the value and returns true only for the two
        // single drive modes.
        return when (tag) {
            6 -> (value as wd.c_2).equals(transportStorage as wd.d_2)
            9 -> ((transportStorage as uc.m_2).a as Ab.Q_2).C
            else -> {
                val setting = transportStorage as SettingValue
                setting == SettingValue.DRIVE_MODE_SINGLE_ALT || setting == SettingValue.DRIVE_MODE_SINGLE
            }
        }
    }

    override fun then(result: Any?): Task<Any?> {
        // Ignores the incoming result and returns an already completed Task holding
        // transportStorage.
        return Tasks.forResult<Any?>(transportStorage as r8.e_2)
    }
}
