/*
 * A custom View that draws a horizontal track with one or two bitmap thumbs and maps touches to a
 * value between minValue and maxValue. Each thumb's position is stored as a fraction from 0 to 1.
 * The public selected values are computed from those fractions with lerp and FloatRounding, and
 * setting a value converts it back through setSelectedMinVal/setSelectedMaxVal. On ACTION_DOWN a
 * touch picks a thumb, on MOVE it drags it through pixelToNormalized, and the view reports pixel
 * positions to onThumbPositionChanged and values to OnSeekBarRangedChangeListener. Construction
 * reads styled attributes and loads the thumb bitmaps before offsets and padding are computed, and
 * measuring and drawing depend on those bitmaps.
 */
package com.evrerex.oneleicaapp.resources.widget

import app.gallery.OnSeekBarRangedChangeListener
import app.gallery.Thumb
import rounding.FloatRounding
import app.session.RangeSeekBarStyleable
import app.util2.BitmapLoader
import app.util2.DensityUtil
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.compose.ui.util.lerp
import androidx.core.os.bundleOf

/**
 * Requires an AttributeSet, so it is meant to be inflated from XML, and defStyleAttr is fixed at
 * 0.
 */
class RangeSeekBar(
        context: Context,
        attrs: AttributeSet
) : View(context, attrs, 0) {

    companion object {
        /**
         * Slack in pixels added to a thumb's half width when hit-testing on ACTION_DOWN, so a
         * touch slightly beside the bitmap still grabs it.
         */
        private val TOUCH_THRESHOLD = DensityUtil.dpToPx(15f)
        private val DEFAULT_PROGRESS_COLOR = Color.argb(255, 51, 181, 229)
        private val DEFAULT_BACKGROUND_COLOR = Color.argb(255, 192, 192, 192)
        /**
         * CLEAR mode erases the pixels under a thumb's bounding box when splitTrack is on, so the
         * track does not show through the thumb.
         */
        private val CLEAR_PAINT = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }
    }

    /**
     * Shared by the track and the progress bar, with its color reassigned before each draw.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        isAntiAlias = true
    }
    /**
     * Reused on every onDraw so no rectangles are allocated per frame.
     */
    private val backgroundRect = RectF()
    private val progressRect = RectF()

    private var backgroundHeight: Float = 0f
    private var backgroundColor: Int = DEFAULT_BACKGROUND_COLOR
    private var progressHeight: Float = 0f
    private var progressColor: Int = DEFAULT_PROGRESS_COLOR

    /**
     * When true, onDraw uses a corner radius of half the taller bar height, which gives
     * pill-shaped ends.
     */
    var rounded: Boolean = false
        set(value) {
            field = value
            invalidate()
        }
    /**
     * onMeasure and onDraw read these without checks, so each one must be loaded first.
     */
    private lateinit var thumbImage: Bitmap
    private lateinit var thumbPressedImage: Bitmap
    private lateinit var thumbDisabledImage: Bitmap
    /**
     * Half extents for each thumb state, used to center the bitmap on its position and to compute
     * padding.
     */
    private var normalThumbHalfWidth: Float = 0f
    private var normalThumbHalfHeight: Float = 0f
    private var pressedThumbHalfWidth: Float = 0f
    private var pressedThumbHalfHeight: Float = 0f
    private var disabledThumbHalfWidth: Float = 0f
    private var disabledThumbHalfHeight: Float = 0f

    /**
     * Receives the x pixel positions of the min and max thumbs, not their values.
     */
    var onThumbPositionChanged: ((minValue: Float, maxValue: Float) -> Unit)? = null
    /**
     * When false, only the max thumb is drawn, and a touch anywhere moves it.
     */
    var useRange: Boolean = false
        set(value) {
            field = value
            invalidate()
        }
    var splitTrack = true

    var onSeekBarRangedChangeListener: OnSeekBarRangedChangeListener? = null
    /**
     * The field is assigned before the round trip, so the getter already uses the new minimum. The
     * fraction therefore stays the same apart from rounding, and the real effects are re-clamping
     * and firing onThumbPositionChanged.
     */
    var minValue: Float = 0f
        set(value) {
            field = value
            selectedMinValue = selectedMinValue
        }
    /**
     * Calls setSelectedMaxVal directly rather than the property setter, so no
     * onThumbPositionChanged callback fires here.
     */
    var maxValue: Float = 0f
        set(value) {
            field = value
            setSelectedMaxVal(selectedMaxValue)
        }
    private var padding = 0f

    /**
     * Last values sent through onDragValueChange, used to drop repeated reports of the same
     * values.
     */
    private var previousSelectedMax = 0f
    private var previousSelectedMin = 0f

    private var normalizedMaxValue = 0f
    /**
     * For example, with minValue 0, maxValue 100 and a fraction of 0.25, this returns 25 after
     * FloatRounding.
     */
    var selectedMaxValue: Float
        get() {
            return FloatRounding.round(lerp(minValue, maxValue, normalizedMaxValue))
        }
        set(value) {
            setSelectedMaxVal(value)
            onThumbPositionChanged?.invoke(
                valueToPixel(normalizedMinValue),
                valueToPixel(normalizedMaxValue)
            )
        }

    private var normalizedMinValue = 0f
    var selectedMinValue: Float
        get() = FloatRounding.round(
            lerp(
                minValue,
                maxValue,
                normalizedMinValue
            )
        )
        set(value) {
            setSelectedMinVal(value)
            onThumbPositionChanged?.invoke(
                valueToPixel(normalizedMinValue),
                valueToPixel(normalizedMaxValue)
            )
        }

    /**
     * Null when nothing is being touched, or when a range-mode touch missed both thumbs.
     */
    private var pressedThumb: Thumb? = null

    init {
        var defaultBackgroundColor: Int = backgroundColor
        var defaultProgressColor: Int = progressColor
        // Places the max thumb at the right end before any attributes are read. The previous
        // values below are taken while both bounds are still 0.
        normalizedMaxValue = 1f
        previousSelectedMax = selectedMaxValue
        previousSelectedMin = selectedMinValue
        context.obtainStyledAttributes(attrs, RangeSeekBarStyleable.attrs, 0, 0).let { a ->
            minValue = a.getFloat(5, 0f)
            maxValue = a.getFloat(4, 100f)
            // Set after both bounds so the conversion uses the final range. If the range were
            // zero, setSelectedMaxVal would pin the thumb at the right end.
            selectedMaxValue = a.getFloat(2, maxValue)
            // The same attribute index that sets useRange below decides whether a starting min is
            // read. Otherwise the min thumb starts at minValue.
            selectedMinValue = if (a.getBoolean(14, false)) {
                a.getFloat(3, minValue)
            } else minValue

            progressHeight = a.getDimensionPixelSize(7, 10).toFloat()
            backgroundHeight = a.getDimensionPixelSize(1, 10).toFloat()

            splitTrack = a.getBoolean(9, true)
            useRange = a.getBoolean(14, false)
            rounded = a.getBoolean(8, false)

            progressColor = a.getColor(6, defaultProgressColor)
            backgroundColor = a.getColor(0, defaultBackgroundColor)

            // A single thumb drawable is used for all states when given
            if (a.hasValue(13)) {
                val imageResId = a.getResourceId(
                    13,
                    android.R.drawable.radiobutton_off_background
                )
                // Padding is recomputed after each bitmap so it stays the largest half extent seen
                // so far.
                thumbImage = BitmapLoader.loadBitmap(context, imageResId)
                updateNormalThumbOffsets()
                updatePadding()
                thumbPressedImage = BitmapLoader.loadBitmap(context, imageResId)
                updatePressedThumbOffsets()
                updatePadding()
                thumbDisabledImage = BitmapLoader.loadBitmap(context, imageResId)
                updateDisabledThumbOffsets()
                updatePadding()
            } else {
                // Without a shared drawable, each state's bitmap is loaded only when its own
                // attribute is present.
                if (a.hasValue(11)) {
                    val normalImageResId = a.getResourceId(
                        11,
                        android.R.drawable.radiobutton_off_background
                    )
                    thumbImage = BitmapLoader.loadBitmap(context, normalImageResId)
                    updateNormalThumbOffsets()
                    updatePadding()
                }
                if (a.hasValue(12)) {
                    val pressedImageResId = a.getResourceId(
                        12,
                        android.R.drawable.radiobutton_on_background
                    )
                    thumbPressedImage = BitmapLoader.loadBitmap(context, pressedImageResId)
                    updatePressedThumbOffsets()
                    updatePadding()
                }
                if (a.hasValue(10)) {
                    val disabledImageResId = a.getResourceId(
                        10,
                        android.R.drawable.radiobutton_off_background
                    )
                    thumbDisabledImage = BitmapLoader.loadBitmap(context, disabledImageResId)
                    updateDisabledThumbOffsets()
                    updatePadding()
                }
            }
            a.recycle()
        }
        // Recomputes every offset and the padding once the typed array has been released.
        updateNormalThumbOffsets()
        updatePressedThumbOffsets()
        updateDisabledThumbOffsets()
        updatePadding()

        isFocusable = true
        isFocusableInTouchMode = true
        // A software layer gives the view its own offscreen bitmap, so CLEAR_PAINT erases only
        // within this view's pixels.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    fun setBackgroundColor(color: Color) {
        setBackgroundColor(color.toArgb())
    }

    /**
     * Overrides View.setBackgroundColor, so it recolors the track instead of the view's background
     * drawable.
     */
    override fun setBackgroundColor(color: Int) {
        backgroundColor = color
        invalidate()
    }

    fun setBackgroundColorResource(resId: Int) {
        setBackgroundColor(context.getColor(resId))
    }

    fun setProgressColor(color: Color) {
        setProgressColor(color.toArgb())
    }

    fun setProgressColor(color: Int) {
        progressColor = color
        invalidate()
    }

    fun setProgressColorResource(resId: Int) {
        setProgressColor(context.getColor(resId))
    }


    /**
     * Width is 200 px under UNSPECIFIED. Height is the largest of the normal and pressed thumb
     * heights and the two bar heights, capped by the spec size for AT_MOST and EXACTLY alike. For
     * example, a 48 px thumb with an exact spec of 30 measures 30.
     */
    @Synchronized
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val displayWidth = (
                if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) 200
                else MeasureSpec.getSize(widthMeasureSpec)
                )
        val imageHeight: Int = thumbImage.height
        val imageHeightPressed: Int = thumbPressedImage.height
        val displayHeight = Math.max(
                imageHeight,
                imageHeightPressed
        ).let { trackMax ->
            Math.max(
                    trackMax,
                    Math.max(progressHeight, backgroundHeight).toInt()
            )
        }
        val viewHeight = (
                if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) displayHeight
                else Math.min(displayHeight, MeasureSpec.getSize(heightMeasureSpec))
                )
        setMeasuredDimension(displayWidth, viewHeight)
    }

    @Synchronized
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // For example, with rounded on and bar heights 10 and 12, the radius is 6.
        val radius = (if (rounded) 0.5f else 0f) * Math.max(backgroundHeight, progressHeight)

        // Spans the full width between the paddings and is vertically centered.
        backgroundRect.set(
                padding,
                (height - backgroundHeight) * 0.5f,
                width - padding,
                (height + backgroundHeight) * 0.5f
        )
        paint.color = backgroundColor
        canvas.drawRoundRect(backgroundRect, radius, radius, paint)

        val valuePxMin = valueToPixel(normalizedMinValue)
        val valuePxMax = valueToPixel(normalizedMaxValue)

        backgroundRect.left = valuePxMin
        backgroundRect.right = valuePxMax

        // draw seek bar progress line:
        progressRect.set(
                padding,
                (height - progressHeight) * 0.5f,
                width - padding,
                (height + progressHeight) * 0.5f
        )
        // The progress bar runs only between the two thumbs. In single-thumb mode the min fraction
        // stays 0, so it starts at the left padding.
        progressRect.left = valuePxMin
        progressRect.right = valuePxMax

        paint.color = progressColor
        canvas.drawRoundRect(progressRect, radius, radius, paint)
        // The min thumb is drawn first, so the max thumb appears on top when they overlap.
        if (useRange) drawThumb(canvas, valuePxMin, pressedThumb == Thumb.MIN)
        drawThumb(canvas, valuePxMax, pressedThumb == Thumb.MAX)
    }

    /**
     * The disabled state takes precedence over pressed, and pressed takes precedence over normal,
     * for both the bitmap and its half extents.
     */
    private fun drawThumb(canvas: Canvas, pos: Float, pressed: Boolean) {
        val img: Bitmap = (
                if (!isEnabled) thumbDisabledImage
                else if (pressed) thumbPressedImage
                else thumbImage
                )
        val halfThumb = (
                if (!isEnabled) disabledThumbHalfWidth
                else if (pressed) pressedThumbHalfWidth
                else normalThumbHalfWidth
                )
        val halfHeight = (
                if (!isEnabled) disabledThumbHalfHeight
                else if (pressed) pressedThumbHalfHeight
                else normalThumbHalfHeight
                )
        // Top-left corner that centers the bitmap on pos horizontally and on the view's middle
        // vertically.
        val lx = pos - halfThumb
        val ly = (height * 0.5f) - halfHeight
        if (splitTrack) {
            canvas.drawRect(
                    Rect(
                            lx.toInt(), ly.toInt(),
                            lx.toInt() + img.width,
                            ly.toInt() + img.height
                    ), CLEAR_PAINT
            )
        }
        canvas.drawBitmap(img, lx, ly, Paint())
    }

    private fun updateNormalThumbOffsets() {
        normalThumbHalfWidth = thumbImage.width * 0.5f
        normalThumbHalfHeight = thumbImage.height * 0.5f
    }

    private fun updateDisabledThumbOffsets() {
        disabledThumbHalfWidth = thumbDisabledImage.width * 0.5f
        disabledThumbHalfHeight = thumbDisabledImage.height * 0.5f
    }

    private fun updatePressedThumbOffsets() {
        pressedThumbHalfWidth = thumbPressedImage.width * 0.5f
        pressedThumbHalfHeight = thumbPressedImage.height * 0.5f
    }

    /**
     * For example, with width 300 and padding 20, a fraction of 0.5 maps to 20 + 260 × 0.5 = 150.
     */
    private fun valueToPixel(value: Float): Float {
        return padding + (width - 2 * padding) * value
    }

    /**
     * The inverse of valueToPixel, clamped to 0..1. It returns 0 while the width cannot hold both
     * paddings, such as before layout.
     */
    private fun pixelToNormalized(x: Float): Float {
        return (
                if (width <= 2 * padding) 0f
                else Math.min(1f, Math.max(0f, (x - padding) / (width - 2 * padding)))
                )
    }

    /**
     * Reports every time, without the duplicate check used by notifyDragValueChanged.
     */
    private fun notifyTouchReleased() {
        onThumbPositionChanged?.invoke(
            valueToPixel(normalizedMinValue),
            valueToPixel(normalizedMaxValue)
        )
        onSeekBarRangedChangeListener?.onTouchReleased(selectedMinValue, selectedMaxValue)
    }

    private fun notifyDragValueChanged() {
        onThumbPositionChanged?.invoke(
            valueToPixel(normalizedMinValue),
            valueToPixel(normalizedMaxValue)
        )
        // Compares the rounded values, so moves too small to change them produce no
        // onDragValueChange call.
        if (previousSelectedMin != selectedMinValue || previousSelectedMax != selectedMaxValue) {
            previousSelectedMax = selectedMaxValue
            previousSelectedMin = selectedMinValue
            onSeekBarRangedChangeListener?.onDragValueChange(selectedMinValue, selectedMaxValue)
        }
    }

    /**
     * Reads the tracked pointer rather than pointer 0, so a second finger can take over a drag.
     * The last branch covers single-thumb mode with no pressed thumb and snaps the max to its
     * rounded value.
     */
    private fun moveThumbToEvent(event: MotionEvent) {
        val x = event.getX(event.findPointerIndex(activePointerId))
        if (useRange && Thumb.MIN == pressedThumb) {
            setNormalizedMinValue(pixelToNormalized(x))
        } else if (Thumb.MAX == pressedThumb) {
            setNormalizedMaxValue(pixelToNormalized(x))
        } else if (!useRange) {
            setNormalizedMaxValue(pixelToNormalized(x))
            setSelectedMaxVal(selectedMaxValue)
        }
    }

    /**
     * Keeps the min thumb within 0 and the max fraction, so the thumbs cannot cross. For example,
     * a value of 0.8 with a max of 0.6 stores 0.6.
     */
    private fun setNormalizedMinValue(value: Float) {
        val min = Math.min(value, normalizedMaxValue)
        val mid = Math.min(1f, min)
        normalizedMinValue = Math.max(0f, mid)
        invalidate()
    }

    /**
     * Keeps the max thumb at or above the min fraction and within 1. In single-thumb mode the min
     * is 0, so only the 0..1 clamp applies.
     */
    private fun setNormalizedMaxValue(value: Float) {
        val max = Math.max(value, normalizedMinValue)
        val mid = Math.min(1f, max)
        normalizedMaxValue = Math.max(0f, mid)
        invalidate()
    }

    /**
     * For example, with minValue 10 and maxValue 110, a value of 35 gives (35 − 10) / 100 = 0.25.
     * A zero range pins the min thumb at 0.
     */
    private fun setSelectedMinVal(value: Float) {
        val lerpRange = (maxValue - minValue)
        if (lerpRange == 0f) {
            setNormalizedMinValue(0f)
        } else {
            val initialValue = (value - minValue)
            setNormalizedMinValue(
                if (0f != lerpRange) initialValue / lerpRange else 0f
            )
        }
    }

    /**
     * A zero range pins the max thumb at 1, the opposite end from the min thumb.
     */
    private fun setSelectedMaxVal(value: Float) {
        val lerpRange = (maxValue - minValue)
        if (lerpRange == 0f) {
            setNormalizedMaxValue(1f)
        } else {
            val initialValue = (value - minValue)
            setNormalizedMaxValue(
                if (0f != lerpRange) initialValue / lerpRange else 0f
            )
        }
    }

    /**
     * Takes the largest half width or height over all three states, so a thumb at either end stays
     * fully inside the view.
     */
    private fun updatePadding() {
        padding = arrayOf(
                normalThumbHalfWidth,
                normalThumbHalfHeight,
                pressedThumbHalfWidth,
                pressedThumbHalfHeight,
                disabledThumbHalfWidth,
                disabledThumbHalfHeight
        ).max()
    }

    /**
     * Restores the raw fractions without clamping, then notifies both listeners. The drag report
     * fires only if the values differ from the previous ones.
     */
    override fun onRestoreInstanceState(parcel: Parcelable) {
        val bundle = parcel as Bundle
        super.onRestoreInstanceState(bundle.getParcelable("SUPER"))
        normalizedMinValue = bundle.getFloat("MIN")
        normalizedMaxValue = bundle.getFloat("MAX")
        notifyTouchReleased()
        notifyDragValueChanged()
    }

    /**
     * Saves the fractions rather than the values, so a restored thumb keeps its relative position
     * in whatever range is set at that time.
     */
    override fun onSaveInstanceState(): Parcelable {
        return bundleOf(
                Pair("SUPER", super.onSaveInstanceState()),
                Pair("MIN", normalizedMinValue),
                Pair("MAX", normalizedMaxValue)
        )
    }

    /**
     * Holds its initial value until the first ACTION_DOWN replaces it with a real pointer id.
     */
    private var activePointerId = 255
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                activePointerId = event.getPointerId(event.pointerCount - 1)
                val x = event.getX(event.findPointerIndex(activePointerId))
                // Both hit tests use the normal thumb's half width, whatever state is drawn.
                val minThumbPressed = Math.abs(x - valueToPixel(normalizedMinValue)) <= normalThumbHalfWidth + TOUCH_THRESHOLD
                val maxThumbPressed = Math.abs(x - valueToPixel(normalizedMaxValue)) <= normalThumbHalfWidth + TOUCH_THRESHOLD
                pressedThumb = (
                        if (useRange && minThumbPressed && maxThumbPressed) {
                            // When the thumbs overlap, a touch right of center picks MIN. For
                            // example, if both sit at fraction 1, MAX is clamped between the min
                            // and 1 and cannot move, so picking MIN lets a leftward drag separate
                            // them.
                            if (x / width > 0.5f) Thumb.MIN else Thumb.MAX
                        } else if (useRange && minThumbPressed) {
                            Thumb.MIN
                        } else if (!useRange || maxThumbPressed) {
                            Thumb.MAX
                        } else null
                        )
                // In range mode, a touch that misses both thumbs is consumed but moves nothing.
                // MOVE applies the same check.
                if (pressedThumb == null && useRange) return true
                isPressed = true
                invalidate()
                moveThumbToEvent(event)
                // Stops an enclosing scroll container from taking over the gesture while a thumb
                // is dragged.
                parent?.requestDisallowInterceptTouchEvent(true)
                onThumbPositionChanged?.invoke(
                    valueToPixel(normalizedMinValue),
                    valueToPixel(normalizedMaxValue)
                )
                onSeekBarRangedChangeListener?.onTouchStarted()
            }
            MotionEvent.ACTION_MOVE -> {
                if (pressedThumb == null && useRange) return true
                moveThumbToEvent(event)
                notifyDragValueChanged()
            }
            MotionEvent.ACTION_UP -> {
                if (pressedThumb != null || !useRange)
                    moveThumbToEvent(event).apply { isPressed = false }
                // Round-trips the max through its rounded value, so the thumb settles on the same
                // position that is reported.
                setSelectedMaxVal(selectedMaxValue)
                onThumbPositionChanged?.invoke(
                        valueToPixel(normalizedMinValue),
                        valueToPixel(normalizedMaxValue)
                )
                pressedThumb = null
                invalidate()
                notifyTouchReleased()
            }
            // The newest pointer becomes the one that drives the drag.
            MotionEvent.ACTION_POINTER_DOWN -> {
                val index = event.pointerCount - 1
                event.getX(index)
                activePointerId = event.getPointerId(index)
                invalidate()
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // Takes the index of the lifted pointer from the action bits. If that pointer was
                // driving the drag, control passes to whichever of the first two pointers remains.
                val index = (event.action and MotionEvent.ACTION_POINTER_INDEX_MASK) shr MotionEvent.ACTION_POINTER_INDEX_SHIFT
                if (event.getPointerId(index) == activePointerId) {
                    event.getX(if (index == 0) 1 else 0)
                    activePointerId = event.getPointerId(if (index == 0) 1 else 0)
                }
                invalidate()
            }
            // There is no final move, so the thumbs stay where the last MOVE left them, but
            // listeners still receive onTouchReleased.
            MotionEvent.ACTION_CANCEL -> {
                if (pressedThumb != null) isPressed = false
                pressedThumb = null
                invalidate()
                notifyTouchReleased()
            }
        }
        return true
    }
}
