package app.splash

import android.widget.CompoundButton

/**
 * kind 0 is the app tracking switch, any other kind the camera tracking switch. The choice is
 * kept in the presenter and shown again with render().
 */
class SplashSwitchListener(
    private val fragment: SplashFragment,
    private val kind: Int,
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        val presenter = fragment.presenter
        if (kind == 0) {
            presenter.appTrackingEnabled = isChecked
        } else {
            presenter.cameraTrackingEnabled = isChecked
        }
        presenter.render()
    }
}
