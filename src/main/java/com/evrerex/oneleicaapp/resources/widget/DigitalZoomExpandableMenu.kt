/*
 * Shows a set of digital zoom choices as buttons in a MotionLayout that either stacks them on one
 * spot, with only the selected button visible, or spreads them into a packed horizontal row.
 * setItems builds the buttons, both constraint sets and a MotionScene in code, and setExpanded
 * runs its transition between the two states. Each button has its own GestureDetector that reports
 * taps to onItemTapped, which updates selectedView and passes the chosen zoom to onItemSelected.
 * The flags expanded and locked, together with isEnabled, decide what a tap does and which
 * drawable a selected button gets.
 */
package com.evrerex.oneleicaapp.resources.widget

import android.content.Context
import android.graphics.drawable.TransitionDrawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.motion.widget.MotionScene
import androidx.constraintlayout.widget.ConstraintSet
import com.evrerex.oneleicaapp.resources.R
import databinding.PreviewBinding
import app.zoom.DigitalZoom

class DigitalZoomExpandableMenu(context: Context, attrs: AttributeSet?) : MotionLayout(context, attrs, 0) {

    /**
     * Keyed by zoom in the order given to setItems; that insertion order drives both tap cycling
     * and the left-to-right order of the expanded row.
     */
    private val items = LinkedHashMap<DigitalZoom, View>()
    /**
     * Set before the transition starts, so it holds the target state rather than the animation's
     * progress.
     */
    private var expanded = false
    private var locked = false
    private var selectedView: View? = null

    /**
     * These three ids serve only as scene ids: textButtonId names the collapsed constraint set,
     * container names the expanded set and divider names the transition between them.
     */
    private val textButtonId = generateViewId()
    private val container = generateViewId()
    private val divider = generateViewId()

    var onItemSelected: ((DigitalZoom) -> Unit)? = null

    // While collapsed a tap moves the selection on to the next item, wrapping around at the end
    private fun onItemTapped(view: View) {
        // Taps are ignored while locked or disabled, and while expanded a tap on the already
        // selected button does nothing.
        if ((!expanded || selectedView != view) && !locked && isEnabled) {
            selectedView?.let { setViewAsUnselected(it) }
            var target = view
            if (!expanded) {
                // With items a, b, c and b selected, a collapsed tap on b gives index 1 and
                // selects c; a tap on c gives index 2, the last, so selection wraps to a. An index
                // of -1 also falls back to the first item.
                val index = items.values.indexOf(view)
                target = if (index >= 0 && index < items.values.size - 1) {
                    items.values.elementAt(index + 1)
                } else {
                    items.values.first()
                }
            }
            setViewAsSelected(target)
            selectedView = target
            // Reverse lookup from button to zoom key; first() throws if target is not a value in
            // items.
            val zoom = items.filterValues { it == target }.keys.first()
            onItemSelected?.invoke(zoom)
        }
    }

    private fun setExpanded(value: Boolean) {
        // Setting the current state again is a no-op, so repeated calls don't restart the
        // animation.
        if (expanded != value) {
            expanded = value
            if (value) {
                transitionToEnd()
            } else {
                transitionToStart()
            }
        }
    }

    fun setItems(newItems: ArrayList<DigitalZoom>, selectedItem: DigitalZoom?) {
        // The same keys in the same order skip the rebuild and only move the selection; any other
        // list, including an empty one, removes all buttons first.
        if (newItems != items.keys.toList()) {
            items.clear()
            removeAllViews()

            // With an empty list no buttons or scene are built.
            if (newItems.isNotEmpty()) {
                newItems.forEach { zoom ->
                    val rootView = (LayoutInflater.from(context).inflate(
                        R.layout.view_digital_zoom_item,
                        null,
                        false
                    ) ?: throw NullPointerException("rootView")) as Button

                    val touchListener = PreviewBinding(rootView)

                    val gestureDetector = GestureDetector(context, MenuGestureListener(touchListener))

                    val button = rootView.apply {
                        id = generateViewId()
                        text = zoom.formattedLabel
                        stateListAnimator = null
                        // Every button starts invisible at translationZ -50; only the selected one
                        // is raised to 50 and made opaque by setViewAsSelected, so the rest stay
                        // hidden beneath it in the collapsed stack.
                        alpha = 0f
                        translationZ = if (zoom == selectedItem) 50f else -50f
                        if (zoom == selectedItem) {
                            setViewAsSelected(this)
                            selectedView = this
                        }
                        // Every event goes to the gesture detector, which turns a single tap into
                        // onItemTapped; the listener consumes all events and also calls
                        // performClick on ACTION_UP.
                        setOnTouchListener { v, event ->
                            gestureDetector.onTouchEvent(event)
                            return@setOnTouchListener when (event.action) {
                                MotionEvent.ACTION_UP -> {
                                    v.performClick()
                                    true
                                }
                                else -> true
                            }
                        }
                    }
                    items[zoom] = button
                    addView(button)
                }

                // Both sets are cloned after the buttons are added, so they already hold entries
                // for every new button id.
                val collapseSet = ConstraintSet().apply { clone(this@DigitalZoomExpandableMenu) }
                val expandSet = ConstraintSet().apply { clone(this@DigitalZoomExpandableMenu) }

                if (items.isNotEmpty()) {
                    val defaultSize = context.resources.getDimensionPixelSize(R.dimen.digital_zoom_item_size)
                    val defaultMargin = context.resources.getDimensionPixelSize(R.dimen.digital_zoom_item_partial_margin_side)

                    // Both states use the same square size and margins; only expandSet forces
                    // alpha 1, so every button shows when expanded.
                    items.values.forEach { child ->
                        collapseSet.constrainWidth(child.id, defaultSize)
                        collapseSet.constrainHeight(child.id, defaultSize)
                        expandSet.constrainWidth(child.id, defaultSize)
                        expandSet.constrainHeight(child.id, defaultSize)
                        expandSet.setAlpha(child.id, 1f)

                        listOf(
                            ConstraintSet.START,
                            ConstraintSet.TOP,
                            ConstraintSet.END,
                            ConstraintSet.BOTTOM
                        ).forEach {
                            collapseSet.setMargin(child.id, it, defaultMargin)
                            expandSet.setMargin(child.id, it, defaultMargin)
                        }
                    }

                    // The outer ends of the expanded row get four times the margin; with a 4 px
                    // margin, the first button's start and the last button's end get 16 px.
                    expandSet.setMargin(
                        items.values.first().id,
                        ConstraintSet.START,
                        4 * defaultMargin
                    )
                    expandSet.setMargin(
                        items.values.last().id,
                        ConstraintSet.END,
                        4 * defaultMargin
                    )
                }

                // Pinning each button to all four parent edges centres every button on the same
                // spot, which forms the collapsed stack.
                items.values.forEach { child ->
                    collapseSet.apply {
                        connect(child.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                        connect(child.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                        connect(child.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                        connect(child.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                    }
                }

                val ids = items.values.map { it.id }.toIntArray()

                // The packed chain places the buttons side by side in items order, centred
                // horizontally; top and bottom are connected below to centre them vertically.
                expandSet.createHorizontalChain(
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.LEFT,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.RIGHT,
                    ids,
                    null,
                    ConstraintSet.CHAIN_PACKED
                )

                items.values.forEach { child ->
                    expandSet.apply {
                        connect(child.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                        connect(child.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                    }
                }

                // Each TransitionDrawable cross-fades from its first layer to its second when
                // started; one is shown after the collapse finishes, the other after the expand
                // finishes.
                val beforeExpand = TransitionDrawable(arrayOf(
                    context.getDrawable(R.drawable.ic_selected_before_expand),
                    context.getDrawable(R.drawable.ic_unselected_before_expand)
                ))

                val afterExpand = TransitionDrawable(arrayOf(
                    context.getDrawable(R.drawable.ic_item_selected_collapsed),
                    context.getDrawable(R.drawable.ic_item_selected_expanded)
                ))

                beforeExpand.isCrossFadeEnabled = true
                afterExpand.isCrossFadeEnabled = true
                background = beforeExpand

                // This replaces any earlier listener, so only the drawables built in this call are
                // swapped in.
                setTransitionListener(object : MotionLayout.TransitionListener {
                    override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
                        // Reaching the end set means the expand finished, and reaching the start
                        // set means the collapse finished; each swap runs a 300 ms fade, half of
                        // the 600 ms layout transition.
                        if (currentId == container) {
                            background = afterExpand
                            afterExpand.startTransition(300)
                        } else if (currentId == textButtonId) {
                            background = beforeExpand
                            beforeExpand.startTransition(300)
                        }
                    }

                    override fun onTransitionStarted(
                        motionLayout: MotionLayout?,
                        startId: Int,
                        endId: Int
                    ) = Unit

                    override fun onTransitionChange(
                        motionLayout: MotionLayout?,
                        startId: Int,
                        endId: Int,
                        progress: Float
                    ) = Unit

                    override fun onTransitionTrigger(
                        motionLayout: MotionLayout?,
                        triggerId: Int,
                        positive: Boolean,
                        progress: Float
                    ) = Unit
                })

                // The collapsed set is registered as the transition's start and the expanded set
                // as its end, and the transition is made current, so transitionToEnd expands and
                // transitionToStart collapses.
                val scene = MotionScene(this)
                val transition = MotionScene.Transition(divider, scene, textButtonId, container)
                scene.setConstraintSet(transition.startConstraintSetId, collapseSet)
                scene.setConstraintSet(transition.endConstraintSetId, expandSet)
                transition.duration = 600
                scene.addTransition(transition)
                scene.setTransition(transition)
                setScene(scene)
                setTransition(divider)
            }
        } else selectItem(selectedItem)
    }

    fun setExpandedIfUnlocked(value: Boolean) {
        if (!locked) {
            setExpanded(value)
        }
    }

    /**
     * Clears the old highlight first; a null or unknown item leaves nothing selected.
     */
    fun selectItem(item: DigitalZoom?) {
        selectedView?.let { setViewAsUnselected(it) }
        selectedView = items[item]?.also { setViewAsSelected(it) }
    }

    /**
     * Gesture listener for a single zoom item button.
     */
    private inner class MenuGestureListener(private val binding: PreviewBinding) : GestureDetector.SimpleOnGestureListener() {

        override fun onSingleTapUp(event: MotionEvent): Boolean {
            onItemTapped(binding.root)
            return true
        }
    }

    private fun setViewAsSelected(view: View) {
        view.apply {
            // The drawable is chosen from the value of expanded at the moment of the call.
            setBackgroundResource(when (expanded) {
                true -> R.drawable.ic_item_selected_expanded
                false -> R.drawable.ic_item_selected_collapsed
            })
            translationZ = 50f
            alpha = 1f
        }
    }

    private fun setViewAsUnselected(view: View) {
        view.apply {
            setBackgroundResource(R.drawable.ic_item_unselected)
            translationZ = -50f
            // Unselected buttons are hidden only while collapsed, where they sit beneath the
            // selected one.
            alpha = if (expanded) 1f else 0f
        }
    }

    /**
     * Dims the whole menu to half opacity when disabled; isEnabled false also makes onItemTapped
     * ignore taps.
     */
    fun setViewEnabledState(enabled: Boolean) {
        this.alpha = if (enabled) 1f else 0.5f
        this.isClickable = enabled
        this.isEnabled = enabled
    }
}
