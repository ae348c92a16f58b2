/*
 * A start destination for print preview that carries the media, the analytics origin and the
 * gallery source through a Parcel. writeToParcel and CREATOR must keep the same field order,
 * because Parcel reads are positional. Media and locationFrom are required on read, while
 * gallerySource may be null.
 */
package com.evrerex.feature.qualara

import android.os.Parcel
import android.os.Parcelable
import com.evrerex.core.analytics.GallerySource
import com.evrerex.core.analytics.LocationFrom
import com.evrerex.mediastore.Media

data class PrintPreviewDestination(
    val media: Media,
    val locationFrom: LocationFrom,
    val gallerySource: GallerySource?,
) : QualaraStartDestination(), Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(media, flags)
        dest.writeParcelable(locationFrom, flags)
        // Writing a null here records a null entry that readParcelable returns as null.
        dest.writeParcelable(gallerySource, flags)
    }

    override fun toString(): String =
        "PrintPreview(media=$media, locationFrom=$locationFrom, gallerySource=$gallerySource)"

    companion object {
        @JvmField
        @Suppress("unused")
        val CREATOR: Parcelable.Creator<PrintPreviewDestination> = object : Parcelable.Creator<PrintPreviewDestination> {
            // Reads with this class's loader; a missing media or locationFrom throws
            // NullPointerException.
            override fun createFromParcel(source: Parcel): PrintPreviewDestination =
                PrintPreviewDestination(
                    media = source.readParcelable<Media>(PrintPreviewDestination::class.java.classLoader)!!,
                    locationFrom = source.readParcelable<LocationFrom>(PrintPreviewDestination::class.java.classLoader)!!,
                    gallerySource = source.readParcelable<GallerySource>(PrintPreviewDestination::class.java.classLoader),
                )

            override fun newArray(size: Int): Array<PrintPreviewDestination?> = arrayOfNulls(size)
        }
    }
}
