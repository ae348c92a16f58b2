/*
 * Works as a factory chosen by kind: 0 and 1 fetch a LocalMetaDataRepository or a
 * PermissionRequester from Koin, and any other value inflates the details view binding, so callers
 * must cast the Any result.
 */
package app.valletix

import com.evrerex.oneleicaapp.gallery.details.phone.ValleTixDetailsActivity
import databinding.PhoneGalleryDetailsBinding
import app.cache2.LocalMetaDataRepository
import org.koin.android.ext.android.get
import permissions.PermissionRequester

class DetailsBindingInflater(
    private val activity: ValleTixDetailsActivity,
    private val kind: Int
) {
    operator fun invoke(): Any {
        return when (kind) {
            0 -> activity.get<LocalMetaDataRepository>()
            1 -> activity.get<PermissionRequester>()
            else -> PhoneGalleryDetailsBinding.inflate(activity.layoutInflater)
        }
    }
}
