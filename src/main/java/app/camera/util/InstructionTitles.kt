/*
 * Maps each instruction type to its screen title's string resource. The when is an expression with
 * no else branch, so it has to cover every ResetFiltersClicked value; a new value fails to compile
 * until it gets a title here.
 */
package app.camera.util

import app.instructions.ResetFiltersClicked
import camera.CameraModel
import com.evrerex.oneleicaapp.R

/** The instruction screen's title: one per instruction type, whatever the model. */
fun getInstructionIconRes(model: CameraModel, instructionType: ResetFiltersClicked): Int? = when (instructionType) {
    ResetFiltersClicked.WIFI_BLE_INSTRUCTION -> R.string.instruction_title_setup
    ResetFiltersClicked.DISABLE_PAIRING_INSTRUCTION -> R.string.instruction_title_disable_pairing
    ResetFiltersClicked.WIFI_BAND_INSTRUCTION -> R.string.instruction_title_wifi_band
    ResetFiltersClicked.WIFI_SECURITY_INSTRUCTION -> R.string.instruction_title_wifi_security
    ResetFiltersClicked.DELETE_ALL_PAIRINGS_ON_CAMERA -> R.string.instruction_title_remove_pairing
    // Both firmware update types share one title, so the two screens show the same heading.
    ResetFiltersClicked.FIRMWARE_UPDATE_INSTRUCTION,
    ResetFiltersClicked.UPDATE_CAMERA_FIRMWARE_INSTRUCTION -> R.string.instruction_title_firmware_update
    ResetFiltersClicked.REMOVE_BLUETOOTH_DEVICE_INSTRUCTION -> R.string.instruction_title_remove_bt_device
    ResetFiltersClicked.FIRMWARE_UPDATE_DONE_INSTRUCTION -> R.string.instruction_title_firmware_update_done
    ResetFiltersClicked.PHOTO_TRANSFER_INSTRUCTION -> R.string.instruction_title_photo_transfer
}
