/*
 * State update that copies a RemoteUiState, replacing its liveViewState with a copy that carries
 * this ratio and count.
 */
package qualara.remote;

public final class ProgressStep implements se.k {
    public final int count;
    public final float ratio;

    public ProgressStep(int count, float ratio) {
        this.ratio = ratio;
        this.count = count;
    }

    @Override
    public final Object invoke(Object value) {
        // The input is cast, so it must be a RemoteUiState.
        RemoteUiState state = (RemoteUiState) value;
        LiveViewState liveViewState = state.liveViewState;
        int count = this.count;
        return RemoteUiState.copy(state, null, 0, LiveViewState.copy(liveViewState, null, 0, false, ratio, null, null, count, false, 183), null, null, null, 59);
    }
}
