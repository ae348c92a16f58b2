/*
 * Provides a Boolean OR combiner and a non-empty-list predicate for RxJava, plus a factory for the
 * details screen intent. The type argument is stored but never read, so all four companion
 * instances behave the same.
 */
package app.details

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import com.evrerex.core.analytics.LocationFrom
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Predicate

class DetailsFunctions(private val type: Int) : BiFunction<Boolean, Boolean, Boolean>, Predicate<List<*>> {
    override fun apply(first: Boolean, second: Boolean): Boolean {
        return first || second
    }

    override fun test(item: List<*>): Boolean {
        // An empty list fails the test, so a filter using it drops empty emissions.
        return !item.isEmpty()
    }

    companion object {

        @JvmField val NON_EMPTY_FILTER = DetailsFunctions(0)
        @JvmField val NON_EMPTY_FILTER_1 = DetailsFunctions(1)
        @JvmField val NON_EMPTY_FILTER_2 = DetailsFunctions(2)
        @JvmField val NON_EMPTY_FILTER_3 = DetailsFunctions(3)

        /**
         * A null locationFrom is stored as a null extra; a non-null one must be Parcelable or the
         * cast throws.
         */
        @JvmStatic
        fun createIntent(context: Context, locationFrom: LocationFrom?, mediaContentId: String?, cameraMode: Boolean): Intent {
            // The details activity by its class name, until it is in the build.
            return Intent().setClassName(context, "com.evrerex.oneleicaapp.gallery.details.camera.CameraGalleryDetailsActivity")
                .putExtra("bundle_tethered_mode", cameraMode)
                .putExtra("bundle_media_content_id", mediaContentId)
                .putExtra("bundle_location_from", locationFrom as Parcelable?)
        }
    }
}
