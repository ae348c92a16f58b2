/*
 * Shows a full-screen error page for a failed camera connection, chosen from an error case and a
 * camera model passed as integer intent extras, plus an optional camera name. onCreate builds a
 * vertical container whose toolbar becomes the support action bar, then adds one of two content
 * kinds: a fixed ConnectionErrorView for two cases, or a ZoomMenuLayout. The ZoomMenuLayout gets
 * its title and message from handleTitleAndMessage and its menu items from getSolutions. Both
 * helpers switch on ErrorCase ordinals, so they must stay in step with the enum's order and with
 * onCreate. Each solution becomes a menu item backed by an ErrorActionHandler.
 */
package com.evrerex.oneleicaapp.connection.recentconnections

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.camera.util.isRelevantModel
import app.camera.util.toDisplayModelFromFamily
import app.camera.connection2.ErrorActionHandler
import app.camera.connection2.ErrorCase
import app.camera.connection2.ErrorDismissAction
import app.sdk.FirmwareVersion
import com.evrerex.oneleicaapp.R
import id.CameraModel2 as CameraModel
import solver.CheckBluetoothSolution
import solver.CheckCameraSoftwareSolution
import solver.CheckCardSolution
import solver.CheckLensSolution
import solver.CheckNetworkSolution
import solver.CheckPairingSolution
import solver.CheckPowerSolution
import solver.CheckTimeSolution
import solver.LocalStorageViewModel
import solver.Q3ResetSolution
import solver.ReconnectSolution
import solver.ResetSettingsSolution
import solver.RestartAppSolution
import solver.RestartCameraSolution
import solver.Solution
import app.solver.SolutionInfo
import solver.UpdateFirmwareSolution
import app.util2.WindowInsetsHelper
import app.gallery.ConnectionErrorView
import app.gallery.ZoomMenuLayout

class ErrorActivity : AppCompatActivity() {

    /**
     * Created on first use, which is the getSolutions call in onCreate; going through
     * ViewModelProvider scopes it to this activity.
     */
    private val viewModel: LocalStorageViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ViewModelProvider(this)[LocalStorageViewModel::class.java]
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = LinearLayout(this).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            orientation = LinearLayout.VERTICAL
        }
        container.addView(
            Toolbar(this).apply {
                title = ""
                visibility = View.VISIBLE
                // Runs inside apply, before the toolbar is added, so supportActionBar is non-null
                // by the time onCreate configures it further down.
                setSupportActionBar(this)
            }
        )

        // Padding goes on the container, so the toolbar and the error content both stay clear of
        // the system bars.
        WindowInsetsHelper.applySystemBarPadding(container)

        // A missing extra falls back to DEFAULT_ERROR_CASE (ordinal 0); a value outside
        // ErrorCase.entries throws IndexOutOfBoundsException and onCreate fails.
        val errorCase = ErrorCase.entries[
            intent.getIntExtra(
                "intent_error_case",
                DEFAULT_ERROR_CASE
            )
        ]
        // Same lookup rule as the error case: a missing extra gives the first CameraModel entry,
        // and an out-of-range value throws.
        val model = CameraModel.entries[intent.getIntExtra("intent_camera_model", 0)]
        // May be null; it is passed unchanged to the title formatting and to every solution
        // handler.
        val cameraDisplayName = intent.getStringExtra("intent_camera_name")

        // The switch is on ordinals, so reordering ErrorCase changes which screen each case gets.
        // Ordinals 6 and 7 show a fixed message whose button opens the app's system settings and
        // closes the screen; every other case lists solutions.
        val connectionViewContent: FrameLayout = when (errorCase.ordinal) {
            6 -> {
                ConnectionErrorView(this).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    setIcon(R.drawable.ic_connection_error_location)
                    setTitle(R.string.connection_error_location_title)
                    setDesc(R.string.connection_error_location_desc)
                    val button = binding.button as Button
                    button.text = button.context.getString(R.string.connection_error_settings)
                    button.setOnClickListener { ErrorDismissAction(this@ErrorActivity, 0)() }
                }
            }
            7 -> {
                ConnectionErrorView(this).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    setIcon(R.drawable.ic_connection_error_wifi_off)
                    setTitle(R.string.connection_error_wifi_off_title)
                    setDesc(R.string.connection_error_wifi_off_desc)
                    val button = binding.button as Button
                    button.text = button.context.getString(R.string.connection_error_settings)
                    button.setOnClickListener { ErrorDismissAction(this@ErrorActivity, 1)() }
                }
            }
            else -> {
                ZoomMenuLayout(this).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    val cameraIcon = model.toDisplayModelFromFamily().imageBundle.bigAppMainScreenSmallMarker
                    this.cameraIcon = cameraIcon
                    // The title and message are set before the menu is cleared and refilled, and
                    // depend only on the error case, model and name.
                    handleTitleAndMessage(this, errorCase, model, cameraDisplayName)
                    this.clearItems()
                    val solutionInfo = viewModel.getSolutions(errorCase, model)

                    // Set before any item is added, so the layout knows whether to number the
                    // entries as they arrive.
                    this.enableDisplayOrder = solutionInfo.isDisplayOrderEnabled
                    solutionInfo.solutions.forEach {
                        // Items appear in the order of the solution list; each handler gets this
                        // activity, this layout, the model and the display name.
                        this.addItem(it.nameRes, ErrorActionHandler(it, this@ErrorActivity, this, model, cameraDisplayName))
                    }
                }
            }
        }
        // The toolbar title is already empty; hiding title display keeps the action bar from
        // showing the activity label.
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.show()

        container.addView(connectionViewContent)
        setContentView(container)
    }

    /**
     * Ordinals 0 and 8 write formatted subtitle text directly, using the display name and the
     * model's enum name respectively, while the other listed cases set resource IDs for the title
     * and description; ordinals 6, 7 and any above 11 set nothing.
     */
    private fun handleTitleAndMessage(errorView: ZoomMenuLayout, errorCase: ErrorCase, model: CameraModel, cameraDisplayName: String?) {
        with(errorView) {
            when (errorCase.ordinal) {
                0 -> {
                    title = R.string.connection_error_camera_cannot_connect_title
                    binding.subtitle.text = context.getString(R.string.connection_error_wifi_band_desc, cameraDisplayName)
                }
                1 -> {
                    title = R.string.connection_error_wrong_mode_title
                    desc = R.string.connection_error_wrong_mode_desc
                }
                2 -> {
                    title = R.string.connection_error_wifi_exists_title
                    desc = R.string.connection_error_wifi_exists_desc
                }
                3 -> {
                    title = R.string.connection_error_camera_not_responding_title
                    desc = R.string.connection_error_camera_not_responding_desc
                }
                4 -> {
                    title = R.string.connection_error_unknown_title
                    desc = R.string.connection_error_unknown_desc
                }
                5 -> {
                    title = R.string.connection_error_bonding_exists_title
                    desc = R.string.connection_error_bonding_exists_desc
                }
                8 -> {
                    title = R.string.connection_error_camera_cannot_connect_title
                    binding.subtitle.text = context.getString(R.string.connection_error_firmware_desc, model.name)
                }
                9 -> {
                    title = R.string.connection_error_broken_pairing_title
                    desc = R.string.connection_error_broken_pairing_desc
                }
                10 -> {
                    title = R.string.connection_error_wifi_failed_title
                    desc = R.string.connection_error_wifi_failed_desc
                }
                11 -> {
                    title = R.string.connection_error_vpn_title
                    desc = R.string.connection_error_vpn_desc
                }
                else -> {
                    // nothing to do for other errors
                }
            }
        }
    }

    /**
     * Maps an error case to an ordered solution list plus the display-order flag; unlisted
     * ordinals, including 6 and 7, get an empty list, so the menu shows no items.
     */
    private fun LocalStorageViewModel.getSolutions(
        errorCase: ErrorCase,
        model: CameraModel
    ): SolutionInfo {
        return when (errorCase.ordinal) {
            0 -> SolutionInfo(
                buildList<Solution> {
                    add(CheckCameraSoftwareSolution)
                    val bluetoothSupport = model.toDisplayModelFromFamily().bluetoothSupport
                    if (bluetoothSupport.isSupported) {
                        bluetoothSupport.minFwVersionForBt is FirmwareVersion
                    } else {
                        add(CheckNetworkSolution)
                    }
                },
                false
            )
            1 -> SolutionInfo(listOf(CheckCameraSoftwareSolution), false)
            2 -> SolutionInfo(listOf<Solution>(ReconnectSolution, CheckNetworkSolution), false)
            3 -> SolutionInfo(listOf(RestartCameraSolution), false)
            4 -> SolutionInfo(listOf(RestartAppSolution), false)
            5 -> SolutionInfo(
                buildList<Solution> {
                    // The three checks below are independent, so a model can get up to three
                    // solutions, or an empty list if none match.
                    if (model == CameraModel.LEICA_Q3) {
                        add(Q3ResetSolution)
                    }
                    if (model.ordinal in 21..23) {
                        add(ResetSettingsSolution)
                    }
                    if (model.isRelevantModel()) {
                        add(CheckBluetoothSolution)
                    }
                },
                false
            )
            8 -> SolutionInfo(listOf(UpdateFirmwareSolution), false)
            9 -> SolutionInfo(listOf(CheckBluetoothSolution), false)
            // Example: LEICA_M11_D gets four solutions with display order on; a model with ordinal
            // 15 gets lens, pairing and network checks with display order off; any other model
            // gets only the network check.
            10 -> SolutionInfo(
                buildList<Solution> {
                    if (model == CameraModel.LEICA_M11_D) {
                        addAll(listOf<Solution>(CheckPairingSolution, CheckCardSolution, CheckTimeSolution, CheckNetworkSolution))
                    } else if (model.ordinal in 13..17) {
                        addAll(listOf<Solution>(CheckLensSolution, CheckPairingSolution, CheckNetworkSolution))
                    } else {
                        add(CheckNetworkSolution)
                    }
                },
                model == CameraModel.LEICA_M11_D
            )
            11 -> SolutionInfo(listOf(CheckPowerSolution), false)
            else -> SolutionInfo(emptyList(), false)
        }
    }

    companion object {
        /**
         * Error case ordinal used when the intent carries no error-case extra.
         */
        const val DEFAULT_ERROR_CASE = 0
    }
}
