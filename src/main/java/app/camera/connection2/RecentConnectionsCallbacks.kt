/*
 * Routes fragment callbacks into RecentConnectionsPresenter. The index fixed at construction
 * decides whether an activity result is read as an ActivityResult or as a permission map. Each
 * result branch stores what it learned on the presenter and then calls updateState, so the
 * presenter recomputes its view from the new field.
 */
package app.camera.connection2

import android.app.Activity
import android.view.MenuItem
import analytics4.AnalyticsEvent
import analytics4.AnalyticsTracker
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.widget.Toolbar
import app.util2.createAddCameraIntent
import app.util2.startActivitySafely
import app.permissions.PermissionState
import com.evrerex.oneleicaapp.R

/** Menu click listener (index 0) and activity result callback (indexes 1 and 2) of the fragment. */
class RecentConnectionsCallbacks(val fragment: RecentConnectionsFragment, val index: Int) : Toolbar.OnMenuItemClickListener, ActivityResultCallback<Any?> {
    override fun onActivityResult(value: Any?) {
        val fragment = fragment
        // Index 1 is the resultLauncher callback. Any other index, which the fragment uses with 2
        // for the permissions launcher, takes the map branch.
        when (index) {
            1 -> {
                val result = value as ActivityResult
                val presenter = fragment.presenterHolder.presenter as RecentConnectionsPresenter
                // Any result code other than RESULT_OK, such as a cancel, stores false.
                presenter.activityResultOk = result.resultCode == Activity.RESULT_OK
                presenter.updateState()
            }

            else -> {
                val permissions = value as Map<*, *>
                val permissionState =
                    if (permissions.values.contains(false)) {
                        // When the system would no longer show a rationale for BLUETOOTH_CONNECT,
                        // the refusal is recorded as SILENTLY_DENIED; otherwise it is recorded as
                        // DENIED.
                        if (!fragment.shouldShowRequestPermissionRationale("android.permission.BLUETOOTH_CONNECT")) {
                            PermissionState.SILENTLY_DENIED
                        } else {
                            PermissionState.DENIED
                        }
                    } else {
                        PermissionState.GRANTED
                    }
                val presenter = fragment.presenterHolder.presenter as RecentConnectionsPresenter
                presenter.permissionState = permissionState
                presenter.updateState()
            }
        }
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        if (item.itemId == R.id.addCamera) {
            val fragment = fragment
            val tracker = fragment.analyticsLazy.value as AnalyticsTracker
            // Tracks the click, then clears the presenter's selection before the add camera screen
            // is opened.
            tracker.track(AnalyticsEvent("Add Camera Button clicked", emptyMap<String, Any>()))
            (fragment.presenterHolder.presenter as RecentConnectionsPresenter).setSelected(null)
            val context = fragment.requireContext()
            startActivitySafely(context, createAddCameraIntent(context))
            return true
        }
        // Returning false leaves menu items other than addCamera to other handlers.
        return false
    }
}
