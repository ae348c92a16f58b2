/*
 * Dispatches gestures by kind to one of five targets cast from target: an ExposureValueView, a
 * TypedHandler, a GalleryBaseFragment, a SelectionGestureListener or a TouchImageView. Any
 * callback a kind does not handle falls back to the superclass result. On the image view, double
 * taps and flings post runnables with postOnAnimation, and other callbacks go to P or to the
 * view's own click handling.
 */
package app.gallery

import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.OverScroller
import app.device.TypedHandler
import app.gallery4.GalleryBaseFragment
import app.gallery4.GalleryPresenter
import app.gallery4.SelectionGestureListener
import camera.AnalyticsTrigger
import com.ortiz.touchview.TouchImageView

class ViewGestureListener : GestureDetector.SimpleOnGestureListener {

    val kind: Int
    val target: Any

    constructor(kind: Int, target: Any) : super() { this.target = target; this.kind = kind }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        return when (kind) {
            KIND_EXPOSURE -> {
                val v = target as ExposureValueView
                // A double tap is consumed only when the view is enabled and has a listener;
                // otherwise false is returned.
                if (v.isEnabled && v.onDoubleTapListener != null) {
                    v.onDoubleTapListener?.invoke()
                    true
                } else false
            }
            KIND_TYPED_HANDLER -> {
                e.x
                (target as TypedHandler).javaClass
                e.y
                true
            }
            KIND_DOUBLE_TAP_FILTER -> {
                val fragment = target as GalleryBaseFragment
                // With active filters, a double tap reports a filter change to the presenter with
                // the DoubleTap trigger; with none, it acts like a single tap.
                if (fragment.filterRepository.activeFilters().isNotEmpty()) {
                    (fragment.presenterLazy.value as GalleryPresenter).onFilterChanged(AnalyticsTrigger.DoubleTap)
                } else {
                    fragment.handleGalleryTap()
                }
                true
            }
            KIND_ZOOM_FLING -> {
                val view = target as TouchImageView
                if (!view.j) return false
                var res = view.P?.onDoubleTap(e) ?: false
                if (view.p == md.b_2.NONE) {
                    // A doubleTapScale of 0 falls back to u. newZoom is that target when the
                    // current zoom equals r, and r otherwise; with r at 1 and a target of 3, zoom
                    // 1 gives 3 and zoom 2 gives 1.
                    val targetZoom = if (view.doubleTapScale == 0f) view.u else view.doubleTapScale
                    val currentZoom = view.currentZoom
                    val tiv = target as TouchImageView
                    val newZoom = if (currentZoom == tiv.r) targetZoom else tiv.r
                    view.postOnAnimation(md.f_2(tiv, newZoom, e.x, e.y, false))
                    res = true
                }
                res
            }
            else -> super.onDoubleTap(e)
        }
    }

    override fun onDoubleTapEvent(e: MotionEvent): Boolean {
        return when (kind) {
            KIND_ZOOM_FLING -> (target as TouchImageView).P?.onDoubleTapEvent(e) ?: false
            else -> super.onDoubleTapEvent(e)
        }
    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        return when (kind) {
            KIND_ZOOM_FLING -> {
                val view = target as TouchImageView
                val zf = view.z
                // A runnable stored earlier in z has its scroller force-finished. The new g_2
                // runnable, built from velocities truncated to Int, is stored in z so that the
                // next fling can stop it.
                if (zf != null) {
                    TouchImageView.e(zf.g, md.b_2.NONE)
                    (zf.d.e as OverScroller).forceFinished(true)
                }
                val anim = md.g_2(view, velocityX.toInt(), velocityY.toInt())
                view.postOnAnimation(anim)
                view.z = anim
                super.onFling(e1, e2, velocityX, velocityY)
            }
            else -> super.onFling(e1, e2, velocityX, velocityY)
        }
    }

    override fun onLongPress(e: MotionEvent) {
        when (kind) {
            // A long press starts dragging on the selection listener and fires performLongClick on
            // the image view.
            KIND_SELECTION -> (target as SelectionGestureListener).isDragging = true
            KIND_ZOOM_FLING -> (target as TouchImageView).performLongClick()
            else -> super.onLongPress(e)
        }
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        return when (kind) {
            KIND_EXPOSURE -> {
                val v = target as ExposureValueView
                if (v.isEnabled) {
                    v.toggle()
                    true
                } else false
            }
            KIND_DOUBLE_TAP_FILTER -> {
                (target as GalleryBaseFragment).handleGalleryTap()
                true
            }
            KIND_ZOOM_FLING -> {
                val view = target as TouchImageView
                // When P is non-null its result is returned; performClick runs only when P is
                // null.
                view.P?.onSingleTapConfirmed(e) ?: view.performClick()
            }
            else -> super.onSingleTapConfirmed(e)
        }
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return when (kind) {
            // Returning true reports a single tap up as handled for the selection kind.
            KIND_SELECTION -> true
            else -> super.onSingleTapUp(e)
        }
    }

    companion object {
        private const val KIND_EXPOSURE = 0
        private const val KIND_TYPED_HANDLER = 1
        private const val KIND_DOUBLE_TAP_FILTER = 2
        private const val KIND_SELECTION = 3
        private const val KIND_ZOOM_FLING = 4
    }
}
