/*
 * Runnable that hides a captured view; every kind sets the view to GONE, so it also stops taking
 * layout space.
 */
package app.camera.connection2;

import android.view.View;

public final class HideViewRunnable implements Runnable {
    public final int kind;
    public final View view;

    public HideViewRunnable(View view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void run() {
        // The kind value only picks a branch; no branch behaves differently.
        switch (this.kind) {
            case 0:
                this.view.setVisibility(View.GONE);
                break;
            case 1:
                this.view.setVisibility(View.GONE);
                break;
            default:
                this.view.setVisibility(View.GONE);
        }
    }
}
