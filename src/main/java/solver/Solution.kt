package solver

import androidx.annotation.StringRes
import app.instructions.ResetFiltersClicked
import com.evrerex.oneleicaapp.R

/**
 * One way out of a connection error, offered as an item on the error screen. Choosing it shows
 * the instructions of [instructionType], then runs [action], then closes the error screen when
 * [finishAfter] is set.
 */
sealed class Solution(
    @StringRes val nameRes: Int,
    val instructionType: ResetFiltersClicked? = null,
    val action: SolutionAction? = null,
    val finishAfter: Boolean = false,
)

/** What a solution opens; app.camera.connection2.ErrorActionHandler picks the intent by ordinal. */
enum class SolutionAction {
    WIFI_SETTINGS,
    WIFI_PANEL,
    BLUETOOTH_SETTINGS,
    WEBSITE,
    RESCAN_CAMERA,
    VPN_SETTINGS,
}

data object CheckBluetoothSolution : Solution(R.string.solution_check_bluetooth, action = SolutionAction.BLUETOOTH_SETTINGS)

data object CheckCameraSoftwareSolution : Solution(R.string.solution_check_camera_software, action = SolutionAction.WEBSITE)

data object CheckCardSolution : Solution(R.string.solution_check_card)

data object CheckLensSolution : Solution(R.string.solution_check_lens)

data object CheckNetworkSolution : Solution(R.string.solution_check_network, action = SolutionAction.WIFI_SETTINGS)

data object CheckPairingSolution :
    Solution(R.string.solution_check_pairing, instructionType = ResetFiltersClicked.DELETE_ALL_PAIRINGS_ON_CAMERA)

data object CheckPowerSolution : Solution(R.string.solution_check_power, action = SolutionAction.VPN_SETTINGS)

data object CheckTimeSolution : Solution(R.string.solution_check_time)

data object Q3ResetSolution : Solution(R.string.solution_q3_reset)

data object ReconnectSolution :
    Solution(R.string.solution_reconnect, action = SolutionAction.RESCAN_CAMERA, finishAfter = true)

data object ResetSettingsSolution : Solution(R.string.solution_reset_settings)

data object RestartAppSolution : Solution(R.string.solution_restart_app, finishAfter = true)

data object RestartCameraSolution : Solution(R.string.solution_restart_camera)

data object UpdateFirmwareSolution : Solution(R.string.solution_update_firmware, action = SolutionAction.WEBSITE)
