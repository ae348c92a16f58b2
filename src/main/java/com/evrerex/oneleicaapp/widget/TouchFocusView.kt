/*
 * An image view showing a stream frame that draws focus rectangles and a zoom frame over it, and
 * turns taps into normalized stream coordinates. setImageBitmap records the bitmap size and the
 * image-matrix scale. toViewPoint and onTouchEvent then map between 0..1 stream coordinates and
 * view pixels, with the image assumed to be centred. onDraw colours each focus item by autofocus
 * state, puts a close button on the first item when touch focus is on, and outlines the zoom rect
 * with its text. Taps near the close button call onCloseFocus; taps inside the image call
 * onTouchFocus.
 */
package com.evrerex.oneleicaapp.widget

import app.util2.DensityUtil
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import com.evrerex.oneleicaapp.R
import kotlin.math.pow
import kotlin.math.sqrt
import net.grandcentrix.libleica.AutoFocusState
import net.grandcentrix.libleica.PointFloat2d
import net.grandcentrix.libleica.Rect
import net.grandcentrix.libleica.StreamFocusItem
import logging.AppLogger

class TouchFocusView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    private val focusPaint: Paint
    private val textPaint: Paint

    /**
     * Has no setter, so a change only shows on the next redraw.
     */
    var touchFocusIsEnabled: Boolean = false
    var streamZoomMetadata: Rect? = null
        set(value) {
            // Redraw is skipped only for the same non-null rect; assigning null always
            // invalidates.
            if (field == value && value != null) return
            field = value
            invalidate()
        }
    var onTouchFocus: ((PointFloat2d) -> Unit)? = null
    var onCloseFocus: (() -> Unit)? = null
    /**
     * Set while drawing and cleared by a close tap; it holds the last drawn position until the
     * next draw.
     */
    private var closeButtonCenter: PointF? = null

    /**
     * Image-matrix scale captured in setImageBitmap; 1.0 until a bitmap is set.
     */
    private var scaleX: Float = 1.0F
    private var scaleY: Float = 1.0F
    /**
     * Zero until a bitmap is set. Tap coordinates then become infinite or NaN, fail the 0..1 check
     * and go to super.
     */
    private var imageWidth: Int = 0
    private var imageHeight: Int = 0

    var streamFocusMetaData: List<StreamFocusItem> = ArrayList()
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    var zoomValue: String = ""
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    init {
        // The local copy is needed because inside Paint.apply the bare name would resolve to the
        // Paint's own strokeWidth.
        val strokeWidth = strokeWidth
        focusPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            setStrokeWidth(strokeWidth)
            isAntiAlias = true
        }

        val textSize = DensityUtil.dpToPx(10f)
        textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            setColor(resources.getColor(R.color.app_alfa_orange, null))
            setStrokeWidth(strokeWidth)
            isAntiAlias = true
            setTextSize(textSize)
            setTypeface(ResourcesCompat.getFont(context, R.font.font_lc_regular))
        }
    }

    /**
     * Loaded on the first close-button draw; the !! throws if the drawable cannot be resolved.
     */
    private val closeBitmap: Bitmap by lazy {
        ContextCompat.getDrawable(context, R.drawable.ic_close_filled)!!.toBitmap()
    }
    /**
     * SRC_IN recolours the icon's opaque pixels black.
     */
    private val iconPaint = Paint().apply {
        colorFilter = PorterDuffColorFilter(context.getColor(R.color.app_black), PorterDuff.Mode.SRC_IN)
    }

    /**
     * Example: a 1080x600 view and a 640x360 bitmap at scale 1.5 draw a 960x540 image with offsets
     * 60 and 30, so point (0.5, 0.5) maps to (540, 300).
     */
    fun toViewPoint(point: PointFloat2d): PointF {
        val xOffset: Float = (width - imageWidth * scaleX) / 2.0F
        val yOffset: Float = (height - imageHeight * scaleY) / 2.0F
        return PointF(
            point.x * imageWidth * scaleX + xOffset,
            point.y * imageHeight * scaleY + yOffset
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (faceStreamMetaData in streamFocusMetaData) {
            val topLeft = toViewPoint(faceStreamMetaData.rect.topLeft)
            val bottomRight = toViewPoint(faceStreamMetaData.rect.bottomRight)

            val color = when (faceStreamMetaData.autoFocusState) {
                AutoFocusState.STANDBY -> resources.getColor(R.color.app_black_overlay, null)
                AutoFocusState.SEARCHING -> resources.getColor(R.color.app_black_overlay, null)
                AutoFocusState.FOUND -> resources.getColor(R.color.app_alfa_orange, null)
                AutoFocusState.NOT_FOUND -> Color.RED
                AutoFocusState.UNKNOWN -> Color.RED
            }

            RectF(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y).apply {
                focusPaint.color = color
                canvas.drawRoundRect(this, focusCornerRadius, focusCornerRadius, focusPaint)
            }

            // Because of the break, when touch focus is on, items after the first get no rectangle
            // either.
            if (touchFocusEnabled()) {
                closeButtonCenter = PointF(bottomRight.x, bottomRight.y).apply {
                    // The 24-pixel radius is raw pixels, not dp.
                    canvas.drawCircle(x, y, 24f, Paint().apply {
                        setColor(Color.WHITE)
                    })
                    canvas.drawBitmap(closeBitmap, x - closeBitmap.width / 2F, y - closeBitmap.height / 2F, iconPaint)
                }
                // Only the first focus item gets a close button
                break
            }
        }

        // Each edge is inset 16dp at both ends, which leaves gaps at the four corners.
        streamZoomMetadata?.let {
            val color = resources.getColor(R.color.app_alfa_orange, null)

            val edgeThickness = DensityUtil.dpToPx(16f)
            val topLeft = toViewPoint(it.topLeft)
            val bottomRight = toViewPoint(it.bottomRight)

            focusPaint.color = color
            canvas.drawLine(topLeft.x + edgeThickness, topLeft.y, bottomRight.x - edgeThickness, topLeft.y, focusPaint)

            focusPaint.color = color
            canvas.drawLine(topLeft.x + edgeThickness, bottomRight.y, bottomRight.x - edgeThickness, bottomRight.y, focusPaint)

            focusPaint.color = color
            canvas.drawLine(topLeft.x, topLeft.y + edgeThickness, topLeft.x, bottomRight.y - edgeThickness, focusPaint)

            focusPaint.color = color
            canvas.drawLine(bottomRight.x, topLeft.y + edgeThickness, bottomRight.x, bottomRight.y - edgeThickness, focusPaint)
        }

        // The text is centred horizontally on the bottom-right corner, with its baseline on the
        // bottom edge.
        streamZoomMetadata?.let {
            val bottomRight = toViewPoint(it.bottomRight)

            val measureText = textPaint.measureText(zoomValue)
            canvas.drawText(
                zoomValue,
                bottomRight.x - measureText / 2,
                bottomRight.y,
                textPaint
            )
        }
    }

    private fun touchFocusEnabled(): Boolean = touchFocusIsEnabled

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            // Uses the position from the last draw, and only while touch focus is on and focus
            // items exist.
            closeButtonCenter?.takeIf { touchFocusEnabled() && streamFocusMetaData.isNotEmpty() }?.let {
                // Euclidean distance from the close-button centre, accepted within closeTapRadius
                // (11dp).
                val distance = sqrt((event.x.toDouble() - it.x).pow(2.0) + (event.y.toDouble() - it.y).pow(2.0))
                if (distance <= closeTapRadius) {
                    AppLogger.debug("CLOSE - distance: $distance")
                    // Cleared so that repeated taps do not hit the close button again before the
                    // next draw.
                    closeButtonCenter = null
                    onCloseFocus?.invoke()
                    return true
                }
            }

            val viewTapPoint = PointF(event.x, event.y)

            // The inverse of toViewPoint: with the numbers above, tap (540, 300) gives (0.5, 0.5),
            // and tap (30, 300) gives a negative x.
            val xOffset: Float = (width - imageWidth * scaleX) / 2.0F
            val yOffset: Float = (height - imageHeight * scaleY) / 2.0F
            val x = (viewTapPoint.x - xOffset) / (imageWidth * scaleX)
            val y = (viewTapPoint.y - yOffset) / (imageHeight * scaleY)

            // Taps in the letterbox area around the image give null and are not consumed here.
            val streamCoordinates = if (x in 0.0F..1.0F && y in 0.0F..1.0F) PointFloat2d(x, y) else null

            streamCoordinates?.let {
                onTouchFocus?.invoke(streamCoordinates)
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    override fun setImageBitmap(bm: Bitmap) {
        super.setImageBitmap(bm)
        // The matrix is read after super sets the bitmap; these values stay until the next
        // setImageBitmap call.
        val values = FloatArray(9).apply { imageMatrix.getValues(this) }
        scaleX = values[Matrix.MSCALE_X]
        scaleY = values[Matrix.MSCALE_Y]

        imageWidth = bm.width
        imageHeight = bm.height
    }

    companion object {
        /**
         * Converted from dp once, when the companion is initialised.
         */
        val focusCornerRadius = DensityUtil.dpToPx(6f)
        val closeTapRadius = DensityUtil.dpToPx(11f)
        val strokeWidth = DensityUtil.dpToPx(1f)
    }
}
