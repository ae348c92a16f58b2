/*
 * Runs one of five actions for the connection error view, chosen by the index given at
 * construction. Four of them open InstructionActivity with the pair error state's camera, an
 * instruction type and an optional analytics event; the other starts a camera rescan and closes
 * the add camera screen. Indexes outside 0 to 3 fall into the Wi-Fi band instruction.
 */
package app.ble

import android.content.Intent
import app.connection.ui.ConnectionErrorView
import analytics4.AnalyticsEvent
import app.instructions.ResetFiltersClicked
import app.util2.properties
import com.evrerex.feature.instructions.InstructionActivity
import com.evrerex.oneleicaapp.connection.addcamera.AddCameraActivity
import java.io.Serializable
import util.CameraIntents

class InstructionLauncher(val activity: AddCameraActivity, val fragment: ConnectionErrorView,
                          val state: PairErrors, val caseIndex: Int) : Function0<Unit> {

    override fun invoke() {
        with(activity){
            when(caseIndex){
                0 -> {
                    val intent = Intent(fragment.context, InstructionActivity::class.java)
                    intent.putExtra("camera_model", state.camera)
                    intent.putExtra("instruction_type", ResetFiltersClicked.UPDATE_CAMERA_FIRMWARE_INSTRUCTION)
                    // The event extra is put as an explicit null cast to Serializable so that
                    // putExtra resolves to one overload; every branch without an event does the
                    // same.
                    intent.putExtra("event", null as Serializable?)
                    startActivity(intent)
                }
                1 -> {
                    val intent = Intent(fragment.context, InstructionActivity::class.java)
                    intent.putExtra("camera_model", state.camera)
                    intent.putExtra("instruction_type", ResetFiltersClicked.WIFI_SECURITY_INSTRUCTION)
                    intent.putExtra("event", null as Serializable?)
                    startActivity(intent)
                }
                2 -> {
                    // Rescans with an empty string and false as the last two arguments, then
                    // finishes the add camera activity, unlike the other branches, which leave it
                    // open.
                    startActivity(CameraIntents.createRescanCameraIntent(fragment.context, state.camera, "", false))
                    finish()
                }
                3 -> {
                    // Only this branch sends an event: it merges the fixed guide type with the
                    // properties of the camera selected in the view, and on a clashing key the
                    // camera's value wins because the right-hand map of + overrides. The intent
                    // still carries the state's camera.
                    val camera = fragment.selectedCamera
                    val event = AnalyticsEvent(
                            "Camera Guide opened",
                            mapOf("guideType" to "howToStartPairing") + camera.properties()
                    )
                    val intent = Intent(fragment.context, InstructionActivity::class.java)
                    intent.putExtra("camera_model", state.camera)
                    intent.putExtra("instruction_type", ResetFiltersClicked.WIFI_BLE_INSTRUCTION)
                    intent.putExtra("event", event)
                    startActivity(intent)
                }
                else -> {
                    val intent = Intent(fragment.context, InstructionActivity::class.java)
                    intent.putExtra("camera_model", state.camera)
                    intent.putExtra("instruction_type", ResetFiltersClicked.WIFI_BAND_INSTRUCTION)
                    intent.putExtra("event", null as Serializable?)
                    startActivity(intent)
                }
            }
        }
    }
}
