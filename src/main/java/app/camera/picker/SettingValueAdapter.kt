/*
 * Lists a camera setting's values as single-choice rows and checks the row whose settingValue
 * equals selectedSetting's. Both lists are plain vars, so after changing them the adapter must be
 * notified before the rows update.
 */
package app.camera.picker

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import app.camera.settings3.CameraSettingValue

/** The values of one camera setting, the chosen one checked; a tap hands the value to onItemClick. */
class SettingValueAdapter(
    private val context: Context,
    var settingValues: List<CameraSettingValue>,
    var selectedSetting: CameraSettingValue,
) : RecyclerView.Adapter<SettingValueAdapter.ValueHolder>() {

    var onItemClick: (CameraSettingValue) -> Unit = {}

    class ValueHolder(val text: CheckedTextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ValueHolder(
        LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false) as CheckedTextView
    )

    override fun getItemCount() = settingValues.size

    override fun onBindViewHolder(holder: ValueHolder, position: Int) {
        val value = settingValues[position]
        // The label is a format string resource, filled in with labelPlaceholderValue.
        holder.text.text = context.getString(value.label, value.labelPlaceholderValue)
        holder.text.isChecked = value.settingValue == selectedSetting.settingValue
        // The listener is set again on every bind, so a recycled row reports the value it now
        // shows.
        holder.text.setOnClickListener { onItemClick(value) }
    }
}
