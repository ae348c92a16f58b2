/*
 * Shows a pop-up offering to pair a camera, drawn from the Bluetooth state manager's state flow.
 * The pop-up closes itself once the offered camera becomes null. Cancelling remembers the camera's
 * uuid, logs the cancel and clears the offer, while pairing opens the add-camera flow with the
 * camera preselected. Its services come lazily from a service locator, and finish applies either
 * the navigation pop animations or a plain enter animation.
 */
package com.evrerex.feature.pairingpopup

import analytics4.AnalyticsEvent
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.navigation.ActivityNavigator
import app.ble.AppHolder
import app.bluetooth.BluetoothStateManager
import app.bluetooth.CameraUuid
import app.bluetooth.ServiceLocatorProvider
import app.bluetooth.trackPairingPopupOpened
import app.sdk.QualaraSettings
import app.util2.CameraInfoMapper
import app.util2.WindowInsetsHelper
import com.evrerex.bluetooth.ble.domain.AdvertisementData
import com.evrerex.core.analytics.LocationFrom
import kotlinx.coroutines.flow.update
import kotlin.LazyThreadSafetyMode

class PairingPopupActivity : AppCompatActivity() {

    /**
     * Resolved by index from the service locator on first use; each cast throws if the locator
     * returns another type.
     */
    val stateLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ServiceLocatorProvider(this, 0)() as BluetoothStateManager
    }
    val navigator = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ServiceLocatorProvider(this, 1)() as AppHolder
    }
    private val helperLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ServiceLocatorProvider(this, 2)() as QualaraSettings
    }

    override fun finish() {
        super.finish()
        // The transition is set after super.finish(), so it replaces the default close animation.
        if (helperLazy.value.isNavigationAnimationEnabled()) {
            ActivityNavigator.applyPopAnimationsToPendingTransition(this)
        } else {
            overridePendingTransition(R.anim.enter, 0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = ComposeView(context = this).apply {
            setContent {
                val state = stateLazy.value.state.collectAsState()
                // Keyed on Unit, so the open is tracked once while this content stays in
                // composition.
                LaunchedEffect(Unit, block = trackPairingPopupOpened(state, this@PairingPopupActivity))
                // A withdrawn offer (the camera stopped advertising or was connected) closes the pop-up.
                if (state.value.pairableCamera == null) LaunchedEffect(Unit) { finish() }
                PairingPopupContent(state.value, ::cancel, ::pair)
            }
        }
        WindowInsetsHelper.setupEdgeToEdge(this, root)
        setContentView(root)
    }

    override fun onResume() {
        super.onResume()
        stateLazy.value.update()
    }

    /** Not now: the camera is not offered again, and the offer is withdrawn. */
    private fun cancel() {
        // A second tap after finishing has begun does nothing, so the cancel is not logged twice.
        if (isFinishing) return
        val manager = stateLazy.value
        // Without advertisement data nothing is remembered or logged, but the offer is still
        // cleared.
        manager.state.value.pairableCamera?.advertisementData?.let {
            manager.listeners.add(CameraUuid(it.uuid))
            manager.analyticsSink.logEvent(AnalyticsEvent("Pairing Popup cancelled", CameraInfoMapper.connectionProperties(it.cameraModel)))
        }
        manager.state.update { it.copy(pairableCamera = null) }
        finish()
    }

    /** Pairs the offered camera in the add-camera flow, and closes the pop-up. */
    private fun pair(data: AdvertisementData) {
        // The application context is used, so FLAG_ACTIVITY_NEW_TASK is needed to start an
        // activity from outside an activity context.
        val context = navigator.value.application
        // The add-camera flow is named by class, as the other screens that open it do.
        val intent = Intent().setClassName(context, "com.evrerex.oneleicaapp.connection.addcamera.AddCameraActivity")
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .putExtra("PRESELECTED_CAMERA_TO_PAIR", data)
            .putExtra("SOURCE_LOCATION_FROM", LocationFrom.PairingPopup as Parcelable)
        context.startActivity(intent)
        finish()
    }
}
