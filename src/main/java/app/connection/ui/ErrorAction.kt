package app.connection.ui

/**
 * An option of the connection error step: [kind] names the option that [ConnectionErrorView] added,
 * and a tap runs the matching callback of the view (nothing while that callback is null).
 */
class ErrorAction(private val view: ConnectionErrorView, private val kind: Int) : () -> Unit {
  override fun invoke() {
    with(view) {
      when (kind) {
        // How to start pairing: the camera was in the wrong mode, or pairing failed
        0, 3 -> onHowToEnableBleClicked?.invoke()
        1 -> onDisableVpnClicked?.invoke()
        // Choose or scan for another camera
        2, 5, 11 -> onAddCameraClicked?.invoke()
        4 -> onRestartBluetoothClicked?.invoke()
        6 -> onOpenWifiSettingsClicked?.invoke(selectedCamera)
        7, 10 -> onWifiBandUnsupportedClicked?.invoke()
        8 -> onHowToUpdateFirmwareClicked?.invoke()
        else -> onHowToChangeWifiSecurityClicked?.invoke()
      }
    }
  }
}
