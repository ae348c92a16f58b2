package app.gallery4

import android.content.Context
import androidx.recyclerview.widget.RecyclerView

/** A touch listener of the grid that takes no touches of its own. */
class ItemDecorationAdapter(context: Context?) : RecyclerView.SimpleOnItemTouchListener()
