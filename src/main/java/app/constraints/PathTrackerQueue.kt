/*
 * Keeps one untyped list, `entries`, whose contents depend on how the instance is built and used:
 * as an int max-heap through `offer` and `poll`, as the eight constraint controllers built from
 * `trackers`, or as `u_2` trim entries read by `draw`. The heap is stored flat, with the children
 * of index i at 2i+1 and 2i+2. `offer` sifts a new value up and `poll` moves the last value to the
 * root and sifts it down. Each method casts elements to the type it expects, so calling it on a
 * list of another kind throws ClassCastException.
 */
package app.constraints

import M4.u_2
import android.graphics.Path
import android.net.ConnectivityManager
import app.camera.util.Checks

class PathTrackerQueue {

    /**
     * Untyped so the same field can hold ints, controllers or trim entries.
     */
    val entries: ArrayList<Any?>

    // Every kind starts with an empty list
    constructor(kind: Int) {
        entries = arrayListOf()
    }

    // Holds the constraint controllers built from the given trackers
    constructor(trackers: m4.j_2) {
        // `trackers.d` feeds five of the eight controllers; the two `d_2` calls on it differ only
        // by the second argument, 2 or 3.
        val list = arrayListOf<Any?>(
            l4.d_2(trackers.b, 0),
            l4.d_2(trackers.c),
            l4.d_2(trackers.e, 4),
            l4.d_2(trackers.d, 2),
            l4.d_2(trackers.d, 3),
            l4.g_2(trackers.d),
            l4.f_2(trackers.d),
            k4.g_2(run {
                // Touch the static string so its holder class is initialized first
                k4.l.a
                trackers.a.getSystemService("connectivity") as ConnectivityManager
            }),
        )
        entries = list
    }

    // Removes and returns the largest value, dropping its duplicates too
    fun poll(): Int {
        // An empty list is an error: after the call to `v0.d_2.x` the method throws
        // NullPointerException.
        if (entries.size <= 0) {
            v0.d_2.x("Set is empty")
            throw NullPointerException()
        }
        // The root of a max-heap is its largest value.
        val viewModel = (entries[0] as Number).toInt()

        // Repeats while the new root still equals the removed value. Example: [5,5,3] becomes
        // [3,5] after the first pass, then [5,3] after sifting, and since the root is still 5 a
        // second pass leaves [3]; the method returns 5.
        while (entries.isNotEmpty() && (entries[0] as Number).toInt() == viewModel) {
            entries[0] = entries.last()
            entries.removeAt(entries.size - 1)
            val size = entries.size
            // Only indices below size/2 have a child, so sifting stops there.
            val half = entries.size ushr 1
            var index = 0
            while (index < half) {
                val current = (entries[index] as Number).toInt()
                // For index 1 the right child is 4 and the left child is 3.
                val right = (index + 1) * 2
                val left = right - 1
                val leftValue = (entries[left] as Number).toInt()
                if (right < size) {
                    val rightValue = (entries[right] as Number).toInt()
                    // When the right child is larger it is the only candidate; if even it does not
                    // exceed the current value, the heap is already in order.
                    if (rightValue > leftValue) {
                        if (rightValue > current) {
                            entries[index] = rightValue
                            entries[right] = current
                            index = right
                            continue
                        }
                        break
                    }
                }
                if (leftValue <= current) {
                    break
                }
                entries[index] = leftValue
                entries[left] = current
                index = left
            }
        }
        return viewModel
    }

    // Adds a value to the max-heap unless it is already at the top or the end
    fun offer(model: Int) {
        if (entries.isNotEmpty() && ((entries[0] as Number).toInt() == model || (Checks.fromEnd(1, entries) as Number).toInt() == model)) {
            return
        }

        var pos = entries.size
        entries.add(model)

        while (pos > 0) {
            // Equals (pos-1)/2; for example, pos 4 gives (5 ushr 1) - 1 = 1.
            val parentIndex = ((pos + 1) ushr 1) - 1
            val parentKey = (entries[parentIndex] as Number).toInt()
            if (model <= parentKey) {
                break
            }
            // Moves the parent down into the hole instead of swapping, so `model` is written only
            // once after the loop.
            entries[pos] = parentKey
            pos = parentIndex
        }

        entries[pos] = model
    }

    // Applies each active trim to the path, from last to first.
    fun draw(path: Path) {
        for (i in entries.size - 1 downTo 0) {
            val model = entries[i] as u_2?
            val matrix = X4.i_2.a
            // Null entries and entries whose `a` is set are skipped.
            if (model != null && !model.a) {
                // `d` and `e` are divided by 100 and `f` by 360; for example, `d` at 50 passes
                // 0.5.
                X4.i_2.a(path, (model.d.l() / 100f), (model.e.l() / 100f), (model.f.l() / 360f))
            }
        }
    }
}
