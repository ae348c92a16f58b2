/*
 * Fills a connection instructions screen for one camera from a BleInstructions or WifiInstructions
 * state. showScreen turns the state's camera into a DisplayModel, passes it to bindCamera, then
 * sets up the buttons for that state. bindCamera sets the texts, reloads the Lottie animations
 * only when the model differs from selectedCamera, and points the click area at
 * InstructionActivity. selectedCamera carries the last bound model from one bind to the next.
 */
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

    /**
     * Inflated with attachToRoot true, so the layout's views become children of this
     * ConstraintLayout; it is internal, so code in the same module can read it.
     */
    internal val binding = CameraConnectionBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Holds the model of the last bindCamera call. It starts at UNKNOWN, so the first bind of any
     * other model loads its animation, while binding UNKNOWN first skips the animation block.
     */
    var selectedCamera: CameraModel = CameraModel.UNKNOWN

    fun showScreen(screen: ScreenState) {
        if (screen is BleInstructions) {
            val camera = screen.camera.toDisplayModelFromFamily()

            bindCamera(camera)

            binding.continueButton.setText(R.string.ble_connection_prepare_camera_connect_button)
            // Both buttons use ScreenButtonClickListener with the same screen and are told apart
            // by the second argument: 0 here, 1 for the secondary button.
            binding.continueButton.setOnClickListener(ScreenButtonClickListener(screen, 0))

            // Secondary button only for selectable cameras outside the migration flow
            val showSecondaryButton = camera.capabilities.selectable && !screen.isCameraMigrationFlow
            binding.secondaryButton.visibility = if (showSecondaryButton) VISIBLE else GONE
            // The listener is attached even when the button is GONE.
            binding.secondaryButton.setOnClickListener(ScreenButtonClickListener(screen, 1))
        } else if (screen is WifiInstructions) {
            val model = screen.camera.toDisplayModelFromFamily()

            bindCamera(model)

            binding.continueButton.setText(R.string.ble_connection_camera_found_connect_button)
            // onContinueClicked is read from the screen at click time.
            binding.continueButton.setOnClickListener { screen.onContinueClicked.invoke() }

            // Don't show secondary button on Wi-Fi instruction screen
            binding.secondaryButton.visibility = GONE
        } else {
            // Any other ScreenState throws here, before any view has been changed.
            throw IllegalArgumentException("Invalid ConnectionFlowScreen. Can be BleInstructions or WifiInstructions")
        }
    }

    fun bindCamera(cameraModel: DisplayModel) {
        binding.cameraName.setText(
            when {
                // Branches are checked top to bottom. The two models with their own names come
                // before the bluetoothSupport fallback, and a model that matches none of them gets
                // the plain generic name.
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
                0 -> R.string.ble_instructions_unknown
                1, 2 -> R.string.ble_instructions_leda_s3
                3 -> R.string.ble_instructions_s
                4, 5 -> R.string.ble_instructions_elara_sl3s
                6 -> R.string.ble_instructions_sl3
                7, 8 -> R.string.ble_instructions_sl2
                9 -> R.string.ble_instructions_sl
                10, 12, 13, 14 -> R.string.ble_instructions_m11
                11 -> R.string.ble_instructions_m11_d
                15, 19 -> R.string.ble_instructions_m10
                16 -> R.string.ble_instructions_m10_m
                17 -> R.string.ble_instructions_m10_d
                18 -> R.string.ble_instructions_m10_p
                20, 21, 22, 23, 24 -> R.string.ble_instructions_q3_q2
                25 -> R.string.ble_instructions_q
                26, 27 -> R.string.ble_instructions_tl2
                28 -> R.string.ble_instructions_tl
                29 -> R.string.ble_instructions_t
                30, 31 -> R.string.ble_instructions_cl
                32, 33 -> R.string.ble_instructions_dlux8
                34 -> R.string.ble_instructions_dlux7
                35 -> R.string.ble_instructions_dlux
                36, 38 -> R.string.ble_instructions_vlux
                37 -> R.string.ble_instructions_vlux5
                39, 40 -> R.string.ble_instructions_clux
                41, 42 -> R.string.ble_instructions_sofort2
                // 43 is the highest mapped ordinal. Any higher ordinal throws
                // NoWhenBranchMatchedException, so a new CameraModel entry needs a branch here.
                43 -> R.string.ble_leica_camera_name_generic
                else -> throw NoWhenBranchMatchedException()
            },
        )

        binding.description.setText(cameraModel.labelRes)

        // If the same model is bound twice, the second call skips this block, so a running
        // animation is not restarted, but the texts above are set again.
        if (selectedCamera != cameraModel.model) {
            // With no assets, the animation views keep what they showed before, but selectedCamera
            // is still updated below.
            cameraModel.assets?.let { assets ->
                // Set up main animation
                val mainAnimation = binding.animationView
                // folder is joined directly with model/, so it must end with its own separator.
                mainAnimation.setImageAssetsFolder("${assets.folder}model/")
                mainAnimation.setAnimation("${assets.folder}model/${assets.animationFile}")
                mainAnimation.setProgress(1f)

                mainAnimation.apply {
                    // playAnimation is called only when nothing is playing, and it starts from
                    // frame 1.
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
                    // The overlay loops until hidden, and only the main animation's start callback
                    // hides it again.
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
                    // Clearing both callbacks stops an overlay handler set for an earlier model
                    // from firing for this one.
                    mainAnimation.onAnimationStarted = {}
                    mainAnimation.onAnimationEnded = {}
                    overlayAnimation.visibility = GONE
                }
            }
        }
        // Updated on every call, after the comparison above, including calls that have no assets.
        selectedCamera = cameraModel.model
        // The listener is replaced on each bind, so it opens the guide for the latest model.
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
