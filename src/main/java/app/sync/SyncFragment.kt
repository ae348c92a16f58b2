package app.sync

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import app.camera.connection2.ConnectionTarget
import app.scaffold.NavigationAction
import com.evrerex.oneleicaapp.R
import navigation.PermissionRequester
import org.koin.android.ext.android.getKoin

/**
 * The print camera's screen, the home's content while a print camera is paired over classic
 * Bluetooth (ScaffoldPresenter.showContentFragment): it opens the Looks, remote and memories
 * screens, asks for the permissions they need, opens the app settings (NavigationAction kinds 0
 * to 4) and disconnects. The home sets the callbacks.
 */
class SyncFragment : Fragment(), ConnectionTarget {

    var onDone: () -> Unit = {}
    var onAbort: () -> Unit = {}
    var onSyncFailed: () -> Unit = {}
    var onRefresh: () -> Unit = {}
    var onDisconnect: () -> Unit = {}

    val permissionRequesterLazy: Lazy<Any> = lazy { getKoin().get<PermissionRequester>() }

    /** Once the permissions are answered, the home refreshes its content. */
    val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { onRefresh() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            val buttons = listOf(R.string.main_header_looks, R.string.sync_remote, R.string.sync_memories, R.string.sync_permissions, R.string.main_header_settings)
            buttons.forEachIndexed { kind, text ->
                addView(Button(context).apply {
                    setText(text)
                    setOnClickListener { NavigationAction(this@SyncFragment, kind)() }
                })
            }
            addView(Button(context).apply {
                setText(R.string.sync_disconnect)
                setOnClickListener { onDisconnect() }
            })
        }
}
