/*
 * Returns a value chosen by tag when invoked: tag 0 resolves QualaraSettings and tag 1 resolves
 * PermissionRequester from the fragment's Koin container, and any other tag returns the fragment
 * itself.
 */
package app.sync

import app.sdk.QualaraSettings
import app.ui.main.PermissionRequester
import org.koin.android.ext.android.getKoin

class ServiceProvider(
    private val component: PermissionsFragment,
    private val tag: Int
) : () -> Any? {

    override fun invoke(): Any? = when (tag) {
        0 -> component.getKoin().get<QualaraSettings>(QualaraSettings::class, null, null)
        1 -> component.getKoin().get<PermissionRequester>(PermissionRequester::class, null, null)
        else -> component
    }

}
