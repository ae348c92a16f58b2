/*
 * Serves as the SegmentedButton selection callback for the filter list. It reads the
 * FilterParameter stored in the RadioButton's tag and emits OnFilterItemClicked on the holder's
 * actionsSubject, with true for variant 0 and false for any other variant.
 */
package app.gallery.filter

import android.widget.RadioButton
import com.evrerex.oneleicaapp.gallery.list.sortAndFilter.parameter.FilterParameter
import com.evrerex.oneleicaapp.resources.widget.SegmentedButton
import filter.OnFilterItemClicked

// Variant 0 reports a checked segment, any other variant an unchecked one.
class SegmentCheckListener(
    private val holder: SegmentedButtonViewHolder,
    private val variant: Int
) : (SegmentedButton, RadioButton) -> Unit {

    override fun invoke(segmentedButton: SegmentedButton, segment: RadioButton) {
        when (variant) {
            0 -> {
                val actionsSubject = holder.actionsSubject
                // The tag must be a FilterParameter, as FilterAdapter sets it; any other tag
                // throws ClassCastException.
                val tag = segment.tag as FilterParameter
                actionsSubject.emit(OnFilterItemClicked(true, tag))
            }
            else -> {
                val actionsSubject = holder.actionsSubject
                val tag = segment.tag as FilterParameter
                actionsSubject.emit(OnFilterItemClicked(false, tag))
            }
        }
    }
}
