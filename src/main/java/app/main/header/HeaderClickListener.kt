/*
 * Routes a tap by an integer code fixed when the listener is built, so one class serves all three
 * header targets, each given its own code by MainHeaderFragment. Codes 0 and 1 act only when the
 * host activity is a ScaffoldActivity and otherwise do nothing. Code 1 opens settings at the
 * app-settings destination, and any other code starts the Looks screen from the fragment itself.
 */
package app.main.header

import android.content.Intent
import android.view.View
import app.settings.AppSettingsDestination
import app.scaffold.SheetState
import com.evrerex.feature.leicalooks.LeicaLooksEntryActivity
import com.evrerex.oneleicaapp.scaffold.ScaffoldActivity
import com.evrerex.oneleicaapp.settings.SettingsActivity

internal class HeaderClickListener(
    private val fragment: MainHeaderFragment,
    private val action: Int
) : View.OnClickListener {

    // 0: collapse the sheet, 1: open the settings, anything else: open Leica Looks
    override fun onClick(view: View) {
        when (action) {
            0 -> (fragment.requireActivity() as? ScaffoldActivity)?.dispatchAction(SheetState.COLLAPSED)
            1 -> (fragment.requireActivity() as? ScaffoldActivity)?.let { activity ->
                val intent = Intent(activity, SettingsActivity::class.java)
                intent.putExtra("startDestination", AppSettingsDestination)
                activity.startActivity(intent)
            }
            else -> fragment.startActivity(Intent(fragment.requireContext(), LeicaLooksEntryActivity::class.java))
        }
    }
}
