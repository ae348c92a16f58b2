/*
 * Builds a state-update function that wraps the given bitmap in a share-done state. Kind 0 updates
 * a PreviewUiState and any other kind updates a RemoteUiState. Both paths store the index and
 * write the inverse of enabled into the nested preview or live-view state through its copy method.
 */
package preview;

import android.graphics.Bitmap;

import functions.Function1;

import qualara.remote.LiveViewState;
import qualara.remote.RemoteUiState;
import qualara.remote.ShareDone;

public final class BitmapRequestFunction implements Function1 {
    public final int kind;
    public final Bitmap bitmap;
    public final boolean enabled;
    public final int index;

    public BitmapRequestFunction(Bitmap bitmap, boolean enabled, int index, int kind) {
        this.kind = kind;
        this.bitmap = bitmap;
        this.enabled = enabled;
        this.index = index;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (kind) {
            case 0: {
                PreviewUiState uiState = (PreviewUiState) p1;
                ShareDoneState doneState = new ShareDoneState(bitmap);
                // enabled is negated before it is stored, so passing true writes false.
                PreviewImageState previewState = PreviewImageState.copy(uiState.previewState, null, null, !enabled, 3);
                int i = index;
                return PreviewUiState.copy(uiState, null, i, previewState, doneState, null, 17);
            }

            default: {
                RemoteUiState remoteState = (RemoteUiState) p1;
                ShareDone shareDone = new ShareDone(bitmap);
                boolean z = !enabled;
                int i = index;
                LiveViewState liveViewState = LiveViewState.copy(remoteState.liveViewState, null, 0, z, 0.0f, null, null, 0, false, 251);
                return RemoteUiState.copy(remoteState, null, i, liveViewState, shareDone, null, null, 49);
            }
        }
    }
}
