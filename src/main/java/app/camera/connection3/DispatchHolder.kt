/*
 * One class implements many callback interfaces. Each instance is tagged by kind and keeps two
 * untyped slots, primary and secondary, whose contents depend on which constructor built it.
 * Methods cast the slots to the types they expect, and several overridden callbacks branch on kind
 * to choose a slot. A method therefore works only on an instance built by the constructor that
 * stores matching types, and otherwise a cast throws ClassCastException. Roles include
 * closed-caption track setup and payload routing, span attachment, window-inset padding, view
 * bounds searches, keyframe evaluation, bounded error-log buffering with JSON diagnostics, and a
 * reactive grouping pipeline.
 */
package app.camera.connection3

import android.content.ComponentName
import android.content.Context
import android.content.res.Resources
import android.graphics.SurfaceTexture
import android.text.Spannable
import android.text.SpannableString
import android.view.View
import android.view.ViewGroup
import androidx.camera.camera2.internal.compat.quirk.ExtraSupportedOutputSizeQuirk
import app.camera.connection.PhotoRepositoryFunctions
import app.gallery.GalleryFunctions
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.io.IOException
import java.lang.ref.Reference
import java.lang.ref.ReferenceQueue
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.Executor
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The class implements twelve interfaces. Which of them are meaningful for a given instance
 * depends on kind and on what the constructor stored.
 */
open class DispatchHolder :
    c7.e_2,
    c7.d_2,
    Ad.l,
    Ad.A_2,
    Pe.A_2,
    I.c_2,
    n6.b_2,
    p2.j_2,
    rh.f_2,
    c2.v_2,
    Ad.p_2,
    t4.b_2 {

    /**
     * Fixed at construction. a, d, e and get branch on it.
     */
    @JvmField
    val kind: Int

    /**
     * Mutable: f creates it lazily and cancel clears it, so readers must allow null.
     */
    @JvmField
    var primary: Any? = null

    /**
     * For kind 2 this is the per-format output array that createTracks fills and consume reads.
     */
    @JvmField
    var secondary: Any? = null

    /**
     * Assigns the slots in parameter order. The four-argument constructor takes the same two
     * values with secondary first.
     */
    constructor(kind: Int, primary: Any?, secondary: Any?) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    constructor(kind: Int, secondary: Any?, primary: Any?, reversed: Boolean) {
        this.kind = kind
        this.secondary = secondary
        this.primary = primary
    }

    /**
     * Kind 3: getString uses these resources and this package name to look up strings by name.
     */
    constructor(context: Context) {
        kind = 3
        D6.t_2.f(context)
        val resources = context.resources
        primary = resources
        secondary = resources.getResourcePackageName(2132017761)
    }

    constructor(amplitude: a5.c_2) {
        kind = 17
        primary = amplitude
        secondary = T6.v0_2.c(Y0.b_2(18, this))
    }

    /**
     * Kind 14, used by collectSelected: the scheduler in secondary is where the id stream is
     * subscribed.
     */
    constructor(photoRepository: Ad.g_2, scheduler: Pd.p_2) {
        kind = 14
        primary = photoRepository
        secondary = scheduler
    }

    constructor(value: K4.J_2) {
        kind = 13
        primary = A7.t_2(0)
        secondary = value
    }

    /**
     * Starts with one null output per format. createTracks fills every slot, and consume passes
     * the array unchanged.
     */
    constructor(formats: List<*>) {
        kind = 2
        primary = formats
        secondary = arrayOfNulls<V2.E_2>(formats.size)
    }

    constructor(cameraId: String) {
        kind = 1
        primary = z.a_2.a.b(ExtraSupportedOutputSizeQuirk::class.java) as ExtraSupportedOutputSizeQuirk?
        secondary = A.b_2(cameraId)
    }

    constructor(callback: b.d_2, session: t.a_2, componentName: ComponentName) {
        kind = 22
        primary = session
        secondary = componentName
    }

    /**
     * Kinds 13, 15 and 16 get fresh containers, and kind 20 leaves both slots null. Any other kind
     * gets two empty ArrayLists.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            13 -> {
                primary = A7.t_2(0)
                secondary = null
            }
            15 -> {
                primary = tg.c_2(14)
                secondary = tg.c_2(14)
            }
            16 -> {
                primary = x0.d_2(arrayOfNulls<Reference<*>>(16))
                secondary = ReferenceQueue<Any?>()
            }
            20 -> {
            }
            else -> {
                primary = ArrayList<Any?>()
                secondary = ArrayList<Any?>()
            }
        }
    }

    constructor(states: Map<*, *>) {
        kind = 10
        primary = states
        secondary = uf.k("Java nullability annotation states").c(Bf.x_2(14, this))
    }

    /**
     * Kind 8: both bounds methods reuse this one flags object and overwrite its fields on every
     * check.
     */
    constructor(callback: M3.w0_2) {
        kind = 8
        primary = callback
        val boundFlags = M3.v0_2()
        boundFlags.a = 0
        secondary = boundFlags
    }

    constructor(request: w.s_2) {
        kind = 25
        secondary = request
        primary = null
    }

    override fun T(t: Throwable?) {
        throw IllegalStateException("SurfaceReleaseFuture did not complete nicely.", t)
    }

    /**
     * Kind 7 forwards to primary. Every other kind forwards to secondary, which must then be an
     * Ad.A_2.
     */
    override fun a(e: Throwable?) {
        when (kind) {
            7 -> (primary as Ad.l).a(e)
            else -> (secondary as Ad.A_2).a(e)
        }
    }

    override fun b() {
        (primary as Ad.l).b()
    }

    override fun c(): Any? {
        return primary as p2.s_2?
    }

    /**
     * Kinds 7 and 9 forward the result. Any other kind treats it as a surface-request result: its
     * a field is checked against 3 with the message, then the SurfaceTexture in primary is
     * released and the view's j field is cleared.
     */
    override fun d(result: Any?) {
        when (kind) {
            7 -> (primary as Ad.l).d(result)
            9 -> (secondary as Ad.A_2).d(result)
            else -> {
                U6.D4_2.f("Unexpected result from SurfaceRequest. Surface was provided twice.", (result as D.i_2).a != 3)
                ee.A_2.a("TextureViewImpl", "SurfaceTexture about to manually be destroyed")
                (primary as SurfaceTexture).release()
                val textureView = (secondary as T.q_2).d
                if (textureView.j != null) {
                    textureView.j = null
                }
            }
        }
    }

    override fun e(disposable: Bd.c_2?) {
        when (kind) {
            7 -> Ed.b_2.g(secondary as Hd.e_2?, disposable)
            else -> Ed.b_2.d(primary as Nd.g_2?, disposable)
        }
    }

    /**
     * Returns true on every path. If the 4 bit of metadata.c is set, nothing is added. Otherwise
     * primary is created on the first call by wrapping the sequence, copied into a SpannableString
     * if it is not already Spannable. Each later call adds one span over start..end to that same
     * object, which c returns.
     */
    override fun f(sequence: CharSequence, start: Int, end: Int, metadata: p2.q_2): Boolean {
        if ((metadata.c and 4) > 0) {
            return true
        }
        if (primary == null) {
            primary = p2.s_2(if (sequence is Spannable) sequence else SpannableString(sequence))
        }
        val span = p2.r_2(metadata)
        (primary as p2.s_2).setSpan(span, start, end, 33)
        return true
    }

    /**
     * The disposable built around the runnable is set on the emitter before the runnable is added
     * to the priority queue held through secondary. The QUEUED line is logged only when the level
     * check passes.
     */
    override fun g(emitter: Md.q_2) {
        val task = primary as pd.e_2
        val runnable = vd.f_2(task, emitter)
        val wrapper = vd.b_2(this, runnable)
        Ed.b_2.f(emitter, Bd.a_2(0, wrapper))
        sd.a_2.a
        if (pd.h_2.d(3)) {
            pd.h_2.a("QUEUED   %s(%d)", task.javaClass.simpleName, System.identityHashCode(task))
        }
        ((secondary as vd.c_2).d.e as PriorityBlockingQueue<Any>).add(runnable)
    }

    /**
     * Both branches combine the Context stored in primary's d field with the value obtained from
     * the provider in secondary. Kind 18 uses the m6 types, and every other kind uses the t4, o4
     * and wd ones.
     */
    override fun get(): Any? {
        when (kind) {
            18 -> {
                val context = (primary as n6.c_2).d as Context
                val value = (secondary as m6.e_2).get()
                return m6.f_2(context, value as m6.d_2)
            }
            else -> {
                val context = (primary as t4.c_2).d as Context
                val value = (secondary as o4.e_2).get() as wd.m_2
                return wd.l(context, value)
            }
        }
    }

    /**
     * With inBoth set, the node is added to both collections. Otherwise it goes only to the
     * second, and only if the first does not already hold it.
     */
    fun schedule(node: f1.E_2, inBoth: Boolean) {
        val second = secondary as tg.c_2
        val first = primary as tg.c_2
        if (inBoth) {
            first.g(node)
            second.g(node)
            return
        }
        if (!(first.f as f1.r0_2).contains(node)) {
            second.g(node)
        }
    }

    /**
     * Because logs is a set, a repeated log does not grow it. Once it passes ten entries, one
     * element per loop pass is removed until ten remain.
     */
    fun addErrorLog(log: String) {
        val logs = secondary as MutableSet<Any?>
        logs.add(log)
        // Keeps only the latest ten logs.
        while (logs.size > 10) {
            logs.remove(ee.n_2.G(logs as Iterable<*>))
        }
    }

    /**
     * With no executor the call is returned unchanged. Otherwise it is wrapped together with the
     * executor.
     */
    override fun j(call: rh.w_2?): Any? {
        val executor = secondary as Executor?
        if (executor == null) {
            return call
        }
        return rh.l(executor, call)
    }

    /**
     * The task's flag is set before its future is cancelled with interruption. primary is cleared
     * afterwards, so a second cancel only reassigns null.
     */
    fun cancel() {
        val task = primary as nd.f_2?
        if (task != null) {
            (task.f as AtomicBoolean).set(true)
            (task.e as ScheduledFuture<*>).cancel(true)
        }
        primary = null
    }

    fun consume(timeUs: Long, data: D2.u_2) {
        // With fewer than 9 bytes available, nothing is read and nothing is passed on.
        if (data.a() >= 9) {
            val provider = data.g()
            val identifier = data.g()
            val type = data.t()
            // Only payloads with this exact header are passed on.
            if (provider == 434 && identifier == 1195456820 && type == 3) {
                V2.b_2.e(timeUs, data, secondary as Array<V2.E_2?>)
            }
        }
    }

    override fun m(): Type? {
        return primary as Type?
    }

    /**
     * With firstOnly, only the first collection is searched. Otherwise a hit in either one counts.
     */
    fun contains(node: f1.E_2, firstOnly: Boolean): Boolean {
        val contains = ((primary as tg.c_2).f as f1.r0_2).contains(node)
        if (firstOnly) {
            return contains
        }
        return contains || ((secondary as tg.c_2).f as f1.r0_2).contains(node)
    }

    /**
     * Creates one output per format in primary, in list order, so both slots must have the same
     * length, which the kind 2 constructor guarantees. Each format's MIME type is checked against
     * CEA-608 and CEA-708, with the type named in the message. The container type is fixed to
     * video/mp2t, and the id, language, accessibility channel and a few other fields are copied
     * into the builder.
     */
    fun createTracks(extractorOutput: V2.o_2, idGenerator: C3.G_2) {
        var index = 0
        while (true) {
            val outputs = secondary as Array<V2.E_2?>
            if (index >= outputs.size) {
                return
            }
            idGenerator.a()
            idGenerator.b()
            val output = extractorOutput.m(idGenerator.d, 3)
            val format = (primary as List<*>)[index] as A2.s_2
            val mimeType = format.n
            val valid = "application/cea-608" == mimeType || "application/cea-708" == mimeType
            D2.a_2.c("Invalid closed caption MIME type provided: " + mimeType, valid)
            val builder = A2.r_2()
            idGenerator.b()
            builder.a = idGenerator.e
            builder.l = A2.J_2.m("video/mp2t")
            builder.m = A2.J_2.m(mimeType)
            builder.e = format.e
            builder.d = format.d
            builder.H = format.I
            builder.p = format.q
            A2.a_2.r(builder, output)
            outputs[index] = output
            index++
        }
    }

    /**
     * Padding and margins are rebuilt from the system insets according to the behavior's flags,
     * and the bottom-sheet top offset is always updated first.
     */
    override fun onApplyWindowInsets(view: View, insets: app.view.A0_2): app.view.A0_2 {
        val padding = secondary as C5.g_2
        val start = padding.a
        val state = primary as A2.p_2
        val impl = insets.a
        val systemInsets = impl.f(519)
        val extraInsets = impl.f(32)
        val top = systemInsets.b
        val behavior = state.f as BottomSheetBehavior<*>
        behavior.w = top
        val isRtl = u7.l.f(view)
        var paddingBottom = view.paddingBottom
        var paddingLeft = view.paddingLeft
        var paddingRight = view.paddingRight
        val updatePaddingBottom = behavior.o
        if (updatePaddingBottom) {
            behavior.v = insets.a()
            paddingBottom = behavior.v + padding.c
        }
        val end = padding.b
        val updatePaddingLeft = behavior.p
        val left = systemInsets.a
        if (updatePaddingLeft) {
            // In RTL the stored start and end swap sides. For example, start 16, end 8 and a left
            // inset of 24 give paddingLeft 8+24=32 in RTL and 16+24=40 otherwise.
            paddingLeft = (if (isRtl) end else start) + left
        }
        val updatePaddingRight = behavior.q
        val right = systemInsets.c
        if (updatePaddingRight) {
            paddingRight = (if (!isRtl) end else start) + right
        }
        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        val updateMarginLeft = behavior.s
        // A margin is reassigned only when its flag is set and its value differs. layoutParams is
        // written back only if some margin changed, which avoids a needless layout pass.
        var changed = true
        var marginChanged: Boolean
        if (updateMarginLeft && layoutParams.leftMargin != left) {
            layoutParams.leftMargin = left
            marginChanged = true
        } else {
            marginChanged = false
        }
        if (behavior.t && layoutParams.rightMargin != right) {
            layoutParams.rightMargin = right
            marginChanged = true
        }
        if (behavior.u) {
            val topMargin = layoutParams.topMargin
            val insetTop = systemInsets.b
            if (topMargin != insetTop) {
                layoutParams.topMargin = insetTop
            } else {
                changed = marginChanged
            }
        } else {
            changed = marginChanged
        }
        if (changed) {
            view.layoutParams = layoutParams
        }
        view.setPadding(paddingLeft, view.paddingTop, paddingRight, paddingBottom)
        val updateExtraInset = state.e
        if (updateExtraInset) {
            behavior.m = extraInsets.d
        }
        // behavior.S() runs only when the bottom padding or the extra inset was updated. Otherwise
        // the insets are returned untouched.
        if (!updatePaddingBottom && !updateExtraInset) {
            return insets
        }
        behavior.S()
        return insets
    }

    /**
     * The listener is removed while holding owner.f, which guards owner.e.
     */
    override fun onComplete(task: Task<*>) {
        val owner = primary as I7.k
        val listener = secondary as c7.h_2
        synchronized(owner.f) {
            owner.e.remove(listener)
        }
    }

    /**
     * The failure is handed to the source with a handler built for the continuation. The
     * continuation is then resumed with the value the source returns.
     */
    override fun onFailure(e: Exception) {
        val continuation = secondary as ie.j_2
        val handler = Ga.e_2(continuation, e)
        val source = primary as Ga.i_2
        Ga.i_2.b(source, e, handler)
        continuation.resumeWith(Ga.i_2.a(source))
    }

    /**
     * Returns null when there are neither malformed events nor logs. Otherwise it adds a key only
     * for each non-empty part, in insertion order, serialises the map and then clears both, so
     * each entry is reported once.
     */
    fun takeDiagnostics(): String? {
        val malformedEvents = primary as List<*>?
        val logs = secondary as MutableSet<*>
        if (malformedEvents != null && !malformedEvents.isEmpty() || !logs.isEmpty()) {
            val map: MutableMap<String, Any?> = LinkedHashMap()
            val events = primary as List<*>?
            if (events != null) {
                if (!events.isEmpty()) {
                    map["malformed_events"] = primary as List<*>
                }
            }
            if (!logs.isEmpty()) {
                map["error_logs"] = ee.n_2.q0(logs as Iterable<*>)
            }
            val json: Any? = T6.y7_2.d(map)
            val result = json.toString()
            val remaining = primary as MutableList<*>?
            if (remaining != null) {
                remaining.clear()
            }
            logs.clear()
            return result
        }
        return null
    }

    /**
     * Walks from fromIndex toward toIndex, excluding toIndex, one step at a time; for example, 0
     * to 3 checks 0, 1 and 2, and equal indices check nothing and return null. The first child
     * matching preferredFlags wins. Otherwise the result is the last child matching
     * acceptableFlags, or null. A zero flag value skips that test.
     */
    fun findViewWithinBounds(fromIndex: Int, toIndex: Int, preferredFlags: Int, acceptableFlags: Int): View? {
        var index = fromIndex
        val callback = primary as M3.w0_2
        val parentStart = callback.I()
        val parentEnd = callback.m()
        val step = if (toIndex > index) 1 else -1
        var acceptableView: View? = null
        while (index != toIndex) {
            val child = callback.H(index)
            val childStart = callback.s(child)
            val childEnd = callback.J(child)
            val boundFlags = secondary as M3.v0_2
            boundFlags.b = parentStart
            boundFlags.c = parentEnd
            boundFlags.d = childStart
            boundFlags.e = childEnd
            if (preferredFlags != 0) {
                boundFlags.a = preferredFlags
                if (boundFlags.a()) {
                    return child
                }
            }
            if (acceptableFlags != 0) {
                boundFlags.a = acceptableFlags
                if (boundFlags.a()) {
                    acceptableView = child
                }
            }
            index += step
        }
        return acceptableView
    }

    /**
     * An identifier of 0 means no string with that name exists in the package, and this returns
     * null instead of throwing.
     */
    fun getString(name: String): String? {
        val packageName = secondary as String
        val resources = primary as Resources
        val identifier = resources.getIdentifier(name, "string", packageName)
        if (identifier == 0) {
            return null
        }
        return resources.getString(identifier)
    }

    /**
     * The base version ignores frameInfo and returns the stored secondary. Because the method is
     * open, a subclass can compute a value from the frame data instead.
     */
    open fun resolveValue(frameInfo: A7.t_2): Any? {
        return secondary as K4.J_2?
    }

    /**
     * The same frameInfo object in primary is overwritten and passed to resolveValue on every
     * call.
     */
    fun evaluate(
        startFrame: Float,
        endFrame: Float,
        startValue: Any?,
        endValue: Any?,
        linearProgress: Float,
        interpolatedProgress: Float,
        overallProgress: Float
    ): Any? {
        val frameInfo = primary as A7.t_2
        frameInfo.a = startFrame
        frameInfo.b = endFrame
        frameInfo.f = startValue
        frameInfo.g = endValue
        frameInfo.c = linearProgress
        frameInfo.d = interpolatedProgress
        frameInfo.e = overallProgress
        return resolveValue(frameInfo)
    }

    /**
     * True if either collection holds anything.
     */
    fun hasPending(): Boolean {
        return !(((secondary as tg.c_2).f as f1.r0_2).isEmpty() && ((primary as tg.c_2).f as f1.r0_2).isEmpty())
    }

    /**
     * Same bounds setup as findViewWithinBounds, but it tests one view against a fixed flag value.
     */
    fun isViewWithinBounds(view: View): Boolean {
        val callback = primary as M3.w0_2
        val parentStart = callback.I()
        val parentEnd = callback.m()
        val childStart = callback.s(view)
        val childEnd = callback.J(view)
        val boundFlags = secondary as M3.v0_2
        boundFlags.b = parentStart
        boundFlags.c = parentEnd
        boundFlags.d = childStart
        boundFlags.e = childEnd
        boundFlags.a = 24579
        return boundFlags.a()
    }

    /**
     * Ids are emitted on the scheduler in secondary and loaded through PhotoRepositoryFunctions.
     * They are flattened with a concurrency of Int.MAX_VALUE, grouped by key and value selectors
     * with the shared buffer size, and each group is mapped. Everything is then gathered into one
     * result from RESULT_SUPPLIER using RESULT_ACCUMULATOR.
     */
    fun collectSelected(selectedIds: List<*>): Md.f_2 {
        val source = Ad.n_2.p(selectedIds).A(secondary as Pd.p_2)
        val loader = PhotoRepositoryFunctions(29, this)
        val flattened = Md.N_2(source, loader, 2).n(GalleryFunctions.FLAT_MAPPER, Int.MAX_VALUE)
        val keySelector = GalleryFunctions.KEY_SELECTOR
        val valueSelector = GalleryFunctions.VALUE_SELECTOR
        val bufferSize = Ad.g_2.d
        Fd.g_2.a(bufferSize, "bufferSize")
        val grouped = Md.Y_2(flattened, keySelector, valueSelector, bufferSize)
        val groupMapper = GalleryFunctions.GROUP_MAPPER
        val mappedGroups = Md.N_2(grouped, groupMapper, 2)
        val accumulator = GalleryFunctions.RESULT_ACCUMULATOR
        val supplier = GalleryFunctions.RESULT_SUPPLIER
        val collector = q0.s_2(4, supplier, accumulator)
        return Md.f_2(mappedGroups, collector)
    }

    companion object {
        /**
         * Builds a kind 12 holder: primary is a copy of names, and secondary is built from each
         * name's quoted byte form. Characters below 0x80 are replaced only where the table has an
         * entry. U+2028 and U+2029 are escaped, and all other characters are copied unchanged in
         * runs; for example, x, U+2028, y is written as x, the escape, then y. An IOException is
         * rethrown wrapped in an AssertionError.
         */
        @JvmStatic
        fun fromStrings(vararg names: String): DispatchHolder {
            try {
                val byteStrings = arrayOfNulls<Vg.j_2>(names.size)
                val buffer = Vg.g_2()
                for (i in names.indices) {
                    val name = names[i]
                    val replacements = com.airbnb.lottie.parser.moshi.a_2.h
                    // Writes the name as a quoted, escaped string and keeps its bytes.
                    buffer.g0(34)
                    val length = name.length
                    var last = 0
                    for (index in 0 until length) {
                        val c = name[index]
                        val replacement: String?
                        if (c < '\u0080') {
                            replacement = replacements[c.code]
                            if (replacement == null) {
                                continue
                            }
                        } else if (c == '\u2028') {
                            replacement = "\\u2028"
                        } else {
                            if (c != '\u2029') {
                                continue
                            }
                            replacement = "\\u2029"
                        }
                        if (last < index) {
                            buffer.l0(name, last, index)
                        }
                        buffer.k0(replacement)
                        last = index + 1
                    }
                    if (last < length) {
                        buffer.l0(name, last, length)
                    }
                    buffer.g0(34)
                    buffer.K()
                    byteStrings[i] = buffer.N(buffer.e)
                }
                return DispatchHolder(12, names.clone(), U6.E3_2.b(byteStrings))
            } catch (e: IOException) {
                throw AssertionError(e)
            }
        }
    }
}
