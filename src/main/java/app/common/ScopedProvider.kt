package app.common

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import app.gallery5.GalleryPresenter
import app.scaffold.ScaffoldViewModel
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.core.parameter.ParametersHolder

/**
 * A fragment's Koin-made collaborator. Kind 24: the scaffold's view model, kept by the owner that
 * producer gives (the activity). Kind 25: the camera gallery's presenter, made with the parameters
 * that producer gives.
 */
class ScopedProvider(private val kind: Int, private val fragment: Fragment, private val producer: () -> Any?) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        24 -> fragment.activityViewModel<ScaffoldViewModel>(ownerProducer = { producer() as ViewModelStoreOwner }).value
        else -> fragment.get<GalleryPresenter> { producer() as ParametersHolder }
    }
}
