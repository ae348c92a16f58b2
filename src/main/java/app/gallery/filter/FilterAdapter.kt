/*
 * Turns a list of FilterListItem into RecyclerView rows of three kinds: header text, a group of
 * chips, and a segmented button of radio segments. getItemViewType maps each item to 0, 1 or 2.
 * onCreateViewHolder inflates the matching layout and wraps its root in a ContinueButtonBinding
 * that uses the root as both views. onBindViewHolder rebuilds the child views from the item on
 * every bind. Chip clicks and segment changes go to actionsSubject as OnFilterItemClicked, which
 * carries whether the choice is now on and the tag it refers to.
 */
package app.gallery.filter

import actions.ActionsSubject
import app.gallery.SegmentedButtonSegment
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.evrerex.oneleicaapp.R
import com.evrerex.oneleicaapp.resources.widget.SegmentedButton
import filter.OnFilterItemClicked
import gallery.filter.FilterItem
import databinding.ContinueButtonBinding

class FilterAdapter(val actionsSubject: ActionsSubject) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigning a new list does not notify the adapter, so the caller has to notify RecyclerView
     * after replacing it.
     */
    var items: List<FilterListItem> = emptyList()

    override fun getItemCount(): Int = items.size

    /**
     * These numbers must match the branches in onBindViewHolder and onCreateViewHolder. The when
     * throws for any other FilterListItem subtype.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
            is HeaderItem -> 0
            is ParameterItem -> 1
            is SegmentedParameter -> 2
            else -> throw IllegalStateException("Item ${items[position]} has no view type")
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The branch is chosen by view type, not by holder class, so the casts below rely on
        // onCreateViewHolder having built the matching holder for that type.
        when (getItemViewType(position)) {
            0 -> {
                val filterHolder = holder as FilterViewHolder
                val item = items[position] as HeaderItem

                val binding = filterHolder.binding
                // item.title is a string resource id, resolved with the context of the row's
                // TextView.
                val title = (binding.rootView as TextView).context.getString(item.title)
                val view = binding.view as TextView
                view.text = title
                // A blank title, such as one made only of spaces, hides the header with GONE
                // instead of leaving an empty line.
                view.visibility = if (!title.isBlank() ) View.VISIBLE else View.GONE
            }
            1 -> {
                val holder = holder as ChipGroupViewHolder
                val item = items[position] as ParameterItem

                val binding = holder.binding
                val context = ((binding.rootView as ChipGroup)).context

                val chipGroup = binding.view as ChipGroup

                // Holders are reused, so chips left from the item bound here before are removed
                // before the new ones are added.
                chipGroup.removeAllViews()

                // Each entry is cast to FilterItem, so an element of any other type throws
                // ClassCastException during binding.
                val chips = item.filterItems.map { it as FilterItem }.map { filterItem ->
                    Chip(context, null).apply {
                        text = context.getString(filterItem.title)
                        isChecked = filterItem.isFilterSelected
                        setOnClickListener {
                            // isChecked is read when the click runs, so it reports the chip's
                            // state at that moment, not the value set at bind time.
                            holder.actionsSubject.emit(OnFilterItemClicked(isChecked, filterItem.tag))
                        }
                    }
                }
                for (chip in chips) {
                    chipGroup.addView(chip)
                }
            }
            2 -> {
                val holder = holder as SegmentedButtonViewHolder
                val selectedItem = items[position] as SegmentedParameter
                val segmented = holder.binding.view as SegmentedButton
                // Each segment takes its text and icon from the item's tag and keeps the tag
                // itself, which later becomes the RadioButton's tag.
                val config = selectedItem.filterItems.map {
                    SegmentedButtonSegment(
                        it.tag.title,
                        it.tag.icon,
                        it.tag
                    )
                }

                // Clears the radio buttons of an earlier bind, so a reused holder does not stack
                // segments from two items.
                segmented.removeAllViews()
                segmented.itemConfigs = ArrayList(config)

                for (it in config) {
                    val segmentItem = segmented
                    val context = segmentItem.context
                    val switchCase = RadioButton(context)
                    // SegmentCheckListener casts this tag back to FilterParameter when the segment
                    // is checked or unchecked.
                    switchCase.tag = it.tag
                    switchCase.text = context.getString(it.textResId)
                    segmentItem.addView(switchCase)
                }

                // Called only after every RadioButton has been added and before the saved
                // selection is applied.
                segmented.onFinishInflate()
                segmented.setCheckedItemByTag(selectedItem.selectedItem)
                // The callbacks hand the segment over together with the button it belongs to.
                val onChecked = SegmentCheckListener(
                    holder,
                    0
                )
                // Variant 0 of SegmentCheckListener emits true for a selected segment, and variant
                // 1 emits false for a deselected one.
                segmented.onItemSelected = { segment -> onChecked(segmented, segment) }
                val onUnchecked = SegmentCheckListener(
                    holder,
                    1
                )
                segmented.onItemDeselected = { segment -> onUnchecked(segmented, segment) }
            }
        }
    }

    /**
     * Each layout root is cast to the widget its branch expects, and that root becomes both
     * rootView and view of the binding. This is why onBindViewHolder can cast either one to the
     * same widget. Any type other than 0, 1 or 2 throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            0 -> {
                val inflate = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_filter,
                    parent,
                    false)
                return FilterViewHolder(
                    (inflate as TextView).run {
                        ContinueButtonBinding(this, this)
                    }
                )
            }
            1 -> {
                val inflate = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_filter_group,
                    parent,
                    false)
                val holderBinding =
                    (inflate as ChipGroup).run {
                        ContinueButtonBinding(this, this)
                    }
                return ChipGroupViewHolder(
                    holderBinding,
                    actionsSubject
                )
            }
            2 -> {
                val inflate = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_filter_segmented_button,
                    parent,
                    false)
                val binding = (inflate as SegmentedButton).run {
                    ContinueButtonBinding(this, this)
                }
                return SegmentedButtonViewHolder(binding, actionsSubject)
            }
            else -> throw IllegalStateException("Item type: ${viewType} is undefined!")
        }
    }
}
