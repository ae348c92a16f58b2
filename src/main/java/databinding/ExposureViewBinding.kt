/*
 * Binds an already inflated exposure seek bar view to its two toggle buttons, its label and its
 * RangeSeekBar.
 */
package databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ToggleButton
import androidx.core.view.ViewCompat
import com.evrerex.oneleicaapp.R
import com.evrerex.oneleicaapp.resources.widget.RangeSeekBar

/** View binding of view_exposure_seek_bar. */
class ExposureViewBinding(
    val root: LinearLayout,
    val autoButton: ToggleButton,
    val autoLockButton: ToggleButton,
    val label: TextView,
    val seekBar: RangeSeekBar,
) {
    companion object {
        /**
         * The caller inflates the view; bind only casts the root to LinearLayout and throws
         * IllegalArgumentException for any missing id.
         */
        fun bind(view: View) = ExposureViewBinding(
            view as LinearLayout,
            ViewCompat.requireViewById(view, R.id.auto_button),
            ViewCompat.requireViewById(view, R.id.auto_lock_button),
            ViewCompat.requireViewById(view, R.id.label),
            ViewCompat.requireViewById(view, R.id.seek_bar),
        )
    }
}
