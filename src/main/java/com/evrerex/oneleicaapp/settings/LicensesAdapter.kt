/*
 * Shows license entries in a RecyclerView: setLicenses swaps in the whole list on the main thread,
 * and each bound row routes taps on its name and its licence name to the listeners the screen
 * registered. Until a listener is set, taps do nothing.
 */
package com.evrerex.oneleicaapp.settings

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.LicenseItemBinding

/**
 * The rows of LicensesActivity: tapping a name opens the project, tapping a licence opens its
 * text.
 */
class LicensesAdapter : RecyclerView.Adapter<LicensesAdapter.ViewHolder>()
{
    class ViewHolder(val binding: LicenseItemBinding) : RecyclerView.ViewHolder(binding.root)

    private var licenses: List<LicenseInfo> = emptyList()
    private var onLicenseUrlClick: (LicenseInfo?) -> Unit = {}
    private var onDescriptionClick: (LicenseInfo) -> Unit = {}
    private val mainThread = Handler(Looper.getMainLooper())

    fun setOnLicenseUrlClick(listener: (LicenseInfo?) -> Unit)
    {
        onLicenseUrlClick = listener
    }

    fun setOnDescriptionClick(listener: (LicenseInfo) -> Unit)
    {
        onDescriptionClick = listener
    }

    /** May be called from any thread; the list changes on the main thread. */
    fun setLicenses(list: List<LicenseInfo>)
    {
        // Posting keeps the list swap and the notification on the main thread, where RecyclerView
        // reads them; getItemCount still reports the old list until the posted block runs.
        mainThread.post {
            licenses = list
            notifyDataSetChanged()
        }
    }

    override fun getItemCount() = licenses.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LicenseItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int)
    {
        val license = licenses[position]
        with(holder.binding) {
            nameView.text = license.name
            // Listeners are set again on every bind because a recycled holder is rebound to other
            // positions and must capture the license at its current one.
            nameView.setOnClickListener { onDescriptionClick(license) }
            detailsView.text = listOfNotNull(license.copyrightHolder, license.description).joinToString("\n")
            licenseView.text = license.licenseName
            licenseView.setOnClickListener { onLicenseUrlClick(license) }
        }
    }
}
