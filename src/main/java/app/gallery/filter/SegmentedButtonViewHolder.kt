/*
 * Holds a segmented-button row of the filter list with its binding and the subject that segment
 * callbacks emit to. The binding root must be a SegmentedButton, or construction throws
 * ClassCastException.
 */
package app.gallery.filter

import actions.ActionsSubject
import androidx.recyclerview.widget.RecyclerView
import com.evrerex.oneleicaapp.resources.widget.SegmentedButton
import databinding.ContinueButtonBinding

class SegmentedButtonViewHolder(
    val binding: ContinueButtonBinding,
    val actionsSubject: ActionsSubject
) : RecyclerView.ViewHolder(binding.rootView as SegmentedButton)
