package app.connection.ui

import android.view.View
import app.ble.BleInstructions

/** A button of the Bluetooth instructions step: [button] 0 continues, 1 pairs with a QR code instead. */
internal class ScreenButtonClickListener(private val screen: BleInstructions, private val button: Int) : View.OnClickListener {
  override fun onClick(view: View) {
    if (button == 0) screen.onContinueClicked.invoke() else screen.onPairViaQRCode.invoke()
  }
}
