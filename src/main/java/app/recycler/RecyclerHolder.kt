package app.recycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A list row's view holder. */
open class RecyclerHolder(view: View) : RecyclerView.ViewHolder(view)
