package app.licenses

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.common2.DiffCallback
import app.databinding.LicenseItemBinding

class LicenseViewHolder(val binding: LicenseItemBinding) : RecyclerView.ViewHolder(binding.root)

@Suppress("UNCHECKED_CAST")
class LicensesAdapter(diffCallback: DiffCallback) :
    ListAdapter<License, RecyclerView.ViewHolder>(diffCallback as DiffUtil.ItemCallback<License>) {

    var onNameClick: LicenseLinkClickListener? = null
    var onLicenseClick: LicenseLinkClickListener? = null

    /**
     * Each item's id is the string hash of its artifact id, widened to Long.
     */
    override fun getItemId(position: Int): Long = getItem(position).artifactId.hashCode().toLong()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as LicenseViewHolder
        val item = requireNotNull(getItem(position))
        // The listeners are copied here, so a bound row keeps the listeners that were set when it
        // was bound.
        val onNameClick = onNameClick
        val onLicenseClick = onLicenseClick

        val nameText = item.name
        // The span covers the whole name, so an empty name leaves nothing to click.
        val name = SpannableStringBuilder(nameText).apply {
            setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    onNameClick?.invoke(item)
                }
            }, 0, nameText.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        }
        viewHolder.binding.nameView.setText(name, TextView.BufferType.SPANNABLE)

        // The description is only shown when it adds something beyond the name
        viewHolder.binding.detailsView.text = StringBuilder()
            .append(item.copyrightHolder).append('\n')
            .append(item.artifactId).append('\n')
            .append(item.description.takeIf { it.isNotEmpty() && it != item.name }
                ?.let { "\n$it\n" } ?: "")
            .toString()

        val licenseText = item.licenseName
        // This follows the same pattern as the name span, but a click calls the licence listener
        // with the same item.
        val license = SpannableStringBuilder(licenseText).apply {
            setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    onLicenseClick?.invoke(item)
                }
            }, 0, licenseText.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        }
        viewHolder.binding.licenseView.setText(license, TextView.BufferType.SPANNABLE)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The row is inflated without attaching it to the parent, because RecyclerView attaches
        // rows itself.
        val binding = LicenseItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // The name and the licence carry clickable spans, which need a link movement method.
        binding.nameView.movementMethod = LinkMovementMethod.getInstance()
        binding.licenseView.movementMethod = LinkMovementMethod.getInstance()
        return LicenseViewHolder(binding)
    }
}
