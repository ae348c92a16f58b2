/*
 * Wraps FragmentSettingsBinding.bind as a function from view to binding, with one shared instance
 * in BINDER.
 */
package app.settings

import android.view.View
import com.evrerex.oneleicaapp.databinding.FragmentSettingsBinding

class FragmentSettingsBindingAdapter : (View) -> FragmentSettingsBinding {
    override fun invoke(view: View): FragmentSettingsBinding = FragmentSettingsBinding.bind(view)

    companion object {
        val BINDER = FragmentSettingsBindingAdapter()
    }
}
