/*
 * RxJava mapping function that turns a Metadata record into the ExifInfoViewModel shown in the
 * details sheet. Without photo data every text is "--" and all four exposure values are NoData.
 * Otherwise lens and camera names fall back to "--" when null or empty, and four exposure strings,
 * each of which may be null, go through QueryFactory.toQuery in a fixed order that the EXIF
 * callback reads by index. The geolocation is passed through unchanged and may be null.
 */
package app.camera.sync

import app.camera.util.QueryFactory
import app.gallery.ExposureValue
import app.gallery.NoData
import app.ui.main.ExifInfoViewModel
import app.util.media.ExposureFormats
import io.reactivex.rxjava3.functions.Function
import net.grandcentrix.libleica.Metadata
import timber.log.Timber

object MetadataToDetailsMapper : Function<Metadata, ExifInfoViewModel> {
    override fun apply(metadata: Metadata): ExifInfoViewModel {
        val photo = metadata.photo
        // Constructor order is lens model, exposure values, camera model, location.
        return if (photo == null) ExifInfoViewModel(
            "--",
            listOf(NoData, NoData, NoData, NoData),
            "--",
            null
        ) else {
            val lensModel = photo.lensModel.let {
                if (it.isNullOrEmpty()) {
                    "--"
                } else {
                    it
                }
            }
            // Same null-or-empty fallback as the lens model, written through the elvis operator.
            val cameraModel = metadata.cameraModel.let {
                if (it.isNullOrEmpty()) {
                    null
                } else it
            } ?: "--"
            ExifInfoViewModel(
                lensModel, buildList<ExposureValue> {
                    val f = QueryFactory::toQuery
                    val aperture = photo.aperture
                    this += f(aperture?.toString())

                    val exposureTime = photo.exposureTime
                    this += f(
                        exposureTime?.let {
                            // Example: 1/1 gives "1", 30/1 gives "30", and 1/250 gives "1/250".
                            if (it.denominator == 1) {
                                it.numerator.toString()
                            } else {
                                "${it.numerator}/${it.denominator}"
                            }
                        }
                    )

                    val iso = photo.iso
                    this += f(iso?.toString())

                    val exposureCompensation = photo.exposureCompensation
                    this += f(
                        exposureCompensation?.let {
                            // A value the EV format rejects is logged and passed on as null, so
                            // one bad field does not fail the whole mapping.
                            try {
                                ExposureFormats.evFormat.format(it)
                            } catch (e: IllegalArgumentException) {
                                Timber.e(
                                    e,
                                    "Failed to format EV value $it"
                                )
                                null
                            }
                        }
                    )
                },
                cameraModel,
                photo.geolocation
            )
        }
    }
}
