package app.connection.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.ble.BleInstructions
import app.ble.ScreenState
import app.ble.WifiInstructions
import analytics4.AnalyticsEvent
import app.camera.util.DisplayModel
import app.instructions.ResetFiltersClicked
import app.util2.properties
import camera.CameraModel
import app.camera.util.toDisplayModelFromFamily
import com.evrerex.feature.instructions.InstructionActivity
import app.databinding.CameraConnectionBinding
import com.airbnb.lottie.LottieDrawable
import com.evrerex.oneleicaapp.R

@SuppressLint("ViewConstructor")
internal class CameraConnectionInstructionsView(context: Context) : ConstraintLayout(context, null, 0) {

    internal val binding = CameraConnectionBinding.inflate(LayoutInflater.from(context), this, true)

    var selectedCamera: CameraModel = CameraModel.UNKNOWN

    fun showScreen(screen: ScreenState) {
        // Only these two screen types are handled; any other ScreenState throws.
        if (screen is BleInstructions) {
            val camera = screen.camera.toDisplayModelFromFamily()

            bindCamera(camera)

            binding.continueButton.setText(R.string.ble_connection_prepare_camera_connect_button)
            binding.continueButton.setOnClickListener(ScreenButtonClickListener(screen, 0))

            // Secondary button only for selectable cameras outside the migration flow
            val showSecondaryButton = camera.capabilities.selectable && !screen.isCameraMigrationFlow
            binding.secondaryButton.visibility = if (showSecondaryButton) VISIBLE else GONE
            // The listener is attached even when the button is GONE, so the state it carries stays
            // current if the button is shown later.
            binding.secondaryButton.setOnClickListener(ScreenButtonClickListener(screen, 1))
        } else if (screen is WifiInstructions) {
            val model = screen.camera.toDisplayModelFromFamily()

            bindCamera(model)

            binding.continueButton.setText(R.string.ble_connection_camera_found_connect_button)
            binding.continueButton.setOnClickListener { screen.onContinueClicked.invoke() }

            // Don't show secondary button on Wi-Fi instruction screen
            binding.secondaryButton.visibility = GONE
        } else {
            throw IllegalArgumentException("Invalid ConnectionFlowScreen. Can be BleInstructions or WifiInstructions")
        }
    }

    fun bindCamera(cameraModel: DisplayModel) {
        binding.cameraName.setText(
            when {
                // Specific models are checked before the generic test, so they keep their own
                // names even when the model type is known.
                cameraModel.model == CameraModel.LEICA_SOFORT_2 -> R.string.ble_leica_sofort2
                cameraModel.model == CameraModel.LEICA_CLUX -> R.string.ble_leica_c
                cameraModel.bluetoothSupport.isSupported -> R.string.ble_leica_camera_name_generic
                else -> R.string.ble_generic
            },
        )

        // Instruction text by display-model ordinal
        binding.detailText.setText(
            when (cameraModel.model.ordinal) {
                // The key is the enum ordinal, so this mapping follows the declaration order of
                // CameraModel. Adding or reordering entries changes which text each model shows.
                0 -> 2132017292
                1, 2 -> 2132017284
                3 -> 2132017283
                4, 5 -> 2132017296
                6 -> 2132017287
                7, 8 -> 2132017286
                9 -> 2132017285
                10, 12, 13, 14 -> 2132017270
                11 -> 2132017276
                15, 19 -> 2132017278
                16 -> 2132017277
                17 -> 2132017279
                18 -> 2132017280
                20, 21, 22, 23, 24 -> 2132017282
                25 -> 2132017281
                26, 27 -> 2132017291
                28 -> 2132017290
                29 -> 2132017288
                30, 31 -> 2132017271
                32, 33 -> 2132017275
                34 -> 2132017274
                35 -> 2132017273
                36, 38 -> 2132017294
                37 -> 2132017295
                39, 40 -> 2132017201
                41, 42 -> 2132017212
                // Ordinals past 43 reach the else branch and throw NoWhenBranchMatchedException.
                43 -> R.string.ble_leica_camera_name_generic
                else -> throw NoWhenBranchMatchedException()
            },
        )

        binding.description.setText(cameraModel.labelRes)

        // Animation assets load only when the camera model differs from the last one bound.
        // Binding the same model again skips the reload but still refreshes the texts and the
        // click target.
        if (selectedCamera != cameraModel.model) {
            cameraModel.assets?.let { assets ->
                // Set up main animation
                val mainAnimation = binding.animationView
                mainAnimation.setImageAssetsFolder("${assets.folder}model/")
                mainAnimation.setAnimation("${assets.folder}model/${assets.animationFile}")
                // Progress 1 shows the final frame until playback starts.
                mainAnimation.setProgress(1f)

                mainAnimation.apply {
                    if (!isAnimating) {
                        frame = 1
                        playAnimation()
                    }
                }

                // Set up overlay animation
                val overlayAnimation = binding.overlayAnimation
                cameraModel.overlay?.let {
                    overlayAnimation.setImageAssetsFolder("m11d/model/")
                    overlayAnimation.setAnimation("m11d/model/m11d-overlay-animation.json")
                    overlayAnimation.repeatCount = LottieDrawable.INFINITE

                    // Show/hide overlay based on animation state
                    mainAnimation.onAnimationStarted = {
                        binding.overlayAnimation.visibility = GONE
                    }

                    mainAnimation.onAnimationEnded = {
                        binding.overlayAnimation.visibility = VISIBLE
                        binding.overlayAnimation.playAnimation()
                    }
                } ?: run {
                    mainAnimation.onAnimationStarted = {}
                    mainAnimation.onAnimationEnded = {}
                    overlayAnimation.visibility = GONE
                }
            }
        }
        // Updated even when assets is null, so a later bind of the same model won't load them.
        selectedCamera = cameraModel.model
        binding.clickArea.setOnClickListener {
            // Camera properties are added after guideType, so they win if a key is the same.
            val properties = mapOf("guideType" to "howToStartPairing") + cameraModel.model.properties()
            context.startActivity(
                Intent(context, InstructionActivity::class.java)
                    .putExtra("camera_model", cameraModel.model)
                    .putExtra("instruction_type", ResetFiltersClicked.WIFI_BLE_INSTRUCTION)
                    .putExtra("event", AnalyticsEvent("Camera Guide opened", properties)),
            )
        }
    }
}
