/*
 * State-update function that stamps a bitmap and the capture time of its media onto a UI state,
 * and branch chooses which state type it rewrites. Branch 0 puts a new ShareImageState into a copy
 * of a MemoriesUiState. Any other branch replaces the bitmap and time inside the preview image of
 * a PreviewUiState.
 */
package memories;

import android.graphics.Bitmap;

import com.evrerex.mediastore.Media;

import java.time.LocalDateTime;

import kotlin.jvm.functions.Function1;

import preview.PreviewImageState;

import preview.PreviewUiState;

public final class MemoryBitmapAction implements Function1 {
    public final int branch;
    public final Bitmap bitmap;

    public final Media media;

    public MemoryBitmapAction(Bitmap bitmap, Media media, int branch) {
        this.branch = branch;
        this.bitmap = bitmap;
        this.media = media;
    }

    @Override
    public final Object invoke(Object obj) {

        switch (this.branch) {
            case 0: {
                MemoriesUiState state = (MemoriesUiState) obj;
                // The time is read from the media when the function runs, not when it is
                // constructed.
                LocalDateTime time = this.media.getDateTakenLocalDateTime();
                Bitmap bitmap = this.bitmap;
                return MemoriesUiState.copy(state, null, null, false,
                        null,
                        new ShareImageState(bitmap, time), 0, null, 431);
            }
            default: {
                // This branch expects a PreviewUiState, and any other input type fails the cast
                // with ClassCastException.
                PreviewUiState uiState = (PreviewUiState) obj;
                PreviewImageState previewState = uiState.previewState;
                LocalDateTime time = this.media
                        .getDateTakenLocalDateTime();
                return PreviewUiState.copy(uiState, null, 0,
                        PreviewImageState.copy(previewState, this.bitmap, time, false,
                                4), null, null, 27);
            }
        }
    }
}
