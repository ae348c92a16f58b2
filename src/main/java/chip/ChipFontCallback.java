/*
 * Reacts to font loading for one of two targets chosen by kind: kind 0 refreshes a Chip, and any
 * other kind marks a CaptureMode2 dirty and notifies its listener.
 */
package chip;

import android.graphics.Typeface;

import camera2.CaptureMode2;
import camera2.ConnectionProcessHelper;

import app.camera.util.FontResultCallback;

import com.google.android.material.chip.Chip;

public final class ChipFontCallback extends FontResultCallback {
    public final int kind;
    public final Object target;

    public ChipFontCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    private final void ignoreReason(int reason) {}

    @Override
    public final void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
        switch (this.kind) {
            // Sets the text again (the drawable's G when z1 is set, otherwise the current text),
            // then requests layout and a redraw so the chip is measured and drawn with the new
            // typeface.
            case 0:
                Chip chip = (Chip) this.target;
                ChipDrawable chipDrawable = chip.h;
                chip.setText(chipDrawable.z1 ? chipDrawable.G : chip.getText());
                chip.requestLayout();
                chip.invalidate();
                return;
            default:
                // A synchronously resolved font returns early, with no dirty flag and no
                // notification.
                if (fontResolvedSynchronously) {
                    return;
                }
                CaptureMode2 captureMode2 = (CaptureMode2) this.target;
                captureMode2.dirty = true;
                // If listenerRef yields null, only the dirty flag is set.
                ConnectionProcessHelper connectionProcessHelper = (ConnectionProcessHelper) captureMode2.listenerRef.get();
                if (connectionProcessHelper != null) {
                    connectionProcessHelper.onChanged();
                    return;
                }
                return;
        }
    }

    @Override
    public final void onFontRetrievalFailed(int reason) {
        switch (this.kind) {
            // Failures are ignored for a Chip; for other kinds the same dirty-and-notify path runs
            // whatever the reason.
            case 0:
                break;
            default:
                CaptureMode2 captureMode2 = (CaptureMode2) this.target;
                captureMode2.dirty = true;
                ConnectionProcessHelper connectionProcessHelper = (ConnectionProcessHelper) captureMode2.listenerRef.get();
                if (connectionProcessHelper != null) {
                    connectionProcessHelper.onChanged();
                }
                break;
        }
    }
}
