package app.lifecycle

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import app.scaffold.ScaffoldViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Loads a fragment's view model from the store of the activity that ownerProvider supplies, so
 * that the fragment shares it with its host; kind 3 is the home screen's ScaffoldViewModel.
 */
class ViewModelLoader(val kind: Int, val fragment: Fragment, val ownerProvider: () -> Any) : () -> Any {

    override fun invoke(): Any = (ownerProvider() as ComponentActivity).getViewModel<ScaffoldViewModel>()
}
