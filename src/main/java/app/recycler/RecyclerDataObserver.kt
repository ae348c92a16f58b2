/*
 * Adapts adapter data events for two kinds of owner. When kind is 0 the owner is a RecyclerView:
 * each event calls `k(null)`, skips empty ranges or moves to the same position, queues an op in
 * the helper `h` with a type code (4 change, 1 insert, 2 remove, 8 move) and ORs that code into
 * `h.a`. Only the first op queued into an empty list calls `triggerUpdate`, so a burst of events
 * schedules one update. Any other kind forwards `c` to the superclass, keeps the gallery
 * fragment's first visible item in place in `d`, and ignores `a`, `f` and `e`.
 */
package app.recycler

import M3.O_2
import androidx.recyclerview.widget.RecyclerView
import app.gallery4.GalleryBaseFragment

class RecyclerDataObserver(val kind: Int, val owner: Any) : O_2() {

    /**
     * A full data change marks `f1.f` and calls `b0(true)`, then requests a layout unless `h.l()`
     * is true.
     */
    override fun a() {
        when (kind) {
            0 -> (owner as RecyclerView).run {
                k(null)
                f1.f = true
                b0(true)
                if (!h.l()) requestLayout()
            }
        }
    }

    override fun c(positionStart: Int, itemCount: Int, payload: Any?) {
        when (kind) {
            0 -> (owner as RecyclerView).run {
                k(null)
                val adapterHelper = h
                // A change of zero items queues nothing and sets no flag.
                if (itemCount < 1) return@run
                val pendingUpdates = adapterHelper.c as ArrayList<Any?>
                pendingUpdates.add(
                    adapterHelper.n(payload, 4, positionStart, itemCount)
                )
                // The type bits add up; a change followed by an insert leaves 4 or 1 = 5.
                adapterHelper.a = adapterHelper.a or 4

                // Later ops only join the queue, which the already scheduled pass handles.
                if (pendingUpdates.size == 1) {
                    triggerUpdate()
                }
            }
            else -> super.c(positionStart, itemCount, payload)
        }
    }

    override fun d(positionStart: Int, itemCount: Int) {
        when (kind) {
            0 -> {
                (owner as RecyclerView).run {
                    k(null)
                    val adapterHelper = h
                    if (itemCount < 1) return@run
                    val pendingUpdates = adapterHelper.c as ArrayList<Any?>
                    pendingUpdates.add(
                        adapterHelper.n(null, 1, positionStart, itemCount)
                    )
                    adapterHelper.a = adapterHelper.a or 1

                    if (pendingUpdates.size == 1) {
                        triggerUpdate()
                    }
                }
            }
            else -> {
                val fragment = owner as GalleryBaseFragment
                if (fragment.binding.root.childCount != 0) {
                    val layoutManager = fragment.galleryLayoutManager
                    val i = layoutManager.G()

                    // Adapter position of the view that `e1` finds between 0 and `G()`, or -1 when
                    // there is none.
                    val i2 = (layoutManager.e1(
                        0,
                        i,
                        true,
                        false
                    )?.let { view ->
                        androidx.recyclerview.widget.a_2.R(view)
                    } ?: -1)

                    // Keep the first visible item in place when items are inserted above it
                    if (positionStart == 0 || i2 > positionStart + itemCount) {
                        // Position 0 or no view scrolls to 0. Otherwise the scroll position moves
                        // down by the inserted count: with 3 items inserted at 0 and the first
                        // view at 5, the call is `E0(8)`.
                        if (i2 == -1 || i2 == 0) {
                            layoutManager.E0(0)
                        } else {
                            layoutManager.E0(i2 + itemCount)
                        }
                    }
                }
            }
        }
    }

    override fun f(positionStart: Int, itemCount: Int) {
        when (kind) {
            0 -> {
                (owner as RecyclerView).run {
                    k(null)
                    val adapterHelper = h
                    if (itemCount < 1) return@run
                    val pendingUpdates = adapterHelper.c as ArrayList<Any?>
                    pendingUpdates.add(
                        adapterHelper.n(null, 2, positionStart, itemCount)
                    )
                    adapterHelper.a = adapterHelper.a or 2

                    if (pendingUpdates.size == 1) {
                        triggerUpdate()
                    }
                }
            }
        }
    }

    override fun e(fromPosition: Int, toPosition: Int) {
        when (kind) {
            0 -> {
                (owner as RecyclerView).run {
                    k(null)
                    val adapterHelper = h
                    // A move stores its from and to positions where the other ops store start and
                    // count.
                    if (fromPosition == toPosition) return@run
                    val pendingUpdates = adapterHelper.c as ArrayList<Any?>
                    pendingUpdates.add(
                        adapterHelper.n(null, 8, fromPosition, toPosition)
                    )
                    adapterHelper.a = adapterHelper.a or 8
                    if (pendingUpdates.size == 1) {
                        triggerUpdate()
                    }
                }
            }
        }
    }

    fun triggerUpdate() {
        (owner as RecyclerView).run {
            // With both `w_3` and `v` set, runnable `l` is posted for the next animation frame;
            // otherwise `D` is set and a full layout is requested.
            if (w_3 && v) {
                app.view.V_2.a
                postOnAnimation(l)
            } else {
                D = true
                requestLayout()
            }
        }
    }
}
