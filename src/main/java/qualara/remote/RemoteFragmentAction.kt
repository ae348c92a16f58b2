/*
 * Turns a click on one of the remote screen's actions, picked by actionIndex, into fragment work
 * when invoked as a plain no-argument function.
 */
package qualara.remote

import app.camera.util.InstructionIntents
import app.instructions.InstructionTopic
import com.evrerex.feature.qualara.remote.RemoteFragment
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope
import id.CameraModel2

/** Index 2 opens the photo transfer instructions; every other index leaves the screen. */
public class RemoteFragmentAction(
    private val fragment: RemoteFragment,
    private val actionIndex: Int,
) : Function0<Unit> {

    override fun invoke() {
        // Indices 0, 1 and every index other than 2 run the same branch, so an index of 5 behaves
        // like 0.
        when (actionIndex) {
            0, 1 -> {
                val viewModel = fragment.getState()
                // While an authorization request is shown, a CloseLiveViewJob is launched on the
                // view model's scope and the activity is finished here; otherwise BackClicked goes
                // to the view model, which decides what back means.
                if (viewModel.uiState.value.printViewState is AuthorizationRequest) {
                    viewModel.viewModelScope.launch(Pf.K_2.a) {
                        CloseLiveViewJob(viewModel)
                    }
                    // activity is null when the fragment is detached, and then nothing is
                    // finished.
                    fragment.activity?.finish()
                } else {
                    viewModel.send(BackClicked)
                }
            }
            2 -> {
                // requireContext throws if the fragment is not attached, unlike the null-safe
                // activity use in the other branches.
                val context = fragment.requireContext()
                fragment.startActivity(
                    InstructionIntents.create(
                        context,
                        CameraModel2.LEICA_SOFORT_2,
                        InstructionTopic.TRANSFER_PHOTOS_TO_PHONE,
                        null
                    )
                )
            }
            else -> {
                val viewModel = fragment.getState()
                if (viewModel.uiState.value.printViewState is AuthorizationRequest) {
                    viewModel.viewModelScope.launch(Pf.K_2.a) {
                        CloseLiveViewJob(viewModel)
                    }
                    fragment.activity?.finish()
                } else {
                    viewModel.send(BackClicked)
                }
            }
        }
    }
}
