/*
 * Gathers several small interface implementations and static helpers in one class. Only get
 * depends on kind; the other interface methods act the same for every instance. The companion
 * builds a calendar item style from attributes, opens GET connections, maps wifi state bytes,
 * binary-searches a newline-separated suffix list and interpolates piecewise-linearly. It also
 * keeps a timeout queue: scheduleTimeout inserts nodes after the shared head d_2.l_2 in deadline
 * order and signals d_2.i, and awaitTimeout waits on d_2.i and unlinks expired heads.
 */
package app.util

import A7.k
import Dd.h_2
import F.j0_2
import I8.f_2
import Md.C0_2
import Md.v0_2
import Md.y0_2
import U6.D4_2
import U6.O2_2
import U6.o_2
import Vg.d_2
import W7.e_2
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Rect
import android.os.Build
import android.util.Log
import androidx.camera.camera2.internal.compat.quirk.UseTorchAsFlashQuirk
import c7.b_2
import com.google.android.gms.tasks.Task
import com.google.gson.internal.ObjectConstructor
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.LinkedHashMap
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import w.O_2

class AppModules(@JvmField val kind: Int) : e_2, c7.e_2, v0_2, b_2, ObjectConstructor<Any>, t4.b_2, h_2 {
    /**
     * Registers UseTorchAsFlashQuirk through the a method of the given object and fixes kind at 1.
     */
    constructor(quirks: j0_2) : this(1) {
        quirks.a(UseTorchAsFlashQuirk::class.java)
    }

    constructor(context: Context) : this(7)

    override fun D(task: Task<*>): Any? = null
    override fun call(): y0_2 = C0_2(16)
    /**
     * Kind 22 creates a single-thread executor and hands it to o_2.b before returning it. Kind 25
     * gives 512 from API 33 onward and 600 below that. Every other kind wraps the running SDK
     * level.
     */
    override fun get(): Any = when (kind) {
        22 -> {
            Executors.newSingleThreadExecutor().also { o_2.b(it) }
        }

        25 -> if (Build.VERSION.SDK_INT >= 33) 512 else 600
        else -> {
            ud.b_2(Build.VERSION.SDK_INT)
        }
    }

    override fun j(o: O_2): Any {
        o.a(f_2::class.java)
        return J8.a_2(0)
    }

    override fun onFailure(exception: Exception) {
        Log.e("OptionalModuleUtils", "Failed to check feature availability", exception)
    }

    /**
     * True only for a list with at least one element; any value that isn't a List fails the cast.
     */
    override fun test(value: Any?): Boolean {
        return (value as List<*>).size > 0
    }

    override fun construct(): Any {
        return LinkedHashMap<Any?, Any?>()
    }

    companion object {
        @JvmField
        var cachedInstance: AppModules? = null

        @JvmField
        val DEFAULT = AppModules(13)

        @JvmStatic
        fun createCalendarItemStyle(context: Context, styleResId: Int): AppModules {
            // The styleResId != 0 condition and its message go to D4_2.a before any attribute is
            // read.
            D4_2.a(
                "Cannot create a CalendarItemStyle with a styleResId of 0",
                styleResId != 0
            )

            val styledAttributes: TypedArray =
                context.obtainStyledAttributes(styleResId, d7.a_2.u)
            // Attribute indexes 0, 2, 1 and 3 supply left, top, right and bottom in that order,
            // and each is 0 when the attribute is absent.
            val insetLeft =
                styledAttributes.getDimensionPixelOffset(0, 0)
            val insetTop =
                styledAttributes.getDimensionPixelOffset(2, 0)
            val insetRight =
                styledAttributes.getDimensionPixelOffset(1, 0)
            val insetBottom =
                styledAttributes.getDimensionPixelOffset(3, 0)
            val inset = Rect(
                insetLeft,
                insetTop,
                insetRight,
                insetBottom
            )
            O2_2.a(
                context,
                styledAttributes,
                4
            )
            O2_2.a(
                context,
                styledAttributes,
                9
            )
            O2_2.a(
                context,
                styledAttributes,
                7
            )
            styledAttributes.getDimensionPixelSize(8, 0)
            k.a(
                context,
                styledAttributes.getResourceId(5, 0),
                styledAttributes.getResourceId(6, 0),
                A7.a_2(0)
            ).a()
            // After recycling, nothing may read styledAttributes, so the inset values used below
            // come from the Rect.
            styledAttributes.recycle()
            return AppModules(17)
                .also { _ ->
                    D4_2.d(inset.left)
                    D4_2.d(inset.top)
                    D4_2.d(inset.right)
                    D4_2.d(inset.bottom)
                }
        }

        @JvmStatic
        @Throws(IOException::class)
        fun openConnection2(urlStr: String): U4.a_2 {
            // The cast fails for a URL whose connection isn't HTTP, and connect raises any network
            // failure as IOException before the connection is wrapped.
            val con = URL(urlStr).openConnection() as HttpURLConnection
            con.requestMethod = "GET"
            con.connect()
            return U4.a_2(con)
        }

        /**
         * Returns the expired head node after unlinking it, or null when the caller should check
         * again. When the queue stayed empty for the whole idle period, it returns the head
         * d_2.l_2 itself. Example: a head due 5 ms ahead makes this wait up to 5 ms and return
         * null; a later call finds waitNanos at or below 0 and removes it.
         */
        @JvmStatic
        @Throws(InterruptedException::class)
        fun awaitTimeout(): d_2? {
            // Get the first timeout in the queue.
            val node: d_2 = d_2.l_2!!.f ?: run {
                // Queue is empty. Wait until either something is enqueued or the idle timeout elapses.
                val startNanos = System.nanoTime()
                d_2.i.await(d_2.j, TimeUnit.MILLISECONDS)
                // Await can return early, so the head is returned only when the queue is still
                // empty and at least d_2.k nanoseconds have really passed.
                return if (d_2.l_2!!.f == null && System.nanoTime() - startNanos >= d_2.k) d_2.l_2 else null // The idle timeout elapsed.
            }

            val waitNanos = node.g - System.nanoTime()

            // The head of the queue hasn't timed out yet. Await that.
            if (waitNanos > 0) {
                // Waiting for the condition may return earlier than the timeout; that's fine.
                d_2.i.await(waitNanos, TimeUnit.NANOSECONDS)
                return null
            }

            // The head of the queue has timed out. Remove it.
            d_2.l_2!!.f = node.f
            // Clearing f detaches the removed node from the rest of the queue.
            node.f = null
            node.e = 2
            return node
        }

        @JvmStatic
        fun findWifiState(stateDataValue: ByteArray): f9.b_2 {
            // The bytes are reduced to one value by c9.a_2.a and matched against d of each entry
            // in f9.b_2.g. The first match wins, and no match throws IllegalArgumentException
            // naming the value.
            val value = c9.a_2.a(stateDataValue)
            return f9.b_2.g.find { it.d == value }
                ?: throw IllegalArgumentException(
                    "State identifier $value cannot be mapped to any WifiState"
                )
        }

        /**
         * Returns the matched suffix, or null if no matching suffix is found.
         *
         * @param domainLabels the hostname labels to match.
         */
        @JvmStatic
        fun lookupPublicSuffix(
            publicSuffixListBytes: ByteArray,
            domainLabels: Array<ByteArray>,
            labelIndex: Int,
        ): String? {
            // Binary search over sorted rules, each ending in '\n'. Mid moves back to its rule's
            // start, and the rule is compared byte by byte with the labels from labelIndex joined
            // by dots. The range is then narrowed past that whole rule. Example: labels [co, uk]
            // match the rule co.uk, with no bytes left on either side, so the rule is returned.
            var low = 0
            var high = publicSuffixListBytes.size

            while (low < high) {
                var mid = (low + high) / 2

                // Search for the beginning of a rule. Rules are separated by newline ('\n').
                while (mid > -1 && publicSuffixListBytes[mid] != '\n'.code.toByte()) {
                    mid--
                }
                val start = mid + 1

                // Search for the end of the rule.
                var end = 1
                // Every rule, the last included, must end with '\n', or this scan runs past the
                // array.
                while (publicSuffixListBytes[start + end] != '\n'.code.toByte()) {
                    end++
                }
                end += start
                val ruleLength = end - start

                // Compare the rule bytes against the labels joined with '.'.
                var rulePartIndex = labelIndex
                var expectDot = false
                var labelByteIndex = 0
                var ruleByteIndex = 0
                var compareResult: Int
                while (true) {
                    val labelByte: Int
                    if (expectDot) {
                        labelByte = '.'.code
                        expectDot = false
                    } else {
                        // Masking to 0..255 compares bytes unsigned, so bytes above 0x7F sort
                        // after ASCII.
                        labelByte = domainLabels[rulePartIndex][labelByteIndex].toInt() and 0xff
                    }

                    compareResult = labelByte - (publicSuffixListBytes[start + ruleByteIndex].toInt() and 0xff)
                    if (compareResult != 0) {
                        break
                    }

                    ruleByteIndex++
                    labelByteIndex++
                    if (ruleByteIndex == ruleLength) {
                        break
                    }

                    // At the end of a label, the next step compares a dot. Setting labelByteIndex
                    // to -1 makes the increment after that dot land on byte 0 of the next label.
                    if (domainLabels[rulePartIndex].size == labelByteIndex) {
                        if (rulePartIndex == domainLabels.size - 1) {
                            break
                        }
                        rulePartIndex++
                        expectDot = true
                        labelByteIndex = -1
                    }
                }

                // Start - 1 and end + 1 step past the whole current rule, so the next mid falls in
                // a different rule.
                if (compareResult < 0) {
                    high = start - 1
                } else if (compareResult > 0) {
                    low = end + 1
                } else {
                    // With an equal prefix, the remaining lengths decide: more label bytes means
                    // the domain sorts after the rule, fewer means before, and equal is an exact
                    // match.
                    val ruleBytesLeft = ruleLength - ruleByteIndex
                    var labelBytesLeft = domainLabels[rulePartIndex].size - labelByteIndex
                    for (i in rulePartIndex + 1 until domainLabels.size) {
                        labelBytesLeft += domainLabels[i].size
                    }

                    if (labelBytesLeft < ruleBytesLeft) {
                        high = start - 1
                    } else if (labelBytesLeft > ruleBytesLeft) {
                        low = end + 1
                    } else {
                        return String(publicSuffixListBytes, start, ruleLength, Charsets.UTF_8)
                    }
                }
            }
            return null
        }

        /**
         * Piecewise-linear lookup of |value| through the points (x, y), with the sign restored.
         * Below x[0] it interpolates from the origin, and past the last point it extends the line
         * from the origin through that point; a last x of 0 gives 0. The x array must be sorted
         * ascending for binarySearch. Example: x=[1,3], y=[2,6], value -2 gives insertion 1, t=0.5
         * and result -(2+4*0.5) = -4.
         */
        @JvmStatic
        fun interpolate(value: Float, x: FloatArray, y: FloatArray): Float {
            val absX = abs(value)
            val sign = Math.signum(value)
            val index = x.binarySearch(absX)

            return when {
                index >= 0 -> sign * y[index]
                else -> {
                    val insertion = -(index + 1)
                    if (insertion - 1 >= x.size - 1) {
                        val lastX = x[x.size - 1]
                        val lastY = y[x.size - 1]
                        when {
                            lastX == 0f -> 0f
                            else -> lastY / lastX * value
                        }
                    } else {
                        var x0: Float
                        var x1: Float
                        var y0: Float
                        var y1: Float

                        when (insertion - 1) {
                            -1 -> {
                                x0 = 0f
                                x1 = x[0]
                                y0 = 0f
                                y1 = y[0]
                            }

                            else -> {
                                x0 = x[insertion - 1]
                                x1 = x[insertion]
                                y0 = y[insertion - 1]
                                y1 = y[insertion]
                            }
                        }
                        // Equal neighbouring x values give t=0, and t is then clamped to 0..1.
                        val t = if (x0 == x1) {
                            0f
                        } else {
                            (absX - x0) / (x1 - x0)
                        }
                        sign * (y0 + (y1 - y0) * max(0f, min(1f, t)))
                    }
                }
            }
        }

        /**
         * Sets the node's absolute time g and links it after the head d_2.l_2 in ascending order,
         * creating the head and starting a daemon thread on first use. Passing neither a timeout
         * nor a deadline throws AssertionError. Example: now=100, timeoutNanos=50 and c()=130 give
         * g = 100 + min(50, 30) = 130.
         */
        @JvmStatic
        fun scheduleTimeout(
            watchdogNode: d_2,
            timeoutNanos: Long,
            hasDeadline: Boolean,
        ) {
            // Start the watchdog thread on first use.
            if (d_2.l_2 == null) {
                d_2.l_2 = d_2()
                val thread: Thread = D5.a_2("Okio Watchdog")
                thread.isDaemon = true
                thread.start()
            }

            val now = System.nanoTime()
            when {
                timeoutNanos != 0L && hasDeadline -> {
                    // Compute the earliest event; either timeout or deadline.
                    watchdogNode.g = now + minOf(
                        timeoutNanos,
                        watchdogNode.c() - now
                    )
                }

                timeoutNanos != 0L -> watchdogNode.g = now + timeoutNanos
                hasDeadline -> watchdogNode.g = watchdogNode.c()
                else -> throw AssertionError()
            }

            val remainingNanos = watchdogNode.g - now

            // Insert the node in sorted order.
            var prev = d_2.l_2!!
            while (true) {
                val next = prev.f
                // Comparing times relative to now, not raw g values, keeps the order right if
                // nanoTime wraps. A tie goes after existing nodes with the same time.
                if (next == null || remainingNanos < next.g - now) {
                    break
                }
                prev = next
            }

            // If the new node is now earliest, unpark the watchdog thread.
            watchdogNode.f = prev.f
            prev.f = watchdogNode
            // Only a new first node shortens the waiter's wait, so only then is d_2.i signalled to
            // make awaitTimeout recompute.
            if (prev === d_2.l_2) {
                d_2.i.signal()
            }
        }

    }
}
