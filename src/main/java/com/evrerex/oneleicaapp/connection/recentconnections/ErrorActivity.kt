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

/**
 * Error screen for one ErrorCase, with the camera model and name taken from intent extras.
 */
class ErrorActivity : AppCompatActivity() {

    /**
     * Lazy, so the ViewModelProvider is built on first use inside onCreate, after the activity is
     * attached.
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
                setSupportActionBar(this)
            }
        )

        // Insets go on the outer container so both the toolbar and the content are padded.
        WindowInsetsHelper.applySystemBarPadding(container)

        // Extras carry enum ordinals: a missing extra picks the first entry, and an out-of-range
        // value throws here.
        val errorCase = ErrorCase.entries[
            intent.getIntExtra(
                "intent_error_case",
                DEFAULT_ERROR_CASE
            )
        ]
        val model = CameraModel.entries[intent.getIntExtra("intent_camera_model", 0)]
        // May be null; it is only formatted into the text for ordinal 0.
        val cameraDisplayName = intent.getStringExtra("intent_camera_name")

        // The switch is on ordinals, so reordering ErrorCase changes which screen each case gets.
        // Ordinals 6 and 7 show a fixed message whose button opens the app's system settings and
        // closes the screen; every other case lists solutions.
        val connectionViewContent: FrameLayout = when (errorCase.ordinal) {
            6 -> {
                ConnectionErrorView(this).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    setIcon(2131231132)
                    setTitle(2132018051)
                    setDesc(2132018050)
                    val button = binding.button as Button
                    button.text = button.context.getString(2132018976)
                    button.setOnClickListener { ErrorDismissAction(this@ErrorActivity, 0)() }
                }
            }
            7 -> {
                ConnectionErrorView(this).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    setIcon(2131231002)
                    setTitle(2132017383)
                    setDesc(2132017382)
                    val button = binding.button as Button
                    button.text = button.context.getString(2132018976)
                    button.setOnClickListener { ErrorDismissAction(this@ErrorActivity, 1)() }
                }
            }
            else -> {
                ZoomMenuLayout(this).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    val cameraIcon = model.toDisplayModelFromFamily().imageBundle.bigAppMainScreenSmallMarker
                    this.cameraIcon = cameraIcon
                    handleTitleAndMessage(this, errorCase, model, cameraDisplayName)
                    // Cleared first so the menu holds only this case's solutions.
                    this.clearItems()
                    val solutionInfo = viewModel.getSolutions(errorCase, model)

                    this.enableDisplayOrder = solutionInfo.isDisplayOrderEnabled
                    solutionInfo.solutions.forEach {
                        this.addItem(it.nameRes, ErrorActionHandler(it, this@ErrorActivity, this, model, cameraDisplayName))
                    }
                }
            }
        }
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.show()

        // Added after the toolbar so the content sits below it in the vertical layout.
        container.addView(connectionViewContent)
        setContentView(container)
    }

    /**
     * Ordinals with no branch keep the layout's own title and description.
     */
    private fun handleTitleAndMessage(errorView: ZoomMenuLayout, errorCase: ErrorCase, model: CameraModel, cameraDisplayName: String?) {
        with(errorView) {
            when (errorCase.ordinal) {
                0 -> {
                    title = 2132018228
                    binding.subtitle.text = context.getString(2132018924, cameraDisplayName)
                }
                1 -> {
                    title = 2132018926
                    desc = 2132018925
                }
                2 -> {
                    title = 2132017743
                    desc = 2132017742
                }
                3 -> {
                    title = 2132017373
                    desc = 2132017372
                }
                4 -> {
                    title = 2132018295
                    desc = 2132018294
                }
                5 -> {
                    title = 2132019022
                    desc = 2132019013
                }
                8 -> {
                    title = 2132018228
                    // Uses the enum constant's name, not the camera display name.
                    binding.subtitle.text = context.getString(2132018923, model.name)
                }
                9 -> {
                    title = 2132018285
                    desc = 2132018276
                }
                10 -> {
                    title = 2132019011
                    desc = 2132019009
                }
                11 -> {
                    title = 2132017809
                    desc = 2132017808
                }
                else -> {
                    // nothing to do for other errors
                }
            }
        }
    }

    /**
     * The second SolutionInfo argument enables display order; it is true only for ordinal 10 on
     * LEICA_M11_D. Unlisted ordinals get an empty list.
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
                    // The network check is added only for models without Bluetooth support.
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
                    if (model == CameraModel.LEICA_Q3) {
                        add(Q3ResetSolution)
                    }
                    // Ordinal ranges follow CameraModel's declaration order. If no condition
                    // matches, the list is empty.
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
            10 -> SolutionInfo(
                buildList<Solution> {
                    // Tested before the ordinal range, so LEICA_M11_D always gets this list even
                    // if its ordinal is in 13..17.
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
        const val DEFAULT_ERROR_CASE = 0
    }
}
