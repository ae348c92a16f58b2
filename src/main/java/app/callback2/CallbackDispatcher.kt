/*
 * One class implements many callback interfaces and uses the integer kind, fixed at construction,
 * to choose what each callback does. Each branch casts owner and payload to the types it needs, so
 * the caller must pair every kind with matching objects, or the call fails with
 * ClassCastException. The branches check capture-session surface results, clean up and batch-load
 * rows from an SQLite events store, forward to Leica SDK service helpers, record Remote Config
 * fetch results and realtime connection outcomes, scroll a gallery to a requested item, and wrap a
 * component lookup in a trace section. The dispatcher holds no mutable state itself; the branches
 * update state in owner objects, some of them under synchronized blocks.
 */
package app.callback2

import Ad.d_2
import Ad.p_2

import D.i0_2

import F.K_2

import I.k

import Md.q_2

import W7.e_2

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Trace
import android.util.Log
import android.view.Surface

import androidx.camera.core.impl.DeferrableSurface.SurfaceClosedException

import c7.g_2

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.remoteconfig.FirebaseRemoteConfigFetchThrottledException
import com.google.firebase.remoteconfig.FirebaseRemoteConfigServerException

import app.collections2.A_2

import app.gallery4.GalleryBaseFragment
import gallery.GalleryViewProvider
import gallery.ScrollToPositionLayoutListener

import java.io.IOException
import java.net.HttpURLConnection
import java.util.Date

import transport.j_2

import net.grandcentrix.leicasdk.internal.connection.ConnectionServiceImpl
import net.grandcentrix.leicasdk.internal.control.ControlServiceImpl
import net.grandcentrix.leicasdk.internal.media.MediaServiceImpl
import net.grandcentrix.leicasdk.internal.setting.SettingServiceImpl
import net.grandcentrix.libleica.AutoFocusMode
import net.grandcentrix.libleica.CameraStorage
import net.grandcentrix.libleica.CaptureMode
import net.grandcentrix.libleica.DateTimeData
import net.grandcentrix.libleica.DisconnectMethod
import net.grandcentrix.libleica.Point2d
import net.grandcentrix.libleica.PointFloat2d
import net.grandcentrix.libleica.SettingValue

import s6.f_2

import w.J_2
import w.O_2
import w.W_2

/**
 * In each when expression, an unlisted kind falls into the else branch, and then, g and c never
 * read kind at all.
 */
class CallbackDispatcher(
    val kind: Int,
    val owner: Any?,
    val payload: Any?,
) : d_2,
    p_2,
    g.b_2,
    e_2,
    t6.a_2,
    g_2,
    c7.b_2,
    s6.e_2,
    I.a_2 {

    override fun apply(o: Any?): Q7.b_2 = when (kind) {
        20 -> {
            val e = owner as J_2
            e.a()
            (payload as i0_2).a()
            e.m()
        }

        else -> {
            // A null entry in o marks a surface that was already closed when the session went to
            // open it.
            val a = o as List<Surface?>
            val e = owner as W_2

            A_2.a("SyncCaptureSessionBase", "[$e] getSurface done with results: $a")

            if (a.isEmpty()) {
                k(
                    1,
                    IllegalArgumentException("Unable to open capture session without surfaces")
                )
            } else if (a.contains(null)) {
                // Only the first null is reported, and payload must list the deferrable surfaces
                // in the same order as o; for example, the result [s0, null, s2] reports
                // payload[1].
                val index = a.indexOf(null)
                val surface = (payload as ArrayList<K_2>)[index]
                k(1, SurfaceClosedException("Surface closed", surface))
            } else {
                I.i_2.c(a)
            }
        }
    }

    override fun apply_2(o: Any?): Any? = when (kind) {
        18 -> {
            val o = o as SQLiteDatabase
            val e = owner as s6.g_2

            // The caller's statement runs first, so the count and delete below already see its
            // changes.
            o.compileStatement(payload as String).execute()
            val cursor = o.rawQuery(
                "SELECT COUNT(*), transport_name FROM events WHERE num_attempts >= 16 GROUP BY transport_name",
                null
            )
            try {
                // Each row is one (count, transport_name) pair, in the column order of the SELECT,
                // and each one is reported as MAX_RETRIES_REACHED for that transport.
                while (cursor.moveToNext()) {
                    val count = cursor.getInt(0)
                    val string = cursor.getString(1)
                    e.e(
                        count.toLong(),
                        o6.c_2.MAX_RETRIES_REACHED,
                        string
                    )
                }
            } finally {
                // The cursor is closed in finally, so an exception from e.e still releases it.
                cursor.close()
            }
            // The delete runs after the counting and uses the same threshold of 16, so the rows
            // removed are the ones just reported.
            o.compileStatement("DELETE FROM events WHERE num_attempts >= 16").execute()
            null
        }

        else -> {
            val o = o as SQLiteDatabase
            val e = owner as s6.g_2
            val c = e.g
            val b = c.b

            val f = payload as j_2
            // The first query loads up to c.b events with the priority that f carries; the loop
            // then fills the rest of the batch from the other priorities.
            val a = e.d(o, f, b)
            // Fill the remaining batch with events of the other priorities
            for (d in i6.d_2.values()) {
                if (d == f.c) continue
                val size = a.size
                // min is the space left in the batch; for example, with c.b of 50 and 30 events
                // loaded, the next priority supplies at most 20, and the loop stops once nothing
                // is left.
                val min = c.b - size
                if (min <= 0) break
                a.addAll(e.d(o, f.b(d), min))
            }
            val map = HashMap<Long, MutableSet<f_2>>()
            // The ids are joined with commas; for example, events 3, 7 and 9 give "event_id IN
            // (3,7,9)".
            val sb = StringBuilder("event_id IN (")
            for (j in 0 until a.size) {
                sb.append(a[j].a)
                if (j < a.size - 1) {
                    sb.append(',')
                }
            }
            sb.append(')')
            val cursor = o.query(
                "event_metadata",
                arrayOf("event_id", "name", "value"),
                sb.toString(),
                null, null, null, null
            )
            try {
                while (cursor.moveToNext()) {
                    val l = cursor.getLong(0)
                    // Metadata rows are grouped into one set per event id, creating the set the
                    // first time an id appears.
                    var set = map[l]
                    if (set == null) {
                        set = HashSet()
                        map[l] = set
                    }
                    set.add(
                        f_2(
                            cursor.getString(1),
                            cursor.getString(2)
                        )
                    )
                }
            } finally {
                cursor.close()
            }
            // Rebuild each event that has metadata with its metadata attached
            val listIterator = a.listIterator()
            while (listIterator.hasNext()) {
                val b0 = listIterator.next()
                if (!map.containsKey(b0.a)) continue
                // The event's builder receives each name and value pair, and listIterator.set
                // swaps in the rebuilt event at the same position, so the batch order stays as
                // loaded and events without metadata stay unchanged.
                val h = b0.c.c()
                val l = b0.a
                val metadata = map[l]!!
                for (md in metadata) {
                    h.a(md.a, md.b)
                }
                val h2 = h.b()
                listIterator.set(s6.b_2(l, b0.b, h2))
            }
            a
        }
    }

    override fun f(b_: Id.b_2) {
        // Each kind goes to a static helper that takes the service, the argument value and b_; in
        // kind 6 the order is reversed, with owner as the point and payload as the service, and
        // any other kind goes to SettingServiceImpl.f.
        when (kind) {
            0 -> MediaServiceImpl.o(
                owner as MediaServiceImpl,
                payload as CameraStorage,
                b_
            )

            3 -> ConnectionServiceImpl.e(
                owner as ConnectionServiceImpl,
                payload as DisconnectMethod,
                b_
            )

            4 -> ControlServiceImpl.g(
                owner as ControlServiceImpl,
                payload as CaptureMode,
                b_
            )

            5 -> ControlServiceImpl.h(
                owner as ControlServiceImpl,
                payload as AutoFocusMode,
                b_
            )

            6 -> ControlServiceImpl.d(
                owner as PointFloat2d,
                payload as ControlServiceImpl,
                b_
            )

            7 -> ControlServiceImpl.p(
                owner as ControlServiceImpl,
                payload as DateTimeData,
                b_
            )

            8 -> ControlServiceImpl.e(
                owner as ControlServiceImpl,
                payload as Point2d,
                b_
            )

            else -> SettingServiceImpl.f(
                owner as SettingServiceImpl,
                payload as SettingValue<Any?>,
                b_
            )
        }
    }

    override fun then(o: Any?): Task<*> {
        val c = owner as r8.c_2
        val d = payload as r8.d_2
        // c.c is assigned while holding c's monitor, and the value returned comes from a second
        // Tasks.d call rather than from the stored field.
        synchronized(c) {
            c.c = Tasks.d(d)
        }
        return Tasks.d(d)
    }

    override fun b(): Any? = when (kind) {
        12 -> {
            val g = (owner as r6.g_2).c as s6.g_2
            val events = payload as Iterable<Long>
            // An empty id collection is skipped, so no DELETE is built from an empty id list.
            if (events.iterator().hasNext()) {
                val str = "DELETE FROM events WHERE _id in " + s6.g_2.i(events)
                val compileStatement = g.a().compileStatement(str)
                compileStatement.execute()
            }
            null
        }

        else -> {
            val g = owner as r6.g_2
            val map = payload as HashMap<String, Int>
            // Each map entry is reported as an INVALID_PAYLOD count for the key named by that
            // entry.
            for ((key, num) in map) {
                (g.i as s6.g_2).e(
                    num.toLong(),
                    o6.c_2.INVALID_PAYLOD,
                    key
                )
            }
            null
        }
    }

    override fun D(task: Task<*>): Any? = when (kind) {
        15 -> {
            val failedHeaders = payload as HashMap<String, String>
            (owner as r8.f_2).b(task, 0L, failedHeaders)
        }

        16 -> {
            val task2 = task
            val d = owner as r8.f_2
            val startTime = payload as Date
            // A successful fetch stores status -1 together with its start time; a throttled
            // failure stores 2; any other failure stores 1; a failed task with a null exception
            // writes nothing. Every write holds the g.b lock.
            if (task2.m()) {
                val g = d.g
                synchronized(g.b) {
                    g.a.edit().putInt("last_fetch_status", -1)
                        .putLong("last_fetch_time_in_millis", startTime.time).apply()
                }
            } else {
                val h = task2.h()
                if (h != null) {
                    if (h is FirebaseRemoteConfigFetchThrottledException) {
                        val g = d.g
                        synchronized(g.b) {
                            g.a.edit().putInt("last_fetch_status", 2).apply()
                        }
                    } else {
                        val g = d.g
                        synchronized(g.b) {
                            g.a.edit().putInt("last_fetch_status", 1).apply()
                        }
                    }
                }
            }
            task2
        }

        else -> {
            val i = owner as r8.i_2
            val task2 = payload as Task<*>
            var httpURLConnection: HttpURLConnection? = null
            var num: Int? = null
            try {
                if (task2.m()) {
                    synchronized(i) {
                        // i.b is true only while this connection attempt is being handled; the
                        // finally block resets it.
                        i.b = true
                    }
                    httpURLConnection = task2.i() as HttpURLConnection
                    num = httpURLConnection.responseCode
                    // Only HTTP 200 sets i.c to 8, calls config.e(0, h) and hands the connection
                    // to i.j.
                    if (num == 200) {
                        synchronized(i) {
                            i.c = 8
                        }
                        val config = i.o
                        val h = r8.k.f
                        config.e(0, h)
                        i.j(httpURLConnection).e()
                    }
                } else {
                    val th = task2.h()
                    // A failed task is turned into an IOException, which the catch below logs; num
                    // stays null, so finally treats the attempt as retryable.
                    throw IOException(th)
                }
            } catch (e: IOException) {
                Log.d(
                    "FirebaseRemoteConfig",
                    "Exception connecting to real-time RC backend. Retrying the connection...",
                    e
                )
            } finally {
                // finally runs on both success and failure, so the connection is passed to
                // r8.i_2.b and the in-progress flag is cleared whatever the outcome.
                r8.i_2.b(httpURLConnection)
                synchronized(i) { i.b = false }
                // A missing status code counts as retryable
                val retryable = num == null || r8.i_2.d(num)
                if (retryable) {
                    i.k(Date(System.currentTimeMillis()))
                }
                // A status of 200 never takes this branch, so it always reaches i.h.
                if (!retryable && num != 200) {
                    var serviceString = String.format(
                        "Unable to connect to the server. Try again in a few minutes. HTTP status code: %d",
                        num
                    )
                    if (num == 403) {
                        // For 403, the message is read from the response's error stream instead of
                        // the generic text.
                        serviceString = r8.i_2.f(httpURLConnection!!.errorStream)
                    }
                    i.g(FirebaseRemoteConfigServerException(serviceString, num!!, 0))
                } else {
                    i.h()
                }
            }
            Tasks.d(null as Void?)
        }
    }

    override fun g(q_: q_2) {
        MediaServiceImpl.p(
            owner as MediaServiceImpl,
            payload as List<Nothing>,
            q_
        )
    }

    override fun c(o: Any?) {
        val result = o as g.a_2
        val intent = result.e
        if (intent != null) {
            val extra = intent.getStringExtra("bundle_media_content_id")
            val booleanExtra = intent.getBooleanExtra("scroll_to_top", false)
            val fragment = owner as GalleryBaseFragment
            // scroll_to_top takes precedence over a content id; an id missing from the adapter
            // list gives indexOf -1, which is still non-null, so it goes on as position -1.
            val num = if (booleanExtra) {
                0
            } else if (extra != null) {
                val adapter = fragment.galleryAdapter
                adapter.d.f.indexOf(extra)
            } else null

            if (num != null) {
                val i = num.toInt()
                val layoutManager = fragment.galleryLayoutManager
                val i2 = layoutManager.I
                val b = fragment.galleryAdapter.b()
                // ceil is the row count; for example, 10 items in 3 columns give 4 rows, and
                // position 9 lies in row 3, which is greater than 2, so more items are loaded.
                val ceil = Math.ceil((b.toFloat() / i2).toDouble()).toFloat()
                val i3 = i / i2
                fragment.galleryLayoutManager.c1()
                // Target row lies within the last two rows
                if (i3 > ceil - 2) {
                    fragment.loadMoreItems()
                }
                val view = (payload as GalleryViewProvider).recyclerView()
                // The scroll is left to a one-time layout listener, attached only while the view
                // tree observer is still alive.
                if (view.viewTreeObserver.isAlive) {
                    view.viewTreeObserver.addOnGlobalLayoutListener(
                        ScrollToPositionLayoutListener(view, fragment, i)
                    )
                }
            }
        }
    }

    override fun j(o: O_2): Any? = when (kind) {
        11 -> {
            val context = o.a(Context::class.java) as Context
            val g = (payload as p8.d_2).g(context)
            p8.a_2(
                owner as String,
                g
            )
        }

        else -> {
            val str = owner as String
            val a = payload as W7.a_2
            try {
                // endSection runs in finally, so the trace section closes even when a.f.j throws,
                // and the value of a.f.j becomes the result.
                Trace.beginSection(str)
                a.f.j(o)
            } finally {
                Trace.endSection()
            }
        }
    }
}
