/*
 * Shows the firmware's features as a list of cards, one per FirmwareFeature, each with a title and
 * a description. UiStateObserver supplies the list through submitList, and the diff callback
 * passed to the base class decides which rows get rebound.
 */
package app.firmwareupdate

import android.view.LayoutInflater
import android.view.ViewGroup
import app.recycler.ListAdapterBase
import app.recycler.RecyclerHolder
import app.ui.binding.CardLayoutBinding
import firmware.FirmwareFeature

class DetailsAdapter(diffCallback: FirmwareStateDiffCallback) : ListAdapterBase<FirmwareFeature>(diffCallback) {

    /**
     * getItem reads from the list that was last submitted. The holder cast assumes every holder
     * was created by onCreateViewHolder below.
     */
    override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
        (holder as FirmwareViewHolder).apply {
            val item = getItem(position)
            binding.title.text = item.title
            binding.description.text = item.description
        }
    }

    /**
     * attachToRoot is false because the RecyclerView attaches the view itself; the parent only
     * supplies the layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)
            = LayoutInflater.from(parent.context)
        .inflate(R.layout.firmware_card_layout, parent, false)
        .let { view -> FirmwareViewHolder(CardLayoutBinding.bind(view)) }
}
