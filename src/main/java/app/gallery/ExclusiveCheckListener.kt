/*
 * Makes the buttons of one panel act as a single choice. Checking the target unchecks every other
 * item's button, and the target's callback then receives the new checked value.
 */
package app.gallery

import android.widget.CompoundButton
import com.evrerex.oneleicaapp.resources.widget.ExposureControlPanelView

class ExclusiveCheckListener(
    val options: ExposureControlPanelView,
    val target: ExposureOption
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(btn: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            var i = 0
            val n = options.items.size
            while (i < n) {
                val option = options.items[i]
                option.button.setChecked(option == target)
                i++
            }
        }
        target.callback?.invoke(isChecked)
    }
}
