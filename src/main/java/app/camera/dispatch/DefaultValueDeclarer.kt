/*
 * Runs one of many small callbacks picked by an integer id, using nothing but the argument it
 * receives. Its branches reduce the screen state, test errors and add-camera steps, log errors
 * with fixed messages, register the feature dependencies in a Koin module, or act on the
 * add-camera activity or live view screen. Ids 0 and 2 undo what CameraBoundAction indices 0 and 2
 * set, and CameraBoundAction index 7 hands id 7 to a presenter to close the add-camera screen.
 */
package app.camera.dispatch

import android.content.Intent
import app.addcamera.AddCameraAction
import app.addcamera.AddCameraView
import app.addcamera.steps.AddCameraStep
import app.bubble.IconBubbleFragment
import app.feature.manager.FeatureManager
import app.feature.repository.FeatureRepository
import app.feature.source.FeatureLocalSource
import app.feature.source.FeatureRemoteSource
import app.feature.usecase.FeatureUseCase
import app.liveview.LiveViewScreen
import app.logging.AppLogger
import app.util.startActivitySafely
import com.evrerex.oneleicaapp.connection.addcamera.AddCameraActivity
import com.evrerex.oneleicaapp.tetheredpreview.IconBubbleInfo
import com.polidea.rxandroidble3.exceptions.BleCharacteristicNotFoundException
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import net.grandcentrix.libleica.SettingValue
import org.koin.core.definition.Definition
import org.koin.core.module.Module

// Groups several small one-argument callbacks; the id selects which one runs.
class DefaultValueDeclarer(@JvmField val id: Int) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        // Nothing is captured, so every branch works from p1 alone, and passing the wrong argument
        // type for an id throws ClassCastException.
        return when (id) {
            // Hides the overlay but keeps its current step instead of clearing it.
            0 -> {
                val state = p1 as ScreenState
                val step = state.overlay.step
                state.copy(overlay = StepOverlay(step, false))
            }

            1 -> {
                val state = p1 as ScreenState
                state.copy(detailsMode = DetailsMode.RegularDetails)
            }

            // Leaves storage-full mode and replaces the storage info with a new default
            // StorageInfo.
            2 -> {
                val state = p1 as ScreenState
                state.copy(detailsMode = DetailsMode.RegularDetails, storageInfo = StorageInfo())
            }

            // True only for the missing-characteristic error that CameraBoundAction index 19 stops
            // the keep-alive on.
            3 -> {
                (p1 as Throwable) is BleCharacteristicNotFoundException
            }

            4 -> {
                AppLogger.report(p1 as Throwable)
                Unit
            }

            // Registers the use case and remote source as factories, built anew on each request,
            // and the repository, local source and manager as singles shared within the container.
            // Each definition is a DefinitionFactory id cast to the Definition type it registers.
            5 -> {
                val module = p1 as Module
                module.factory<FeatureUseCase>(definition = DefinitionFactory(2) as Definition<FeatureUseCase>)
                module.single<FeatureRepository>(definition = DefinitionFactory(3) as Definition<FeatureRepository>)
                module.single<FeatureLocalSource>(definition = DefinitionFactory(4) as Definition<FeatureLocalSource>)
                module.single<FeatureManager>(definition = DefinitionFactory(5) as Definition<FeatureManager>)
                module.factory<FeatureRemoteSource>(definition = DefinitionFactory(6) as Definition<FeatureRemoteSource>)
                Unit
            }

            // Asks for notification permission through the launcher the activity registered.
            6 -> {
                val view = p1 as AddCameraView
                val activity = view as AddCameraActivity
                activity.notificationPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS")
                Unit
            }

            7 -> {
                val view = p1 as AddCameraView
                (view as AddCameraActivity).finishAfterTransition()
                Unit
            }

            // Shows an icon bubble anchored to the activity's bubble container for eight seconds,
            // tagged so the fragment manager can find it, with an AddCameraAction to run when it
            // is dismissed.
            8 -> {
                val view = p1 as AddCameraView
                val activity = view as AddCameraActivity
                val fragmentManager = activity.supportFragmentManager
                val containerId = activity.binding.bubbleAnchor.id
                val info = IconBubbleInfo(2131231290, 2132018235, 2132018234)
                val duration = 8.toDuration(DurationUnit.SECONDS)
                val onDismiss = AddCameraAction(activity, 1)
                IconBubbleFragment.show(fragmentManager, containerId, info, "icon_bubble_info", duration, null, onDismiss)
                Unit
            }

            // Ids 9 to 16 and 18 only log the error with a fixed message and return Unit, so the
            // error goes no further.
            9 -> {
                AppLogger.error(p1 as Throwable, "Unable to hide exposure seek bar")
                Unit
            }

            10 -> {
                AppLogger.error(p1 as Throwable, "Unable to collapse digital zoom expandable menu")
                Unit
            }

            11 -> {
                AppLogger.error(p1 as Throwable, "Failure getting the battery level")
                Unit
            }

            12 -> {
                AppLogger.error(p1 as Throwable, "Get digital zoom possible values failed with error")
                Unit
            }

            13 -> {
                AppLogger.error(p1 as Throwable, "Get last applied zoom value failed with error")
                Unit
            }

            14 -> {
                AppLogger.error(p1 as Throwable, "Get zoom frame failed with error")
                Unit
            }

            15 -> {
                AppLogger.error(p1 as Throwable, "Failed observing optical zoom for updating LiveViewModel")
                Unit
            }

            16 -> {
                AppLogger.error(p1 as Throwable, "Error that really shouldn't happen when stopping LiveView!")
                Unit
            }

            // Ids 17 and 19 both finish the live view screen passed in.
            17 -> {
                (p1 as LiveViewScreen).finish()
                Unit
            }

            18 -> {
                AppLogger.error(p1 as Throwable, "Can't get any live view frame!")
                Unit
            }

            19 -> {
                (p1 as LiveViewScreen).finish()
                Unit
            }

            // Reports the error the same way as id 4.
            20 -> {
                AppLogger.report(p1 as Throwable)
                Unit
            }

            // Logs the name of the setting that was applied.
            21 -> {
                val value = p1 as SettingValue
                AppLogger.info("Setting %s was applied", value.name)
                Unit
            }

            // Ids 22 to 25, 27 and the default branch match a step by exact, case-sensitive name,
            // so renaming a step stops it matching.
            22 -> (p1 as AddCameraStep).name == "camera selection"

            23 -> (p1 as AddCameraStep).name == "Wifi"

            24 -> (p1 as AddCameraStep).name == "Bluetooth"

            25 -> (p1 as AddCameraStep).name == "WifiConnection"

            // Opens the system Bluetooth settings without telling any presenter.
            26 -> {
                val view = p1 as AddCameraView
                startActivitySafely(view as AddCameraActivity, Intent("android.settings.BLUETOOTH_SETTINGS"), null)
                Unit
            }

            27 -> (p1 as AddCameraStep).name == "ble instructions"

            // Opens the system Wi-Fi settings and, unlike CameraBoundAction index 14, tells no
            // presenter.
            28 -> {
                val view = p1 as AddCameraView
                startActivitySafely(view as AddCameraActivity, Intent("android.settings.WIFI_SETTINGS"), null)
                Unit
            }

            else -> (p1 as AddCameraStep).name == "ble instructions"
        }
    }
}
