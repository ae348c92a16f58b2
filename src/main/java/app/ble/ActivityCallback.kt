package app.ble

import android.app.Activity
import app.extensions.withView
import com.evrerex.oneleicaapp.connection.addcamera.AddCameraActivity

/**
 * Activity result callback of the add camera screen; [caseIndex] selects which registered result it handles.
 */
class ActivityCallback(val activity: AddCameraActivity, val caseIndex: Int) : g.b_2<Any?> {
    override fun c(result: Any?) {
        // Index 0 ignores the result and redraws the presenter's current step.
        when(caseIndex){
            0 -> {
                val currentScreenPresenter = activity.presenterDelegate.presenter as AddCameraFlowPresenter
                currentScreenPresenter.withView { view -> currentScreenPresenter.showCurrentStep(view) }
            }
            // Forwards whether the started activity returned RESULT_OK
            else -> (result as g.a_2).let {
                val currentScreenPresenter = activity.presenterDelegate.presenter as AddCameraFlowPresenter
                // When no callback is set, the result is dropped.
                currentScreenPresenter.activityResultCallback?.invoke(it.d == Activity.RESULT_OK)
            }
        }
    }
}
