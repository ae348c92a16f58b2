package app.camera.connection2

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util2.DensityUtil

class GridSpacingDecoration : RecyclerView.ItemDecoration() {

    /**
     * Spacing is converted from 16 dp to pixels once, when the decoration is created.
     */
    @JvmField
    val spacing: Int = DensityUtil.dpToPx(16f).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The position is -1 when the view has no holder or the holder has no owning recycler
        // view.
        val position = parent.getChildAdapterPosition(view)
        val totalSpacing = spacing

        // Add spacing at the bottom unless it's the last item
        val lastColumn = state.itemCount - 1
        // Only the last item gets no bottom spacing; with zero items, lastColumn is -1 and no
        // position below 0 gets any.
        if (position == 0 && position < lastColumn) {
            outRect.bottom = totalSpacing
        } else if (position < lastColumn) {
            outRect.bottom = totalSpacing
        }

        // Add spacing on the left and right
        outRect.left = totalSpacing
        outRect.right = totalSpacing
    }
}
