/*
 * One callable serves three holder callbacks, chosen by the delegate code fixed at construction.
 * Each branch casts the incoming value to the type it expects, so a value of the wrong type throws
 * ClassCastException instead of being ignored. Branch 1 reads the exposure list by position and
 * must therefore stay in step with the order MetadataToDetailsMapper builds it in.
 */
package app.camera.sync

import android.graphics.drawable.Drawable
import android.view.View
import app.camera.settings.SettingClickListener
import app.ui.main.ExifInfoViewModel
import java.util.Locale
import kotlin.math.abs

/**
 * delegate:
 * - 0: zoom mode changed
 * - 1: update exif info
 * - other: full-size image loaded
 */
class MediaDetailCallback(
    val holder: MediaContentViewHolder,
    val delegate: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (delegate) {
            0 -> {
                // A flag that arrives while holder.zoomEnabled is false is dropped.
                val zoomModeEnabled = value as Boolean
                if (holder.zoomEnabled) {
                    holder.binding.imageView.setZoomEnabled(zoomModeEnabled)
                }
            }
            1 -> {
                val info = value as ExifInfoViewModel
                val contentBinding = holder.binding
                val binding = contentBinding.exifInfo
                // Swaps the outer container for the filled info container.
                contentBinding.exifContainer.visibility = View.GONE
                binding.container.visibility = View.VISIBLE
                binding.cameraModelText.text = info.cameraModel
                binding.lensModelText.text = info.lensModel
                // Requires at least four entries, or indexing throws; the mapper always supplies
                // exactly four: aperture, exposure time, ISO, compensation.
                info.exposureValues.apply {
                    holder.apertureControl.setState(this[0])
                    holder.shutterControl.setState(this[1])
                    holder.isoControl.setState(this[2])
                    holder.exposureCompControl.setState(this[3])
                }
                val location = info.location
                val locationText = binding.locationText
                // Restores the hidden placeholder state set at construction and also clears any
                // touch listener.
                if (location == null) {
                    locationText.visibility = View.GONE
                    locationText.setOnClickListener(null)
                    locationText.text = "--"
                    locationText.setOnTouchListener(null)
                } else {
                    locationText.visibility = View.VISIBLE
                    // Zero latitude or longitude counts as north or east.
                    val north = if (location.latitude >= 0f) "N" else "S"
                    val east = if (location.longitude >= 0f) "E" else "W"
                    locationText.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.vector_icon_small_map_pin,
                        0,
                        0,
                        0
                    )
                    // Example: latitude -33.86882 and longitude 151.20929 become "33.8688° S
                    // 151.2093° E"; Locale.US keeps a dot as the decimal separator.
                    locationText.text = String.format(
                        Locale.US,
                        "%.4f° %s %.4f° %s",
                        abs(location.latitude), north, abs(location.longitude), east
                    )
                    locationText.setOnClickListener(
                        SettingClickListener(
                            holder.viewModel,
                            info,
                            location,
                            1
                        )
                    )
                }
            }
            else -> {
                // The cast serves only as a type check, so a non-Drawable throws before the
                // loading indicator is hidden.
                value as Drawable
                val loadingContainer = holder.binding.fullSizeImageLoadingContainer
                loadingContainer.visibility = View.GONE
            }
        }
    }
}
