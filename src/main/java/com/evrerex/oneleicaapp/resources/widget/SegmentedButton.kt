/*
 * Lays out RadioButton children as a joined row of segments with a shared rounded border, and
 * tracks which one is selected. After inflation, onFinishInflate routes every RadioButton child's
 * click to this group and styles each visible child once. Later selection changes all go through
 * selectButton or clearSelection, which reset the checks and call refreshButtons to rebuild
 * backgrounds and icons from the current visible order. Taps arrive in onClick, which selects a
 * new segment or handles a tap on the selected one, while setCheckedItemByTag selects from code
 * without firing callbacks. When hiding is on, the selected segment is the only one left visible,
 * so it is redrawn as a single standalone segment.
 */
package com.evrerex.oneleicaapp.resources.widget

import app.session.RangeSeekBarStyleable
import ui.SegmentPosition
import ui.SegmentPosition.CENTER
import ui.SegmentPosition.FIRST
import ui.SegmentPosition.LAST
import ui.SegmentPosition.ONLY
import app.gallery.SegmentedButtonSegment
import com.evrerex.oneleicaapp.R

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Paint
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.StateListDrawable
import android.graphics.drawable.shapes.RectShape
import android.graphics.drawable.shapes.RoundRectShape
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.core.view.children

import kotlin.math.roundToInt

class SegmentedButton
constructor(context: Context, attrs: AttributeSet?) : RadioGroup(context, attrs), View.OnClickListener {
    companion object {
        private const val DEFAULT_INDEX = 0

    }

    // The last selected button, kept so that onItemDeselected can receive the previous button
    // before selectButton overwrites this field at its end.
    private var selectedButton: RadioButton? = null
    var onItemSelected: ((RadioButton) -> Unit)? = null
    var onItemDeselected: ((RadioButton) -> Unit)? = null
    // Per-child settings looked up by child index in getChildIcon; while this is null, no child
    // gets an icon.
    var itemConfigs: ArrayList<SegmentedButtonSegment>? = null

    // State sets shared by every ColorStateList and StateListDrawable below; the minus sign makes
    // the second set match only while a button is not checked.
    private val checkedStateSet = intArrayOf(android.R.attr.state_checked)
    private val uncheckedStateSet = intArrayOf(-android.R.attr.state_checked)

    // Index of the selected button among all children, visible or not, with null meaning nothing
    // is selected; onClick compares against it to detect a repeat tap.
    private var checkedIndex: Int? = null

    // When true, selecting a segment sets every other child to GONE, and clearing the selection
    // shows them all again.
    private val hidesOthersOnCheck: Boolean

    private val iconsEnabled: Boolean
    private val buttonHeight: Int

    private val horizontalPadding: Int
    private val strokeWidth: Int
    private val halfStrokeWidth: Int
    private val edgeInset: Int
    private val cornerRadius: Float

    private val innerCornerRadius: Float
    private val uncheckedInnerColor: Int
    private val checkedColor: Int
    private val uncheckedOuterColor: Int
    private val uncheckedRippleColor: Int
    private val checkedRippleColor: Int
    private val textSize: Int
    private val uncheckedTextColor: Int
    private val checkedTextColor: Int
    private val drawablePadding: Int
    private val iconTrim: Int
    private val iconTint: Int

    init {
        // Each value comes from the styled attributes, falling back to the default style and then
        // to the app's dimension and color resources; the array is recycled once all reads are
        // done.
        val typedArray = context.theme.obtainStyledAttributes(attrs, RangeSeekBarStyleable.SegmentedButton,
                R.attr.segmentedButtonStyle, R.style.SegmentedButtonDefault_pgallery)
        val resources = context.resources

        hidesOthersOnCheck = typedArray.getBoolean(15, true)
        iconsEnabled = typedArray.getBoolean(16, true)

        buttonHeight = typedArray.getDimensionPixelSize(10,
                resources.getDimensionPixelSize(R.dimen.segmented_button_height))
        horizontalPadding = typedArray.getDimensionPixelSize(11,
                resources.getDimensionPixelSize(R.dimen.segmented_button_horizontal_padding))
        strokeWidth = typedArray.getDimensionPixelSize(1,
                resources.getDimensionPixelSize(R.dimen.segmented_button_stroke_width))
        // Half the stroke, rounded: a 3 px stroke gives 2 px. This is the width of the divider
        // drawn at the end of FIRST and CENTER segments.
        halfStrokeWidth = (strokeWidth / 2f).roundToInt()
        edgeInset = typedArray.getDimensionPixelSize(14,
                resources.getDimensionPixelSize(R.dimen.segmented_button_edge_inset))
        cornerRadius = typedArray.getDimensionPixelSize(2,
                resources.getDimensionPixelSize(R.dimen.segmented_button_corner_radius)).toFloat()

        // The inner fill sits inside the stroke, so its corners need a smaller radius: a radius of
        // 8 px with a 3 px stroke gives 8 - 2 = 6 px.
        innerCornerRadius = cornerRadius - halfStrokeWidth
        uncheckedInnerColor = typedArray.getColor(8,
                context.getColor(R.color.gallery_action_text_dark))
        checkedColor = typedArray.getColor(9,
                context.getColor(R.color.segmented_button_accent))
        uncheckedOuterColor = typedArray.getColor(0,
                context.getColor(R.color.segmented_button_accent))
        uncheckedRippleColor = typedArray.getColor(6,
                context.getColor(R.color.segmented_button_accent))
        checkedRippleColor = typedArray.getColor(7,
                context.getColor(R.color.exposure_value_disabled))
        textSize = typedArray.getDimensionPixelSize(19,
                resources.getDimensionPixelSize(R.dimen.segmented_button_text_size))
        uncheckedTextColor = typedArray.getColor(17,
                context.getColor(R.color.gallery_action_text_light))
        checkedTextColor = typedArray.getColor(18,
                context.getColor(R.color.gallery_action_text_light))
        drawablePadding = typedArray.getDimensionPixelSize(4,
                resources.getDimensionPixelSize(R.dimen.segmented_button_drawable_padding))
        iconTrim = typedArray.getDimensionPixelSize(3,
                resources.getDimensionPixelSize(R.dimen.segmented_button_icon_trim))
        // Falls back to the unchecked text color, so it has to be read after that field is set.
        iconTint = typedArray.getColor(5, uncheckedTextColor)

        typedArray.recycle()
    }

    // Order matters here: this.selectedButton still holds the old button while the callbacks fire,
    // so onItemSelected gets the new button and onItemDeselected then gets the old one. Visibility
    // changes before refreshButtons, so positions are worked out from the children left visible.
    private fun selectButton(selectedButton: RadioButton, fireCallback: Boolean) {
        clearCheck()
        // Skips the state-change animations on the backgrounds so the switch shows at once.
        jumpDrawablesToCurrentState()
        selectedButton.isChecked = true
        if (fireCallback) {
            onItemSelected?.invoke(selectedButton)
            this.selectedButton?.let {
                onItemDeselected?.invoke(it)
            }
        }
        if (hidesOthersOnCheck) {
            children.filterNot {
                it == selectedButton
            }.forEach {
                it.visibility = View.GONE
            }
        }
        refreshButtons(false)
        this.selectedButton = selectedButton
        checkedIndex = indexOfChild(selectedButton)
    }

    // Resets the selection without calling either callback; with hiding on, all children become
    // visible again and get their FIRST, CENTER or LAST shapes back.
    fun clearSelection() {
        clearCheck()
        jumpDrawablesToCurrentState()
        checkedIndex = null
        selectedButton = null
        if (hidesOthersOnCheck) {
            children.forEach {
                it.visibility = View.VISIBLE
            }
        }
        refreshButtons(false)
    }

    // Rebuilds the icon and background of each visible RadioButton. The index counts only visible
    // children, so positions follow what is shown: three visible children become FIRST, CENTER and
    // LAST, and a single one is ONLY. Text, tint, padding and layout setup happen only when isInit
    // is true, that is, from onFinishInflate.
    private fun refreshButtons(isInit: Boolean) {
        children.filter {
            it.visibility == View.VISIBLE
        }.forEachIndexed { index, view ->
            val child = view as? RadioButton ?: return@forEachIndexed
            val position = when {
                getVisibleChildCount() == 1 -> {
                    ONLY
                }
                index == DEFAULT_INDEX -> {
                    FIRST
                }
                index + 1 == getVisibleChildCount() -> {
                    LAST
                }
                else -> {
                    CENTER
                }
            }

            // Index among all children, hidden ones included, which is the index itemConfigs is
            // looked up by.
            val childIndex = indexOfChild(view)
            val isChildFirst = index == DEFAULT_INDEX
            val isSingleChild = getVisibleChildCount() == 1
            // With icons enabled, only the first visible segment or the sole visible one looks up
            // an icon and the rest get none; with icons disabled, every segment looks up its own.
            val iconResource = getChildIcon(
                    if (iconsEnabled && !isChildFirst && !isSingleChild)
                        null
                    else
                        childIndex
            )?.let {
                context.getDrawable(it)
            }

            val activeState = checkedStateSet
            val inactiveState = uncheckedStateSet

            if (isInit) {
                child.apply {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, this@SegmentedButton.textSize.toFloat())
                    // The unchecked spec is listed first; ColorStateList uses the first spec that
                    // matches, and the negated set matches only while the button is unchecked.
                    setTextColor(ColorStateList(
                            arrayOf(
                                    inactiveState,
                                    activeState
                            ),
                            intArrayOf(
                                    uncheckedTextColor,
                                    checkedTextColor
                            )
                    ))
                    setSingleLine(true)
                    setEllipsize(TextUtils.TruncateAt.END)

                    compoundDrawableTintList = ColorStateList(
                            arrayOf(
                                    inactiveState,
                                    activeState
                            ),
                            IntArray(2) { _ ->
                                iconTint
                            }
                    )

                    compoundDrawablePadding = drawablePadding

                    // Removes the radio circle, so the segment shows only its text, icon and
                    // background.
                    setButtonDrawable(null)
                    gravity = Gravity.CENTER

                    setPaddingRelative(
                            horizontalPadding,
                            paddingTop,
                            horizontalPadding,
                            paddingBottom

                    )

                    // Each segment gets an equal weight of 1, so they share the group's space
                    // evenly; the height is fixed at buttonHeight.
                    layoutParams = RadioGroup.LayoutParams(
                            RadioGroup.LayoutParams.MATCH_PARENT,
                            buttonHeight,
                            1f
                    )
                }
            }

            if (iconResource == null) {
                child.setCompoundDrawablesRelative(null, null, null, null)
            } else {
                // The icon shrinks by iconTrim in width and height: a 24 px icon with a trim of 4
                // is drawn at 20 by 20.
                iconResource.setBounds(
                        0,
                        0,
                        iconResource.intrinsicWidth - iconTrim,
                        iconResource.intrinsicHeight - iconTrim
                )
                child.setCompoundDrawablesRelative(iconResource, null, null, null)
            }

            // Checked segments use checkedColor for both the fill and the border, while unchecked
            // ones have separate inner and outer colors.
            val selectedDrawable = StateListDrawable().apply {
                addState(
                        activeState,
                        buildSegmentBackground(position, checkedColor, checkedColor)
                )
                addState(
                        inactiveState,
                        buildSegmentBackground(position, uncheckedInnerColor, uncheckedOuterColor)
                )
            }

            // The same drawable serves as both content and mask, so the ripple stays inside the
            // segment's shape; the ripple color also follows the checked state.
            child.background = RippleDrawable(
                    ColorStateList(
                            arrayOf(
                                    inactiveState,
                                    activeState
                            ),
                            intArrayOf(
                                    uncheckedRippleColor,
                                    checkedRippleColor
                            )
                    ),
                    selectedDrawable,
                    selectedDrawable
            )

        }
    }

    // Stacks the layers from buildSegmentDrawableList. Layer 0 is the outer shape in the border
    // color, so the strokeWidth insets on layer 1 leave it showing as a border. Insets are given
    // as left, top, right, bottom.
    private fun buildSegmentBackground(position: SegmentPosition, innerColor: Int, outerColor: Int): LayerDrawable {
        val drawableList = buildSegmentDrawableList(position, innerColor, outerColor)
        return LayerDrawable(drawableList).apply {
            // Layer 1 is the inner fill inset by the stroke; layer 2, where present, is the divider at the end edge.
            when (position) {
                // A single segment has only the inner fill layer, so it gets no border and no
                // inset.
                ONLY -> {
                }
                // The fill gets no right inset; the border on that side is the half-stroke divider
                // in layer 2, shortened by edgeInset at top and bottom.
                FIRST -> {
                    setLayerInset(
                            1,
                            strokeWidth,
                            strokeWidth,
                            0,
                            strokeWidth
                    )
                    setLayerInset(
                            2,
                            0,
                            edgeInset,
                            0,
                            edgeInset
                    )
                    setLayerGravity(2, Gravity.END)
                    setLayerWidth(
                            2,
                            halfStrokeWidth

                    )
                }
                // No left inset, so the divider of the segment before it forms the border between
                // them; a LAST segment has no divider of its own.
                LAST -> {
                    setLayerInset(
                            1,
                            0,
                            strokeWidth,
                            strokeWidth,
                            strokeWidth
                    )
                }
                // Border only above and below, plus the same end divider as FIRST.
                CENTER -> {
                    setLayerInset(
                            1,
                            0,
                            strokeWidth,
                            0,
                            strokeWidth
                    )
                    setLayerInset(
                            2,
                            0,
                            edgeInset,
                            0,
                            edgeInset
                    )
                    setLayerGravity(2, Gravity.END)
                    setLayerWidth(
                            2,
                            halfStrokeWidth

                    )
                }
            }
        }
    }

    // Returns one, two or three layers depending on position; their order must match the layer
    // indexes used by setLayerInset in buildSegmentBackground.
    private fun buildSegmentDrawableList(position: SegmentPosition, innerColor: Int, outerColor: Int): Array<ShapeDrawable> {
        return when (position) {
            ONLY -> {
                arrayOf(
                        createSegmentDrawable(position, innerColor, innerCornerRadius)
                )
            }
            FIRST -> {
                arrayOf(
                        createSegmentDrawable(position, outerColor, cornerRadius),
                        createSegmentDrawable(position, innerColor, innerCornerRadius),
                        ShapeDrawable(RectShape()).apply {
                            paint.apply {
                                isAntiAlias = true
                                style = Paint.Style.FILL
                                color = outerColor
                            }
                        }
                )
            }
            LAST -> {
                arrayOf(
                        createSegmentDrawable(position, outerColor, cornerRadius),
                        createSegmentDrawable(position, innerColor, innerCornerRadius)
                )
            }
            CENTER -> {
                arrayOf(
                        createSegmentDrawable(position, outerColor, cornerRadius),
                        createSegmentDrawable(position, innerColor, innerCornerRadius),
                        ShapeDrawable(RectShape()).apply {
                            paint.apply {
                                isAntiAlias = true
                                style = Paint.Style.FILL
                                color = outerColor
                            }
                        }
                )
            }
        }
    }

    // RoundRectShape takes eight radii as x,y pairs for the top-left, top-right, bottom-right and
    // bottom-left corners. So FIRST rounds only the left corners, LAST only the right ones, and
    // CENTER none. No inner cut-out is passed, so the shape is filled solid.
    private fun createSegmentDrawable(position: SegmentPosition, color: Int, cornerRadius: Float): ShapeDrawable {
        return ShapeDrawable().apply {
            shape = RoundRectShape(
                    when (position) {
                        ONLY -> {
                            floatArrayOf(
                                    cornerRadius,
                                    cornerRadius,
                                    cornerRadius,
                                    cornerRadius,
                                    cornerRadius,
                                    cornerRadius,
                                    cornerRadius,
                                    cornerRadius
                            )
                        }
                        FIRST -> {
                            floatArrayOf(
                                    cornerRadius,
                                    cornerRadius,
                                    0f,
                                    0f,
                                    0f,
                                    0f,
                                    cornerRadius,
                                    cornerRadius
                            )
                        }
                        LAST -> {
                            floatArrayOf(
                                    0f,
                                    0f,
                                    cornerRadius,
                                    cornerRadius,
                                    cornerRadius,
                                    cornerRadius,
                                    0f,
                                    0f
                            )
                        }
                        CENTER -> {
                            floatArrayOf(
                                    0f,
                                    0f,
                                    0f,
                                    0f,
                                    0f,
                                    0f,
                                    0f,
                                    0f
                            )
                        }
                    }, null, null
            )
            paint.apply {
                isAntiAlias = true
                style = Paint.Style.FILL
                this.color = color
            }
        }
    }

    // Counted fresh on every call, so it reflects visibility changes made just before
    // refreshButtons runs.
    private fun getVisibleChildCount(): Int {
        return children.count {
            it.visibility == View.VISIBLE
        }
    }

    // A tap on an unselected segment selects it and fires the callbacks. A repeat tap clears the
    // selection and reports the button as deselected when hiding is on; with hiding off, it just
    // keeps the button checked and fires no callback.
    override fun onClick(v: View?) {
        if (v is RadioButton) {
            val isAlreadySelected = checkedIndex != null && checkedIndex == indexOfChild(v)

            if (!isAlreadySelected) {
                selectButton(v, true)
            } else {
                if (hidesOthersOnCheck) {
                    clearSelection()
                } else {
                    clearCheck()
                    jumpDrawablesToCurrentState()
                    v.isChecked = true
                }

                if (hidesOthersOnCheck) {
                    onItemDeselected?.invoke(v)
                }
            }

        }
    }

    // A null index means no icon; otherwise the index must lie within itemConfigs whenever that
    // list is set.
    private fun getChildIcon(index: Int?): Int? {
        if (index == null) {
            return null
        }
        return itemConfigs?.get(index)?.iconResId
    }

    // The children exist only once inflation finishes, so the click listeners and the one-time
    // styling pass are set up here.
    public override fun onFinishInflate() {
        super.onFinishInflate()
        children.filter {
            it is RadioButton
        }.forEach {
            it.setOnClickListener(this)
        }
        refreshButtons(true)
    }

    // Tags are compared with equals, and the first match is selected without callbacks; a null tag
    // matches the first child that has no tag. If nothing matches, the selection is cleared.
    fun setCheckedItemByTag(tag: Any?) {
        children.find {
            it.tag == tag
        }?.let {
            selectButton(it as RadioButton, false)
        } ?: run {
            clearSelection()
        }
    }
}
