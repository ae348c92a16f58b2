/*
 * Draws and positions a selected-tab indicator inside a CenteringTabLayout's tab strip, or, in a
 * second mode, hosts an inflated two-part title view. The mode field is fixed by which constructor
 * ran, and it decides how host is cast and which overrides do extra work. In mode 0 the indicator
 * drawable lives on the host. onLayout snaps it with moveIndicatorTo or retargets a running
 * animation, animateIndicatorTo drives updateIndicator from a ValueAnimator, and draw sets its
 * vertical bounds from the host's gravity before painting it under the children. onMeasure may
 * give all tabs equal widths or switch the host to gravity 0.
 */
package app.ui.tab

import indicator.TabIndicatorHelper
import binding.AnimatedBinding
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.tasks.DispatchTask
import app.camera.util.ViewFinder
import camera2.DensityUtils
import com.evrerex.oneleicaapp.resources.widget.CenteringTabLayout
import kotlin.math.max

class TabIndicatorLayout : LinearLayout {

    /**
     * Set once per constructor, 0 for the indicator strip and 1 for the inflated title; every
     * override branches on it.
     */
    @JvmField
    val mode: Int
    /**
     * Holds a CenteringTabLayout in mode 0 and an AnimatedBinding in mode 1; each method casts it
     * to the type its mode expects, so calling mode 0 methods in mode 1 would fail the cast.
     */
    @JvmField
    val host: Any
    /**
     * Kept so animateIndicatorTo can cancel the previous animation, and so onLayout can test
     * isRunning and swap in a listener built from fresh tab positions.
     */
    @JvmField
    var indicatorAnimator: Any? = null

    companion object {
        const val STATE_IDLE: Int = 0
    }

    constructor(host: CenteringTabLayout, context: Context) : super(context) {
        mode = 0
        this.host = host
        // ViewGroups skip drawing by default; clearing the flag lets the draw override paint the
        // indicator.
        setWillNotDraw(false)
    }

    /**
     * Hands the offset to the host's helper to place the indicator between startTab and endTab.
     * With no measured start tab it sets left and right to -1, a zero width that makes draw skip
     * painting. Either way it schedules a redraw on the next animation frame.
     */
    fun updateIndicator(startTab: View?, endTab: View?, positionOffset: Float) {
        val host = host as CenteringTabLayout
        if (startTab != null && startTab.width > 0) {
            host.indicatorHelper.updateIndicatorForOffset(host, startTab, endTab, positionOffset, host.indicatorDrawable)
        } else {
            host.indicatorDrawable.setBounds(-1, host.indicatorDrawable.bounds.top, -1, host.indicatorDrawable.bounds.bottom)
        }

        postInvalidateOnAnimation()
    }

    /**
     * Top becomes 0 and bottom the given height, so the bounds.height() that draw reads equals it;
     * the horizontal bounds are kept.
     */
    fun setIndicatorHeight(height: Int) {
        val host = host as CenteringTabLayout
        var indicatorBounds = host.indicatorDrawable.bounds
        host.indicatorDrawable.setBounds(indicatorBounds.left, 0, indicatorBounds.right, height)
        requestLayout()
    }

    fun moveIndicatorTo(position: Int) {
        val host = host as CenteringTabLayout
        // Only jump while idle, or when the indicator has not been placed yet
        if (host.scrollState == STATE_IDLE || (host.tabSelectedIndicator.bounds.left == -1 && host.tabSelectedIndicator.bounds.right == -1)) {
            val selectedTitle = getChildAt(position)

            // Left and right come from the helper's bounds for that child, truncated to Int; top
            // and bottom are kept because draw sets them.
            val targetBounds = TabIndicatorHelper.calculateTabBounds(host, selectedTitle)

            var indicatorBounds = host.indicatorDrawable.bounds
            host.indicatorDrawable.setBounds(targetBounds.left.toInt(), indicatorBounds.top, targetBounds.right.toInt(), indicatorBounds.bottom)

            // Recording the position lets animateIndicatorTo return early when it is asked for the
            // same tab.
            host.indicatorPosition = position
        }
    }

    fun animateIndicatorTo(targetPosition: Int, animate: Boolean, duration: Int) {
        val host = host as CenteringTabLayout
        if (host.indicatorPosition == targetPosition) {
            return
        }

        val startTab = getChildAt(host.selectedTabPosition)
        val endTab = getChildAt(targetPosition)

        // No child exists at the target index, so the indicator snaps back to the selected tab
        // without animating.
        if (endTab == null) {
            moveIndicatorTo(host.selectedTabPosition)
            return
        }

        host.indicatorPosition = targetPosition

        val updateListener = object : ValueAnimator.AnimatorUpdateListener {
            // The edges are captured when the listener is built; with no start tab, both start
            // edges fall back to the host's scrollX.
            private val startLeft: Int = if (startTab != null) startTab.left else host.scrollX
            private val startRight: Int = if (startTab != null) startTab.right else host.scrollX
            private val endLeft: Int = endTab.left
            private val endRight: Int = endTab.right

            override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                val animationTimeFraction = valueAnimator.animatedFraction
                // If the start and end edges match, the offset stays 0 so the indicator does not
                // move. Otherwise the animator's 0 to 1 fraction, passed through lerp, becomes the
                // offset.
                updateIndicator(
                    startTab,
                    endTab,
                    if (startLeft == endLeft && startRight == endRight) 0f else LayoutUtils.lerp(0f, 1f, animationTimeFraction),
                )
            }
        }

        // With animate set, any earlier animation is cancelled and replaced by a new 0 to 1
        // animator using the host's interpolator and the given duration. Otherwise the existing
        // animator keeps its timing and only its listener is swapped for one built from the
        // current child edges.
        if (animate) {
            (indicatorAnimator as ValueAnimator?)?.cancel()
            val animator = ValueAnimator()
            indicatorAnimator = animator
            animator.interpolator = host.animationInterpolator
            animator.duration = duration.toLong()
            animator.setFloatValues(0f, 1f)
            animator.addUpdateListener(updateListener)
            animator.start()
        } else {
            (indicatorAnimator as ValueAnimator).removeAllUpdateListeners()
            (indicatorAnimator as ValueAnimator).addUpdateListener(updateListener)
        }
    }

    constructor(context: Context) : super(context, null, 0) {
        mode = 1
        // Inflated with attachToRoot false and then added by hand, so the inflated root is the
        // single child and the lookups below search within it.
        val rootView = LayoutInflater.from(context).inflate(R.layout.tab_layout_title, this, false)

        addView(rootView)

        // Each required child must exist; a missing one throws NullPointerException naming the
        // resource ID.
        var firstTabText = ViewFinder.find(rootView, R.id.firstTabText) as TextView?
            ?: throw NullPointerException("Missing required view with ID: ${
                rootView.resources.getResourceName(R.id.firstTabText)
            }")

        var firstIcon = ViewFinder.find(rootView, R.id.firstIcon) as ImageView?
            ?: throw NullPointerException("Missing required view with ID: ${
                rootView.resources.getResourceName(R.id.firstIcon)
            }")

        var secondText = ViewFinder.find(rootView, R.id.secondText) as TextView?
            ?: throw NullPointerException("Missing required view with ID: ${
                rootView.resources.getResourceName(R.id.secondText)
            }")

        var secondTabContainer = ViewFinder.find(rootView, R.id.secondTabContainer) as LinearLayout?
            ?: throw NullPointerException("Missing required view with ID: ${
                rootView.resources.getResourceName(R.id.secondTabContainer)
            }")

        host = AnimatedBinding(firstTabText, firstIcon, secondText, secondTabContainer)
        // The second container starts fully transparent.
        secondTabContainer.alpha = 0f
    }

    override fun onAttachedToWindow() {
        when (mode) {
            0 -> super.onAttachedToWindow()
            1 -> {
                super.onAttachedToWindow()
                // Posting queues the task on the UI thread so it runs after attachment completes
                // rather than during it.
                post(DispatchTask(5, this))
            }
            else -> super.onAttachedToWindow()
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        when (mode) {
            0 -> {
                super.onLayout(changed, l, t, r, b)
                val indicatorAnimator = indicatorAnimator as ValueAnimator?

                val host = host as CenteringTabLayout

                // A layout pass can move tabs while an animation runs. Calling again with animate
                // false rebuilds the listener from the new edges, unless indicatorPosition already
                // equals the selected position, in which case animateIndicatorTo returns at once.
                // onLayout reaches this only while an animator exists.
                if (indicatorAnimator != null && indicatorAnimator.isRunning) {
                    animateIndicatorTo(host.selectedTabPosition, false, -1)
                } else {
                    // -1 means no position has been recorded yet, so the first layout adopts the
                    // selected tab.
                    if (host.indicatorPosition == -1) {
                        host.indicatorPosition = host.selectedTabPosition
                    }

                    moveIndicatorTo(host.indicatorPosition)
                }
            }
            1 -> super.onLayout(changed, l, t, r, b)
            else -> super.onLayout(changed, l, t, r, b)
        }
    }

    override fun draw(view: Canvas) {
        when (mode) {
            0 -> {
                val host = host as CenteringTabLayout
                // A negative bounds height falls back to the drawable's intrinsic height.
                var indicatorHeight = host.indicatorDrawable.bounds.height()
                if (indicatorHeight < 0) {
                    indicatorHeight = host.indicatorDrawable.intrinsicHeight
                }

                val gravity = host.indicatorGravity
                // From here on, indicatorHeight is reused as the bottom edge. With a view 48 px
                // tall and a 4 px indicator, gravity 0 gives 44 to 48, 1 gives 22 to 26, 2 gives 0
                // to 4 and 3 gives 0 to 48; any other value gives 0 to 0.
                val indicatorTop: Int

                // Vertical placement of the indicator: bottom, center, top, stretch
                when (gravity) {
                    0 -> {
                        indicatorTop = this.height - indicatorHeight
                        indicatorHeight = this.height
                    }

                    1 -> {
                        indicatorTop = (this.height - indicatorHeight) / 2
                        indicatorHeight = (this.height + indicatorHeight) / 2
                    }

                    2 -> {
                        indicatorTop = 0
                    }

                    3 -> {
                        val height = this.height
                        indicatorTop = 0
                        indicatorHeight = height
                    }

                    else -> {
                        indicatorTop = 0
                        indicatorHeight = 0
                    }
                }

                // A zero or negative width, as after the -1 bounds set by updateIndicator, skips
                // painting.
                if (host.indicatorDrawable.bounds.width() > 0) {
                    val indicatorBounds = host.indicatorDrawable.bounds
                    host.indicatorDrawable.setBounds(
                        indicatorBounds.left,
                        indicatorTop,
                        indicatorBounds.right,
                        indicatorHeight,
                    )
                    host.indicatorDrawable.draw(view)
                }

                // Runs after the indicator is painted, so the children draw over it.
                super.draw(view)
            }
            else -> {
                super.draw(view)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        when (mode) {
            0 -> {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)

                // Equal widths need a fixed total width; any other width mode keeps the first
                // measurement.
                if (View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.EXACTLY) {
                    return
                }

                val host = host as CenteringTabLayout

                if (host.tabGravity == 1 || host.tabMode == 2) {
                    var targetWidthChanged = 0
                    val childCount = this.childCount

                    // Finds the widest visible child. Gone or invisible children are ignored here
                    // but are still counted in childCount below.
                    for (i in 0..<childCount) {
                        val child = getChildAt(i)
                        if (child.visibility == View.VISIBLE) {
                            targetWidthChanged = max(targetWidthChanged, child.measuredWidth)
                        }
                    }

                    if (targetWidthChanged > 0) {
                        // The fit test keeps 16 dp clear on each side. Example: with 3 tabs, the
                        // widest 100 px, a 400 px width and 2 px per dp, 400 − 64 = 336 ≥ 300, so
                        // every tab gets width 100 and weight 0.
                        if (
                            targetWidthChanged
                                * childCount <= this.measuredWidth
                                    - 2 * DensityUtils.dpToPx(this.context, 16).toInt()
                        ) {
                            var remeasure = false

                            for (i in 0..<childCount) {
                                val lp =
                                    getChildAt(i).layoutParams as LinearLayout.LayoutParams
                                if (lp.width != targetWidthChanged || lp.weight != 0f) {
                                    lp.width = targetWidthChanged
                                    lp.weight = 0f
                                    remeasure = true
                                }
                            }

                            // A second measure is needed only when some child's params actually
                            // changed.
                            if (remeasure) {
                                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
                            }
                        } else {
                            // Tabs do not fit side by side: fall back to gravity 0 and measure again
                            host.tabGravity = 0
                            host.updateTabViews(false)
                            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
                        }
                    }
                }
            }
            else -> super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
