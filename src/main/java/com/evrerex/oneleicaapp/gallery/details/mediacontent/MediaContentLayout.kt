/*
 * Hosts a zoomable photo with two icons and an exif sheet panel that the user can drag, fling or
 * let snap between an expanded and a collapsed position. Every touch event, whether seen while
 * intercepting or in onTouchEvent, goes through handleTouchEvent. That method feeds a
 * GestureDetector: its onScroll drags the sheet, and its onFling either animates the sheet to an
 * end or reports a downward swipe. The finger lift then snaps a partly dragged sheet to the nearer
 * end. All placement flows through exifSheetState and sheetOffset: a state change calls
 * updateSheetLayout, which positions the panel, shifts the photo container via
 * updateContainerTranslation and notifies the listeners.
 */
package com.evrerex.oneleicaapp.gallery.details.mediacontent

import Jc.BaseAnimator
import Jc.IconVisibilityAction
import U6.ViewportCalculator
import Zb.SheetState
import Zb.SheetState.COLLAPSED
import Zb.SheetState.DRAGGING
import Zb.SheetState.EXPANDED
import Zb.SlideAnimationEndListener
import Zb.SlideProgressListener
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import com.evrerex.oneleicaapp.R
import com.ortiz.touchview.TouchImageView
import kotlin.math.abs
import vh.AppLogger

/**
 * Acts as its own GestureDetector listener; only onScroll and onFling do work, while the other
 * callbacks return fixed values.
 */
class MediaContentLayout(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs, R.attr.mediaContentLayoutStyle),
    GestureDetector.OnGestureListener {

    /*
     * State
     */

    var onStateChanged: ((SheetState) -> Unit)? = null

    /*
     * Recycler
     */

    // Disable recycler view scrolling
    var onLockRecyclerScrolling: ((Boolean) -> Unit)? = null

    /**
     * Callback triggered when user performs a down swipe gesture
     */
    var onSwipeDownGestureDetected: (() -> Unit)? = null

    /*
     * Zoom
     */

    var onZoomModeChanged: ((Boolean) -> Unit)? = null

    /*
     * Touch
     */

    private var touchStartY = 0
    /**
     * Event time of the last event passed to the gesture detector; -1 lets the first event
     * through.
     */
    private var lastEventTime = -1L

    /**
     * Determines whether the exif sheet can be dragged open
     */
    var allowViewingExif = false
        set(value) {
            // Logs only on an actual change, so repeated sets with the same value stay quiet.
            if (field != value) {
                field = value
                AppLogger.log("Allow viewing exif in media details = $value")
            }
        }

    /*
     * Animation
     */

    // Set once the finger is lifted, so a dragged sheet may settle at either end
    private var dragPending = false

    /*
     * Data
     */

    private var flingConsumed = false

    /**
     * Minimum downward travel in pixels, from the down event to the final event, for onFling to
     * report a swipe down.
     */
    private val flingMinDistance = 250
    /**
     * Minimum vertical fling velocity, in pixels per second as GestureDetector reports it, for the
     * same swipe-down check.
     */
    private val flingMinVelocity = 1000

    private val gestureDetector: GestureDetector by lazy {
        GestureDetector(context, this)
    }

    /*
     * Views
     */

    lateinit var photoView: TouchImageView
    /**
     * Set in onViewAdded from matching child ids; reading one before its child is added throws
     * UninitializedPropertyAccessException.
     */
    lateinit var topIconView: AppCompatImageView
    lateinit var bottomIconView: AppCompatImageView
    lateinit var container: ViewGroup
    lateinit var exifSheetPanel: View

    /**
     * Sees every event headed for the children but never steals it, so the photo and icons keep
     * their own touch handling.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        handleTouchEvent(ev)
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        handleTouchEvent(event)
        // Claiming the event while dragging keeps the rest of the stream coming here.
        if (exifSheetState == DRAGGING) {
            return true
        }
        return super.onTouchEvent(event)
    }

    override fun onDraw(canvas: Canvas) {
        // Recomputed on each draw so the container follows the panel's current top.
        updateContainerTranslation()
        super.onDraw(canvas)
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)

        when (child.id) {
            R.id.media_container -> {
                container = child as ViewGroup
                for (index in 0 until container.childCount) {
                    val view = container.getChildAt(index)
                    when (view.id) {
                        R.id.media_image_view -> photoView = view as TouchImageView
                        R.id.media_favorite_icon -> topIconView = view as AppCompatImageView
                        R.id.media_favorite_icon2 -> bottomIconView = view as AppCompatImageView
                    }
                }
            }
            R.id.exif_sheet_panel -> {
                // Bottom padding of peekHeight, the sum of the peek and footer dimensions.
                child.setPadding(0, 0, 0, peekHeight)
                exifSheetPanel = child
            }
        }
    }

    override fun onDown(e: MotionEvent): Boolean {
        return false
    }

    override fun onShowPress(e: MotionEvent) {}

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return true
    }

    override fun onScroll(
        down: MotionEvent?,
        move: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        if (down == null) return false
        if (!allowViewingExif) return false
        // A gesture that has drifted sideways past the touch slop is ignored unless a drag is
        // already running, so horizontal swipes never start a drag but a started drag survives
        // sideways drift.
        if (Math.abs(down.x - move.x) > viewConfiguration.scaledTouchSlop && exifSheetState != DRAGGING) return false

        // Zoom truncated to two decimals
        val zoomed = (photoView.currentZoom * 100).toInt() / 100f
        // Truncation means a zoom of 1.004 against a minZoom of 1.0 reads as 1.00 and still allows
        // dragging, while 1.01 blocks it, so panning a zoomed photo never moves the sheet.
        if (zoomed > photoView.minZoom) return false

        // On the first scroll from collapsed, sheetOffset equals the panel height, and shifting
        // touchStartY up by it makes the offset start at that height. With a 600 px panel and a
        // down at y=1000, touchStartY becomes 400 and a move to y=950 gives offset 550, so the
        // sheet rises 50 px.
        if (exifSheetState == COLLAPSED) {
            touchStartY -= sheetOffset
            sheetOffset = exifSheetPanel.measuredHeight
        } else if (exifSheetState == EXPANDED) {
            sheetOffset = 0
        }

        sheetOffset = (move.y - touchStartY).toInt()

        // Clamped from 0 (fully expanded) to the panel height (fully collapsed).
        if (sheetOffset < 0) {
            sheetOffset = 0
        } else if (sheetOffset > exifSheetPanel.measuredHeight) {
            sheetOffset = exifSheetPanel.measuredHeight
        }

        // Clearing dragPending keeps updateSheetLayout from ending the drag when the offset
        // touches an end mid-gesture.
        dragPending = false
        exifSheetState = DRAGGING
        updateSheetLayout()

        return false
    }

    override fun onFling(
        down: MotionEvent?,
        move: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        down ?: return false

        // Only a fling that starts while the sheet sits strictly between its ends is used: a
        // downward velocity collapses it, and any other velocity expands it. flingConsumed then
        // blocks the swipe-down callback and the lift snap, because the detector handles ACTION_UP
        // before handleTouchEvent's own UP branch runs.
        if (exifSheetState == DRAGGING && sheetOffset != 0 && sheetOffset != exifSheetPanel.measuredHeight) {
            flingConsumed = true

            if (velocityY > 0) {
                animateSheet(COLLAPSED)
            } else {
                animateSheet(EXPANDED)
            }
        }

        // Example: 300 px of downward travel at 1200 px/s qualifies; 200 px, or a speed of 900
        // px/s, does not.
        val swipeDown = move.y - down.y > flingMinDistance && velocityY > flingMinVelocity
        if (!flingConsumed && swipeDown) {
            onSwipeDownGestureDetected?.invoke()
        }

        return false
    }

    override fun onLongPress(e: MotionEvent) {
    }

    fun handleTouchEvent(event: MotionEvent) {

        // Both onInterceptTouchEvent and onTouchEvent can deliver the same event; comparing
        // eventTime forwards each event to the detector only once.
        if (event.eventTime != lastEventTime) {
            gestureDetector.onTouchEvent(event)
            lastEventTime = event.eventTime
        }

        when (event.action) {
            // Records where the finger went down; onScroll measures the offset from here.
            MotionEvent.ACTION_DOWN -> touchStartY = event.y.toInt()
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {

                // Skipped when a fling already started an animation or one is running. Otherwise
                // the sheet snaps to the nearer end: with a 600 px panel, offset 299 expands and
                // offset 300 collapses.
                if (!flingConsumed && !animating) {
                    dragPending = true

                    val newState =
                        if (sheetOffset < exifSheetPanel.measuredHeight / 2) EXPANDED else COLLAPSED
                    val offset = if (newState == EXPANDED) 0 else exifSheetPanel.measuredHeight

                    // A sheet already at its end, as after a tap on a collapsed sheet, just takes
                    // the state, which the setter ignores if it is unchanged; otherwise the sheet
                    // animates.
                    if (sheetOffset == offset) {
                        exifSheetState = newState
                    } else {
                        animateSheet(newState)
                    }
                }

                // Reset on every lift or cancel so the next gesture starts unconsumed.
                flingConsumed = false
            }
        }
    }

    /*
     * Sheet position and state
     */

    private var sheetOffset = 0

    /**
     * The setter acts only on a change: it lays out the panel again, reports the new state and
     * locks recycler scrolling exactly while DRAGGING.
     */
    var exifSheetState: SheetState = COLLAPSED
        set(value) {
            if (field != value) {
                field = value
                updateSheetLayout()
                onStateChanged?.invoke(value)
                onLockRecyclerScrolling?.invoke(value == DRAGGING)
            }
        }

    fun updateSheetLayout() {

        // Fixed states pin sheetOffset to their end: 0 when expanded, the panel height when
        // collapsed.
        if (exifSheetState == COLLAPSED) {
            sheetOffset = exifSheetPanel.measuredHeight
        } else if (exifSheetState == EXPANDED) {
            sheetOffset = 0
        }

        // Once the finger has lifted, a drag resting at an end becomes that end's state; the
        // assignment re-enters updateSheetLayout through the setter.
        if (exifSheetState == DRAGGING && dragPending) {
            if (sheetOffset <= 0) {
                exifSheetState = EXPANDED
            } else if (sheetOffset >= exifSheetPanel.measuredHeight) {
                exifSheetState = COLLAPSED
            }
        }

        when (exifSheetState) {

            EXPANDED -> {
                // offsetTopAndBottom shifts the panel by the given pixels from its current
                // position, so 0 leaves it in place and the panel height moves it down by its own
                // height.
                exifSheetPanel.offsetTopAndBottom(0)
            }

            COLLAPSED -> {
                exifSheetPanel.offsetTopAndBottom(exifSheetPanel.measuredHeight)
            }

            DRAGGING -> {
                // Absolute placement: offset 0 puts the panel's bottom at this view's bottom, and
                // the panel height puts its top there. A 2000 px view with a 600 px panel at
                // offset 150 gives top 1550 and bottom 2150.
                exifSheetPanel.top = measuredHeight - exifSheetPanel.measuredHeight + sheetOffset
                exifSheetPanel.bottom = exifSheetPanel.top + exifSheetPanel.measuredHeight
            }
        }
        updateContainerTranslation()

        // Reports true whenever the sheet is collapsed, on every call, even without a state
        // change.
        onZoomModeChanged?.invoke(exifSheetState == COLLAPSED)
    }

    /*
     * Sheet animation
     */

    private var animating = false

    /**
     * Lazy, so the icon view assigned in onViewAdded exists before the action is built.
     */
    private val favoriteAnimation: BaseAnimator by lazy {
        IconVisibilityAction(topIconView)
    }

    fun playFavoriteAnimation() {
        // The cast gives access to the expanded flag and animator sets: when expanded it starts
        // pressSet and openSet, otherwise closeSet and hideSet.
        val animation = favoriteAnimation as IconVisibilityAction
        if (animation.expanded) {
            animation.pressSet.start()
            animation.openSet.start()
        } else {
            animation.closeSet.start()
            animation.hideSet.start()
        }
    }

    private val unfavoriteAnimation: BaseAnimator by lazy {
        IconVisibilityAction(bottomIconView)
    }

    fun playUnfavoriteAnimation() {
        // Same sequence as playFavoriteAnimation, on the bottom icon.
        val animation = unfavoriteAnimation as IconVisibilityAction
        if (animation.expanded) {
            animation.pressSet.start()
            animation.openSet.start()
        } else {
            animation.closeSet.start()
            animation.hideSet.start()
        }
    }

    /*
     * Layout
     */

    override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        super.onLayout(changed, left, top, right, bottom)
        // Reapplied after each layout pass, because laying out the children puts the panel back at
        // its default bounds and drops earlier offsets.
        updateSheetLayout()
    }

    /*
     * Container
     */

    private fun updateContainerTranslation() {
        // Without a drawable there is nothing to size against, and the translation keeps its last
        // value.
        val drawable = photoView.drawable ?: return

        if (exifSheetState == DRAGGING || exifSheetState == EXPANDED) {
            val width = drawable.intrinsicWidth
            val height = drawable.intrinsicHeight

            val portrait = height > width
            val displayWidth = measuredWidth

            // Compares the rect bottom computed for the area above the panel's top with the one
            // for the full view; the difference is how far the container moves.
            val peekedDisplaySize = ViewportCalculator.computeCenterCropViewport(
                displayWidth, exifSheetPanel.top,
                width, height
            )
            val collapsedDisplaySize = ViewportCalculator.computeCenterCropViewport(
                measuredWidth, measuredHeight,
                width, height
            )

            val offset = (peekedDisplaySize.rect.bottom - collapsedDisplaySize.rect.bottom).toFloat()
            // The factor is 1 for images taller than wide or in landscape orientation, else 0.7,
            // so a -300 px difference becomes -300 or -210.
            val factor =
                if (portrait || resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    1.0f
                } else {
                    portraitTranslationFactor
                }

            container.translationY = offset * factor
        } else {
            container.translationY = 0f
        }
    }

    companion object {

        const val NONE = 0

        /*
         * Animation
         */

        private fun MediaContentLayout.animateSheet(newState: SheetState) {

            // Only one animation runs at a time; while animating is set, later calls return at
            // once and the lift snap in handleTouchEvent is skipped.
            if (animating) {
                return
            }
            animating = true

            dragPending = false
            // DRAGGING with dragPending cleared lets updateSheetLayout follow sheetOffset without
            // the state flipping at the ends while frames run.
            exifSheetState = DRAGGING

            val to = if (newState == EXPANDED) 0 else exifSheetPanel.measuredHeight
            val from = sheetOffset
            val distance = abs(to - from)

            // Duration scales with the remaining distance: moving a 600 px panel from 450 to 600
            // with a short animation time of 200 ms runs 200 × 150/600 = 50 ms.
            val duration = (resources.getInteger(android.R.integer.config_shortAnimTime)
                    * (distance / exifSheetPanel.measuredHeight.toFloat())).toLong()

            val animator = ValueAnimator.ofInt(from, to).setDuration(duration)
            // The listeners receive this layout together with the start and target offsets.
            animator.addUpdateListener(SlideProgressListener(this, from))
            animator.addListener(SlideAnimationEndListener(this, to))
            animator.interpolator = DecelerateInterpolator()
            animator.start()
        }
    }

    private val portraitTranslationFactor = 0.7f

    // Bottom padding of the exif sheet panel
    private val peekHeight: Int
    /**
     * Supplies the scaled touch slop used in onScroll.
     */
    private val viewConfiguration: ViewConfiguration by lazy {
        ViewConfiguration.get(context)
    }

    init {
        // Needed so onDraw, which updates the container translation, is called for this ViewGroup.
        setWillNotDraw(false)

        // Meta
        val resources = context.resources
        val peekHeight = resources.getDimensionPixelOffset(R.dimen.media_content_meta_peek_height)
        val footerHeight =
            resources.getDimensionPixelOffset(R.dimen.media_content_meta_footer_height)
        // Used as the exif panel's bottom padding in onViewAdded.
        this.peekHeight = peekHeight + footerHeight
    }
}
