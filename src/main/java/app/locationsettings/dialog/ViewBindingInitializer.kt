/*
 * Supplies the two lazy values of LocationPermissionDialogFragment, chosen by view: 0 fetches a
 * PermissionRequester from Koin through the fragment, and any other value inflates the dialog's
 * binding with the fragment's layout inflater.
 */
package app.locationsettings.dialog

import app.databinding.LocationPermissionDialogBinding
import app.permissions.PermissionRequester
import org.koin.android.ext.android.get

class ViewBindingInitializer(
    val fragment: LocationPermissionDialogFragment,
    // 0: permission checker, anything else: view binding
    val view: Int,
) : Function0<Any> {
    override fun invoke(): Any = when (view) {
        0 -> fragment.get<PermissionRequester>()
        else -> LocationPermissionDialogBinding.inflate(fragment.layoutInflater)
    }
}
