/*
 * Interception starts only when a caller has set dragging and the adapter has items, and it lasts
 * until ACTION_UP clears the drag state and stops auto-scroll. While intercepting, move events do
 * two jobs. In the edge zones they start a self-reposting runnable whose speed grows toward the
 * edge. Over an item they update the touched extent (firstSelected..lastSelected) around
 * anchorPosition, selecting the run between anchor and finger and deselecting the rest of that
 * extent. Edge bounds are computed in onInterceptTouchEvent, so onTouchEvent depends on it having
 * run first.
 */
package selection

import android.content.Context
import android.os.Handler
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import app.gallery4.GalleryAdapter
import com.evrerex.oneleicaapp.R

/**
 * A touch listener that lets the user drag a finger across a [RecyclerView] to change the
 * selection of a [GalleryAdapter]. It calls [GalleryAdapter.setFavorite] for the items the finger
 * moves over and auto-scrolls while the finger is near the top or bottom edge.
 */
class DragSelectTouchListener(context: Context, val selectionAdapter: GalleryAdapter) :
    RecyclerView.SimpleOnItemTouchListener() {
    /**
     * Each edge-zone check is guarded by edgeSize > -1.
     */
    val edgeSize: Int
    var anchorPosition = 0
    /**
     * onTouchEvent treats -1 as unset here and in lastSelected, replacing it with the first
     * position the finger enters.
     */
    var firstSelected = 0
    var lastSelected = 0
    /**
     * Example: measured height 1000, edgeSize 100 and scrollOffset 0 give edgeTop 100, edgeBottom
     * 900 and edgeBottomOffset 1000.
     */
    var edgeTop = 0
    var edgeBottom = 0
    var edgeBottomOffset = 0
    var scrollingUp = false
    var scrollingDown = false
    var scrollSpeed = 0
    var scrollOffset = 0
    var dragging = false
    var autoScrolling = false
    var recyclerView: RecyclerView? = null
    /**
     * Handler() binds to the constructing thread's Looper, so this listener must be built on a
     * looper thread.
     */
    val handler = Handler()

    init {
        // height of the auto-scroll zones, from a dimension resource
        edgeSize =
            context.resources.getDimensionPixelSize(R.dimen.gallery_drag_select_edge)
    }

    /** Scrolls the list by the current speed, up or down, and comes back every 25 ms. */
    val scrollRunnable: Runnable = object : Runnable {
        override fun run() {
            // Upward scrolling uses a negative delta, and the speed itself is always set from
            // distance into the zone.
            recyclerView?.scrollBy(0, if (scrollingUp) -scrollSpeed else scrollSpeed)
            // Reposting itself keeps the scroll going until removeCallbacks runs, on ACTION_UP or
            // when the finger leaves both zones.
            handler.postDelayed(this, (1000 / 40).toLong())
        }
    }

    override fun onInterceptTouchEvent(view: RecyclerView, e: MotionEvent): Boolean {
        val adapter = view.adapter
        val isAdapterEmpty = adapter == null || adapter.itemCount == 0
        val intercept = dragging && !isAdapterEmpty
        if (intercept) {
            recyclerView = view
            view.getMeasuredHeight()
            if (edgeSize > -1) {
                edgeTop = edgeSize
                // The bottom zone runs from edgeSize above the bottom, less scrollOffset, down to
                // the bottom, less scrollOffset.
                edgeBottom = view.measuredHeight - edgeSize - scrollOffset
                edgeBottomOffset = view.measuredHeight - scrollOffset
            }
        }
        // ACTION_UP is reset here as well as in onTouchEvent, so the drag ends even when the up
        // event arrives during interception.
        if (intercept && e.action == MotionEvent.ACTION_UP) {
            dragging = false
            scrollingUp = false
            scrollingDown = false
            handler.removeCallbacks(scrollRunnable)
            if (autoScrolling) {
                autoScrolling = false
            }
        }
        return intercept
    }

    override fun onTouchEvent(view: RecyclerView, e: MotionEvent) {
        val action = e.action
        val child = view.findChildViewUnder(e.x, e.y)
        // This is -1 (NO_POSITION) when no child is under the finger, and the selection branches
        // skip that case.
        val position = if (child != null) view.getChildAdapterPosition(child) else -1
        val y = e.y
        val handler = this.handler
        val scrollRunnable = this.scrollRunnable
        if (action == MotionEvent.ACTION_UP) {
            dragging = false
            scrollingUp = false
            scrollingDown = false
            handler.removeCallbacks(scrollRunnable)
            if (autoScrolling) {
                autoScrolling = false
            }
            return
        } else if (action == MotionEvent.ACTION_MOVE) {

            // scroll up
            if (edgeSize > -1) {
                // A finger above the list (negative y) is outside this zone and does not scroll.
                if (y >= 0 && y <= edgeTop) {
                    scrollingDown = false
                    if (!scrollingUp) {
                        scrollingUp = true
                        // Removing first keeps only one copy of the runnable queued.
                        handler.removeCallbacks(scrollRunnable)
                        handler.postDelayed(scrollRunnable, (1000 / 40).toLong())
                        if (!autoScrolling) {
                            autoScrolling = true
                        }
                    }
                    // Speed grows toward the edge. With edgeTop 100, y 20 gives 40 px per tick,
                    // and y 100 gives 0.
                    scrollSpeed = (edgeTop - (y - 0)).toInt() / 2
                } else if (y >= edgeBottom && y <= edgeBottomOffset) {
                    scrollingUp = false

                    // scroll down
                    if (!scrollingDown) {
                        scrollingDown = true
                        handler.removeCallbacks(scrollRunnable)
                        handler.postDelayed(scrollRunnable, (1000 / 40).toLong())
                        if (!autoScrolling) {
                            autoScrolling = true
                        }
                    }
                    // This simplifies to (y - edgeBottom) / 2. With edgeBottom 900, y 980 gives 40
                    // px per tick.
                    scrollSpeed = (y + edgeBottomOffset - (edgeBottom + edgeBottomOffset)).toInt() / 2
                } else if (scrollingUp || scrollingDown) {
                    handler.removeCallbacks(scrollRunnable)
                    if (autoScrolling) {
                        autoScrolling = false
                    }
                    scrollingUp = false
                    scrollingDown = false
                }
            }
            if (selectionMode == 2 && position != RecyclerView.NO_POSITION) {
                // toggle each item once as the finger enters it
                if (lastPosition != position) {
                    lastPosition = position
                    val itemId = selectionAdapter.currentList[position]
                    val items = selectionAdapter.selectedIds
                    selectionAdapter.setFavorite(position, !items.contains(itemId))
                    return
                }
            } else if (selectionMode == 1 && position != RecyclerView.NO_POSITION) {
                // Each position is handled once as the finger enters it, and staying on the same
                // item does nothing.
                if (lastPosition != position) {
                    lastPosition = position
                    if (firstSelected == -1) {
                        firstSelected = position
                    }
                    if (lastSelected == -1) {
                        lastSelected = position
                    }

                    // widen the touched range
                    if (position > lastSelected) {
                        lastSelected = position
                    }

                    if (position < firstSelected) {
                        firstSelected = position
                    }
                    // Example: anchor 5, extent 3..8, finger moves to 2. The extent becomes 2..8,
                    // items 2..5 are selected, and 6..8 are deselected.
                    val anchor = anchorPosition

                    val first = firstSelected
                    val last = lastSelected

                    // back on the anchor: deselect everything else in the touched range
                    if (anchor == position) {
                        // Every touched item except the anchor is deselected, and the anchor's own
                        // state is left unchanged.
                        if (first <= last) {
                            var i = first
                            while (i <= last) {
                                if (i != anchor) {
                                    selectionAdapter.setFavorite(i, false)
                                }
                                if (i == last) {
                                    break
                                }
                                i++
                            }
                        }
                    } else if (position < anchor) {
                        // select from the position up to the anchor
                        if (position <= anchor) {
                            var i = position
                            while (true) {
                                selectionAdapter.setFavorite(i, true)
                                if (i == anchor) {
                                    break
                                }
                                i++
                            }
                        }

                        // deselect items above the position
                        if (first > -1 && first < position) {
                            var i = first
                            while (i < position) {
                                if (i != anchor) {
                                    selectionAdapter.setFavorite(i, false)
                                }
                                i++
                            }
                        }

                        // deselect items below the anchor
                        if (last > -1 && anchor + 1 <= last) {
                            var i = anchor + 1
                            while (true) {
                                selectionAdapter.setFavorite(i, false)
                                if (i == last) {
                                    break
                                }
                                i++
                            }
                        }
                    } else {
                        // select from the anchor down to the position
                        if (anchor <= position) {
                            var i = anchor
                            while (true) {
                                selectionAdapter.setFavorite(i, true)
                                if (i == position) {
                                    break
                                }
                                i++
                            }
                        }

                        // deselect items below the position
                        if (last > -1 && last > position) {
                            // Example: anchor 5 and extent 5..8, finger back to 6. Items 5..6 are
                            // selected and 7..8 are deselected.
                            var i = position + 1
                            while (true) {
                                if (i != anchor) {
                                    selectionAdapter.setFavorite(i, false)
                                }
                                if (i == last) {
                                    break
                                }
                                i++
                            }
                        }

                        // deselect items above the anchor
                        if (first > -1) {
                            // Since i stays below anchor, the anchor itself is never cleared here.
                            var i = first
                            while (i < anchor) {
                                selectionAdapter.setFavorite(i, false)
                                i++
                            }
                        }
                    }
                    // Returning to the anchor collapses the extent to the anchor, so later moves
                    // rebuild it from there.
                    if (anchorPosition == lastPosition) {
                        firstSelected = lastPosition
                        lastSelected = lastPosition
                    }
                }
            }
        }
    }

    /**
     * With value 1, moves over items take the range-selection branch.
     */
    val selectionMode:
            Int =
        MODE_SELECT

    /**
     * This is -1 until the finger first enters an item, and it is compared with each new position.
     */
    var lastPosition = -1

    companion object {

        private const val MODE_SELECT = 1
    }
}
