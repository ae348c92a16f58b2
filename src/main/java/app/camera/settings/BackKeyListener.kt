/*
 * Handles the back key for the settings sheet: from a value list with settings loaded it returns
 * to the settings overview, otherwise it closes the sheet.
 */
package app.camera.settings

import android.content.DialogInterface
import android.view.KeyEvent

/**
 * Listen for back key pressing.
 */
class BackKeyListener(
  private val fragment: SettingsDialogFragment
) : DialogInterface.OnKeyListener {
  override fun onKey(
    dialog: DialogInterface?,
    keyCode: Int,
    event: KeyEvent
  ): Boolean {
    // Only the back key's up event is acted on and consumed; every other event, including its down
    // event, returns false.
    if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
      val presenter = fragment.delegate.presenter as SettingsPresenter
      if (presenter.viewMode == SettingsViewMode.VALUES && presenter.settingsSource != null) {
        presenter.viewMode = SettingsViewMode.OVERVIEW
        val view = presenter.attachedView() as SettingsDialogFragment
        view.showSettings(presenter.settingsSource!!, presenter.selfTimerSetting)
        return true
      }
      (presenter.attachedView() as SettingsDialogFragment).dismiss()
      return true
    }
    return false
  }
}
