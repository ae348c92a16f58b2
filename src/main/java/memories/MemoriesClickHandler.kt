/*
 * Maps a fixed kind code to one click action on the memories fragment. Code 0 returns a
 * FragmentOwnerProvider; every other code runs a side effect and returns Unit. Codes 1, 3 and 4
 * reload through the view model, 2 dispatches a dispatcher event, 5 requests permissions, 6 opens
 * the app settings screen, and any other code starts an instruction activity.
 */
package memories

import app.util2.IntentHelpers
import app.camera.util.IntentFactory
import cameramodel.CameraModel
import com.evrerex.feature.qualara.memories.MemoriesFragment
import com.evrerex.firmwaredownload.search.FirmwareSearchDispatcher
import instructiontopic.InstructionTopic
import owners.FragmentOwnerProvider

class MemoriesClickHandler(
    private val kind: Int,
    private val fragment: MemoriesFragment,
) : () -> Any {
    override fun invoke(): Any {
        if (kind == 0) {
            return FragmentOwnerProvider(fragment, 1)
        }
        return Unit.also {
            when (kind) {
                1 -> fragment.viewModel.load()
                2 -> fragment.viewModel.dispatch(FirmwareSearchDispatcher(14))
                3 -> fragment.viewModel.load()
                4 -> fragment.viewModel.load()
                // Requests every permission in the current permissions state by name, through the
                // fragment's registered launcher.
                5 -> fragment.pickLauncher.launch(fragment.permissionsState.value.permissions().map { it.name }.toTypedArray())
                6 -> {
                    fragment.requireContext().let {
                        IntentHelpers.startActivitySafely(it, IntentHelpers.appSettingsIntent(it))
                    }
                }
                else -> {
                    // The intent targets a fixed camera model and the photo-transfer topic; the
                    // last argument is null.
                    fragment.startActivity(
                        IntentFactory.create(
                            fragment.requireContext(),
                            CameraModel.LEICA_SOFORT_2,
                            InstructionTopic.TRANSFER_PHOTOS_TO_PHONE,
                            null
                        )
                    )
                }
            }
        }
    }
}
