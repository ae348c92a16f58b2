/*
 * Works as a factory for AddCameraActivity, called by kind. Kinds 0 to 3 fetch a dependency from
 * the activity's Koin container, and any other kind builds the screen's view binding. To build the
 * binding, it inflates the layout and looks up each required child in a fixed order. The first
 * child that is not found ends the chain, and its ID becomes the resource name in the thrown
 * NullPointerException.
 */
package app.ble

import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import analytics4.AnalyticsTracker
import app.bluetooth.BluetoothStateProvider
import app.camera.util.ViewFinder
import app.camera.util.getKoin
import app.databinding.ActivityAddCameraBinding
import app.sdk.SdkSettings
import com.evrerex.oneleicaapp.R
import com.evrerex.oneleicaapp.connection.addcamera.AddCameraActivity
import com.evrerex.oneleicaapp.resources.widget.AddCameraIndicatorView

// Resolves one of the activity's dependencies (kinds 0-3) or inflates its view binding (any other kind)
class AddCameraProvider(
    @JvmField val activity: AddCameraActivity,
    @JvmField val kind: Int
) : () -> Any? {

    override fun invoke(): Any? {
        return when (kind) {
            // Kinds 0 to 3 pass no qualifier and no parameters, so Koin resolves the default
            // definition of each class.
            0 -> getKoin(activity).get(AddCameraFlowPresenter::class, null, null)
            1 -> getKoin(activity).get(AnalyticsTracker::class, null, null)
            2 -> getKoin(activity).get(BluetoothStateProvider::class, null, null)
            3 -> getKoin(activity).get(SdkSettings::class, null, null)
            else -> {
                val layoutInflater = activity.layoutInflater
                // The layout is inflated with a null parent and attachToRoot false, so the view
                // stays detached until the activity sets it as its content.
                val view = layoutInflater.inflate(R.layout.activity_add_camera, null, false)
                // missingId moves forward before each lookup, so a null result reports exactly the
                // absent view; for example, a missing toolbar leaves it at R.id.toolbar.
                var missingId = R.id.add_camera_confirmation_progress_indicator
                val confirmationProgressIndicator = ViewFinder.findChildViewById(view, R.id.add_camera_confirmation_progress_indicator) as FrameLayout?
                if (confirmationProgressIndicator != null) {
                    missingId = R.id.add_camera_indicator_view
                    val indicatorView = ViewFinder.findChildViewById(view, R.id.add_camera_indicator_view) as AddCameraIndicatorView?
                    if (indicatorView != null) {
                        missingId = R.id.add_camera_outer_progress_indicator
                        val outerProgressIndicator = ViewFinder.findChildViewById(view, R.id.add_camera_outer_progress_indicator) as FrameLayout?
                        if (outerProgressIndicator != null) {
                            // The root is cast only after the first three children are found, and
                            // a root that is not a ConstraintLayout fails with a
                            // ClassCastException instead of the missing-view message.
                            val root = view as ConstraintLayout
                            missingId = R.id.toolbar
                            val toolbar = ViewFinder.findChildViewById(view, R.id.toolbar) as Toolbar?
                            if (toolbar != null) {
                                missingId = R.id.toolbar_container_view
                                val toolbarContainer = ViewFinder.findChildViewById(view, R.id.toolbar_container_view) as FrameLayout?
                                if (toolbarContainer != null) {
                                    return ActivityAddCameraBinding(confirmationProgressIndicator, indicatorView, outerProgressIndicator, root, toolbar, toolbarContainer)
                                }
                            }
                        }
                    }
                }
                // This is reached only when some lookup returned null, and getResourceName gives
                // the package:type/entry form of that ID.
                val resourceName = view.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: $resourceName")
            }
        }
    }
}
