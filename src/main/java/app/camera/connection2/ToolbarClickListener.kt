/*
 * Handles header clicks in RecentConnectionsFragment according to the index given at construction.
 * Index 0 asks the scaffold activity to collapse the sheet, 1 opens settings at
 * AppSettingsDestination, and any other index opens LeicaLooksEntryActivity.
 */
package app.camera.connection2

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import app.scaffold.SheetState
import app.settings.AppSettingsDestination
import com.evrerex.feature.leicalooks.LeicaLooksEntryActivity
import com.evrerex.oneleicaapp.scaffold.ScaffoldActivity
import com.evrerex.oneleicaapp.settings.SettingsActivity

/** Handles the header clicks: collapse the sheet (0), open settings (1) or open Leica Looks (2). */
class ToolbarClickListener(val fragment: RecentConnectionsFragment, val index: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val fragment: Fragment = this.fragment
        when (index) {
            0 -> {
                // The as? cast makes indexes 0 and 1 do nothing when the host is not a
                // ScaffoldActivity. requireActivity still throws if the fragment is detached.
                val activity = fragment.requireActivity() as? ScaffoldActivity
                activity?.dispatchAction(SheetState.COLLAPSED)
            }

            1 -> {
                val activity = fragment.requireActivity() as? ScaffoldActivity
                if (activity != null) {
                    val destination = AppSettingsDestination
                    val intent = Intent(activity, SettingsActivity::class.java)
                    // The destination object travels to SettingsActivity as the startDestination
                    // extra.
                    intent.putExtra("startDestination", destination)
                    activity.startActivity(intent)
                }
            }

            else -> {
                val context = fragment.requireContext()
                // Unlike the other branches, this one needs only a context, not a ScaffoldActivity
                // host.
                fragment.startActivity(Intent(context, LeicaLooksEntryActivity::class.java))
            }
        }
    }
}
