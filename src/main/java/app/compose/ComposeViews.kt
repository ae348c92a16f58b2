package app.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import camera.PairedCamera
import device.PairedDevice
import g1.s0_2
import util.RegistrationStateMapper

fun Fragment.createComposeView(
    content: @Composable () -> Unit
): ComposeView {
    val view = ComposeView(requireContext())
    view.setViewCompositionStrategy(s0_2.e)
    view.setContent { content() }
    return view
}

/**
 * Maps a paired camera to a device model; throws NullPointerException when the details hold no
 * address, because the address is asserted non-null.
 */
fun toModel(item: PairedCamera): PairedDevice {
    val details = item.details
    return PairedDevice(
        pairedDeviceAddress = details.address!!,
        registrationState = RegistrationStateMapper.toRegistrationState(details.registrationState),
        pairedDeviceName = item.name,
        pairedDeviceUserName = item.userName,
        lastInteractionDate = details.lastInteractionDate
    )
}
