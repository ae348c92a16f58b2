/*
 * Builds a state update for a bitmap. Kind 0 sets only the print view, to a Print of it. Any other
 * kind shows it as a Preview flagged by whether films remain, enables the shutter again and sets
 * the bottom sheet to idle.
 */
package qualara.remote

import android.graphics.Bitmap

class BitmapTransform(
    private val bitmap: Bitmap,
    private val kind: Int,
) : Function1<RemoteUiState, RemoteUiState> {
    override fun invoke(state: RemoteUiState): RemoteUiState {
        when (kind) {
            0 -> {
                return state.copy(printViewState = Print(bitmap, true, 0f, 0f))
            }
            else -> {
                return state.copy(
                    liveViewState = state.liveViewState.copy(isShutterEnabled = true),
                    printViewState = Preview(bitmap, state.remainingFilms > 0),
                    bottomSheetState = IdleState.instance,
                )
            }
        }
    }
}
