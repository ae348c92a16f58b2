/*
 * Holds a chip-group row of the filter list with its binding and the subject that chip clicks are
 * emitted to.
 */
package app.gallery.filter

import actions.ActionsSubject
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.ChipGroup
import databinding.ContinueButtonBinding

class ChipGroupViewHolder(
    val binding: ContinueButtonBinding,
    val actionsSubject: ActionsSubject
) : RecyclerView.ViewHolder(binding.rootView as ChipGroup)
