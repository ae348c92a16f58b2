/*
 * Logs each batch of discovered BLE devices as a bracketed, comma-separated list of device names.
 */
package app.camera.connection2

import Dd.Consumer
import vh.d_2

object DiscoveredDevicesLogger : Consumer<List<BleDevice>> {
    override fun accept(toConnect: List<BleDevice>) {
        d_2.a.m("Discovered: ${toConnect.joinToString(
            prefix = "[",
            postfix = "]",
            transform = BleDevice::getDeviceName
        )}")
    }
}
