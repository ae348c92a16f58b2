/*
 * Carries the print preview screen's navigation arguments and converts them to and from a Bundle
 * under the keys media, locationFrom and gallerySource. toBundle writes each value as Parcelable
 * or Serializable, chosen by its declared type, and fromBundle reads them back and rebuilds the
 * arguments. The output of toBundle always holds all three keys, so fromBundle accepts it when the
 * types pass the same check.
 */
package preview

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.evrerex.core.analytics.GallerySource
import com.evrerex.core.analytics.LocationFrom
import com.evrerex.mediastore.Media
import java.io.Serializable

data class PrintPreviewFragmentArgs public constructor(
    public val media: Media,
    public val locationFrom: LocationFrom,
    public val gallerySource: GallerySource?,
) : NavArgs  {
    @Suppress("CAST_NEVER_SUCCEEDS")
    public fun toBundle(): Bundle {
        val result = Bundle()
        // The test is on the declared class Media, not the runtime value, so every instance takes
        // the same branch; a type that is neither throws before anything is stored.
        if (Parcelable::class.java.isAssignableFrom(Media::class.java)) {
            result.putParcelable("media", this.media as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Media::class.java)) {
            result.putSerializable("media", this.media as Serializable)
        } else {
            throw UnsupportedOperationException(Media::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        // locationFrom follows the same Parcelable-then-Serializable order; a type implementing
        // both is stored with putParcelable.
        if (Parcelable::class.java.isAssignableFrom(LocationFrom::class.java)) {
            result.putParcelable("locationFrom", this.locationFrom as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(LocationFrom::class.java)) {
            result.putSerializable("locationFrom", this.locationFrom as Serializable)
        } else {
            throw UnsupportedOperationException(LocationFrom::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        // gallerySource may be null; the nullable cast stores the key with a null value, which
        // fromBundle then accepts.
        if (Parcelable::class.java.isAssignableFrom(GallerySource::class.java)) {
            result.putParcelable("gallerySource", this.gallerySource as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(GallerySource::class.java)) {
            result.putSerializable("gallerySource", this.gallerySource as Serializable?)
        } else {
            throw UnsupportedOperationException(GallerySource::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    public companion object {
        @JvmStatic
        public fun fromBundle(bundle: Bundle): PrintPreviewFragmentArgs {
            // Setting the class loader before any get lets Parcelable values be recreated with the
            // app's own classes.
            bundle.classLoader = PrintPreviewFragmentArgs::class.java.classLoader
            val __media : Media?
            if (bundle.containsKey("media")) {
                if (Parcelable::class.java.isAssignableFrom(Media::class.java) ||
                        Serializable::class.java.isAssignableFrom(Media::class.java)) {
                    // The cast to Media? throws ClassCastException if the stored value has another
                    // type.
                    __media = bundle.get("media") as Media?
                } else {
                    throw UnsupportedOperationException(Media::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A present key holding null is rejected, just as a missing key is in the else
                // branch.
                if (__media == null) {
                    throw IllegalArgumentException("Argument \"media\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"media\" is missing and does not have an android:defaultValue")
            }
            val __locationFrom : LocationFrom?
            if (bundle.containsKey("locationFrom")) {
                if (Parcelable::class.java.isAssignableFrom(LocationFrom::class.java) ||
                        Serializable::class.java.isAssignableFrom(LocationFrom::class.java)) {
                    __locationFrom = bundle.get("locationFrom") as LocationFrom?
                } else {
                    throw UnsupportedOperationException(LocationFrom::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__locationFrom == null) {
                    throw IllegalArgumentException("Argument \"locationFrom\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"locationFrom\" is missing and does not have an android:defaultValue")
            }
            val __gallerySource : GallerySource?
            if (bundle.containsKey("gallerySource")) {
                if (Parcelable::class.java.isAssignableFrom(GallerySource::class.java) ||
                        Serializable::class.java.isAssignableFrom(GallerySource::class.java)) {
                    // Unlike media and locationFrom, a null gallerySource is kept, but the key
                    // itself must still be present, so a Bundle lacking it throws below.
                    __gallerySource = bundle.get("gallerySource") as GallerySource?
                } else {
                    throw UnsupportedOperationException(GallerySource::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"gallerySource\" is missing and does not have an android:defaultValue")
            }
            // Example: a Bundle from toBundle with gallerySource null yields args whose
            // gallerySource is null.
            return PrintPreviewFragmentArgs(__media, __locationFrom, __gallerySource)
        }
    }
}
