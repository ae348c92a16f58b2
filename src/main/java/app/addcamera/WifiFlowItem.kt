/*
 * Drives the Wi-Fi part of the add-camera flow as a stack of named screens on top of the QR scan
 * screen: instructions, scanner, camera-permission help and "wifi already exists". start checks
 * the current top screen and the permission state to decide what to pop or push. saveState and
 * restoreSavedState persist the ssid, bssid and key, plus the stack as a list of screen names.
 * Every saved name must be one that restore knows how to rebuild.
 */
package app.addcamera

import app.ble.AddCameraFlowPresenter
import app.ble.WifiExists
import app.ble.WifiInstructions
import analytics4.AnalyticsEvent
import analytics4.AnalyticsManager
import analytics4.AnalyticsTracker
import id.CameraModel2
import app.permissions.PermissionScope
import org.json.JSONArray
import org.json.JSONObject
import logging.AppLogger

class WifiFlowItem(
    flow: AddCameraFlow,
    presenter: AddCameraFlowPresenter,
    selectedCamera: CameraModel2,
    analytics: AnalyticsTracker
) : QrScanScreen(presenter, selectedCamera, analytics, "Wifi", flow) {

    /**
     * After restore, each of these is an empty string rather than null when its key is absent,
     * because optString falls back to the given default.
     */
    var ssid: String? = null
    var bssid: String? = null
    var key: String? = null

    override fun start() {
        super.start()
        // With an empty stack, the instructions screen is pushed first. The scanner is pushed over
        // it only when the presenter holds a pending scanner request.
        if (topScreen() == null) {
            addInstructions()
                if(presenter.pendingScannerRequest != null) {
                    showScanner()
                }
            return
        }
        when (topScreen()?.name) {
            "qr permissions" -> {
                // Once permission is granted, the help screen is replaced by the scanner;
                // otherwise the help screen stays and a help-viewed event is logged on each start.
                if (permissionState == PermissionScope.GRANTED) {
                    pop()
                    showScanner()
                    return
                }
                (analytics as AnalyticsManager).logEvent(AnalyticsEvent("Viewed Camera Permission Help", emptyMap<String, Any?>()))
            }
            "wifi already exists" -> {
                // Leaving the already-exists screen drops it; requireNotNull throws if no screen
                // remains beneath it.
                pop()
                requireNotNull(topScreen())
            }
        }
    }

    override fun enter() {
        super.enter()
        presenter.onCameraPermissionResult = null
    }

    override fun restoreSavedState(json: JSONObject) {
        super.restoreSavedState(json)
        ssid = json.optString("ssid", "")
        bssid = json.optString("bssid", "")
        key = json.optString("key", "")
        // Screens are pushed in saved order, bottom first. An unknown name throws
        // IllegalStateException through error(). Rebuilding the already-exists screen logs its
        // viewed event again.
        json.getJSONArray("stack").let { jsonArray ->
            (0 until jsonArray.length()).map { index -> jsonArray.getString(index) }.map { itemName ->
                when (itemName) {
                    "qr permissions" -> showPermissionScreen()
                    "qr scanner" -> showScanner()
                    "wifi instructions" -> addInstructions()
                    "wifi already exists" -> {
                        push(
                            FlowStep(
                                "wifi already exists",
                                WifiExists { CameraActionInvoker(this, 3).invoke() },
                                null, null, null, null, 0
                            )
                        )
                        (analytics as AnalyticsManager).logEvent(AnalyticsEvent("Viewed Wi-Fi already exists", emptyMap<String, Any?>()))
                    }
                    else -> error("Can't restore flow item $itemName")
                }
            }
        }
    }

    override fun saveState(json: JSONObject): JSONObject {
        super.saveState(json)
        json.put("ssid", ssid)
        json.put("bssid", bssid)
        json.put("key", key)
        // Only screen names are saved; restoreSavedState rebuilds each screen from its name.
        return json.put("stack", JSONArray(screenStack.toList().map { it.name }))
    }

    fun addInstructions() {
        // CameraActionInvoker kind 0 is the screen's own callback and kind 1 is the step's next
        // action. The activation hooks only write log lines.
        val presenterCallback = CameraActionInvoker(this, 0)
        val instructions = WifiInstructions(selectedCamera, presenterCallback)
        val instructionsAction: (Any?) -> Unit = { AppLogger.info("WifiInstructions becomes active") }
        val configProvider = { AppLogger.info("WifiInstructions becomes inactive") }
        val nextAction = CameraActionInvoker(this, 1)
        push(FlowStep("wifi instructions", instructions, instructionsAction, configProvider, nextAction, null, 0))
    }
}
