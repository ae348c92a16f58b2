package app.common2

import androidx.recyclerview.widget.DiffUtil

/**
 * Compares list items by equals, both for identity and for contents.
 */
open class DiffCallback : DiffUtil.ItemCallback<Any>()
{
    override fun areItemsTheSame(oldItem: Any, newItem: Any) = oldItem == newItem

    override fun areContentsTheSame(oldItem: Any, newItem: Any) = oldItem == newItem
}
