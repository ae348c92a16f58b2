/*
 * Lays out a zoomable photo view and a bottom EXIF sheet in a FrameLayout, and turns vertical
 * drags over the photo into sheet movement. Every touch passes through trackTouch from both
 * onInterceptTouchEvent and onTouchEvent, feeding a GestureDetector whose onScroll moves
 * sheetOffset and switches to DRAGGING, while onFling, or snapToNearestState on release, animates
 * toward EXPANDED or COLLAPSED. refreshLayout is the shared hub: it derives sheetOffset from the
 * state, settles a pending drag into an end state, places the panel and refits the photo above it.
 * The photo and panel fields are set only in onViewAdded, so children with those ids must be added
 * before any layout, draw or touch.
 */
package com.evrerex.oneleicaapp.gallery.details

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import com.leica_camera.app.R
import com.evrerex.oneleicaapp.gallery.details.ExifSheetState.COLLAPSED
import com.evrerex.oneleicaapp.gallery.details.ExifSheetState.DRAGGING
import com.evrerex.oneleicaapp.gallery.details.ExifSheetState.EXPANDED
import com.evrerex.oneleicaapp.gallery.details.subscaleview.SubsamplingScaleImageView
import com.evrerex.oneleicaapp.util.DpConverter

/**
 * Deals with managing layout of the image, EXIF info and the panning of the EXIF panel.
 */
class MediaContentLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = R.attr.exposureControlPanelStyle
) : FrameLayout(context, attrs, defStyle), GestureDetector.OnGestureListener {

    private lateinit var photoView: SubsamplingScaleImageView
    private lateinit var exifSheetPanel: View
    /**
     * Pixels the panel's top sits below its fully open position: 0 when EXPANDED, the panel's
     * measured height when COLLAPSED, and clamped to that range while dragging.
     */
    private var sheetOffset: Int = 0
    /**
     * Y of the last ACTION_DOWN; from COLLAPSED, onScroll shifts it so the offset can be read
     * straight from the finger position.
     */
    private var touchDownY: Int = 0
    /**
     * Set on release or once an animation has moved the sheet; only then may refreshLayout turn
     * DRAGGING into an end state. onScroll and animateToState clear it.
     */
    private var snapPending = false
    /**
     * Set by onFling so the following up event skips its own snap; cleared on every up or cancel.
     */
    private var flinging = false
    /**
     * True while animateToState's animator runs; further animations and snaps are dropped
     * meanwhile.
     */
    private var animating = false

    private val viewConfiguration = lazy { ViewConfiguration.get(context) }
    private val gestureDetector = lazy { GestureDetector(context, this) }
    private val inboundsOverlay = lazy { findViewById<FrameLayout>(R.id.inbounds_overlay) }

    /**
     * Event time of the last event passed to the gesture detector, used to drop the second
     * delivery of the same event.
     */
    private var lastEventTime: Long = -1L

    private val navigationBarHeight: Int

    init {
        // FrameLayout skips onDraw by default; clearing the flag lets onDraw refit the photo on
        // each frame.
        setWillNotDraw(false)

        val resources = context.resources
        // A zero id means the platform dimension was not found, and the panel padding then stays
        // 0.
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        navigationBarHeight =
            if (resourceId > 0) context.resources.getDimensionPixelSize(resourceId) else 0
    }

    var exifSheetState: ExifSheetState = ExifSheetState.COLLAPSED
        set(value) {
            // Only a real change re-lays out and notifies; the lock callback gets true just for
            // DRAGGING.
            if (field != value) {
                field = value
                refreshLayout()
                onStateChanged?.invoke(value)
                onLockRecyclerScrolling?.invoke(value == ExifSheetState.DRAGGING)
            }
        }
    var allowZooming: Boolean = false

    var onStateChanged: ((ExifSheetState) -> Unit)? = null
    var onLockRecyclerScrolling: ((Boolean) -> Unit)? = null

    /**
     * End states move the panel with offsetTopAndBottom, which shifts it relative to where it
     * sits, while DRAGGING sets top absolutely: view height 2000, panel 600 and offset 150 give
     * top 1550 and bottom 2150.
     */
    private fun layoutPanelForState() {
        when (exifSheetState) {
            ExifSheetState.COLLAPSED -> {
                exifSheetPanel.offsetTopAndBottom(exifSheetPanel.measuredHeight)
            }
            ExifSheetState.EXPANDED -> {
                exifSheetPanel.offsetTopAndBottom(0)
            }
            ExifSheetState.DRAGGING -> {
                exifSheetPanel.top = measuredHeight - exifSheetPanel.measuredHeight + sheetOffset
                exifSheetPanel.bottom = exifSheetPanel.top + exifSheetPanel.measuredHeight
            }
        }
    }

    /**
     * While the sheet is open or moving, the image is fitted into the band above the panel top and
     * that fit becomes the minimum scale; otherwise translation is cleared and the other
     * minimum-scale type is restored.
     */
    private fun applyPhotoScale() {
        if (exifSheetState == ExifSheetState.DRAGGING || exifSheetState == ExifSheetState.EXPANDED) {
            // Fit the photo into the space above the EXIF panel.
            val sOrientation = photoView.appliedOrientation
            // A 90 or 270 rotation swaps source width and height so the fit matches the image as
            // shown.
            val sWidth =
                if (sOrientation == 90 || sOrientation == 270) photoView.sHeight else photoView.sWidth
            val sHeight =
                if (sOrientation == 90 || sOrientation == 270) photoView.sWidth else photoView.sHeight
            val measuredWidth = measuredWidth
            val sheetFit =
                ImageFitCalculator.calculate(measuredWidth, exifSheetPanel.top, sWidth, sHeight)
            photoView.setMinimumScaleType(3)
            photoView.minScale = sheetFit.scale
            photoView.setScaleAndCenter(sheetFit.scale, photoView.center)

            val regularFit = ImageFitCalculator.calculate(
                measuredWidth,
                measuredHeight,
                sWidth,
                sHeight
            )

            // Combines the two fits, e.g. a sheet fit with top 200 and height 800 against a full
            // fit with top 500 and height 1000 gives 200 − 500 − 100 = −400, lifting the photo
            // view by 400 px.
            val translationY = sheetFit.bounds.top - regularFit.bounds.top -
                (regularFit.bounds.height() - sheetFit.bounds.height()) / 2f
            photoView.translationY = translationY
        } else {
            photoView.translationY = 0f
            photoView.setMinimumScaleType(1)
        }
    }

    /**
     * Refitting on every draw keeps the photo tracking the panel even between refreshLayout calls.
     */
    override fun onDraw(canvas: Canvas?) {
        applyPhotoScale()
        super.onDraw(canvas)
    }

    /**
     * Only a fling during a drag, with the sheet between its ends, animates; positive velocity,
     * meaning downward, collapses. It returns false in every case.
     */
    override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
        if (exifSheetState == ExifSheetState.DRAGGING) {
            // At either end nothing needs animating, so the snap on release settles the state.
            if (sheetOffset == 0 || sheetOffset == exifSheetPanel.measuredHeight) {
                return false
            }
            flinging = true
            if (velocityY > 0) {
                animateToState(ExifSheetState.COLLAPSED)
            } else {
                animateToState(ExifSheetState.EXPANDED)
            }
        }
        return false
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Watching every touch here lets the sheet follow drags that start over children, while
        // interception itself stays with FrameLayout.
        trackTouch(ev)
        return super.onInterceptTouchEvent(ev)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        refreshLayout()
        // Pads the overlay by the stable window insets so its content keeps clear of the system
        // bars.
        val padding = rootWindowInsets
        inboundsOverlay.value.setPadding(
            padding.stableInsetLeft,
            padding.stableInsetTop,
            padding.stableInsetRight,
            padding.stableInsetBottom
        )
    }

    override fun onDown(e: MotionEvent?): Boolean { return false }

    override fun onLongPress(e: MotionEvent?) {}

    override fun onShowPress(e: MotionEvent?) {}

    override fun onSingleTapUp(e: MotionEvent?): Boolean {
        return true
    }

    override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        // A sideways drift past touch slop is left alone unless a drag is already under way.
        if (Math.abs(e1.x - e2.x) > viewConfiguration.value.scaledTouchSlop &&
            exifSheetState != ExifSheetState.DRAGGING
        ) {
            return false
        }
        if (DpConverter.round(photoView.scale) > photoView.minScale) {
            // Don't scroll the panel if the photo is zoomed.
            return false
        }
        // The first scroll from an end state fixes the reference point: from COLLAPSED with a 600
        // px panel and a down at y 1000, touchDownY becomes 400, so a finger at 900 gives offset
        // 500, 100 px open. From EXPANDED the offset is just the downward drag distance.
        when (exifSheetState) {
            COLLAPSED -> {
                touchDownY -= sheetOffset
                sheetOffset = exifSheetPanel.measuredHeight
            }
            EXPANDED -> {
                sheetOffset = 0
            }
        }

        sheetOffset = (e2.y - touchDownY).toInt()
        // Keeps the offset between fully open (0) and fully closed (panel height).
        when {
            sheetOffset < 0 -> sheetOffset = 0
            sheetOffset > exifSheetPanel.measuredHeight -> sheetOffset = exifSheetPanel.measuredHeight
        }

        // A moving finger cancels any pending snap so refreshLayout cannot settle the state
        // mid-drag.
        snapPending = false

        exifSheetState = DRAGGING
        // The setter refreshes only on a state change, so later scroll steps need this call to
        // move the panel.
        refreshLayout()
        return false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        trackTouch(event)
        return when {
            // Claiming ACTION_DOWN keeps the rest of the gesture coming here; during a drag every
            // event is consumed so FrameLayout never sees it.
            event.action == MotionEvent.ACTION_DOWN -> true
            // If you're dragging the sheet, the photo should not zoom.
            exifSheetState == DRAGGING -> true
            else /* exifSheetState == COLLAPSED || EXPANDED */ -> super.onTouchEvent(event)
        }
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        when (child.id) {
            R.id.image -> {
                photoView = child as SubsamplingScaleImageView
                photoView.setOnImageEventListener(object : SubsamplingScaleImageView.ImageEventListener {
                    // The source size is known only after loading, so the photo is refitted then.
                    override fun onImageLoaded() {
                        refreshLayout()
                    }
                })
            }
            R.id.exifSheetPanel -> {
                // Pads the panel's bottom by the navigation bar height read in init.
                child.setPadding(0, 0, 0, navigationBarHeight)
                exifSheetPanel = child
            }
        }
    }

    override fun requestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        // A child asking to keep the gesture only gets its way while collapsed, so an open or
        // moving sheet can still be dragged over scrolling children.
        when (exifSheetState) {
            COLLAPSED -> {
                super.requestDisallowInterceptTouchEvent(disallowIntercept)
            }
            // Disallow requests are ignored unless the sheet is collapsed.
            else -> {
            }
        }
    }

    private fun snapToNearestState() {
        if (animating) {
            return
        }
        snapPending = true
        // The halfway point goes to COLLAPSED: with a 600 px panel, offset 299 expands and 300
        // collapses.
        val nearestState = if (sheetOffset < exifSheetPanel.measuredHeight / 2) EXPANDED else COLLAPSED
        val targetOffset = if (nearestState == EXPANDED) 0 else exifSheetPanel.measuredHeight
        // Already at the target, the state is set directly with no animation.
        if (sheetOffset == targetOffset) {
            exifSheetState = nearestState
            return
        }
        animateToState(nearestState)
    }

    fun refreshLayout() {
        // End states pin the offset, so any layout pass snaps a resting panel to its exact
        // position.
        when (exifSheetState) {
            COLLAPSED -> {
                sheetOffset = exifSheetPanel.measuredHeight
            }
            EXPANDED -> {
                sheetOffset = 0
            }
        }

        // A pending drag that has reached a bound becomes that end state; the setter re-enters
        // refreshLayout before this call continues.
        if (exifSheetState == DRAGGING && snapPending) {
            when {
                sheetOffset <= 0 -> {
                    exifSheetState = EXPANDED
                }
                sheetOffset >= exifSheetPanel.measuredHeight -> {
                    exifSheetState = COLLAPSED
                }
            }
        }

        layoutPanelForState()
        applyPhotoScale()
        // Zoom is offered only while the sheet is collapsed and allowZooming is set.
        photoView.setZoomEnabled(exifSheetState == COLLAPSED && allowZooming)
    }

    private fun trackTouch(event: MotionEvent) {
        // Only track the touch event if it's new.
        // The same event can arrive through both onInterceptTouchEvent and onTouchEvent.
        if (event.eventTime != lastEventTime) {
            gestureDetector.value.onTouchEvent(event)
            lastEventTime = event.eventTime
        }

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownY = event.y.toInt()
            }
            // A release without a fling or a running animation snaps the sheet to the nearer end.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Trust the fling logic to decide to move up/down in the other state.
                if (!flinging && !animating) {
                    snapToNearestState()
                }
                flinging = false
            }
        }
    }

    /**
     * A call made while another animation runs is dropped, and its callback never runs.
     */
    fun animateToState(targetState: ExifSheetState, callback: (() -> Unit)? = null) {
        if (animating) {
            return
        }
        animating = true
        snapPending = false
        // DRAGGING makes each refresh place the panel from the animated sheetOffset.
        exifSheetState = DRAGGING
        val targetOffset = if (targetState == EXPANDED) 0 else exifSheetPanel.measuredHeight
        val startingOffset = sheetOffset
        val diff = Math.abs(targetOffset - startingOffset).toFloat()
        // Duration scales with the distance: a 600 px panel moving from 150 to 0 takes a quarter
        // of the platform short animation time.
        val duration = diff / exifSheetPanel.measuredHeight *
            resources.getInteger(android.R.integer.config_shortAnimTime)
        ValueAnimator.ofInt(startingOffset, targetOffset)
            .setDuration(duration.toLong())
            .apply {
                // Move the sheet with the animated offset; once it has moved, the state may settle.
                addUpdateListener {
                    sheetOffset = it.animatedValue as Int
                    refreshLayout()
                    // Allowing a snap only after time has passed and the sheet has moved keeps the
                    // first frame from settling the state at the start offset.
                    if (currentPlayTime > 0 && sheetOffset != startingOffset) {
                        snapPending = true
                    }
                }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationCancel(animation: Animator) {
                        onAnimationEnd(animation)
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // Cancel routes here too, so the sheet always ends at the exact target;
                        // refreshLayout then settles the state if a snap is pending.
                        sheetOffset = targetOffset
                        refreshLayout()
                        animating = false
                        callback?.invoke()
                    }
                })
                interpolator = DecelerateInterpolator()
                start()
            }
    }
}
