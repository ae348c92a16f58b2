/*
 * Draws page dots in a row from the view's horizontal middle, 96 dp above the bottom edge. It
 * draws one base dot per adapter item, then a dot in a second colour over the current page. The
 * page is taken from the LinearLayoutManager's first completely visible item. It is kept in
 * currentPosition between draws, so the selector survives frames in which no item is fully shown.
 */
package app.gallery

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class PageIndicatorDecoration(val context: Context, val showForSingle: Boolean) : RecyclerView.ItemDecoration() {
    var currentPosition = 0
    val density = Resources.getSystem().displayMetrics.density
    val dotSize = 8f * density
    val dotSpacing = 10f * density
    val paint = Paint().apply {
        strokeWidth = 1f * density
        isAntiAlias = true
    }

    override fun onDraw(c: Canvas, view: RecyclerView, state: RecyclerView.State) {
        val adapter = view.adapter ?: return
        val count = adapter.itemCount
        // With a single item, no dots are drawn unless showForSingle is set.
        if (count == 1 && !showForSingle) return

        // Dots are centered horizontally near the bottom edge
        val totalWidth = count * dotSize + maxOf(0, count - 1) * dotSpacing
        // For example, at density 2 with 3 items, dots are 16px and spacing is 20px, so the total
        // is 3*16 + 2*20 = 88px. On a 1080px-wide view, startX is (1080 - 88) / 2 = 496.
        val startX = (view.width - totalWidth) / 2f

        val yOffset = (96 * density).toInt()
        val centerY = (view.height - yOffset).toFloat()

        val diameter = dotSize

        // One Paint is shared by both passes, so its colour and style are set again before each
        // pass.
        paint.color = context.getColor(R.color.splash_bg)
        paint.style = Paint.Style.FILL_AND_STROKE
        var x = startX
        repeat(count) {
            c.drawCircle(x, centerY, diameter / 2f, paint)
            x += diameter + dotSpacing
        }

        // Keeps the last known page while no item is completely visible
        val layoutManager = view.layoutManager as LinearLayoutManager
        val firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition()
        if (firstVisible != RecyclerView.NO_POSITION) {
            currentPosition = firstVisible
        }

        paint.color = context.getColor(R.color.splash_bg2)
        paint.style = Paint.Style.FILL_AND_STROKE
        // The selector moves one dot pitch (diameter + spacing) per page. At density 2, page 2
        // sits (16 + 20) * 2 = 72px right of startX.
        val selectorX = startX + (diameter + dotSpacing) * currentPosition
        c.drawCircle(selectorX, centerY, diameter / 2f, paint)
    }
}
