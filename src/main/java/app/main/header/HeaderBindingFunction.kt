/*
 * Wraps the generated binding's bind call as a function, so it can be passed where a
 * View-to-binding factory is expected.
 */
package app.main.header

import android.view.View
import com.evrerex.oneleicaapp.databinding.FragmentMainHeaderBinding

object HeaderBindingFunction : (View) -> FragmentMainHeaderBinding {

    override fun invoke(view: View): FragmentMainHeaderBinding {
        return FragmentMainHeaderBinding.bind(view)
    }
}
