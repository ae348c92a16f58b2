package app.recycler

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

/** A list adapter whose rows are compared by the given callback. */
@Suppress("UNCHECKED_CAST")
abstract class ListAdapterBase<T : Any>(diffCallback: DiffUtil.ItemCallback<in T>) :
    ListAdapter<T, RecyclerHolder>(diffCallback as DiffUtil.ItemCallback<T>)
