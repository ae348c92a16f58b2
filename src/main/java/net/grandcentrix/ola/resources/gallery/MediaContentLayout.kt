/*
 * A FrameLayout that shows a zoomable photo with a sheet panel below it, which the user can drag
 * up over the photo or push back down out of view. Touch events go through handleTouchForExif into
 * a GestureDetector: onScroll moves the sheet with the finger, onFling animates it to one end, and
 * a release without a fling snaps it to the nearer end. The sheet's position is held in
 * exifSheetState plus exifSheetOffset, and each change runs through updateLayoutState, which
 * places the sheet, refits the photo into the space above it and switches zooming. Child views are
 * captured by id in onViewAdded, so they must be added before layout, touch handling or the
 * favorite animations use them.
 */
package net.grandcentrix.ola.resources.gallery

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

import androidx.appcompat.widget.AppCompatImageView

import media.resources.ui.base.R
import media.resources.ui.base.util.ScaleUtils

import net.grandcentrix.ola.resources.gallery.subscaleview.SubsamplingScaleImageView

class MediaContentLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.photoLayoutStyle
) : FrameLayout(context, attrs, defStyleAttr), GestureDetector.OnGestureListener {

    var onStateChanged: ((newState: ExifSheetState) -> Unit)? = null
    var onLockRecyclerScrolling: ((shouldLock: Boolean) -> Unit)? = null
    var onSwipeDownGestureDetected: (() -> Unit)? = null
    var allowZooming: Boolean = false
    /**
     * The setter reacts only to a real change: it re-lays out, notifies the listener and asks for
     * the recycler to be locked while DRAGGING and unlocked in any other state.
     */
    var exifSheetState: ExifSheetState = ExifSheetState.COLLAPSED
        set(value) {
            if (field != value) {
                field = value
                updateLayoutState()
                onStateChanged?.invoke(value)
                onLockRecyclerScrolling?.invoke(value == ExifSheetState.DRAGGING)
            }
        }
    /**
     * Assigned in onViewAdded; reading one of these before its child is added throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var photoView: SubsamplingScaleImageView
    private lateinit var exifSheetPanel: View
    private lateinit var favoriteIconView: AppCompatImageView
    private lateinit var unfavoriteIconView: AppCompatImageView

    /**
     * How far in pixels the sheet sits below its expanded position: 0 means EXPANDED and the
     * panel's measuredHeight means COLLAPSED.
     */
    private var exifSheetOffset = 0
    /**
     * Y of the last ACTION_DOWN, shifted in onScroll so that e2.y minus it gives the new
     * exifSheetOffset directly.
     */
    private var touchDownY: Int = 0
    /**
     * When true, updateLayoutState may turn DRAGGING into EXPANDED or COLLAPSED once the offset
     * reaches an end; when false the sheet stays DRAGGING even at an end.
     */
    private var pendingStateChange: Boolean = false
    /**
     * Set when onFling has started an animation, so the following ACTION_UP does not also snap;
     * cleared on every UP or CANCEL.
     */
    private var flingHandled: Boolean = false
    private var animating: Boolean = false

    private val viewConfiguration by lazy { ViewConfiguration.get(context) }
    private val gestureDetector by lazy { GestureDetector(context, this@MediaContentLayout) }
    private val inboundsOverlay by lazy {
        findViewById<FrameLayout>(R.id.inbounds_overlay)
    }
    /**
     * Built on first use; its setters write to photoView and favoriteIconView, so both children
     * must already be captured.
     */
    private val favoriteAnimation: IconAnimation by lazy {
        IconAnimator.FavoriteBuilder()
            .photoScale {
                photoView.scaleX = it
                photoView.scaleY = it
            }
            .favoriteScale {
                favoriteIconView.scaleX = it
                favoriteIconView.scaleY = it
            }
            .favoriteAlpha {
                favoriteIconView.alpha = it
            }
            .showFavorite { favoriteIconView.visibility = View.VISIBLE }
            .hideFavorite { favoriteIconView.visibility = View.GONE }
            .build()
    }
    private val unfavoriteAnimation: IconAnimation by lazy {
        IconAnimator.UnfavoriteBuilder()
            .photoScale {
                photoView.scaleX = it
                photoView.scaleY = it
            }
            .favoriteScale {
                favoriteIconView.scaleX = it
                favoriteIconView.scaleY = it
            }
            .favoriteAlpha {
                favoriteIconView.alpha = it
            }
            .unfavoriteScale {
                unfavoriteIconView.scaleX = it
                unfavoriteIconView.scaleY = it
            }
            .unfavoriteAlpha {
                unfavoriteIconView.alpha = it
            }
            .showIcons {
                favoriteIconView.visibility = View.VISIBLE
                unfavoriteIconView.visibility = View.VISIBLE
            }
            .hideIcons {
                favoriteIconView.visibility = View.GONE
                unfavoriteIconView.visibility = View.GONE
            }
            .build()
    }
    /**
     * Swipe-down thresholds for onFling: vertical travel in pixels and downward velocity in pixels
     * per second.
     */
    private val flingMinDistance = 250
    private val flingMinVelocity = 1000
    private val navigationBarHeight: Int
    private var lastEventTime: Long = -1

    /**
     * A ViewGroup skips onDraw unless setWillNotDraw(false) is called, and onDraw is where the
     * photo is refitted each frame.
     */
    init {
        setWillNotDraw(false)
        val resources = context.resources
        // getIdentifier returns 0 when the platform has no such dimen, which leaves the navigation
        // bar padding at 0.
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        navigationBarHeight = if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }
    }

    /**
     * Chooses EXPANDED when the sheet is less than halfway down. With a 600 px panel, offset 250
     * is below 300 and animates to 0, while offset 400 animates to 600.
     */
    private fun snapToNearestState() {
        // Make sure we don't try to animate while another animation is running
        if (animating) return
        pendingStateChange = true
        val targetState = if (exifSheetOffset < exifSheetPanel.measuredHeight / 2) {
            ExifSheetState.EXPANDED
        } else {
            ExifSheetState.COLLAPSED
        }
        val targetSheetOffset = if (targetState == ExifSheetState.EXPANDED) {
            0
        } else {
            exifSheetPanel.measuredHeight
        }
        if (exifSheetOffset == targetSheetOffset) {
            // In this case there is no animation started and thus no callback called,
            // that's why this has to be handled here
            exifSheetState = targetState
            return
        }
        animateToState(targetState)
    }

    /**
     * Moves the panel to match the current state; only DRAGGING sets explicit bounds from the
     * offset.
     */
    private fun applyExifSheetPosition() {
        when (exifSheetState) {
            ExifSheetState.COLLAPSED -> {
                exifSheetPanel.offsetTopAndBottom(exifSheetPanel.measuredHeight)
            }
            ExifSheetState.EXPANDED -> {
                exifSheetPanel.offsetTopAndBottom(0)
            }
            ExifSheetState.DRAGGING -> {
                // Expanded state is zero, collapsed state is [measuredHeight]
                exifSheetPanel.top = measuredHeight - exifSheetPanel.measuredHeight + exifSheetOffset
                exifSheetPanel.bottom = exifSheetPanel.top + exifSheetPanel.measuredHeight
            }
        }
    }

    /**
     * Called from both onInterceptTouchEvent and onTouchEvent, so the same event can arrive twice;
     * comparing eventTime feeds the detector only once per event.
     */
    private fun handleTouchForExif(event: MotionEvent) {
        if (event.eventTime != lastEventTime) {
            gestureDetector.onTouchEvent(event)
            lastEventTime = event.eventTime
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownY = event.y.toInt()
            }
            // Scrolling is handled separately but we have to intercept any ACTION_UP even if it
            // was not previously handled (not dragging the sheet with the finger)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (!flingHandled && !animating) {
                    snapToNearestState()
                }
                flingHandled = false
            }
        }
    }

    /**
     * While any part of the sheet shows, the photo is fitted into the width by the space above the
     * sheet, using the photo's edges swapped for 90 or 270 degree orientation.
     */
    private fun updatePhotoTransform() {
        when (exifSheetState) {
            ExifSheetState.DRAGGING, ExifSheetState.EXPANDED -> {
                val appliedOrientation = photoView.appliedOrientation
                val rotationCorrectedShortEdgeLength =
                    if (appliedOrientation == 90 || appliedOrientation == 270) {
                        photoView.sHeight
                    } else {
                        photoView.sWidth
                    }
                val rotationCorrectedLongEdgeLength =
                    if (appliedOrientation == 90 || appliedOrientation == 270) {
                        photoView.sWidth
                    } else {
                        photoView.sHeight
                    }
                val viewPortWidth = measuredWidth
                val viewPortHeight = exifSheetPanel.top
                val fittingResult = PhotoFitter.fit(
                    viewPortWidth, viewPortHeight, rotationCorrectedShortEdgeLength, rotationCorrectedLongEdgeLength
                )
                photoView.setMinimumScaleType(3)
                photoView.minScale = fittingResult.scale()
                photoView.setScaleAndCenter(fittingResult.scale(), photoView.center)
                val fullFit = PhotoFitter.fit(
                    viewPortWidth,
                    measuredHeight,
                    rotationCorrectedShortEdgeLength,
                    rotationCorrectedLongEdgeLength
                )
                // The view still centres the image in its full height, so this shifts it to the
                // fitted position. For example, a fitted top of 100 against a full-fit top of 300,
                // with heights of 800 and 1200, gives -200 - 200 = -400.
                photoView.translationY =
                    (fittingResult.bounds().top - fullFit.bounds().top).toFloat() -
                        // Account for the black bars above the photo
                        (fullFit.bounds().height() - fittingResult.bounds().height()) / 2f
            }
            else -> {
                photoView.translationY = 0f
                photoView.setMinimumScaleType(1)
            }
        }
    }

    /**
     * Ignored while another animation runs, and onComplete is not called in that case. The state
     * becomes DRAGGING first, which locks recycler scrolling through the setter.
     */
    fun animateToState(targetState: ExifSheetState, onComplete: (() -> Unit)? = null) {
        if (animating) return
        animating = true
        pendingStateChange = false
        exifSheetState = ExifSheetState.DRAGGING
        val targetSheetOffset = if (targetState == ExifSheetState.EXPANDED) {
            0
        } else {
            exifSheetPanel.measuredHeight
        }
        val initialSheetOffset = exifSheetOffset
        // Duration scales with the distance left: moving from offset 150 to 0 on a 600 px panel
        // uses a quarter of config_shortAnimTime.
        val animationScaleFactor = Math.abs(targetSheetOffset - initialSheetOffset).toFloat() / exifSheetPanel.measuredHeight
        val animationDuration = (resources.getInteger(android.R.integer.config_shortAnimTime) *
            animationScaleFactor).toLong()

        val animator = ValueAnimator
            .ofInt(initialSheetOffset, targetSheetOffset)
            .setDuration(animationDuration)
        animator.addUpdateListener { onOffsetAnimationUpdate(initialSheetOffset, it) }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationCancel(animation: Animator) {
                // Treat a cancelled animation like a finished one
                onAnimationEnd(animation)
            }

            override fun onAnimationEnd(animation: Animator) {
                // Runs on cancel too, so the offset lands on the target. If the sheet moved,
                // pendingStateChange is set and updateLayoutState resolves DRAGGING into the end
                // state.
                exifSheetOffset = targetSheetOffset
                updateLayoutState()
                animating = false
                onComplete?.invoke()
            }
        })
        animator.interpolator = DecelerateInterpolator()
        animator.start()
    }

    /**
     * Keeping pendingStateChange false until the sheet has moved matters when it starts at an end.
     * When expanding from offset 600, the first frame reads 600 and would otherwise flip straight
     * back to COLLAPSED.
     */
    private fun onOffsetAnimationUpdate(initialSheetOffset: Int, animation: ValueAnimator) {
        exifSheetOffset = animation.animatedValue as Int
        updateLayoutState()
        // Once the sheet has actually moved, let updateLayoutState settle into the final state
        if (animation.currentPlayTime > 0 && exifSheetOffset != initialSheetOffset) {
            pendingStateChange = true
        }
    }

    /**
     * Pins the offset to the end states, leaves DRAGGING when allowed, then positions the sheet,
     * refits the photo and enables zoom only when collapsed and allowZooming is set. Setting
     * exifSheetState here re-enters this method through the setter, so a second pass runs with the
     * end state.
     */
    fun updateLayoutState() {
        if (exifSheetState == ExifSheetState.COLLAPSED) {
            exifSheetOffset = exifSheetPanel.measuredHeight
        } else if (exifSheetState == ExifSheetState.EXPANDED) {
            exifSheetOffset = 0
        }
        if (exifSheetState == ExifSheetState.DRAGGING && pendingStateChange) {
            if (exifSheetOffset <= 0) {
                exifSheetState = ExifSheetState.EXPANDED
            } else if (exifSheetOffset >= exifSheetPanel.measuredHeight) {
                exifSheetState = ExifSheetState.COLLAPSED
            }
        }
        applyExifSheetPosition()
        updatePhotoTransform()
        photoView.setZoomEnabled(exifSheetState == ExifSheetState.COLLAPSED && allowZooming)
    }

    fun playFavoriteAnimation() {
        favoriteAnimation.start()
    }

    fun playUnfavoriteAnimation() {
        unfavoriteAnimation.start()
    }

    override fun onDraw(canvas: Canvas?) {
        updatePhotoTransform()
        super.onDraw(canvas)
    }

    /**
     * The detector's results are ignored by handleTouchForExif, so these return values do not
     * decide whether events are consumed.
     */
    override fun onDown(event: MotionEvent): Boolean {
        return false
    }

    /**
     * Acts only while the sheet is partly open. A positive velocityY means a downward fling.
     */
    override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        if (exifSheetState == ExifSheetState.DRAGGING && exifSheetOffset != 0 && exifSheetOffset != exifSheetPanel.measuredHeight) {
            flingHandled = true
            if (velocityY > 0) {
                // Slide down, hide sheet
                animateToState(ExifSheetState.COLLAPSED)
            } else {
                // Slide up, show sheet
                animateToState(ExifSheetState.EXPANDED)
            }
        }
        // A fling that did not move the sheet counts as a swipe down only after more than 250 px
        // of downward travel at over 1000 px/s, for example 300 px at 1500 px/s.
        if (!flingHandled && e2.y - e1.y > flingMinDistance && velocityY > flingMinVelocity) {
            onSwipeDownGestureDetected?.invoke()
        }
        return false
    }

    /**
     * Observes every event before the children do and returns false, so children keep receiving
     * them.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        handleTouchForExif(ev)
        return false
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Runs after super.onLayout has put the children back at their layout positions, so the
        // sheet offset and photo fit are re-applied.
        updateLayoutState()
        val windowInsets = rootWindowInsets
        inboundsOverlay.setPadding(
            windowInsets.stableInsetLeft, windowInsets.stableInsetTop,
            windowInsets.stableInsetRight, windowInsets.stableInsetBottom
        )
    }

    override fun onLongPress(event: MotionEvent?) {}

    override fun onScroll(
        e1: MotionEvent,
        e2: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        // A horizontal move beyond touch slop does not start a sheet drag, but an ongoing drag
        // continues.
        if (Math.abs(e1.x - e2.x) > viewConfiguration.scaledTouchSlop &&
            exifSheetState != ExifSheetState.DRAGGING
        ) {
            // The user has not intended to scroll the sheet, probably some other gesture
            return false
        }
        // If the photo is zoomed in we don't want to allow scrolling the sheet away
        if (ScaleUtils.normalizeScale(photoView.scale) > photoView.minScale) {
            return false
        }

        // In COLLAPSED, updateLayoutState has already set the offset to the panel height. With a
        // 600 px panel and ACTION_DOWN at y 1500, touchDownY becomes 900, so a finger at 1450
        // gives offset 550 and the sheet rises 50 px.
        if (exifSheetState == ExifSheetState.COLLAPSED) {
            touchDownY -= exifSheetOffset
            exifSheetOffset = exifSheetPanel.measuredHeight
        } else if (exifSheetState == ExifSheetState.EXPANDED) {
            exifSheetOffset = 0
        }

        exifSheetOffset = (e2.y - touchDownY).toInt()
        // Clamped to between 0 and the panel height so the sheet cannot leave its two ends.
        if (exifSheetOffset < 0) {
            exifSheetOffset = 0
        } else if (exifSheetOffset > exifSheetPanel.measuredHeight) {
            exifSheetOffset = exifSheetPanel.measuredHeight
        }
        // While the finger is down the sheet stays DRAGGING even at 0 or full height; the
        // ACTION_UP snap settles it.
        pendingStateChange = false
        exifSheetState = ExifSheetState.DRAGGING
        updateLayoutState()
        return false
    }

    override fun onShowPress(event: MotionEvent) {}

    override fun onSingleTapUp(event: MotionEvent): Boolean {
        return true
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        handleTouchForExif(event)
        if (event.action == MotionEvent.ACTION_DOWN) {
            // Always consume an ACTION_DOWN output. This is needed because otherwise the view
            // will never get ACTION_MOVE or ACTION_UP, which we need here
            return true
        }
        if (exifSheetState == ExifSheetState.DRAGGING) {
            // Consume everything while the EXIF sheet is being dragged
            return true
        }
        return super.onTouchEvent(event)
    }

    /**
     * Captures children by id. Any other child is added without being tracked.
     */
    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        when (child.id) {
            R.id.photo_view -> {
                photoView = (child as SubsamplingScaleImageView).apply {
                    setOnImageEventListener(object : SubsamplingScaleImageView.OnImageEventListener {
                        override fun onImageLoaded() {
                            // Refits once the image is loaded and its source size is known.
                            updateLayoutState()
                        }
                    })
                }
            }
            R.id.exif_sheet_panel -> {
                // Keep the sheet content clear of the navigation bar
                child.setPadding(0, 0, 0, navigationBarHeight)
                exifSheetPanel = child
            }
            R.id.favorite_icon_view -> {
                favoriteIconView = child as AppCompatImageView
            }
            R.id.unfavorite_icon_view -> {
                unfavoriteIconView = child as AppCompatImageView
            }
        }
    }
}
