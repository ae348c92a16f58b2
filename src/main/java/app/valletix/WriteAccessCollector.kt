/*
 * One FlowCollector that routes values from several presenter streams by kind. Kind 0 maps camera
 * connection updates to bottom-sheet states and, once connected, runs the presenter's
 * new-connection handling on the background dispatcher. Kind 1 turns write-access requests into
 * intent-sender events for the UI. Other kinds rebuild the four bottom actions from a boolean.
 * Kind 1 also stores the request's onGranted callback on the presenter, and
 * PermissionResultCallback calls it after the user grants access.
 */
package app.valletix

import actions.Action
import actions.ActionType
import android.app.RecoverableSecurityException
import android.content.IntentSender
import android.provider.MediaStore
import androidx.activity.result.IntentSenderRequest
import com.evrerex.connection.ConnectionProcessState.BtcConnectionProcessState
import com.evrerex.connection.ConnectionProcessState.ConnectedToCamera
import editing.WriteAccessDismissed
import editing.WriteAccessRequest
import editing.WriteAccessRequired
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.withContext
import presentation.emit
import requests.RequestEvent

class WriteAccessCollector(
    private val viewModel: ValleTixPresenter,
    private val kind: Int
) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        when (kind) {
            0 -> {
                val connectionState = value as BtcConnectionProcessState
                if (connectionState is ConnectedToCamera) {
                    viewModel.mutableUiState.update { it.copy(bottomSheetState = ConnectedToCameraState) }
                    // The sheet switches to the connected state before the background work starts,
                    // and emit suspends until handleNewConnection returns.
                    withContext(viewModel.dispatchers.background) { viewModel.handleNewConnection() }
                } else {
                    // Every state other than connected is wrapped so the sheet can show the
                    // connection phase in progress.
                    viewModel.mutableUiState.update { it.copy(bottomSheetState = ConnectingToCameraState(connectionState)) }
                }
            }
            1 -> handleWriteRequest(value as WriteAccessRequest)
            else -> {
                // The flag chooses between print and share: true makes print active, visible and
                // enabled and marks share inactive, while false hides and disables print and marks
                // share active.
                val newState = value as Boolean
                // The list is rebuilt from scratch, which resets favorite selection to false, so
                // DetailsStateConsumer's favorite update only holds if it arrives after this one.
                viewModel.mutableUiState.update { state ->
                    state.copy(
                        bottomActions = buildList {
                            add(
                                Action(
                                    iconResource = 2131231166,
                                    title = 2132017968,
                                    type = ActionType.PRINT,
                                    isActive = newState,
                                    isVisible = newState,
                                    isEnabled = newState,
                                    isSelected = null,
                                )
                            )
                            add(
                                Action(
                                    iconResource = 2131231251,
                                    title = 2132017976,
                                    type = ActionType.SHARE,
                                    isActive = !newState,
                                    isVisible = true,
                                    isEnabled = true,
                                    isSelected = null,
                                )
                            )
                            // Favorite visibility comes from the remote config flag and does not
                            // depend on the boolean.
                            add(
                                Action(
                                    iconResource = 2131231258,
                                    title = 2132018123,
                                    type = ActionType.FAVORITE,
                                    isActive = false,
                                    isVisible = viewModel.featureFlags.remoteConfig.isEnabled("star_from_local_details_enabled"),
                                    isEnabled = true,
                                    isSelected = false,
                                )
                            )
                            add(
                                Action(
                                    iconResource = 2131231035,
                                    title = 2132017936,
                                    type = ActionType.DELETE,
                                    isActive = false,
                                    isVisible = true,
                                    isEnabled = true,
                                    isSelected = null,
                                )
                            )
                        }
                    )
                }
            }
        }
    }

    /**
     * Turns a write-access request into a UI event: a required request becomes an
     * IntentSenderRequest for the UI to launch, and a dismissal is passed on as it is.
     */
    suspend fun handleWriteRequest(request: WriteAccessRequest) {
        when (request) {
            is WriteAccessRequired -> {
                // Write requests need MediaStore.createWriteRequest, which older platforms lack
                if (!viewModel.versionChecker.supportsWriteRequests())
                    return
                // The file is fetched before the handler is stored, so if the await throws,
                // connectionHandler keeps its earlier value and no event is emitted.
                val file = viewModel.localPhotoRepository.getFile(request.mediaId).await()
                // PermissionResultCallback calls this only when the system dialog returns
                // RESULT_OK.
                viewModel.connectionHandler = request.onGranted
                // A RecoverableSecurityException already carries the system consent intent, so it
                // is reused; otherwise a new MediaStore write request is built for the file's
                // media URI.
                val securityException = request.error as? RecoverableSecurityException
                val intentSender: IntentSender = if (securityException != null) {
                    securityException.userAction.actionIntent.intentSender
                } else {
                    val storageSource = viewModel.storageSource
                    val uris = storageSource.getMediaUris(listOf(file))
                    MediaStore.createWriteRequest(storageSource.resolver, uris).intentSender
                }
                // Wrapped with no fill-in intent and zero flags, so the sender is launched
                // unchanged.
                viewModel.emit(RequestEvent(23, IntentSenderRequest(intentSender, null, 0, 0)))
            }
            is WriteAccessDismissed -> viewModel.emit(RequestEvent(24, request))
        }
    }
}
