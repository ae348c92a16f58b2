/*
 * View-based menu card that inflates a layout with an image, title, subtitle and a container of
 * clickable rows. The three resource properties fill the header views, and addItem inflates a row
 * card, records it and rebuilds the container from the recorded list.
 */
package app.gallery

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.StringRes
import androidx.cardview.widget.CardView
import databinding.ExtendedMenuItemBinding
import databinding.ViewZoomControlsBinding
import java.util.ArrayList

class ZoomMenuLayout(context: Context) : FrameLayout(context, null, 0) {

    val binding = ViewZoomControlsBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Each setter stores the value but touches the view only for a positive id, so setting 0
     * leaves the previous image or text on screen.
     */
    var cameraIcon: Int = 0
        set(value) {
            field = value
            if (value <= 0) return

            binding.image.setImageResource(value)
        }

    var title: Int = 0
        set(value) {
            field = value
            if (value <= 0) return

            binding.title.text = context.getString(value)
        }

    var desc: Int = 0
        set(value) {
            field = value
            if (value <= 0) return

            binding.subtitle.text = context.getString(value)
        }

    /**
     * Read only when a row is added, so changing it later neither numbers nor hides the counts of
     * existing rows.
     */
    var enableDisplayOrder: Boolean = false

    private val items: ArrayList<CardView> = arrayListOf()

    fun addItem(@StringRes text: Int, onClick: () -> Unit) {
        // Rows are numbered from 1 by their position in items, and numbering starts over after
        // clearItems.
        val currentNumber: Int = items.size + 1

        val itemsBinding = ExtendedMenuItemBinding.inflate(LayoutInflater.from(context), null, false)
        val card = itemsBinding.card
        card.setOnClickListener { onClick.invoke() }
        val count = itemsBinding.count
        if (enableDisplayOrder) {
            count.text = "$currentNumber."
            count.visibility = View.VISIBLE
        } else {
            count.visibility = View.GONE
        }
        itemsBinding.text.text = context.getString(text)
        itemsBinding.chevron.visibility = View.VISIBLE

        items.add(card)

        // The container is emptied and refilled with every recorded card, keeping it in insertion
        // order.
        binding.items.also {
            it.removeAllViews()
            items.forEach { item ->
                it.addView(item)
            }
        }
    }

    /**
     * Both the container and the list are cleared so the next addItem rebuilds from an empty list.
     */
    fun clearItems() {
        binding.items.removeAllViews()
        items.clear()
    }
}
