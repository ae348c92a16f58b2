/*
 * Runs one of five navigation actions from a SyncFragment, picked by kind when invoked: kind 0
 * opens LeicaLooksEntryActivity, kinds 1 and 2 open QualaraEntryActivity at the remote or memories
 * destination, kind 3 asks for the permissions the PermissionRequester reports, and any other kind
 * opens the app settings screen.
 */
package app.scaffold

import android.content.Intent
import com.evrerex.feature.qualara.MemoriesDestination
import com.evrerex.feature.qualara.RemoteDestination
import navigation.PermissionRequester
import app.sync.SyncFragment
import app.util2.appSettingsIntent
import app.util2.startActivitySafely
import com.evrerex.feature.qualara.QualaraEntryActivity
import com.evrerex.feature.leicalooks.LeicaLooksEntryActivity

class NavigationAction(val fragment: SyncFragment, val kind: Int) : () -> Unit {

	override fun invoke() {
		val fragment = fragment
		when (kind) {
			0 -> {
				fragment.startActivity(Intent(fragment.requireContext(), LeicaLooksEntryActivity::class.java))
			}

			1 -> {
				val context = fragment.requireContext()
				val destination = RemoteDestination
				val intent = Intent(context, QualaraEntryActivity::class.java)
				// The destination travels as the startDestination extra, so kinds 1 and 2 differ
				// only in this value.
				intent.putExtra("startDestination", destination)
				fragment.startActivity(intent)
			}

			2 -> {
				val context = fragment.requireContext()
				val destination = MemoriesDestination
				val intent = Intent(context, QualaraEntryActivity::class.java)
				intent.putExtra("startDestination", destination)
				fragment.startActivity(intent)
			}

			3 -> {
				val permissions = (fragment.permissionRequesterLazy.value as PermissionRequester).requiredPermissions()
				val list = ArrayList<String>(permissions.size)
				for (permission in permissions) {
					list.add(permission.manifestPermission)
				}
				// Converts the manifest permission names to a String array for the launcher; an
				// empty requirement list launches an empty array.
				val permissionArray = list.toArray(arrayOf<String>())
				fragment.permissionLauncher.launch(permissionArray)
			}

			else -> {
				val context = fragment.requireContext()
				startActivitySafely(context, appSettingsIntent(context))
			}
		}

		return Unit
	}
}
